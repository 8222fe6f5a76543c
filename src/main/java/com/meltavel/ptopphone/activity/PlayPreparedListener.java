/*
 * Starts playback once the media player is prepared. It then hides the loading layout if that
 * layout is showing and the video reports playing.
 */
package com.meltavel.ptopphone.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

class PlayPreparedListener implements MediaPlayer.OnPreparedListener {

    final PlayActivity activity;

    PlayPreparedListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Log.e("test","Percent ="+this.activity.videoView.getBufferPercentage());
        this.activity.videoView.start();
        // If isPlaying is still false right after start, the loading layout stays visible. A null
        // layout is skipped.
        if ((this.activity.progressLayout != null) && (this.activity.progressLayout.getVisibility() == View.VISIBLE) && (this.activity.videoView.isPlaying())) {
            this.activity.progressLayout.setVisibility(View.GONE);
        }
    }
}
