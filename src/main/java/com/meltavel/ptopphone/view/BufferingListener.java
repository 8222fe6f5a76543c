/*
 * Stores each buffering percentage the player reports in the view, where getBufferPercentage
 * returns it.
 */
package com.meltavel.ptopphone.view;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	
	final VideoView videoView;
	
	BufferingListener(VideoView videoView) {
		super();
		this.videoView = videoView;
	}

	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		videoView.bufferPercentage = percent;
	}
}
