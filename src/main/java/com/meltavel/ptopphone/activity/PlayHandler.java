/*
 * Applies play-screen UI changes on the handler's thread, chosen by message code, reading and
 * writing the activity's shared fields. Code 3 follows a successful service request: it sets the
 * favourite button, then starts the video source. Code 14 shows a play error. Codes 15, 16 and 23
 * show or hide the loading layout, the tools bar and the program list. Code 5 stores fetched EPG
 * data and, when the forecast list exists, posts 13 with a built list. Code 13 caches that list
 * and shows it.
 */
package com.meltavel.ptopphone.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.meltavel.jjm.R;
import com.meltavel.ptopphone.model.ItemList;
import com.meltavel.ptopphone.loader.ToastUtil;

import java.util.List;

class PlayHandler extends Handler {

    final PlayActivity activity;

    PlayHandler(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                // Favourite status: the channel's whole film name is one of the "&"-separated
                // names in the stored favourite string.
                if ((activity.favoriteFlag + "&").contains("&" + activity.currentChannel.getFilmname() + "&")) {
                    this.activity.isFavorite = true;
                    this.activity.favoriteButton.setBackgroundResource(R.drawable.love_play_select);
                } else {
                    this.activity.isFavorite = false;
                    this.activity.favoriteButton.setBackgroundResource(R.drawable.love_play_default);
                }
                // Runs only after the loader thread reports success, and after the favourite state
                // is set, so the button matches the channel before playback begins.
                this.activity.setVideoSource();
                break;
            case 14:
                ToastUtil.show(this.activity, R.string.play_error, Toast.LENGTH_SHORT);
                break;
            case 15: {
                // arg1 0 shows the loading layout with the given text, 1 hides it
                if (message.arg1 == 0) {
                    this.activity.progressLayout.setVisibility(View.VISIBLE);
                    // Without a speed view the layout is still shown, just with no text. An arg1
                    // other than 0 or 1 changes nothing.
                    if (this.activity.netSpeedView != null) {
                        this.activity.netSpeedView.setText((String) message.obj);
                    }
                } else if (message.arg1 == 1) {
                    this.activity.progressLayout.setVisibility(View.GONE);
                }
                break;
            }
            case 16:
                this.activity.toolsLayout.setVisibility(View.GONE);
                break;
            case 5:
                Object epgObject = message.obj;
                // Objects that are not an ItemList are ignored, and the previous epgInfo stays.
                if (epgObject instanceof ItemList) {
                    this.activity.epgInfo = (ItemList) epgObject;
                    if (this.activity.forecastList != null) {
                        // The list is passed on through message 13 instead of being shown here.
                        // Without a forecast list, no message is posted and only epgInfo changes.
                        Message msg = new Message();
                        msg.what = 13;
                        msg.obj = this.activity.buildEpgList();
                        this.activity.handler.sendMessage(msg);
                    }
                }
                break;
            case 13:
                // EPG 预告
                this.activity.epgTipView.setText(R.string.epg_title);

                // forecastList is used here without a null check; the only post shown, from case
                // 5, happens when it is not null.
                if (this.activity.forecastList.getVisibility() == View.GONE) {
                    this.activity.forecastList.setVisibility(View.VISIBLE);
                }
                List epgList = (List) message.obj;
                if (epgList != null) {

                    // The list is cached under currentEpgKey before it is displayed. A null list
                    // leaves both the cache and the adapter unchanged, though the title and
                    // visibility still update.
                    this.activity.dataCache.put(
                            this.activity.currentEpgKey, epgList);
                    // Each map in the list supplies epgTime and epgValue, bound in that order to
                    // the two text views of prediction_item.
                    SimpleAdapter epgAdapter = new SimpleAdapter(this.activity.
                            getApplicationContext(), epgList,
                            R.layout.prediction_item, new String[]{"epgTime",
                                    "epgValue"}, new int[]{R.id.epg_time,
                                    R.id.epg_value});
                    this.activity.forecastList.setAdapter(epgAdapter);
                }
                break;
            case 23:
                if (this.activity.programLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(
                            this.activity, R.anim.close_program);
                    this.activity.programLayout.startAnimation(animation);
                    this.activity.programLayout.setVisibility(View.GONE);
                }
                // Clears any other pending close so a queued 23 does not run again after this one,
                // whether or not the list was visible.
                this.activity.handler.removeMessages(23);
                break;
        }
    }
}
