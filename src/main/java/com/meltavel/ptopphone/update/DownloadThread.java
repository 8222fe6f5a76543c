/*
 * Background download of the update package. It saves the file through downloadFile, waits three
 * seconds, then launches the installer and closes the progress dialog. Any exception becomes code
 * 3 on the checker's handler.
 */
package com.meltavel.ptopphone.update;

import android.os.Message;

import java.io.File;

class DownloadThread extends Thread {
    final UpdateChecker checker;
    DownloadThread(UpdateChecker checker) {
        super();
        this.checker = checker;
    }

    public void run() {
        try {
            File file = checker.downloadFile(checker.downloadUrl,checker.progressDialog);
            sleep(3000);
            // without storage downloadFile has already reported it
            if (file != null) {
                checker.installApk(file);
                checker.progressDialog.dismiss();
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 3;
            checker.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
