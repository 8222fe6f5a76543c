/*
 * Shared Robolectric plumbing for the activity tests. setUp has to run first in every test, before
 * any activity is built, because later steps rely on the backend, the cleared statics, the device
 * id and the media timing it sets. The helpers then move the main looper in two ways: waitUntil
 * idles it without moving time, and pass advances its clock.
 */
package com.meltavel.ptopphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.meltavel.backend.BackendServer;
import com.meltavel.ptopphone.config.AppConfig;
import com.meltavel.ptopphone.loader.DataCache;
import com.meltavel.ptopphone.loader.prefs.PrefStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: the backend stand-in, the device's ANDROID_ID, playable streams, the
 * activities that the app asks for, and fresh app singletons for each test's new application.
 */
final class Host {

	static final String ACCOUNT = "10001";
	/**
	 * Written as ANDROID_ID in setUp and passed as the cpu_flag extra, so a login can be matched
	 * against the settings value.
	 */
	static final String DEVICE_ID = "5a1c0ffee0d15ea5";

	static void setUp() throws Exception {
		BackendServer.start();
		for (Class<?> single : new Class<?>[] { PrefStore.class, DataCache.class }) {
			Field instance = single.getDeclaredField("instance");
			instance.setAccessible(true);
			// Nulling the static instance field makes the next getInstance build a new object for
			// this test's application, not reuse one holding an earlier test's context and data.
			instance.set(null, null);
		}
		ProgramActivity.currentPage = 0;
		AppConfig.outDay = "";
		// Static fields outlive a single test, and an old non-empty dataUrl would let
		// channelList's wait end before loading.
		AppConfig.dataUrl = "";
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
		// Every data source reports 60000 ms of media and no preparation delay, so preparing
		// finishes in the next looper pass.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Runs the action with System.exit trapped; returns the exit status, or -1 for none. */
	static int exitStatus(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				// Recording the code and throwing keeps the JVM alive; the empty checkPermission
				// lets every other check pass, including restoring the previous manager.
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the trapped exit
		} finally {
			System.setSecurityManager(previous);
		}
		return status[0];
	}

	static PrefStore prefs() {
		return PrefStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper, without moving its clock, while background work goes on. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; after that the assert fails the test
		// instead of letting it hang.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static void pass(long millis) {
		// Runs every task due within the given time; pass(0) runs only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for last, as the system would. */
	static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
		Intent next = nextStarted();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	static ActivityController<ProgramActivity> channelList(String account) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramActivity.class)
				.putExtra("mac_flag", account).putExtra("cpu_flag", DEVICE_ID);
		ActivityController<ProgramActivity> controller = Robolectric.buildActivity(ProgramActivity.class, intent).setup();
		ProgramActivity activity = controller.get();
		// Either outcome ends the wait: a rejected account finishes the activity, and an accepted
		// one sets titles, md5 and dataUrl.
		waitUntil(() -> activity.isFinishing() || (activity.pageTitles != null && activity.md5 != null
				&& !AppConfig.dataUrl.equals("")));
		// Advances past pageSwitchDelay, so tasks the activity posted with that delay have run
		// before tests read the list.
		pass(ProgramActivity.pageSwitchDelay);
		return controller;
	}
}
