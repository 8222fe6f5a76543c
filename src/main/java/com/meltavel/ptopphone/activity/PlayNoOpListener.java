/*
 * An EventCallback that discards every result; onResult ignores both its code and its object.
 */
package com.meltavel.ptopphone.activity;

import com.meltavel.ptopphone.loader.EventCallback;

class PlayNoOpListener implements EventCallback {

    final PlayActivity activity;

    PlayNoOpListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int what, Object obj) {
    }
}
