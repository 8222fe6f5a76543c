/*
 * Moves the program list back one page, clamped at page 0, and shows it. It then posts the delayed
 * close (23) again after hideDelay, replacing any pending one, so each click postpones hiding the
 * list.
 */
package com.meltavel.ptopphone.activity;

import android.view.View;

class PlayPrevClickListener implements View.OnClickListener {

    final PlayActivity activity;

    PlayPrevClickListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handler.removeMessages(23);
        this.activity.currentPage -= 1;
        if (this.activity.currentPage < 0) {
            this.activity.currentPage = 0;
        }
        this.activity.showChannel(this.activity.currentPage);
        this.activity.handler.sendEmptyMessageDelayed(
                23, PlayActivity.hideDelay);
    }
}
