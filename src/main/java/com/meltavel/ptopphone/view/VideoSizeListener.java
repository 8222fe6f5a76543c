/*
 * Copies the player's new video size into the view, notifies the size listener, then resizes the
 * surface.
 */
package com.meltavel.ptopphone.view;

import android.media.MediaPlayer;

class VideoSizeListener implements android.media.MediaPlayer.OnVideoSizeChangedListener {

	final VideoView videoView;
	
	VideoSizeListener(VideoView videoView) {
		super();
		this.videoView = videoView;
	}

	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		// The size comes from the player, not from the arguments; a zero dimension leaves the
		// surface size unchanged.
		videoView.videoWidth = mediaPlayer.getVideoWidth();
		videoView.videoHeight = mediaPlayer.getVideoHeight();
		if (videoView.sizeChangeListener != null)
			videoView.sizeChangeListener.onSizeChanged();
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0)
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
	}
}
