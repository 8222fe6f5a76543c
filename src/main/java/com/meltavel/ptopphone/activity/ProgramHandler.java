/*
 * Handler that drives ProgramActivity's loading sequence from message codes. Code 5 carries one
 * downloaded result: a config object triggers further list downloads, a ChannelPlaylist is grouped
 * into pages and queued for display, and a String becomes the data URL. Code 10 saves the MAC flag
 * and builds the channel pages from classifiedList. Code 20 stores a digest string, and code 12
 * swaps the loading screen for the program controls. It reads and writes the activity's fields
 * directly, so it relies on the activity's views and flags being set before messages arrive.
 */
package com.meltavel.ptopphone.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.meltavel.jjm.R;
import com.meltavel.ptopphone.config.AppConfig;
import com.meltavel.ptopphone.loader.ToastUtil;
import com.meltavel.ptopphone.loader.prefs.PrefStore;
import com.meltavel.ptopphone.model.ChannelPlaylist;
import com.meltavel.ptopphone.model.MainItem;
import com.meltavel.ptopphone.model.PtoPMainInterface;

import java.util.ArrayList;

class ProgramHandler extends Handler {
    final ProgramActivity activity;
    ProgramHandler(ProgramActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        
                     // Code 5: the runtime type of obj picks the branch. An obj of any other type,
                     // or null, falls through every instanceof test and is dropped.
                     case 5:

                // download xml success
                if (msg.obj instanceof PtoPMainInterface) {
                    activity.configData = (PtoPMainInterface) msg.obj;
                    // At least six main items are needed. With fewer, the user is sent back to
                    // MainActivity with the input_right_num toast and this activity finishes.
                    if ((activity.configData.getMainItems().size()) >= 6) {
                        if (activity.configData.getMainItems().get(3) != null) {
                            // Item 3's source is joined directly to "MAC=" with no separator
                            // added, so any '?' or '&' has to come from the source itself. The URL
                            // is requested under the name twlist_interface.xml.
                            String listSrc = ((MainItem) activity.configData.getMainItems()
                                    .get(3)).getListSrc()
                                    + "MAC="
                                    + activity.macFlag + "&CPU=" + activity.cpuFlag;
                               activity.downloadXml(listSrc, "twlist_interface.xml", null);
                        }
                        // Item 6 is optional: it is read only when a seventh item exists. Unlike
                        // item 3, its URL gets a '?' before the flags.
                        if (activity.configData.getMainItems().size() > 6
                                && activity.configData.getMainItems().get(6) != null) {
                            String newListSrc = ((MainItem) activity.configData
                                    .getMainItems().get(6)).getListSrc()
                                    + "?"
                                    + "MAC="
                                    + activity.macFlag + "&CPU=" + activity.cpuFlag;
                            activity.downloadXml(newListSrc, "end_data.xml", null);
                        }

                    } else {
                        Intent intent = new Intent(activity,
                                MainActivity.class);
                        activity.startActivity(intent);
                        ToastUtil.show(activity,
                                        R.string.input_right_num, Toast.LENGTH_LONG);
                        activity.finish();
                    }
                }

                else if (msg.obj instanceof ChannelPlaylist) {
                    ChannelPlaylist channelPlaylist = (ChannelPlaylist) msg.obj;

                    if (channelPlaylist.getType() == 1) {
                        // first download channel
                        if (channelPlaylist != null
                                && channelPlaylist.getFilms() != null
                                && channelPlaylist.getFilms().size() > 0) {
                            activity.allChannels = channelPlaylist;
                            // groupByName splits the playlist into one group per page. These
                            // groups are what code 10 later passes to showChannelPages.
                            activity.classifiedList = activity
                                    .groupByName(channelPlaylist);
                            // page n plays through channelGroups entry n - 1, so this list's own
                            // pages after the first take an entry each
                            for (int i = 1; i < activity.classifiedList.size(); i++) {
                                activity.channelGroups.add(channelPlaylist);
                            }

                            // Display goes through code 10 on the queue, the same path the
                            // password branch below uses, so both kinds of list are shown the same
                            // way.
                            activity.handler.sendEmptyMessage(10);

                        } else {
                            // A missing or empty first list writes "false" to mac_flag and returns
                            // to MainActivity with the input_right_num toast.
                            PrefStore prefStore = PrefStore
                                    .getInstance(activity.getApplicationContext());
                            prefStore.putString("mac_flag", "false");
                            Intent intent = new Intent(activity,
                                    MainActivity.class);
                            activity.startActivity(intent);
                            ToastUtil.show(activity, R.string.input_right_num,
                                            Toast.LENGTH_LONG);
                            activity.finish();
                        }

                    }
                    // find password channel
                    if (channelPlaylist.getType() == 2) {
                        // A missing or empty password list only shows the password_error toast;
                        // classifiedList and channelGroups stay as they were.
                        if (channelPlaylist != null
                                && channelPlaylist.getFilms() != null
                                && channelPlaylist.getFilms().size() > 0) {
                            // The password list's groups are appended after the existing pages,
                            // and the playlist is added to channelGroups once. If classifiedList
                            // is null, nothing is added and no toast is shown.
                            ArrayList tempList = activity
                                    .groupByName(channelPlaylist);
                            if ( activity.classifiedList!= null && tempList != null) {
                            	 activity.channelGroups.add(channelPlaylist);
                                activity.classifiedList.addAll(tempList);  
                                activity.handler.sendEmptyMessage(10);
                                ToastUtil.show(activity,
                                        R.string.password_success, Toast.LENGTH_SHORT);
                            }
                        } else
                            ToastUtil.show(activity, R.string.password_error, Toast.LENGTH_SHORT);
                    }

                }


                else {
                    if (msg.obj instanceof String) {
                        // second download extra text
                        activity.extraText = (String) msg.obj;
                        // The trimmed text overwrites the global AppConfig.dataUrl, so any code
                        // reading that field gets this value from now on.
                        AppConfig.dataUrl = activity.extraText
                                .trim();
                    }

                }

                break;
            case 20:

                // Code 20 is what ConfigLoader sends, carrying the lowercase hex MD5 of the quoted
                // value it parsed. obj must be a String, or the cast throws.
                activity.md5 = (String) msg.obj;

                break;
            case 10:
                // channel is downloaded, make channel program
                PrefStore prefStore = PrefStore.getInstance(activity
                        .getApplicationContext());
                // The MAC flag is stored only once a list has produced pages. The type 1 failure
                // path writes "false" instead.
                prefStore.putString("mac_flag", activity.macFlag);
                
                // The whole classifiedList is passed each time, so after a password list the call
                // gets the original groups followed by the new ones.
                activity.showChannelPages(activity.classifiedList);
                break;
            case 12:
                // Code 12 ends the loading screen: the controls become visible, and the loading
                // layout is hidden with its exit animation while the program layout animates in.
                activity.setControlsVisibility(View.VISIBLE);
                activity.loadingLayout.setVisibility(View.GONE);
                activity.loadingLayout.startAnimation(AnimationUtils
                        .loadAnimation(activity, R.anim.loading_out));
                activity.programLayout.startAnimation(AnimationUtils
                        .loadAnimation(activity, R.anim.loading_in));
                activity.loadingLayout.removeAllViews();
                break;

            default:
                break;
            }
        }
 }
