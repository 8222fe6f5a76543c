/*
 * Checks pieces of the player outside a running channel list: PlayActivity's EPG list builder on
 * an activity made with new, the channel id comparator, and VideoView driven by hand through its
 * surface callbacks. pair builds EPG entries with keys in the same minute-of-day form the download
 * code produces, and epg loads them into a bare activity before building the list.
 */
package com.meltavel.ptopphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.meltavel.ptopphone.model.ItemList;
import com.meltavel.ptopphone.model.ValuePair;
import com.meltavel.ptopphone.view.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

/** The rules that the player rests on: the EPG list, the key order, the video view's states. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private static ValuePair pair(int minute, String value) {
		ValuePair pair = new ValuePair();
		pair.setKey(String.valueOf(minute));
		pair.setValue(value);
		return pair;
	}

	private static List epg(ValuePair... pairs) {
		PlayActivity activity = new PlayActivity();
		// A null array leaves epgInfo unset, and buildEpgList then returns null instead of an
		// empty list.
		if (pairs != null) {
			activity.epgInfo = new ItemList();
			for (ValuePair pair : pairs) {
				activity.epgInfo.getItems().add(pair);
			}
		}
		return activity.buildEpgList();
	}

	@Test
	public void epgListIsSortedAndStartsAtTheNextProgramme() {
		int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
		// The entries are given out of order. past-a has already started, so the list begins at
		// next-c, and each value splits at "-" into epgTime and epgValue.
		List list = epg(pair(now + 90, "later-b"), pair(now - 60, "past-a"), pair(now + 30, "next-c"));
		assertEquals(2, list.size());
		assertEquals("next", ((Map) list.get(0)).get("epgTime"));
		assertEquals("c", ((Map) list.get(0)).get("epgValue"));
		assertEquals("later", ((Map) list.get(1)).get("epgTime"));

		assertNull(epg((ValuePair[]) null));
		// A single future entry, or only past ones, gives an empty list, not null.
		assertTrue(epg(pair(now + 30, "only-one")).isEmpty());
		assertTrue(epg(pair(now - 30, "past-a"), pair(now - 10, "past-b")).isEmpty());
	}

	@Test
	public void keysCompareAsNumbers() {
		ChannelIdComparator comparator = new ChannelIdComparator(null);
		// Compared as numbers, 9 comes before 10; compared as text, "10" would sort first.
		assertTrue(comparator.compare(pair(9, "a"), pair(10, "b")) < 0);
		assertTrue(comparator.compare(pair(10, "a"), pair(9, "b")) > 0);
		assertEquals(0, comparator.compare(pair(7, "a"), pair(7, "b")));
	}

	@Test
	public void videoViewSeeksAndStartsOnlyOncePrepared() {
		VideoView video = new VideoView(RuntimeEnvironment.getApplication());
		video.setVideoURI(Uri.parse("http://live.example/one"));
		video.seekTo(5000);
		video.start();
		// Before the surface exists, start has no effect, the duration reads -1 and the position
		// reads 0.
		assertFalse(video.isPlaying());
		assertEquals(-1, video.getDuration());
		assertEquals(0, video.getCurrentPosition());

		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The surface callbacks open the media, and pass(0) lets preparing finish because
		// Host.setUp gives it no delay.
		Host.pass(0);
		// prepared: the pending seek is applied, the start asked for before that is not
		assertFalse(video.isPlaying());
		assertEquals(5000, shadowOf(video.mediaPlayer).getCurrentPositionRaw());
		assertEquals(60000, video.getDuration());
		video.start();
		assertTrue(video.isPlaying());
		video.pause();
		assertFalse(video.isPlaying());

		video.stopPlayback();
		// stopPlayback releases the player and clears the field, and isPlaying still answers
		// false.
		assertNull(video.mediaPlayer);
		assertFalse(video.isPlaying());
	}

	@Test
	public void playerWithoutItsChannelOpensEmptyAndCloses() {
		// An intent without a channel leaves videoView unset, and the full teardown must still run
		// without error.
		ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, new Intent()).setup();
		assertNull(player.get().videoView);
		player.pause().stop().destroy();
	}
}
