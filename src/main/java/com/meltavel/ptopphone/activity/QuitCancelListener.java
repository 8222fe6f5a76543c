/*
 * Negative-button handler tied to a ProgramActivity; its onClick runs no code, so the activity
 * carries on unaffected.
 */
package com.meltavel.ptopphone.activity;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {
    final ProgramActivity activity;
    QuitCancelListener(ProgramActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
