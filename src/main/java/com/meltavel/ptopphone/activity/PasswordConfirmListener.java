/*
 * Confirm button of a dialog holding an EditText. It reads the typed text at click time, hands it
 * to the owning listener's activity through requestAuth, then dismisses the dialog.
 */
package com.meltavel.ptopphone.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final ProgramMenuListener owner;
    private final EditText editText;
    PasswordConfirmListener(ProgramMenuListener owner, EditText editText) {
        super();
        this.owner = owner;
        this.editText = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.activity.requestAuth(this.editText.getText().toString());
        dialog.dismiss();
    }
}
