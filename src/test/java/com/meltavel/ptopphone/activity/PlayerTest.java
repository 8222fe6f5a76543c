/*
 * Tests PlayActivity reached the way a user reaches it. Host.channelList loads the channel list
 * for the test account, and open taps a film there, launches the player from the recorded intent,
 * fires its surface callbacks by hand and waits for playback. The tests cover the stream address,
 * the buffering indicator, the engine's lifecycle, EPG loading and caching, the channel panel,
 * favourites, full screen, touch gestures and the battery icon. player holds the current
 * controller so that leave can tear it down after each test.
 */
package com.meltavel.ptopphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.forcetech.android.ForceTV;
import com.meltavel.jjm.R;
import com.meltavel.ptopphone.loader.DataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private ProgramActivity list;
	private ActivityController<PlayActivity> player;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		list = Host.channelList(Host.ACCOUNT).get();
	}

	@After
	public void leave() {
		// Some tests destroy their player themselves, and a second destroy is skipped.
		if (player != null && !player.get().isDestroyed()) {
			player.pause().stop().destroy();
		}
	}

	/** Taps a film in the channel list; the host starts the player and creates its surface. */
	private PlayActivity open(int position) throws Exception {
		list.onItemClick(null, null, position, position);
		player = Host.startNext(PlayActivity.class);
		PlayActivity activity = player.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(activity.videoView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Waits for both a media player and running playback, because preparing completes through
		// the main looper.
		Host.waitUntil(() -> activity.videoView.mediaPlayer != null && activity.videoView.isPlaying());
		return activity;
	}

	private static String source(PlayActivity activity) {
		return shadowOf(activity.videoView.mediaPlayer).getDataSource().toString();
	}

	private static int drawable(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Requesting an orientation does not rotate the device under Robolectric, so the test switches
	 * the qualifiers and delivers the configuration change itself.
	 */
	private static void landscape(ActivityController<PlayActivity> player, boolean on) {
		RuntimeEnvironment.setQualifiers(on ? "+land" : "+port");
		player.configurationChange();
	}

	@Test
	public void filmPlaysItsOwnAddressWithTheKeyAndLeavingStopsTheEngine() throws Exception {
		// The engine is already up once the channel list has loaded, before any film is opened.
		assertTrue(ForceTV.isRunning());
		PlayActivity activity = open(0);
		assertEquals("新闻一台", ((TextView) activity.findViewById(R.id.play_video_titile)).getText().toString());
		// The first film plays its own address with the list's md5 appended as the last path
		// segment.
		assertEquals(DataSource.toDataSource("http://live.example/news1/" + list.md5).toString(), source(activity));
		assertEquals(View.GONE, activity.progressLayout.getVisibility());

		// the position stands still: the loading layout shows the speed; it moves on: it hides
		Host.pass(1000);
		// pass moves the clock a second so the periodic progress check runs; waitUntil then idles
		// until the result shows on the view.
		Host.waitUntil(() -> activity.progressLayout.getVisibility() == View.VISIBLE);
		assertTrue(activity.netSpeedView.getText().toString().endsWith("kb/s"));
		Host.pass(1000);
		Host.waitUntil(() -> activity.progressLayout.getVisibility() == View.GONE);

		player.pause();
		assertFalse(activity.videoView.isPlaying());
		player.resume();
		assertTrue(activity.videoView.isPlaying());

		// The media player is kept first because teardown clears videoView.mediaPlayer.
		MediaPlayer mediaPlayer = activity.videoView.mediaPlayer;
		player.pause().stop().destroy();
		// END means the player was released, not just stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
		// The engine's stop is waited for rather than checked at once.
		Host.waitUntil(() -> !ForceTV.isRunning());
	}

	@Test
	public void otherPagesNeedALinkIdAndItFallsBackWhenTheEngineIsSilent() throws Exception {
		// Setting the static page selects the second category without swiping the pager.
		ProgramActivity.currentPage = 1;
		list.onItemClick(null, null, 1, 1);
		// On this page a film needs a link id. Film 1 has none, so only a toast appears and no
		// player starts.
		assertEquals(list.getString(R.string.can_not_play), ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextStarted());

		PlayActivity activity = open(0);
		assertEquals("体育一台", activity.currentChannel.getFilmname());
		// Film 0 of the same page does play, from its own address plus md5, as films on the first
		// page do.
		assertEquals(DataSource.toDataSource("http://live.example/sports1/" + list.md5).toString(), source(activity));
	}

	@Test
	public void epgShowsFromTheNextProgrammeOnAndIsCachedPerFilm() throws Exception {
		PlayActivity activity = open(0);
		List<String> expected = new ArrayList<>();
		int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
		// The expected times come from the backend's EPG file for this channel, one "HH:MM title"
		// line each.
		for (String line : Files.readAllLines(Paths.get("stubs/server/data/epg/news.txt"), StandardCharsets.UTF_8)) {
			String time = line.split(" ")[0];
			// The first line starting after now opens the list, and every later line is kept from
			// then on; "09:30" gives 9*60+30 = 570 minutes to compare with now.
			if (!expected.isEmpty() || Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)) > now) {
				expected.add(time);
			}
		}
		// Loading has finished once the tip shows epg_title.
		Host.waitUntil(() -> activity.getString(R.string.epg_title).equals(activity.epgTipView.getText().toString()));
		ListAdapter epg = activity.forecastList.getAdapter();
		// No adapter may be set at all, and that counts as zero entries.
		assertEquals(expected.size(), epg == null ? 0 : epg.getCount());
		if (epg != null) {
			assertEquals(expected.get(0), ((Map) epg.getItem(0)).get("epgTime"));
		}

		List<Map<String, String>> cached = new ArrayList<>();
		cached.add(new HashMap<>(Map.of("epgTime", "09:00", "epgValue", "cached")));
		// The cache is keyed by film name, so selecting film 0 again shows the one cached entry
		// instead of the fetched schedule.
		DataCache.getInstance().put("新闻一台", cached);
		activity.onItemClick(null, null, 0, 0);
		Host.pass(0);
		assertEquals(1, activity.forecastList.getAdapter().getCount());

		activity.onItemClick(null, null, 2, 2);
		// Film 2 has no schedule: the tip says so and the list is hidden.
		assertEquals(activity.getString(R.string.no_epg), activity.epgTipView.getText().toString());
		assertEquals(View.GONE, activity.forecastList.getVisibility());
	}

	@Test
	public void channelPanelOpensHidesAndSwitches() throws Exception {
		PlayActivity activity = open(0);
		TextView category = activity.findViewById(R.id.play_channel_title);
		activity.findViewById(R.id.right_tools).performClick();
		// The channel panel takes the tool bar's place and hides itself after hideDelay.
		assertEquals(View.VISIBLE, activity.programLayout.getVisibility());
		assertEquals(View.GONE, activity.toolsLayout.getVisibility());
		Host.pass(PlayActivity.hideDelay);
		assertEquals(View.GONE, activity.programLayout.getVisibility());

		View left = activity.findViewById(R.id.turnLeft);
		View right = activity.findViewById(R.id.turnRight);
		right.performClick();
		right.performClick();
		assertEquals(1, activity.currentPage);
		assertEquals("体育", category.getText().toString());
		// The link-id rule holds in the panel too: film 1 of this page gives can_not_play.
		activity.onItemClick(null, null, 1, 1);
		assertEquals(activity.getString(R.string.can_not_play), ShadowToast.getTextOfLatestToast());
		activity.onItemClick(null, null, 0, 0);
		assertEquals("体育一台", activity.currentChannel.getFilmname());
		// Switching channel also toasts the new film's name.
		assertEquals("体育一台", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.favoriteButton.getVisibility());
		left.performClick();
		left.performClick();
		assertEquals(0, activity.currentPage);
		assertEquals("新闻", category.getText().toString());
	}

	@Test
	public void favouriteStartsFromTheListAndToggles() throws Exception {
		Host.prefs().putString("favorite_flag", "&新闻一台&新闻二台");
		// the favourites page replaces the category page that was shown
		((ViewPager) list.findViewById(R.id.program_viewpager)).setCurrentItem(1);
		list.findViewById(R.id.program_favorit).performClick();
		// open(1) now taps the second favourite, not the second film of a category.
		PlayActivity activity = open(1);
		assertEquals("新闻二台", activity.currentChannel.getFilmname());
		assertTrue(activity.isFavorite);
		assertEquals(R.drawable.love_play_select, drawable(activity.favoriteButton));

		activity.favoriteButton.performClick();
		// Removing cuts "&新闻二台" out of the stored string, which leaves "&新闻一台".
		assertEquals("&新闻一台", Host.prefs().getString("favorite_flag", null));
		assertEquals(activity.getString(R.string.del_favorit), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.love_play_default, drawable(activity.favoriteButton));
		// switching away and back shows the stored state
		activity.onItemClick(null, null, 0, 0);
		// Each switch reloads the favourite state for the new film; waitUntil allows for it
		// arriving after the click.
		Host.waitUntil(() -> activity.isFavorite);
		activity.onItemClick(null, null, 1, 1);
		Host.waitUntil(() -> !activity.isFavorite);
		activity.favoriteButton.performClick();
		// Adding appends "&" and the name at the end of the string.
		assertEquals("&新闻一台&新闻二台", Host.prefs().getString("favorite_flag", null));
		assertEquals(activity.getString(R.string.add_favorit), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.love_play_select, drawable(activity.favoriteButton));
	}

	@Test
	public void fullScreenTogglesOrientationAndLayout() throws Exception {
		PlayActivity activity = open(0);
		View fill = activity.findViewById(R.id.play_tofill);
		View video = activity.findViewById(R.id.play_layout);
		fill.performClick();
		// The button only requests landscape and swaps its icon; the layout changes after the
		// configuration change below.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(R.drawable.ic_zoom_out_btn_videoplayer, drawable(fill));
		landscape(player, true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.right_tools).getVisibility());
		assertEquals(View.VISIBLE, activity.showSlLayout.getVisibility());
		// In landscape the video fills its parent, and the side tools and the gesture hint appear.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);

		fill.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(R.drawable.ic_zoom_in_btn_videoplayer, drawable(fill));
		landscape(player, false);
		assertEquals(View.GONE, activity.findViewById(R.id.right_tools).getVisibility());
		// In portrait the video takes a third of the display height, using integer division.
		assertEquals(activity.display.getHeight() / 3, video.getLayoutParams().height);
		player.pause().stop().destroy();

		RuntimeEnvironment.setQualifiers("+land");
		// A player that starts in landscape comes up in full screen and keeps requesting
		// landscape.
		assertTrue(open(0).fullScreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.get().getRequestedOrientation());
	}

	@Test
	public void touchesShowTheToolBarAndDragsSetVolumeAndBrightness() throws Exception {
		PlayActivity activity = open(0);
		View video = activity.findViewById(R.id.play_layout);
		touch(video, MotionEvent.ACTION_DOWN, 100, 100);
		// Taps toggle the tool bar: it is hidden after the first tap and shown after the second,
		// with the current time.
		touch(video, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.GONE, activity.toolsLayout.getVisibility());
		touch(video, MotionEvent.ACTION_DOWN, 100, 100);
		touch(video, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.VISIBLE, activity.toolsLayout.getVisibility());
		assertEquals(activity.currentTimeText(), activity.nowTimeView.getText().toString());
		// Left alone, the bar hides again after initialHideDelay.
		Host.pass(PlayActivity.initialHideDelay);
		assertEquals(View.GONE, activity.toolsLayout.getVisibility());

		activity.findViewById(R.id.play_tofill).performClick();
		landscape(player, true);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		// An x at three quarters of the width is the volume side; the later drags at x 40 are the
		// brightness side.
		float right = activity.display.getWidth() * 3 / 4f;
		touch(video, MotionEvent.ACTION_DOWN, right, 60);
		touch(video, MotionEvent.ACTION_MOVE, right, 100);
		// A 40-pixel drag downward lowers the volume one step, from 4 to 3.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("音量 " + 400 / activity.maxVolume + "%", activity.settingView.getText().toString());
		touch(video, MotionEvent.ACTION_UP, right, 100);
		assertEquals(View.GONE, activity.showSlLayout.getVisibility());
		// The first completed drag hides the gesture hint and records that in isShowSL.
		assertEquals(0, Host.prefs().getInt("isShowSL", 1));
		assertEquals(View.VISIBLE, activity.settingView.getVisibility());

		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		touch(video, MotionEvent.ACTION_DOWN, 40, 60);
		touch(video, MotionEvent.ACTION_MOVE, 40, 100);
		touch(video, MotionEvent.ACTION_MOVE, 40, 80);
		// down 5, then up 5
		assertEquals(100, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		// A brightness of 100 in the 0 to 255 range shows as 100*100/255 = 39 with integer
		// division.
		assertEquals("亮度 39%", activity.settingView.getText().toString());
		touch(video, MotionEvent.ACTION_UP, 40, 80);
		// Unlike the volume text, the brightness text is hidden when the finger lifts.
		assertEquals(View.GONE, activity.settingView.getVisibility());
	}

	@Test
	public void batteryIconFollowsChargingAndLevel() throws Exception {
		PlayActivity activity = open(0);
		// The columns are status, level, scale and expected icon. Status 2 is BatteryManager's
		// charging value and 3 is discharging, so charging wins over level, 40 of 50 counts as
		// 80%, and a zero scale falls to battery0.
		int[][] cases = { { 2, 10, 100, R.drawable.battery_charge }, { 3, 95, 100, R.drawable.battery5 },
				{ 3, 40, 50, R.drawable.battery4 }, { 3, 60, 100, R.drawable.battery3 }, { 3, 40, 100, R.drawable.battery2 },
				{ 3, 20, 100, R.drawable.battery1 }, { 3, 10, 100, R.drawable.battery0 }, { 3, 50, 0, R.drawable.battery0 } };
		for (int[] battery : cases) {
			activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra("status", battery[0]).putExtra("level", battery[1]).putExtra("scale", battery[2]));
			// pass(0) delivers the broadcast to the activity's receiver before the icon is read.
			Host.pass(0);
			assertEquals(battery[3], shadowOf(activity.powerView.getDrawable()).getCreatedFromResId());
		}
	}
}
