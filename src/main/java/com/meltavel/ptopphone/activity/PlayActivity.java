/*
 * Plays a chosen live channel in a VideoView and lets the user switch channels from a category
 * list, read the program guide, mark favourites and switch between portrait and full-screen
 * landscape. onCreate takes the playlist, the category list and the current channel from the
 * shared DataCache. initViews then binds the views and starts a PtopLoader through PtopStarter,
 * startLoadThread runs a PlayLoaderThread, and loadEpg fetches or reuses guide data. Work done
 * elsewhere reports back as messages to the one shared handler: what 13 carries a cached guide
 * list, and what 23 is sent, delayed or removed around the program panel and list scrolling. Many
 * fields are package-private so that the helper classes built with this activity can read and
 * change them.
 */
package com.meltavel.ptopphone.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.agent.SdkAgent;
import com.meltavel.jjm.R;
import com.meltavel.ptopphone.adapter.ProgramAdapter;
import com.meltavel.ptopphone.config.AppConfig;
import com.meltavel.ptopphone.update.AppContext;
import com.meltavel.ptopphone.update.PtopLoader;
import com.meltavel.ptopphone.update.PtopStarter;
import com.meltavel.ptopphone.update.ProcessKiller;
import com.meltavel.ptopphone.loader.DataCache;
import com.meltavel.ptopphone.loader.EpgDownloadTask;
import com.meltavel.ptopphone.loader.ToastUtil;
import com.meltavel.ptopphone.loader.prefs.PrefStore;
import com.meltavel.ptopphone.model.CateCollection;
import com.meltavel.ptopphone.model.ChannelPlaylist;
import com.meltavel.ptopphone.model.ItemList;
import com.meltavel.ptopphone.model.PtoPFilm;
import com.meltavel.ptopphone.model.ValuePair;
import com.meltavel.ptopphone.view.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Acts as its own click, list-scroll and list-item listener; the back, title, right-tools,
 * favourite and fill views all reach onClick, which dispatches on the view id.
 */
