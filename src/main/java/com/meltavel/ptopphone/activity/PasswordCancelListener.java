/*
 * Negative-button handler for a dialog owned by a ProgramMenuListener; it only dismisses the
 * dialog and does nothing else.
 */
package com.meltavel.ptopphone.activity;

import android.content.DialogInterface;

class PasswordCancelListener implements DialogInterface.OnClickListener {
    final ProgramMenuListener owner;
    PasswordCancelListener(ProgramMenuListener owner) {
        super();
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
