/*
 * SurfaceView that drives a MediaPlayer and serves as the MediaPlayerControl for an optional
 * MediaController. A player is opened only once both a URI and a surface exist; setVideoURI and
 * the surface-created callback each call openVideo, so whichever comes second creates it.
 * Package-private fields carry state shared with the listener classes, which mark preparation,
 * record video size and buffering, and apply a pending seek or start when the surface matches the
 * video. Destroying the surface releases the player, and a new surface reopens the stored URI.
 */
package com.meltavel.ptopphone.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

/*
 * VideoView通用类
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	private int viewWidth;
	private int duration;
	private int viewHeight;
	private boolean opened;
	private Uri videoUri;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	MediaPlayer.OnPreparedListener preparedListener;
	SizeChangeListener sizeChangeListener;
	SurfaceHolder surfaceHolder;
	/**
	 * Starts false, is reset by openVideo and set true by PreparedListener; many player calls here
	 * wait for it.
	 */
	boolean prepared;
	boolean startWhenPrepared;
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	/**
	 * Milliseconds kept by seekTo before preparation, applied and reset to 0 by the listeners.
	 */
	int seekWhenPrepared;
	int bufferPercentage;
	MediaController mediaController;
	String tag = "VideoView";
	Context context;
	public MediaPlayer mediaPlayer;

	public VideoView(Context context) {
		super(context);

		surfaceHolder = null;
		mediaPlayer = null;
		videoSizeListener = new VideoSizeListener(this);
		innerCompletionListener = new CompletionListener(this);
		innerErrorListener = new ErrorListener(this);
		bufferingListener = new BufferingListener(this);
		surfaceCallback = new SurfaceCallback(this);
		this.context = context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		surfaceHolder = null;
		mediaPlayer = null;
		videoSizeListener = new VideoSizeListener(this);
		innerCompletionListener = new CompletionListener(this);
		innerErrorListener = new ErrorListener(this);
		bufferingListener = new BufferingListener(this);
		surfaceCallback = new SurfaceCallback(this);
		this.context = context;
		initVideoView();
	}

	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Resets and releases any earlier player first, so only one is live. prepareAsync returns at
	 * once and PreparedListener completes setup, while the controller stays attached but disabled
	 * meanwhile. An unreadable source goes to the inner error listener with MEDIA_ERROR_UNKNOWN,
	 * which hides the controller and forwards to the caller's error listener.
	 */
	final void openVideo() {
		if (videoUri == null || surfaceHolder == null) {
			Log.i(tag, "openVideo return null");
			return;
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new PreparedListener(this));
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			opened = true;
			prepared = false;
			duration = -1;
			mediaPlayer.setOnCompletionListener(innerCompletionListener);
			mediaPlayer.setOnErrorListener(innerErrorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			bufferPercentage = 0;
			mediaPlayer.setDataSource(context, videoUri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			attachMediaController();
			Log.i(tag, "openVIdeo OK");
		} catch (IOException e) {
			Log.w(tag, "Unable to open content: " + videoUri, e);
			innerErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException e) {
			Log.w(tag, "Unable to open content: " + videoUri, e);
			innerErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Acts only once both a player and a controller exist, so both openVideo and
	 * setMediaController call it; it anchors to the parent view when there is one.
	 */
	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			View aView = (getParent() instanceof View) ? (View) getParent()
					: this;
			mediaController.setAnchorView(aView);
			mediaController.setEnabled(prepared);
			Log.i(tag, "attachMediaController ok");
		}
	}

	private void toggleMediaController() {
		if (mediaController.isShowing())
			mediaController.hide();
		else
			mediaController.show();
	}

	/**
	 * Detaches the prepared listener, then stops and releases the player; with mediaPlayer null
	 * the getters return defaults until openVideo runs again.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			Log.e("Error", "stopPlayback END");
		}
	}

	/**
	 * False here and in both seek checks tells MediaController that pausing and seeking are
	 * unsupported.
	 */
	public boolean canPause() {
		return false;
	}

	public boolean canSeekBackward() {
		return false;
	}

	public boolean canSeekForward() {
		return false;
	}

	public int getAudioSessionId() {
		if (mediaPlayer != null)
			return mediaPlayer.getAudioSessionId();
		else
			return 0;
	}

	public int getBufferPercentage() {
		if (mediaPlayer != null)
			return bufferPercentage;
		else
			return 0;
	}

	public int getCurrentPosition() {
		if (mediaPlayer != null && prepared) {
			try {
				return mediaPlayer.getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Caches the first positive duration after preparation; without a prepared player the cache is
	 * reset and -1 returned.
	 */
	public int getDuration() {
		if (mediaPlayer != null && prepared) {
			if (duration > 0)
				return duration;
			else
				duration = mediaPlayer.getDuration();
			return duration;
		} else {
			duration = -1;
			return duration;
		}
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public boolean isPlaying() {
		if (mediaPlayer != null && prepared)
			return mediaPlayer.isPlaying();
		else
			return false;
	}

	/**
	 * Acts only while prepared with a player and controller, and not for back, volume, menu or
	 * call keys. Headset hook and play/pause toggle playback and are consumed; stop pauses a
	 * playing video; other keys toggle the controller. All but the consumed keys still reach
	 * SurfaceView.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (prepared && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL && mediaPlayer != null && mediaController != null) {
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
				pause();
				mediaController.show();
			} else {
				toggleMediaController();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * getDefaultSize uses the video size only for an UNSPECIFIED spec and otherwise the spec size:
	 * a 640x360 video in a parent giving exactly 1080 wide measures 1080.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		viewWidth = width;
		viewHeight = height;
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Toggles the controller but returns false, leaving the touch unconsumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (prepared && mediaPlayer != null && mediaController != null)
			toggleMediaController();
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event) {
		if (prepared && mediaPlayer != null && mediaController != null)
			toggleMediaController();
		return false;
	}

	/**
	 * Clearing startWhenPrepared keeps PreparedListener from starting playback later.
	 */
	public void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying())
			mediaPlayer.pause();
		startWhenPrepared = false;
	}

	public void seekTo(int msec) {
		if (mediaPlayer != null && prepared)
			mediaPlayer.seekTo(msec);
		else
			seekWhenPrepared = msec;
	}

	public void setMediaController(MediaController controller) {
		if (mediaController != null)
			mediaController.hide();
		mediaController = controller;
		attachMediaController();
	}

	public void setMySizeChangeLinstener(SizeChangeListener listener) {
		sizeChangeListener = listener;
	}

	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(
			MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnPreparedListener(
			MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Clears pending start and seek, then opens immediately when a surface already exists.
	 */
	public void setVideoURI(Uri uri) {
		Log.e("Error", "setVideoURI START");
		videoUri = uri;
		startWhenPrepared = false;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Only a prepared player starts; an earlier call sets startWhenPrepared false, so no start is
	 * queued.
	 */
	public void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			startWhenPrepared = true;
			Log.e(tag, " start = " + startWhenPrepared);
		} else {
			startWhenPrepared = false;
			Log.e(tag, " start = " + startWhenPrepared);
		}
	}

	/**
	 * Built once per view and reused for every player openVideo creates.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	private MediaPlayer.OnCompletionListener innerCompletionListener;
	private MediaPlayer.OnErrorListener innerErrorListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	SurfaceHolder.Callback surfaceCallback;

}
