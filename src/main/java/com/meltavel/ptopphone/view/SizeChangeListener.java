/*
 * Callback that VideoSizeListener fires each time the player reports a new video size.
 */
package com.meltavel.ptopphone.view;

public interface SizeChangeListener {

	public void onSizeChanged();
}
