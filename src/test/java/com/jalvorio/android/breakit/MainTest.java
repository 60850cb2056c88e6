/*
 * Tests Main's buttons after a launcher start: sound, credits, the store link and the hidden
 * cheat-code dialog. Settings and mission progress are checked in DAO's memory. Where a test
 * destroys the DAO first, they are also checked as read back from the save file.
 */
package com.jalvorio.android.breakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the menu does, tapped through Main as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@After
	public void tearDown() {
		DAO.destroyAll();
	}

	@Test
	public void soundToggleFlipsSettingAndPictureAndIsKept() throws Exception {
		ActivityController<? extends Activity> controller = LauncherTest.launch();
		Activity main = controller.get();
		main.findViewById(R.id.sound_btn).performClick();
		assertFalse(DAO.getInstance().isSoundOn());
		assertEquals(R.drawable.sound_off, LauncherTest.backgroundOf(main.findViewById(R.id.sound_btn)));
		// Turning sound off plays no button sound; turning it back on does, as the next check
		// shows.
		assertFalse(BattleTest.played(R.raw.button_sound));

		main.findViewById(R.id.sound_btn).performClick();
		assertTrue(DAO.getInstance().isSoundOn());
		assertEquals(R.drawable.sound_on, LauncherTest.backgroundOf(main.findViewById(R.id.sound_btn)));
		assertTrue(BattleTest.played(R.raw.button_sound));

		// A third click leaves sound off, and the relaunch must still show it off.
		main.findViewById(R.id.sound_btn).performClick();
		controller.pause().stop().destroy();
		assertEquals(R.drawable.sound_off, LauncherTest.backgroundOf(LauncherTest.launch().get().findViewById(R.id.sound_btn)));
	}

	@Test
	public void aSaveFileHoldingOtherClassesIsNotLoaded() throws Exception {
		// A save map that carries a java.util.Date besides the sound flag.
		HashMap<String, Serializable> saved = new HashMap<String, Serializable>();
		saved.put(DAO.PREF_SOUND, false);
		saved.put("lastPlayed", new Date());
		// The save file sits under external storage, and DAO is expected to read it at launch.
		File saveFile = new File(Environment.getExternalStorageDirectory(), "game/breakit/save.dat");
		saveFile.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saveFile))) {
			out.writeObject(saved);
		}
		Activity main = LauncherTest.launch().get();
		// Sound still shows on, which is the default, so the file's sound flag was not applied.
		assertEquals(R.drawable.sound_on, LauncherTest.backgroundOf(main.findViewById(R.id.sound_btn)));
	}

	@Test
	public void creditLinksOpenTheirAddressesAndBackCloses() throws Exception {
		Activity main = LauncherTest.launch().get();
		main.findViewById(R.id.credit_btn).performClick();
		Dialog credit = ShadowDialog.getLatestDialog();
		assertTrue(credit.isShowing());
		int[] links = { R.id.link1, R.id.link2, R.id.link3, R.id.link4 };
		String[] addresses = { "http://www.studio.example/", "http://simplythebest.net/", "http://www.soundjay.com/",
				"http://www.pacdv.com/sounds/" };
		for (int i = 0; i < links.length; i++) {
			// Each link click starts a VIEW intent for its address; getNextStartedActivity takes
			// these intents in order.
			credit.findViewById(links[i]).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(addresses[i], opened.getDataString());
		}
		credit.findViewById(R.id.credit_back_btn).performClick();
		assertFalse(credit.isShowing());
	}

	@Test
	public void moreOpensTheStoreSearch() throws Exception {
		Activity main = LauncherTest.launch().get();
		main.findViewById(R.id.more_btn).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://search?q=pub:ExampleStudio", opened.getDataString());
	}

	@Test
	public void cheatCodesOpenResetOrRefuseAllLevels() throws Exception {
		Activity main = LauncherTest.launch().get();
		// Ten taps are one short, so no dialog opens.
		for (int i = 0; i < 10; i++) {
			main.findViewById(R.id.cheatCodeButton).performClick();
		}
		// getLatestDialog gives null because no dialog has been shown in this test yet.
		assertNull(ShadowDialog.getLatestDialog());

		// Each code is checked against the save file, not just against the toast.
		assertEquals("All levels are opened!", enterCheatCode(main, "FinishAllLevels"));
		assertSavedStatuses(DAO.OPEN_FINISH);
		assertEquals("All levels are reset!", enterCheatCode(main, "resetalllevels"));
		assertSavedStatuses(DAO.CLOSE);
		assertEquals("Incorrect", enterCheatCode(main, ""));
	}

	/** Eleven taps open the dialog; the code is confirmed, the dialog closes and the toast's text is returned. */
	static String enterCheatCode(Activity main, String code) {
		for (int i = 0; i < 11; i++) {
			main.findViewById(R.id.cheatCodeButton).performClick();
		}
		// The latest dialog is taken to be the cheat dialog, so no other dialog may open during
		// the taps.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.cheatCodeInput)).setText(code);
		dialog.findViewById(R.id.confirmBtn).performClick();
		assertFalse(dialog.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Read back from the save file, as the episode screen reads it. */
	private static void assertSavedStatuses(int status) {
		// Dropping the DAO makes getInstance build a new one, which reads from the save file
		// rather than from memory.
		DAO.destroyAll();
		DAO dao = DAO.getInstance(RuntimeEnvironment.getApplication());
		for (int mission = 1; mission <= DAO.MAX_MISSION; mission++) {
			assertEquals(status, dao.getMissionStatus(mission));
		}
	}
}
