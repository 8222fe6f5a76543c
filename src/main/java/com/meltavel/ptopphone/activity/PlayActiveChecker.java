/*
 * Reports the play activity's running flag as its active state.
 */
package com.meltavel.ptopphone.activity;

import com.meltavel.ptopphone.update.ActiveCheck;

class PlayActiveChecker implements ActiveCheck {

    final PlayActivity activity;

    PlayActiveChecker(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isActive() {
        return this.activity.running;
    }
}
