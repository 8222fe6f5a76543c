/*
 * On confirm, it finishes the ProgramActivity and then calls System.exit(0). This ends the whole
 * process, including other activities and threads.
 */
package com.meltavel.ptopphone.activity;

import android.content.DialogInterface;

class QuitConfirmListener implements DialogInterface.OnClickListener {
    final ProgramActivity activity;
    QuitConfirmListener(ProgramActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        System.exit(0);
    }
}
