/*
 * Moves the program list forward one page, clamped to the last page, and shows that page.
 */
package com.meltavel.ptopphone.activity;

import android.view.View;

class PlayNextClickListener implements View.OnClickListener {

    final PlayActivity activity;

    PlayNextClickListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Removing 23 first and posting it again after hideDelay keeps only one close pending, so
        // each click postpones hiding the list.
        this.activity.handler.removeMessages(23);
        this.activity.currentPage += 1;
        if (this.activity.currentPage >= this.activity.classifyList.size()) {
            this.activity.currentPage = (this.activity.classifyList.size() - 1);
        }
        this.activity.showChannel(this.activity.currentPage);
        this.activity.handler.sendEmptyMessageDelayed(23, PlayActivity.hideDelay);
    }
}
