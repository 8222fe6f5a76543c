/*
 * Ties the player to the view's surface: creation stores the holder and opens the video,
 * destruction hides the controller and releases the player, and a size change may start playback.
 */
package com.meltavel.ptopphone.view;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	
	final VideoView videoView;
	
	SurfaceCallback(VideoView videoView) {
		super();
		this.videoView = videoView;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		videoView.surfaceWidth = width;
		videoView.surfaceHeight = height;
		// Starts only a prepared player whose video size equals the new surface size, applying any
		// stored seek first; this start ignores startWhenPrepared.
		if (videoView.mediaPlayer != null && videoView.prepared && videoView.videoWidth == width && videoView.videoHeight == height) {
			if (videoView.seekWhenPrepared != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
				videoView.seekWhenPrepared = 0;
			}
			videoView.mediaPlayer.start();
			if (videoView.mediaController != null)
				videoView.mediaController.show();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		videoView.surfaceHolder = holder;
		videoView.openVideo();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		videoView.surfaceHolder = null;
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		if (videoView.mediaPlayer != null) {
			videoView.mediaPlayer.reset();
			videoView.mediaPlayer.release();
			videoView.mediaPlayer = null;
		}
	}
}