public class PlayActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    RelativeLayout toolsLayout;
    ImageButton favoriteButton;
    private ImageButton fillButton;
    private ImageButton programBackButton;
    private ImageButton turnLeftButton;
    private ImageButton turnRightButton;
    private TextView titleView;
    private TextView channelTitleView;
    TextView epgTipView;
    TextView nowTimeView;
    TextView settingView;
    TextView netSpeedView;

    private ViewGroup.LayoutParams playLayoutParams;
    private BroadcastReceiver batteryReceiver;

    RelativeLayout showSlLayout;
    ImageView powerView;
    FrameLayout progressLayout;
    private ProgressBar progressBar;

    private ListView channelList;
    ListView forecastList;
    LinearLayout programLayout;
    VideoView videoView;
    private ChannelPlaylist collectionList;
    private String[] channelUrls;
    PtoPFilm currentChannel;

    ArrayList classifyList;
    DataCache dataCache;
    private FrameLayout playLayout;
    Display display;
    AudioManager audioManager;

    /**
     * Read from the "isShowSL" preference with default 1; only the value 1 makes show_sl_layout
     * visible when the screen turns to landscape.
     */
    private int showSlSetting = 0;

    private LinearLayout rightTools;

    /**
     * Set false by requestService when the service URL carries the error marker, and true once a
     * request returns; setVideoSource uses it to choose between the channel URL list and
     * getPlayUrl.
     */
    private Boolean serviceReady = false;
    private int pagePosition = 0;
    private int itemPosition = 0;
    /**
     * Taken from the "md5" intent extra; when the service is not ready, setVideoSource appends it
     * as an extra path segment to matching channel URLs.
     */
    private String md5Key = null;
    boolean isFavorite = false;
    /**
     * Mirrors the "favorite_flag" preference, a list of channel names each preceded by '&', as
     * rewritten by the favourite button.
     */
    String favoriteFlag = "";

    /**
     * Film name of the playing channel, used as the DataCache key for its guide and passed to the
     * download task as its key.
     */
    String currentEpgKey = "";
    /**
     * Index into classifyList of the category shown in channelList; on page 0 the favourite button
     * is shown and the linkid check in onItemClick is skipped.
     */
    int currentPage = 0;

    private Thread loadThread = null;

    /**
     * True for the activity's life until onDestroy clears it.
     */
    boolean running = true;
    /**
     * Starts from the "screentype" intent extra and flips with the fill button, tracking whether
     * landscape or portrait was last requested.
     */
    boolean fullScreen = false;

    ItemList epgInfo;

    /**
     * Largest STREAM_MUSIC volume index, read once in initViews.
     */
    int maxVolume;

    float touchDownX = 0;
    float touchDownY = 0;
    float lastMoveY = 0;
    float previousMoveY = 0;

    static int initialHideDelay = 6000;
    /**
     * Delays in milliseconds; hideDelay (12 s) is the wait before message 23 is delivered after
     * the program panel opens or the channel list comes to rest.
     */
    static int hideDelay = 12000;

    /**
     * Built in requestService and set back to null when a new channel is picked.
     */
    private HttpParams httpParams = null;
    private HttpClient httpClient = null;
    private HttpGet httpGet = null;

    /**
     * Asks the playlist for a service URL for the film. A URL containing AppConfig.errorMarker
     * means no service: serviceReady becomes false and true is returned without a request.
     * Otherwise a blocking GET is sent; only a status other than 200 returns false (with
     * serviceReady already true), while a protocol or I/O exception is printed and yields true
     * with serviceReady unchanged. Because it does network I/O synchronously, Android does not
     * allow it on the main thread.
     */
    Boolean requestService(PtoPFilm playFilm) {
        httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 100);
        HttpConnectionParams.setSoTimeout(httpParams, 100);
        httpClient = new DefaultHttpClient();
        Log.e("Error","serviceRequset START");
        String plugUrl = collectionList.buildServiceUrl(playFilm, this);
        if (plugUrl.contains(AppConfig.errorMarker)) {
            serviceReady = false;
            return true;
        } else {
            httpGet = new HttpGet(plugUrl);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                serviceReady = true;
                Log.e("Error","serviceRequset END");
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    return false;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Fills channelList with a new ProgramAdapter for category page and shows its name; a page
     * outside classifyList throws IndexOutOfBoundsException.
     */
    void showChannel(int page) {
        CateCollection cate = (CateCollection) classifyList.get(page);
        channelTitleView.setText(cate.getCategoryName());
        channelList.setAdapter(new ProgramAdapter(cate.getCateList(), this));
    }

    /**
     * Shared message target passed to the EPG task and the PtopLoader, and used here for messages
     * 13 and 23.
     */
    Handler handler = new PlayHandler(this);

    /**
     * Passes the URL, local file name and cache key to the task in that order; the task receives
     * handler so it can report its result as a message.
     */
    private void loadEpgFile(String epgFileUrl, String localFileName, String key) {
        EpgDownloadTask task = new EpgDownloadTask(new PlayNoOpListener(this), handler, this);
        task.execute(epgFileUrl, localFileName, key);
    }

    /**
     * Writes the system brightness setting, which needs the WRITE_SETTINGS permission, then reads
     * it back with -1 as the fallback. The window brightness changes only when value/255 is in (0,
     * 1]. Example: 128 gives 0.502, so the window gets 0.502 and the label reads 50%; a failed
     * read of -1 leaves the window unchanged and the label reads 0%.
     */
    final void setBrightness(int brightness) {
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);
        int bright = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float ratio = (float) bright / 255;
        if (ratio > 0 && ratio <= 1) {
            lp.screenBrightness = ratio;
        }
        getWindow().setAttributes(lp);
        int percent = (int) (ratio * 100);
        settingView.setText("亮度 " + percent + "%");
    }

    /**
     * Resizes the container to height. The VideoView is laid out to that height only when it
     * equals one third of the display height, the portrait size (640 on a 1920-pixel-tall
     * display). Any other value, including MATCH_PARENT (-1), makes it span the whole display.
     */
    private void setVideoHeight(int height) {
        playLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        playLayoutParams.height = height;
        playLayout.setLayoutParams(playLayoutParams);
        if(height == getWindowManager().getDefaultDisplay().getHeight()/3) {
            videoView.layout(0, 0, getWindowManager().getDefaultDisplay().getWidth(), height);
        } else {
            videoView.layout(0, 0, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        }
    }

    /**
     * Creates a fresh thread on each call; onItemClick interrupts and drops the previous one
     * before calling this again.
     */
    private void startLoadThread() {
        loadThread = new PlayLoaderThread(this);
        loadThread.start();
    }

    /**
     * Three outcomes. A cached list is sent to handler as message 13. With no cached list and an
     * empty or null domain, the no_epg tip is shown and the forecast list is hidden. Otherwise the
     * guide is downloaded from a URL built from the domain, always into the same local file name,
     * under the film-name key.
     */
    private void loadEpg() {
        currentEpgKey = currentChannel.getFilmname();
        List epgList = (List) dataCache.get(currentEpgKey);
        if (epgList == null) {
            String epgUrl = currentChannel.getDomain();
            if (epgUrl == null || epgUrl.equals("")) {
                epgTipView.setText(R.string.no_epg);
                forecastList.setVisibility(View.GONE);
            } else {
                StringBuffer epgValue = new StringBuffer();
                epgValue.append("http://epg.example/egp/").append(epgUrl).append(".xml");
                loadEpgFile(epgValue.toString(), "epg_local_addr.xml", currentEpgKey);
            }
        } else {
            Message epgMsg = new Message();
            epgMsg.what = 13;
            epgMsg.obj = epgList;
            handler.sendMessage(epgMsg);
        }
    }

    /**
     * Needs every view found by initViews, so it runs last there. preparedListener is a field
     * initialised when the object is constructed, so it is already set at this point.
     */
    private void bindListeners() {
        rightTools.setOnClickListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        programBackButton.setOnClickListener(this);
        fillButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        turnLeftButton.setOnClickListener(new PlayPrevClickListener(this));
        turnRightButton.setOnClickListener(new PlayNextClickListener(this));
        playLayout.setOnTouchListener(new PlayTouchListener(this));
        videoView.setOnPreparedListener(preparedListener);
    }

    /**
     * Builds 24-hour local time as HH:mm with zero padding, e.g. 9:05 gives "09:05".
     */
    final String currentTimeText() {
        Date now = new Date();
        int hour = now.getHours();
        String strHour = (hour < 10 ? "0" + hour : "" + hour);
        int minute = now.getMinutes();
        String strMinute = (minute < 10 ? "0" + minute : "" + minute);
        return strHour + ":" + strMinute;
    }

    /**
     * Listens for the sticky ACTION_BATTERY_CHANGED broadcast; onDestroy unregisters it.
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver(this);
        IntentFilter batteryIF = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryIF);
    }

    /**
     * Does nothing until both the view and the playlist exist. Without the service, each URL
     * containing the given host prefix gets "/" plus md5Key appended when a key is present, and
     * the first URL is played, so the array must not be empty. With the service, the single URL
     * from getPlayUrl is played instead.
     */
    final void setVideoSource() {
        if (videoView == null || collectionList == null) {
            return;
        }
        channelUrls = collectionList.getChannelUrls(currentChannel);
        if (!serviceReady) {
            for (int i = 0; i < channelUrls.length; i++) {
                if (channelUrls[i].contains("http://live.example") && md5Key != null) {
                    channelUrls[i] = channelUrls[i] + "/" + md5Key;
                }
            }
            videoView.setVideoURI(Uri.parse(channelUrls[0]));
        } else {
            videoView.setVideoURI(Uri.parse(collectionList.getPlayUrl(currentChannel)));
        }
    }

    // Returns the EPG entries starting at the first program that has not begun yet, or null on failure.
    final List buildEpgList() {
        int nowEpgPosition = -1;
        List epgList = null;
        try {
            epgList = new ArrayList();
            // Sorts the items in place; this runs before the null checks below, so a null epgInfo
            // throws here and the catch returns null.
            Collections.sort(epgInfo.getItems(), new ChannelIdComparator(PlayActivity.this));
            Date now = new Date();
            // Minutes since midnight, the scale the item keys are compared in; 20:30 gives 1230.
            int time = now.getHours() * 60 + now.getMinutes();
            // A list with zero or one item skips both loops, so the position stays -1 and an empty
            // list is returned.
            if (epgInfo != null && epgInfo.getItems() != null &&
                    epgInfo.getItems().size() > 1) {
                // Finds the first item whose key is later than now; with keys 1200, 1260 and 1320
                // at 1230 the position is 1. A key that is not a number throws
                // NumberFormatException, and the method returns null.
                for (int i = 0; i < epgInfo.getItems().size(); i++) {
                    int epgTime = Integer.valueOf(((ValuePair) epgInfo.getItems().get(i))
                            .getKey()).intValue();
                    if (time < epgTime) {
                        nowEpgPosition = i;
                        break;
                    } else {
                        nowEpgPosition = -1;
                    }
                }
            }
            if (epgInfo != null && epgInfo.getItems() != null &&
                    epgInfo.getItems().size() > 1) {
                for (int i = 0; i < epgInfo.getItems().size(); i++) {
                    // From the next program on, the position counts the entries kept in epgList.
                    if (i == nowEpgPosition) {
                        nowEpgPosition = epgList.size();
                    }
                    // Splits the value on '-': part 0 becomes epgTime and part 1 epgValue, so
                    // "20:00-News" gives "20:00" and "News". Values without a '-' are dropped,
                    // which is why the position is remapped above; if the next program itself is
                    // dropped, the position lands on the following kept entry.
                    String epgChar[] = ((ValuePair) epgInfo.getItems().get(i))
                            .getValue().split("\\-");
                    Map map = new HashMap();
                    if (epgChar.length >= 2) {
                        map.put("epgTime", epgChar[0]);
                        map.put("epgValue", epgChar[1]);
                        epgList.add(map);
                    }
                }
            }
            // If no program starts after now, nowEpgPosition is still -1 and the list is empty.
            return epgList.subList(nowEpgPosition < 0 ? epgList.size() : nowEpgPosition, epgList.size());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * currentChannel must already be set, since its name goes into the title. playLayoutParams
     * must be captured before setVideoHeight uses it. The favourite button shows only when the
     * list was opened at page 0.
     */
    public void initViews() {
        showSlSetting = PrefStore.getInstance(this).getInt("isShowSL", 1);
        display = getWindowManager().getDefaultDisplay();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        settingView = findViewById(R.id.settingView);
        registerBatteryReceiver();

        showSlLayout = findViewById(R.id.show_sl_layout);
        nowTimeView = findViewById(R.id.nowTime);
        powerView = findViewById(R.id.power);
        progressLayout = findViewById(R.id.progressLayout);
        progressBar = findViewById(R.id.progressBar);
        netSpeedView = findViewById(R.id.net_speed);

        programLayout = findViewById(R.id.playProgramLayout);
        turnLeftButton = findViewById(R.id.turnLeft);
        turnRightButton = findViewById(R.id.turnRight);
        channelTitleView = findViewById(R.id.play_channel_title);
        channelList = findViewById(R.id.playList);

        programBackButton = findViewById(R.id.program_back);
        fillButton = findViewById(R.id.play_tofill);
        titleView = findViewById(R.id.play_video_titile);
        titleView.setText(currentChannel.getFilmname());
        favoriteButton = findViewById(R.id.play_add_favorit);
        if (pagePosition == 0) {
            favoriteButton.setVisibility(View.VISIBLE);
        } else {
            favoriteButton.setVisibility(View.GONE);
        }
        toolsLayout = findViewById(R.id.play_tools);
        rightTools = findViewById(R.id.right_tools);
        playLayout = findViewById(R.id.play_layout);
        epgTipView = findViewById(R.id.play_epg_tip);
        forecastList = findViewById(R.id.program_forecast_list);
        videoView = findViewById(R.id.p2pVideo);

        playLayoutParams = playLayout.getLayoutParams();

        setVideoHeight(getWindow().getWindowManager()
                .getDefaultDisplay().getHeight()/3);

        // The loader gets the shared handler, the video view and an activity-liveness checker.
        ptopLoader = new PtopLoader(handler, videoView, new PlayActiveChecker(this));
        new PtopStarter(ptopLoader).start();
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the back button and the title close the activity.
            case R.id.program_back:
                finish();
                break;
            case R.id.play_video_titile:
                finish();
                break;
            case R.id.right_tools:
                // Acts only while the panel is hidden: any pending 23 is removed before a new one
                // is scheduled, so only one hide timer is pending after opening.
                if (programLayout.getVisibility() == View.GONE) {
                    handler.removeMessages(23);
                    toolsLayout.setVisibility(View.GONE);
                    programLayout.setVisibility(View.VISIBLE);
                    Animation slideRightInAnim = AnimationUtils
                            .loadAnimation(this, R.anim.show_program);
                    programLayout.startAnimation(slideRightInAnim);
                    handler.sendEmptyMessageDelayed(23, hideDelay);
                }
                break;
            case R.id.play_add_favorit:
                // Removal splits the stored list on '&', rebuilds it from every other name with
                // '&' after each, then drops the last character. Example: "&A&B" removing B splits
                // into "", "A", "B", rebuilds "&A&", and stores "&A".
                if (isFavorite) {
                    favoriteButton.setBackgroundResource(R.drawable.love_play_default);
                    String contacts = PrefStore.getInstance(this).getString("favorite_flag", "");
                    String preFlag[] = contacts.split("\\&");
                    if (!preFlag.equals("") && preFlag.length > 0) {
                        String newContacts = "";
                        for (int i = 0; i < preFlag.length; i++) {
                            if (!preFlag[i].equals(currentChannel.getFilmname())) {
                                newContacts += preFlag[i] + "&";
                            }
                        }
                        newContacts = newContacts.substring(0, newContacts.length() - 1);
                        PrefStore.getInstance(this).putString("favorite_flag", newContacts);
                        favoriteFlag = newContacts;
                        ToastUtil.show(this, R.string.del_favorit, Toast.LENGTH_SHORT);
                        isFavorite = false;
                    }
                } else {
                    favoriteButton.setBackgroundResource(R.drawable.love_play_select);
                    // Adding appends '&' and the name, so an empty preference becomes "&A".
                    String newFlag = PrefStore.getInstance(this).getString("favorite_flag", "")
                            + "&" + currentChannel.getFilmname();
                    PrefStore.getInstance(this).putString("favorite_flag", newFlag);
                    favoriteFlag = newFlag;
                    ToastUtil.show(this, R.string.add_favorit, Toast.LENGTH_SHORT);
                    isFavorite = true;
                }
                break;
            case R.id.play_tofill:
                // Requests landscape or portrait and swaps the icon to match.
                if (!fullScreen) {
                    fullScreen = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fillButton.setBackgroundResource(R.drawable.ic_zoom_out_btn_videoplayer);
                } else {
                    fullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fillButton.setBackgroundResource(R.drawable.ic_zoom_in_btn_videoplayer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built when the object is constructed so bindListeners can attach it to the VideoView.
     */
    MediaPlayer.OnPreparedListener preparedListener = new PlayPreparedListener(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape shows the right tools, and show_sl_layout when the setting is 1, and gives the
        // video the full display. Portrait hides only the right tools and goes back to one third
        // of the display height.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (showSlSetting == 1) {
                showSlLayout.setVisibility(View.VISIBLE);
            }
            rightTools.setVisibility(View.VISIBLE);
            setVideoHeight(WindowManager.LayoutParams.MATCH_PARENT);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rightTools.setVisibility(View.GONE);

            setVideoHeight(getWindow().getWindowManager()
                     .getDefaultDisplay().getHeight()/3);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.play);
        Intent intent = getIntent();
        // The views, the loader thread and the guide are set up only when the cache holds
        // "collection", "classifylist" and "ptop". initViews must run before loadEpg, which writes
        // to views that it finds.
        if (intent != null) {
            pagePosition = intent.getIntExtra("pagePosition", 0);
            itemPosition = intent.getIntExtra("itemPosition", 0);
            favoriteFlag = intent.getStringExtra("isFavorit");
            md5Key = intent.getStringExtra("md5");
            fullScreen = intent.getBooleanExtra("screentype", false);
            dataCache = DataCache.getInstance();
            collectionList = (ChannelPlaylist) dataCache.get("collection");
            classifyList = (ArrayList) dataCache.get("classifylist");
            currentChannel = (PtoPFilm) dataCache.get("ptop");
            if (collectionList == null || classifyList == null ||
                    currentChannel == null) {
                return;
            }
            initViews();
            startLoadThread();
            loadEpg();
        }
        SdkAgent.start(this);

        // Applies the full-screen extra at start: landscape is requested and the matching icon is
        // set.
        if (fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fillButton.setBackgroundResource(R.drawable.ic_zoom_out_btn_videoplayer);
        }
        showChannel(currentPage);
    }

    @Override
    protected void onDestroy() {
        // Clearing videoView makes the null checks in onPause, onResume and setVideoSource skip
        // playback calls afterwards.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        // Starts a ProcessKiller on the application context with the name "killPtop".
        ProcessKiller.create(AppContext.getInstance(), "killPtop").start();
        running = false;
        // The battery receiver is registered only in initViews, which the early return in onCreate
        // skips.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, final int position,
                            long id) {
        // Outside page 0, an entry with no linkid is refused with a toast and the current playback
        // continues.
        if (currentPage != 0) {
            if (((PtoPFilm) ((CateCollection) classifyList.get(currentPage)).getCateList().get(position)).getLinkid() == null) {
                ToastUtil.show(this, R.string.can_not_play, Toast.LENGTH_SHORT);
                return;
            }
        }
        if(videoView!=null){
            videoView.stopPlayback();
        }
        httpParams = null;
        httpClient = null;
        httpGet = null;

        // Sends message 23 at once, before the new channel is set up.
        handler.sendEmptyMessage(23);
        currentChannel = (PtoPFilm) ((CateCollection) classifyList
                .get(currentPage)).getCateList().get(position);
        titleView.setText(currentChannel.getFilmname());
        ToastUtil.show(this, currentChannel.getFilmname(), Toast.LENGTH_SHORT);
        // interrupt only signals the old thread; it may run until it checks its interrupt status,
        // while the new thread already starts.
        if(loadThread!=null && loadThread.isAlive()) {
            loadThread.interrupt();
            Log.i("test", "Thread IsAlive");
            loadThread = null;
        }
        startLoadThread();

        // Reloads the guide for the new channel; the favourite button again shows only on page 0.
        loadEpg();
        if(currentPage == 0) {
            favoriteButton.setVisibility(View.VISIBLE);
        } else {
            favoriteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Created in initViews and kept for the activity's life.
     */
    private PtopLoader ptopLoader;

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses only a playing video; onResume restarts only a stopped one, and both skip once
        // onDestroy has cleared the view.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        SdkAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
        SdkAgent.onResume(getApplicationContext());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // A list at rest schedules message 23 after hideDelay; a fling removes any pending 23;
            // touch scrolling leaves the pending message as it is.
            case SCROLL_STATE_IDLE:
                handler.sendEmptyMessageDelayed(23, hideDelay);
                break;
            case SCROLL_STATE_FLING:
                handler.removeMessages(23);
                break;
        }
    }

}
