/*
 * Completes setup once the player is ready: marks the view prepared, notifies its listener,
 * enables the controller, reads the video size and sizes the surface to it before applying any
 * pending seek and start.
 */
package com.meltavel.ptopphone.view;

import android.media.MediaPlayer;
import android.util.Log;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	
	final VideoView videoView;
	
	PreparedListener(VideoView videoView) {
		super();
		this.videoView = videoView;
	}

	public void onPrepared(MediaPlayer mediaPlayer) {
		Log.i(videoView.tag, "VideoView Prepared = ok");
		videoView.prepared = true;
		if (videoView.preparedListener != null)
			videoView.preparedListener.onPrepared(videoView.mediaPlayer);
		if (videoView.mediaController != null)
			videoView.mediaController.setEnabled(true);
		videoView.videoWidth = mediaPlayer.getVideoWidth();
		videoView.videoHeight = mediaPlayer.getVideoHeight();
		// With a known size, playback starts here only if the surface already has that size;
		// otherwise SurfaceCallback starts it when surfaceChanged reports the match. Example: a
		// 640x360 video on a 640x360 surface starts here.
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
				if (videoView.seekWhenPrepared != 0) {
					videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
					videoView.seekWhenPrepared = 0;
				}
				if (videoView.startWhenPrepared) {
					videoView.mediaPlayer.start();
					videoView.startWhenPrepared = false;
					if (videoView.mediaController != null)
						videoView.mediaController.show();
				} else if (!videoView.isPlaying() && (
						videoView.seekWhenPrepared != 0 || videoView.getCurrentPosition() > 0)) {
					// A paused video with progress keeps the controller shown with no timeout.
					if (videoView.mediaController != null)
						videoView.mediaController.show(0);
					return;
				}
			}
		} else {
			if (videoView.seekWhenPrepared != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
				videoView.seekWhenPrepared = 0;
			}
			if (videoView.startWhenPrepared) {
				videoView.mediaPlayer.start();
				videoView.startWhenPrepared = false;
			}
		}
	}
}
