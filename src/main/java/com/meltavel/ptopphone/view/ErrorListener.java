/*
 * Handles a player error by hiding the controller and offering the error to the view's own
 * listener.
 */
package com.meltavel.ptopphone.view;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {

	final VideoView videoView;
	
	ErrorListener(VideoView videoView) {
		super();
		this.videoView = videoView;
	}

	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		if ((videoView.errorListener == null || !videoView.errorListener.onError(videoView.mediaPlayer, what, extra)) && videoView.getWindowToken()
				 != null) {
			videoView.context.getResources();
		}
		// Returning true marks the error handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
