/*
 * Finds the launcher activity the way the system does, from the manifest's launch intent, and
 * starts it with resume and focus; the other test classes reuse launch and backgroundOf. The one
 * test walks Main's view tree, prints it to standard output and checks that the sound setting
 * survives a restart.
 */
package com.jalvorio.android.breakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as a launcher does and prints what its first screen holds (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** The manifest's MAIN/LAUNCHER activity, resolved through the package manager, created, resumed and focused. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The intent holds only the class name, so the class is loaded by name and must be an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
	}

	static int backgroundOf(View view) {
		// The drawable's source resource id, which Robolectric records, is how the tests tell
		// which picture a view shows.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@After
	public void tearDown() {
		DAO.destroyAll();
	}

	@Test
	public void launcherStartShowsTheMenuWithTheSavedSoundSetting() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity main = controller.get();
		assertTrue(main instanceof Main);
		print(main.getWindow().getDecorView(), "");
		for (int id : new int[] { R.id.play_btn, R.id.more_btn, R.id.credit_btn, R.id.sound_btn, R.id.cheatCodeButton }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertEquals(R.drawable.sound_on, backgroundOf(main.findViewById(R.id.sound_btn)));

		DAO.getInstance().setSoundOn(false);
		controller.pause().stop().destroy();
		// A fresh Main, started after the first one is destroyed, must show the setting that was
		// changed through DAO.
		assertEquals(R.drawable.sound_off, backgroundOf(launch().get().findViewById(R.id.sound_btn)));
	}

	private static void print(View view, String indent) {
		// Ids above 0x7f000000 are the app's own resources (package id 0x7f), whose entry names
		// can be looked up; framework ids are left unnamed.
		String name = view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// Only text views and named views are printed, but every child is visited, two spaces
		// deeper per level.
		if (view instanceof TextView || !name.isEmpty()) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
