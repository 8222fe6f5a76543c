/*
 * Drives ProgramActivity, the channel list, through Robolectric against the backend that
 * Host.setUp starts. The tests check what a valid account sees, how rejected or missing accounts
 * are sent back to MainActivity, and the favourites, account, password and quit actions. Each test
 * gets a freshly loaded list from Host.channelList, which returns once loading has finished or the
 * activity has closed. title reads the category name the activity shows, and menu opens the
 * overflow popup and fires one of its items.
 */
package com.meltavel.ptopphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.meltavel.jjm.R;
import com.meltavel.ptopphone.config.AppConfig;
import com.meltavel.ptopphone.model.CateCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private static String title(ProgramActivity activity) {
		return activity.titleText.getText().toString();
	}

	/**
	 * The popup exists only after the click, so it is fetched afterwards as the latest one, and
	 * its item is fired through the listener the shadow records rather than by a tap.
	 */
	private static void menu(ProgramActivity activity, int item) {
		activity.findViewById(R.id.program_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	@Test
	public void accountGetsOnePagePerCategory() throws Exception {
		ProgramActivity activity = Host.channelList(Host.ACCOUNT).get();
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		android.support.v4.view.ViewPager pager = activity.findViewById(R.id.program_viewpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("新闻", title(activity));
		pager.setCurrentItem(1);
		assertEquals("体育", title(activity));
		// Swiping the pager also updates the static currentPage, which Host.setUp puts back to 0
		// for the next test.
		assertEquals(1, ProgramActivity.currentPage);
		assertEquals(Host.ACCOUNT, Host.prefs().getString("mac_flag", "false"));
		// dataUrl holds the date 30 days from today in ISO form, the same 30 days the account
		// dialog reports.
		assertEquals(LocalDate.now().plusDays(30).toString(), AppConfig.dataUrl);
		byte[] digest = MessageDigest.getInstance("MD5").digest("stand-in-config-key".getBytes());
		// BigInteger drops leading zero bytes, so %032x pads the hex back to the full 32 digits; a
		// digest starting with byte 0x0a would otherwise print only 31.
		assertEquals(String.format("%032x", new BigInteger(1, digest)), activity.md5);
	}

	@Test
	public void unknownAccountOrNoAccountGoesBackToLogin() throws Exception {
		// The rejected account is stored first so the test can see it replaced by "false", the
		// same text the extras loop below treats as no account.
		Host.prefs().putString("mac_flag", "20002");
		ProgramActivity unknown = Host.channelList("20002").get();
		assertTrue(unknown.isFinishing());
		assertEquals(unknown.getString(R.string.input_right_num), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertEquals("false", Host.prefs().getString("mac_flag", ""));

		// An empty account and the text "false" both count as no account and get login_again
		// instead of input_right_num; nextStarted pops one intent per pass, so each start is
		// checked on its own.
		for (String account : new String[] { "", "false" }) {
			Intent intent = new Intent().putExtra("mac_flag", account).putExtra("cpu_flag", Host.DEVICE_ID);
			ProgramActivity none = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
			assertTrue(none.isFinishing());
			assertEquals(none.getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
			assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void favouritesPageTogglesAndReloadsOnResume() throws Exception {
		ActivityController<ProgramActivity> controller = Host.channelList(Host.ACCOUNT);
		ProgramActivity activity = controller.get();
		android.support.v4.view.ViewPager pager = activity.findViewById(R.id.program_viewpager);
		View favourites = activity.findViewById(R.id.program_favorit);
		favourites.performClick();
		assertEquals(activity.getString(R.string.no_favorit_channel), title(activity));
		// With no stored favourites the pager is hidden but keeps its place in the layout:
		// INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, pager.getVisibility());

		// Favourites are one string of names, each preceded by "&"; the pause and resume make the
		// activity read it again.
		Host.prefs().putString("favorite_flag", "&体育一台&电影台");
		controller.pause().resume();
		assertEquals(activity.getString(R.string.favorit_channel), title(activity));
		assertEquals(1, pager.getAdapter().getCount());
		ListView page = (ListView) pager.getChildAt(0);
		assertEquals(2, page.getAdapter().getCount());
		assertEquals(R.drawable.love_select, shadowOf(((android.widget.ImageView) favourites).getDrawable()).getCreatedFromResId());

		favourites.performClick();
		assertEquals("新闻", title(activity));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(R.drawable.love_default, shadowOf(((android.widget.ImageView) favourites).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void accountDialogShowsDaysLeft() throws Exception {
		ProgramActivity activity = Host.channelList(Host.ACCOUNT).get();
		menu(activity, R.id.Item1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Host.ACCOUNT + "\n剩余 30 天", shadowOf(dialog).getMessage().toString());
	}

	/**
	 * The password answer arrives as a toast from background work, so earlier toasts are cleared
	 * first and the main looper is idled until a new one appears.
	 */
	private static void unlock(ProgramActivity activity, String password) throws InterruptedException {
		menu(activity, R.id.Item2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.input_password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowToast.reset();
		Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void passwordUnlocksAnExtraPage() throws Exception {
		ProgramActivity activity = Host.channelList(Host.ACCOUNT).get();
		unlock(activity, "1234");
		assertEquals(activity.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		assertEquals(2, activity.classifiedList.size());

		unlock(activity, "8888");
		assertEquals(activity.getString(R.string.password_success), ShadowToast.getTextOfLatestToast());
		// The right password appends its category after the two account categories, and the pager
		// grows to match.
		assertEquals(3, activity.classifiedList.size());
		assertEquals("加密频道", ((CateCollection) activity.classifiedList.get(2)).getCategoryName());
		android.support.v4.view.ViewPager pager = activity.findViewById(R.id.program_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void quitDialogEndsTheProcessOrKeepsTheList() throws Exception {
		ProgramActivity activity = Host.channelList(Host.ACCOUNT).get();
		// A full down-and-up back press asks before quitting instead of finishing the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.quit_ask), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// pass(0) runs anything the negative button posted, so a deferred finish would show up
		// here.
		Host.pass(0);
		assertFalse(activity.isFinishing());

		menu(activity, R.id.Item4);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != dialog);
		// pass(0) sits inside the trapped action because the exit may come from a posted task; if
		// that task ran after the security manager was restored, a real System.exit would end the
		// test JVM.
		assertEquals(0, Host.exitStatus(() -> {
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.pass(0);
		}));
		assertTrue(activity.isFinishing());
	}
}
