package com.meltavel.ptopphone.activity;

import android.content.DialogInterface;

class QuitConfirmListener implements DialogInterface.OnClickListener {
    final ProgramActivity activity;
    QuitConfirmListener(ProgramActivity paramProgramActivity) {
        super();
        activity = paramProgramActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        System.exit(0);
    }
}
