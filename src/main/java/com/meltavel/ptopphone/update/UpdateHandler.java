/*
 * Turns the update flow's codes into UI. Code 1 means no storage root was found for the download.
 * Code 2 means the version check finished and either opens the update dialog or reports that the
 * app is current. Code 3 means the version info or package could not be fetched. Each case closes
 * the spinner or progress dialog that its step left open.
 */
package com.meltavel.ptopphone.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltavel.jjm.R;
import com.meltavel.ptopphone.loader.ToastUtil;

class UpdateHandler extends Handler {
    final UpdateChecker checker;
    UpdateHandler(UpdateChecker checker) {
        super();
        this.checker = checker;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(checker.context, R.string.update_apk_unmount, 3000)
                        .show();
                // Code 1 is sent from downloadFile on the download thread while the progress
                // dialog is up, so the dialog is closed here.
                if (checker.progressDialog != null && checker.progressDialog.isShowing()) {
                    checker.progressDialog.dismiss();
                }
                break;
            case 2:
                if (checker.hasUpdate) {
                    if (checker.checkDialog != null
                            && checker.checkDialog.isShowing()) {
                        checker.checkDialog.dismiss();
                    }
                    checker.showUpdateDialog();
                } 
                else{
                    ToastUtil.show(checker.context,
                            R.string.is_new, Toast.LENGTH_SHORT);
                    // checkDialog is non-null here whenever checkUpdate started the thread,
                    // because checkUpdate creates it before starting the check.
                    checker.checkDialog.dismiss();
                }
                break;
            case 3:
                // the update info or the package could not be fetched
                ToastUtil.show(checker.context, R.string.check_your_links, Toast.LENGTH_SHORT);
                if (checker.checkDialog != null && checker.checkDialog.isShowing()) {
                    checker.checkDialog.dismiss();
                }
                if (checker.progressDialog != null && checker.progressDialog.isShowing()) {
                    checker.progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
