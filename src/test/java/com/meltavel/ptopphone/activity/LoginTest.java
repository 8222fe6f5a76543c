/*
 * Checks MainActivity, the login screen, started as if from the launcher. A typed account opens
 * ProgramActivity with the account and device id and closes the login. An empty entry or a missing
 * network keeps the user on the screen with a toast, cancel exits the process, and an account
 * already in the prefs skips the form.
 */
package com.meltavel.ptopphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.meltavel.jjm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	private void login(MainActivity activity, String account) {
		((EditText) activity.findViewById(R.id.welcome_edit)).setText(account);
		activity.findViewById(R.id.welcome_login).performClick();
	}

	@Test
	public void accountNumberOpensTheChannelList() {
		MainActivity activity = launch();
		login(activity, Host.ACCOUNT);
		Intent next = Host.nextStarted();
		assertEquals(ProgramActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Host.ACCOUNT, next.getStringExtra("mac_flag"));
		assertEquals(Host.DEVICE_ID, next.getStringExtra("cpu_flag"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyAccountOrNoNetworkStaysOnLoginAndCancelEnds() {
		MainActivity activity = launch();
		login(activity, "");
		assertEquals(activity.getString(R.string.input_num_tips), ShadowToast.getTextOfLatestToast());
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the login's connectivity check sees the device as offline.
		shadowOf(network).setActiveNetworkInfo(null);
		login(activity, Host.ACCOUNT);
		assertEquals(activity.getString(R.string.check_your_links), ShadowToast.getTextOfLatestToast());
		// Neither failed attempt started an activity.
		assertNull(Host.nextStarted());
		// Cancel calls System.exit, which exitStatus traps and reports as status 0.
		assertEquals(0, Host.exitStatus(() -> activity.findViewById(R.id.welcome_cancel).performClick()));
	}

	@Test
	public void savedAccountSkipsTheLogin() {
		Host.prefs().putString("mac_flag", Host.ACCOUNT);
		MainActivity activity = launch();
		// With a stored account the form is never inflated, and ProgramActivity is started
		// straight away.
		assertNull(activity.findViewById(R.id.welcome_edit));
		Intent next = Host.nextStarted();
		assertEquals(Host.ACCOUNT, next.getStringExtra("mac_flag"));
		assertEquals(Host.DEVICE_ID, next.getStringExtra("cpu_flag"));
	}
}
