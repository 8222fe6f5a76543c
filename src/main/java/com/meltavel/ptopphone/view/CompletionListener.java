/*
 * When playback ends, hides the controller and passes the event, with the view's player, to any
 * completion listener set on the view.
 */
package com.meltavel.ptopphone.view;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	
	final VideoView videoView;
	
	CompletionListener(VideoView videoView) {
		super();
		this.videoView = videoView;
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		if (videoView.completionListener != null)
			videoView.completionListener.onCompletion(videoView.mediaPlayer);
	}

}
