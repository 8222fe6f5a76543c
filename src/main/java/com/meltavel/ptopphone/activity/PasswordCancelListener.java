package com.meltavel.ptopphone.activity;

import android.content.DialogInterface;

class PasswordCancelListener implements DialogInterface.OnClickListener {
    final ProgramMenuListener owner;
    PasswordCancelListener(ProgramMenuListener paramProgramMenuListener) {
        super();
        owner = paramProgramMenuListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
