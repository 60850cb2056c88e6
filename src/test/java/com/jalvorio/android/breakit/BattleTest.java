/*
 * Shared helpers, plus tests that play missions end to end. startMission walks through Main, Stage
 * and SubStage, then builds Battle from the intent that SubStage started. Time moves only when
 * idle advances the main looper, which is where Engine posts its frames every 16 ms. Input goes
 * through touch on the engine's view. The static fields keep the screens of the last startMission,
 * so tests can hand Battle's result back to them.
 */
package com.jalvorio.android.breakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvorio.android.resource.MySoundPlayer;

import java.time.Duration;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Missions played on the engine stand-in and the real Box2D, by touches on the engine's view. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	/**
	 * Set by each startMission call and read by later steps of the same test; they point at the
	 * screens of the last mission started.
	 */
	static Stage stage;
	static SubStage missions;
	static IntentForResult started;

	@After
	public void tearDown() {
		DAO.destroyAll();
	}

	/** Main > Play > episode > Go > mission, on the given saved progress; the Battle is resumed with focus. */
	static ActivityController<Battle> startMission(int episode, int stageButtonId, int missionButtonId,
			int... missionAndStatus) throws Exception {
		// missionAndStatus is read in pairs: mission, then status.
		stage = StageTest.openStage(missionAndStatus);
		missions = StageTest.openEpisode(stage, episode, stageButtonId);
		assertTrue(missions.findViewById(missionButtonId).isEnabled());
		missions.findViewById(missionButtonId).performClick();
		started = shadowOf(missions).getNextStartedActivityForResult();
		ActivityController<Battle> battle = Robolectric.buildActivity(Battle.class, started.intent);
		// setup does not give window focus, so focus is given here as a step of its own before any
		// frames run.
		battle.setup().windowFocusChanged(true);
		idle(100);
		return battle;
	}

	static void idle(long millis) {
		// At 16 ms a frame, 100 ms of idling runs about six frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A touch on the engine's view, at a point given in camera coordinates (800 x 480). */
	static void touch(Battle battle, int action, float x, float y) {
		View view = ((ViewGroup) battle.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Camera coordinates are scaled to the view's pixels here, and Engine.onTouch scales them
		// back: on a 1600-pixel-wide view, x 400 becomes 800 and returns to 400.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * view.getWidth() / 800f,
				y * view.getHeight() / 480f, 0));
	}

	static void tap(Battle battle, float x, float y) {
		touch(battle, MotionEvent.ACTION_DOWN, x, y);
		touch(battle, MotionEvent.ACTION_UP, x, y);
		// The 300 ms lets the frames after the tap run before the test checks anything.
		idle(300);
	}

	/** Down inside the start cloud, dragged back to the left and let go: the ball flies right at full strength. */
	static void fire(Battle battle) {
		touch(battle, MotionEvent.ACTION_DOWN, 200, 280);
		touch(battle, MotionEvent.ACTION_MOVE, 120, 280);
		touch(battle, MotionEvent.ACTION_UP, 50, 280);
	}

	static String text(Battle battle, String field) {
		// Fields are read by name through reflection, so renaming a field in Battle breaks these
		// helpers.
		return ((ChangeableText) ReflectionHelpers.getField(battle, field)).getText();
	}

	static boolean visible(Battle battle, String field) {
		return ((Shape) ReflectionHelpers.getField(battle, field)).isVisible();
	}

	static ILayer bottomLayer(Battle battle) {
		return ((Scene) ReflectionHelpers.getField(battle, "mScene")).getBottomLayer();
	}

	static boolean played(int rawId) {
		// The SoundPool is a static field of MySoundPlayer; its Robolectric shadow records each
		// resource played on it.
		SoundPool pool = ReflectionHelpers.getStaticField(MySoundPlayer.class, "sounds");
		return shadowOf(pool).wasResourcePlayed(rawId);
	}

	/** Plays frames until the Next sprite shows, then taps it; returns the result dialog. */
	static Dialog playToResult(Battle battle) {
		boolean countdown = false;
		// The loop runs at most 100 steps of 100 ms, ten seconds of play, and the countdown must
		// be seen visible at some step on the way.
		for (int i = 0; i < 100 && !visible(battle, "nextBtn"); i++) {
			idle(100);
			countdown |= visible(battle, "countdownText");
		}
		assertTrue(countdown);
		// Camera point 745,425 is where the Next sprite is tapped.
		tap(battle, 745, 425);
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		return result;
	}

	@Test
	public void playsMissionOneByTouchesToAPassAndGoesOn() throws Exception {
		Battle battle = startMission(1, R.id.stage1, R.id.m1).get();
		// The mission text holds the episode and the mission, two digits each.
		assertEquals("Lv 01-01", text(battle, "missionText"));
		tap(battle, 20, 20);
		tap(battle, 20, 20);
		fire(battle);
		idle(50);
		// The score text holds a sign, three digits and /100, as in -020/100.
		assertEquals("-020/100", text(battle, "scoreText"));

		Dialog result = playToResult(battle);
		assertEquals("+140/100", text(battle, "scoreText"));
		assertTrue(played(R.raw.pass_100));
		assertEquals("Mission 1-1 PASS!", ((TextView) result.findViewById(R.id.result_title)).getText().toString());
		assertEquals(View.INVISIBLE, result.findViewById(R.id.starImg).getVisibility());

		result.findViewById(R.id.result_next).performClick();
		assertFalse(result.isShowing());
		// Next saves mission 1 as finished, opens mission 2 and loads it in the same Battle, with
		// no new activity.
		assertEquals(DAO.OPEN_FINISH, DAO.getInstance().getMissionStatus(1));
		assertEquals(DAO.OPEN, DAO.getInstance().getMissionStatus(2));
		idle(100);
		assertEquals("Lv 01-02", text(battle, "missionText"));
		assertEquals("+000/100", text(battle, "scoreText"));

		// The result handed back to SubStage redraws its buttons, with mission 2 now enabled.
		shadowOf(missions).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(missions.findViewById(R.id.m2).isEnabled());
	}

	@Test
	public void aBounceEaseInTweenEndsOnItsTarget() {
		TweenLite.init();
		Sprite sprite = new Sprite(0, 0, 10, 10, null);
		TweenLite.addMotionTween(TweenLite.Tween.BOUNCE_EASE_IN, sprite, 0, 0, 100, 50, 0, 90, 1, 1, 10);
		for (int frame = 0; frame < 10; frame++) {
			// Ten processTweens calls bring this tween to its end values.
			TweenLite.processTweens();
		}
		assertEquals(100, sprite.getX(), 1e-3);
		assertEquals(50, sprite.getY(), 1e-3);
		assertEquals(90, sprite.getRotation(), 1e-3);
		TweenLite.destory();
	}

	@Test
	public void aStarAt150AndPassingMission99OpensMission100() throws Exception {
		// Mission 99 is the ninth mission of episode 10, reached with mission 90 finished and
		// mission 99 open.
		Battle battle = startMission(10, R.id.stage10, R.id.m9, 90, DAO.OPEN_FINISH, 99, DAO.OPEN).get();
		fire(battle);
		Dialog result = playToResult(battle);
		assertEquals("+155/100", text(battle, "scoreText"));
		assertEquals("Mission 10-9 CLEAR!", ((TextView) result.findViewById(R.id.result_title)).getText().toString());
		assertEquals(View.VISIBLE, result.findViewById(R.id.starImg).getVisibility());
		assertTrue(played(R.raw.applause));

		result.findViewById(R.id.result_next).performClick();
		// A score of 155 gets the star status, which matches the star image shown, and opens
		// mission 100.
		assertEquals(DAO.OPEN_STAR, DAO.getInstance().getMissionStatus(99));
		assertEquals(DAO.OPEN, DAO.getInstance().getMissionStatus(100));
		idle(100);
		assertEquals("Lv 10-10", text(battle, "missionText"));
	}
}
