/*
 * Runs the app's update check against the in-process backend, whose offered version and package
 * address are the static fields BackendServer.updateVersion and updateLink. MainActivity checks at
 * start-up and ProgramActivity checks from its menu. Both paths end in a dialog found by waiting
 * for the latest AlertDialog that is not a ProgressDialog. Tests change the two fields between
 * launches to steer the next check, and the download test creates one storage folder that tearDown
 * removes.
 */
package com.meltavel.ptopphone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;

import com.meltavel.backend.BackendServer;
import com.meltavel.jjm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * setUp requires all four folders to be absent; the download test then creates only
	 * /mnt/sdcard/.
	 */
	private static final String[] STORAGE = { "/mnt/sda/", "/mnt/sda1/", "/mnt/sdb/", "/mnt/sdcard/" };
	private File madeStorage;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		BackendServer.updateVersion = "1.1";
		BackendServer.updateLink = "http://updates.example/apk/mobile/p2p.apk";
		for (String path : STORAGE) {
			// Stops at once if a folder exists, because the first download is expected to find no
			// storage and mkdirs must be able to create the last folder.
			assertFalse("this test provides the storage itself: " + path, new File(path).exists());
		}
	}

	@After
	public void tearDown() {
		if (madeStorage != null) {
			// The package is deleted first, because File.delete removes only an empty directory.
			new File(madeStorage, "updata.apk").delete();
			madeStorage.delete();
		}
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	private static AlertDialog updateDialog() throws InterruptedException {
		// A ProgressDialog is also an AlertDialog, so without this check the progress from the
		// menu check or the download would be taken for the update dialog.
		Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getTitle().toString().startsWith(dialog.getContext().getString(R.string.update_apk_title)));
		return dialog;
	}

	@Test
	public void startUpCheckOffersNeverAndAnEqualVersionIsNew() throws Exception {
		MainActivity activity = launch();
		AlertDialog dialog = updateDialog();
		// The negative button is the never choice, which only the start-up dialog shows.
		View never = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, never.getVisibility());
		never.performClick();
		Host.pass(0);
		// Never is expected to store "false"; the default "true" in the read makes a missing key
		// fail.
		assertEquals("false", Host.prefs().getString("showUpdate", "true"));

		// With showUpdate false and 1.0 offered, a launch must show no toast. Once showUpdate is
		// true again, the same version must give is_new, so an equal version counts as no update.
		BackendServer.updateVersion = "1.0";
		launch();
		// A fixed wait, since nothing that could be awaited is expected to appear.
		Thread.sleep(1000);
		Host.pass(0);
		assertNull(ShadowToast.getLatestToast());

		Host.prefs().putString("showUpdate", "true");
		launch();
		Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.is_new), ShadowToast.getTextOfLatestToast());
	}

	private static Dialog menuCheck(ProgramActivity activity) {
		activity.findViewById(R.id.program_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Fires Item3, the update check, through the listener that the shadow keeps.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.Item3));
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking instanceof ProgressDialog && checking.isShowing());
		return checking;
	}

	@Test
	public void menuCheckShowsProgressAndNoNeverOrTellsThatTheListIsUnreadable() throws Exception {
		ProgramActivity activity = Host.channelList(Host.ACCOUNT).get();
		Dialog checking = menuCheck(activity);
		AlertDialog dialog = updateDialog();
		assertFalse(checking.isShowing());
		// Unlike at start-up, the never button is hidden entirely with GONE, not just made
		// invisible.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		// A version of "none" is expected to end the check with the check_your_links toast instead
		// of a dialog.
		BackendServer.updateVersion = "none";
		Dialog again = menuCheck(activity);
		Host.waitUntil(() -> !again.isShowing());
		assertEquals(activity.getString(R.string.check_your_links), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void okDownloadsToTheFirstStorageAndAsksToInstall() throws Exception {
		MainActivity activity = launch();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
		// No storage folder exists yet, so OK must give the update_apk_unmount toast.
		assertEquals(activity.getString(R.string.update_apk_unmount), ShadowToast.getTextOfLatestToast());

		madeStorage = new File(STORAGE[3]);
		assertTrue(madeStorage.mkdirs());
		// The backend answers 404 for this path, so this download must fail.
		BackendServer.updateLink = "http://updates.example/apk/mobile/missing.apk";
		launch();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.waitUntil(() -> !progress.isShowing());
		assertEquals(activity.getString(R.string.check_your_links), ShadowToast.getTextOfLatestToast());

		BackendServer.updateLink = "http://updates.example/apk/mobile/p2p.apk";
		launch();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Waits for the install request, which is the next activity the app starts.
		Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = Host.nextStarted();
		File apk = new File(madeStorage, "updata.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The package lands as updata.apk in the created folder and is passed as a file Uri with
		// the APK MIME type.
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved bytes must equal what the backend serves for p2p.apk, target/resources.ap_,
		// which shows the whole download was written.
		assertArrayEquals(Files.readAllBytes(new File("target/resources.ap_").toPath()), Files.readAllBytes(apk.toPath()));
	}
}
