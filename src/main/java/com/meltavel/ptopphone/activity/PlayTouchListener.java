/*
 * Handles touches on the play screen and returns true for each one, so every event is consumed. A
 * down records the start point and resets both y trackers. In full screen, a vertical drag of more
 * than 10 pixels from the start changes the music volume if it began right of centre, or the
 * brightness if it began left of centre, and shows settingView. An up closes the first of these
 * that is visible: the guide overlay, the program list, then the setting label. Otherwise it
 * toggles the tools bar on the play layout.
 */
package com.meltavel.ptopphone.activity;

import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.meltavel.jjm.R;
import com.meltavel.ptopphone.loader.prefs.PrefStore;

class PlayTouchListener implements View.OnTouchListener {

    final PlayActivity activity;

    PlayTouchListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both y trackers start at the down position, so the first move step is measured
                // from where the finger touched.
                this.activity.touchDownX = event.getX();
                this.activity.touchDownY = event.getY();
                this.activity.previousMoveY = event.getY();
                this.activity.lastMoveY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.activity.fullScreen) {
                    // right half of the screen adjusts the volume, left half the brightness
                    if (this.activity.touchDownX > this.activity.display.getWidth() / 2
                            && Math.abs(event.getY() - this.activity.touchDownY) > 10.0F) {
                        this.activity.settingView.setVisibility(View.VISIBLE);
                        // The step is measured from the previous move event's y to this one's.
                        this.activity.previousMoveY = this.activity.lastMoveY;
                        this.activity.lastMoveY = event.getY();

                        float delta = this.activity.lastMoveY - this.activity.previousMoveY;
                        // Moving down by 5 pixels or more lowers the volume. The percentage shown is
                        // the volume before the step, for example 7 of 15 gives 46%.
                        if (delta > 0.0F && Math.abs(this.activity.lastMoveY
                                - this.activity.previousMoveY) >= 5.0F) {
                            int volume = this.activity.audioManager
                                    .getStreamVolume(AudioManager.STREAM_MUSIC);
                            int percent = (int) ((double) volume
                                    / this.activity.maxVolume * 100.0D);
                            this.activity.settingView
                                    .setText(this.activity.getResources()
                                            .getString(R.string.sound) + percent
                                            + "%");
                            this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    volume - 1, AudioManager.FLAG_ALLOW_RINGER_MODES);
                        } else {
                            delta = this.activity.lastMoveY - this.activity.previousMoveY;
                            if (delta < 0.0F
                                    && Math.abs(this.activity.lastMoveY
                                    - this.activity.previousMoveY) >= 5.0F) {
                                int volume = this.activity.audioManager
                                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                                // Moving up raises the volume by one unit; the label again shows
                                // the percentage before the change.
                                int percent = (int) ((double) volume / this.activity.maxVolume * 100.0D);
                                this.activity.settingView
                                        .setText(this.activity.getResources()
                                                .getString(R.string.sound) + percent
                                                + "%");
                                this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        volume + 1, AudioManager.FLAG_ALLOW_RINGER_MODES);
                            }
                        }
                    } else if (this.activity.touchDownX < this.activity.display.getWidth() / 2
                            && Math.abs(event.getY() - this.activity.touchDownY) > 10.0F) {
                        this.activity.settingView.setVisibility(View.VISIBLE);
                        this.activity.previousMoveY = this.activity.lastMoveY;
                        this.activity.lastMoveY = event.getY();
                        // The system brightness is read again on every move event, with 255 when
                        // the setting is absent. Each step is therefore relative to the value last
                        // set.
                        int brightness = Settings.System.getInt(
                                this.activity.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, 255);

                        float delta = this.activity.lastMoveY - this.activity.previousMoveY;
                        // Unlike volume, any nonzero step changes brightness by 5, with no minimum
                        // distance.
                        if (delta > 0.0F) {
                            brightness -= 5;
                            // Lowering is clamped at 20: 23 minus 5 gives 18, which is set as 20.
                            if (brightness > 20) {
                                this.activity.setBrightness(brightness);
                            } else {
                                this.activity.setBrightness(20);
                            }
                        } else {
                            delta = this.activity.lastMoveY - this.activity.previousMoveY;
                            if (delta < 0.0F) {
                                brightness += 5;
                                // Raising is clamped at 255: 253 plus 5 gives 258, which is set as
                                // 255.
                                if (brightness < 255) {
                                    this.activity.setBrightness(brightness);
                                } else {
                                    this.activity.setBrightness(255);
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only previousMoveY is reset here; the next down sets both trackers again.
                this.activity.previousMoveY = 0.0F;
                // Only the first visible layer in this order is handled per up, so one tap closes
                // one thing.
                if (this.activity.showSlLayout.getVisibility() == View.VISIBLE) {
                    this.activity.showSlLayout.setVisibility(View.GONE);
                    // Stores 0 under isShowSL when the guide overlay is dismissed.
                    PrefStore.getInstance(this.activity).putInt("isShowSL", 0);
                } else if (this.activity.programLayout.getVisibility() == View.VISIBLE) {
                    // Message 23 makes PlayHandler animate the program list closed.
                    this.activity.handler.sendEmptyMessage(23);
                } else if (this.activity.settingView.getVisibility() == View.VISIBLE) {
                    // The up that ends a volume or brightness drag hides the label here, so that
                    // same up does not also toggle the tools bar.
                    this.activity.settingView.setVisibility(View.GONE);
                } else if (view.getId() == R.id.play_layout) {
                    // Removing pending 16 stops an older auto-hide from closing a bar that has
                    // just been shown again. A bar in INVISIBLE state matches neither branch.
                    this.activity.handler.removeMessages(16);
                    if (this.activity.toolsLayout.getVisibility() == View.VISIBLE) {
                        this.activity.toolsLayout.setVisibility(View.GONE);
                    }else if(this.activity.toolsLayout.getVisibility() == View.GONE){
                        // The clock text is refreshed each time the bar is shown, and the bar
                        // hides again after initialHideDelay.
                        this.activity.nowTimeView.setText(this.activity.currentTimeText());
                        this.activity.toolsLayout.setVisibility(View.VISIBLE);
                        this.activity.handler.sendEmptyMessageDelayed(16, PlayActivity.initialHideDelay);
                    }
                }
                break;
        }
        // 表示本事件已经被本OnTouchListener处理过了，不需要后续的View重复处理
        return true;
    }
}
