package com.meltavel.ptopphone.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final ProgramMenuListener owner;
    private final EditText editText;
    PasswordConfirmListener(ProgramMenuListener paramProgramMenuListener, EditText paramEditText) {
        super();
        owner = paramProgramMenuListener;
        this.editText = paramEditText;
    }

    public void onClick(DialogInterface dialog, int which) {
        String strPassword = this.editText.getText().toString();
        owner.activity.requestAuth(strPassword);
        dialog.dismiss();
    }
}
