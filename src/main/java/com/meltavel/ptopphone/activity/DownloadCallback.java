package com.meltavel.ptopphone.activity;

import com.meltavel.ptopphone.loader.EventCallback;

class DownloadCallback implements EventCallback {
    final ProgramActivity activity;
    
    DownloadCallback(ProgramActivity paramProgramActivity) {
        super();
        activity = paramProgramActivity;
    }

    public void onResult(int originalHash, Object result) {
    }
}
