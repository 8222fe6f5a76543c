package com.meltavel.ptopphone.activity;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {
    final ProgramActivity activity;
    QuitCancelListener(ProgramActivity paramProgramActivity) {
        super();
        activity = paramProgramActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
