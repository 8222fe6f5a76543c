/*
 * Runs the channel service request off the UI thread and reports the outcome to the handler: 3 on
 * success, 14 on failure.
 */
package com.meltavel.ptopphone.activity;

class PlayLoaderThread extends Thread {

    final PlayActivity activity;

    PlayLoaderThread(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.requestService(this.activity.currentChannel)) {
            this.activity.handler.sendEmptyMessage(3);
        } else {
            this.activity.handler.sendEmptyMessage(14);
        }
    }
}
