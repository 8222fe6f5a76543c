/*
 * Background version check. It reads the installed versionName, compares it as a float with
 * fetchVersion's result, and sets hasUpdate. It then posts code 3 if latestVersion is negative, or
 * code 2 otherwise.
 */
package com.meltavel.ptopphone.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class VersionCheckThread extends Thread {
    final UpdateChecker checker;
    VersionCheckThread(UpdateChecker checker) {
        super();
        this.checker = checker;
    }

    public void run() {
        String version = null;
        PackageManager packageManager = checker.context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(checker.context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = packInfo.versionName;
        // fetchVersion runs only when a versionName exists. For example, installed 1.2 against
        // remote 1.3 sets hasUpdate, while an equal or lower remote version clears it.
        if (version != null) {
            if (Float.parseFloat(version) < checker.fetchVersion()) {
            	checker.hasUpdate = true;
            } else {
            	checker.hasUpdate = false;
            }
        }
        // latestVersion is read after the comparison, so the -1 from a failed fetch selects code
        // 3, and hasUpdate has already been cleared.
        checker.handler.sendEmptyMessage(checker.latestVersion < 0 ? 3 : 2);
    }
}
