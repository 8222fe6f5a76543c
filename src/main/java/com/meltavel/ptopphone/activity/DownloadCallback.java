/*
 * Event callback tied to a ProgramActivity; its onResult ignores both the response code and the
 * returned object.
 */
package com.meltavel.ptopphone.activity;

import com.meltavel.ptopphone.loader.EventCallback;

class DownloadCallback implements EventCallback {
    final ProgramActivity activity;
    
    DownloadCallback(ProgramActivity activity) {
        super();
        this.activity = activity;
    }

    public void onResult(int responseCode, Object returnedObject) {
    }
}
