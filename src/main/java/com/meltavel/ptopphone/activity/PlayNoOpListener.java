package com.meltavel.ptopphone.activity;

import com.meltavel.ptopphone.util.EventCallback;

/**
 * Receives every event and does nothing with it.
 */
class PlayNoOpListener implements EventCallback {

    final PlayActivity activity;

    PlayNoOpListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int what, Object obj) {
    }
}
