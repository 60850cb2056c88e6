/*
 * Supplies openStage and openEpisode, which BattleTest chains to reach a mission, and tests the
 * episode and mission buttons. Progress is set by resetting every mission through the cheat code
 * and then saving chosen statuses, so each test starts from known data. Coming back to a screen is
 * simulated by handing it an activity result.
 */
package com.jalvorio.android.breakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The episode and mission screens, reached from Main > Play on progress saved first. */
@RunWith(RobolectricTestRunner.class)
public class StageTest {

	@After
	public void tearDown() {
		DAO.destroyAll();
	}

	/** Main > Play on a reset game whose listed missions are then saved with the given statuses. */
	static Stage openStage(int... missionAndStatus) throws Exception {
		Activity main = LauncherTest.launch().get();
		// Resetting first keeps the progress of earlier tests out of this one.
		MainTest.enterCheatCode(main, "resetalllevels");
		// Pairs of mission and status; an odd count throws on the last read.
		for (int i = 0; i < missionAndStatus.length; i += 2) {
			DAO.getInstance().setMissionStatus(missionAndStatus[i], missionAndStatus[i + 1]);
		}
		// Saved before Play, so Stage reads the statuses when it is created.
		DAO.getInstance().commit();
		main.findViewById(R.id.play_btn).performClick();
		Intent toStage = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Stage.class, toStage).setup().get();
	}

	/** Taps an episode and Go on its hint; returns the SubStage started for a result. */
	static SubStage openEpisode(Stage stage, int episode, int stageButtonId) {
		assertTrue(stage.findViewById(stageButtonId).isEnabled());
		stage.findViewById(stageButtonId).performClick();
		// curStage is zero-based: episode 2 gives 1.
		assertEquals(episode - 1, DAO.getInstance().curStage);
		Dialog hint = ShadowDialog.getLatestDialog();
		int[] hints = { R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4, R.drawable.h5, R.drawable.h6,
				R.drawable.h7, R.drawable.h8, R.drawable.h9, R.drawable.h10 };
		// There is one hint picture per episode, h1 to h10 in order.
		assertEquals(hints[episode - 1], LauncherTest.backgroundOf(hint.findViewById(R.id.hint_bg)));
		hint.findViewById(R.id.hint_go).performClick();
		assertFalse(hint.isShowing());
		IntentForResult started = shadowOf(stage).getNextStartedActivityForResult();
		assertEquals(SubStage.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(SubStage.class, started.intent).setup().get();
	}

	private static void assertButton(Activity screen, int id, boolean enabled, int background, String text) {
		Button button = screen.findViewById(id);
		assertEquals(enabled, button.isEnabled());
		assertEquals(background, LauncherTest.backgroundOf(button));
		assertEquals(text, button.getText().toString());
	}

	@Test
	public void stageLocksAndCountsEpisodesShowsHintsAndRedrawsOnReturn() throws Exception {
		// Counts from these pairs: episode 1 (missions 1 to 10) has one mission at status 1,
		// mission 9, and shows 9/10, so status 1 is not counted. Episode 2 has missions 11 and 12
		// at statuses 2 and 3 and shows 2/10.
		Stage stage = openStage(1, 2, 2, 3, 3, 2, 4, 2, 5, 2, 6, 2, 7, 2, 8, 2, 9, 1, 10, 3, 11, 2, 12, 3);
		assertButton(stage, R.id.stage1, true, R.drawable.ep1_button, "9/10");
		assertButton(stage, R.id.stage2, true, R.drawable.ep2_button, "2/10");
		// Episode 3 stays locked and blank while mission 20 has no saved status.
		assertButton(stage, R.id.stage3, false, R.drawable.ep_disable, "");

		openEpisode(stage, 2, R.id.stage2);
		DAO.getInstance().putInt("mission20", DAO.OPEN_FINISH, true);
		// The result makes Stage redraw. With mission 20 now finished, episode 3 opens at 0/10,
		// since its own missions, 21 to 30, are still reset.
		shadowOf(stage).receiveResult(new Intent(stage, SubStage.class), Activity.RESULT_CANCELED, null);
		assertButton(stage, R.id.stage3, true, R.drawable.ep3_button, "0/10");
	}

	@Test
	public void episodeTwoOpensOnlyWhenMissionTenIsPassedOrCleared() throws Exception {
		Stage stage = openStage();
		int[] statuses = { DAO.OPEN, DAO.OPEN_FINISH, DAO.OPEN_STAR };
		for (int status : statuses) {
			DAO.getInstance().setMissionStatus(10, status);
			// Called directly, without leaving the screen and coming back.
			stage.refreshStageButtonStatus();
			assertEquals(status != DAO.OPEN, stage.findViewById(R.id.stage2).isEnabled());
		}
	}

	@Test
	public void subStageShowsTheEpisodesMissionsAndStartsBattle() throws Exception {
		// Episode 2's buttons m1 to m4 stand for missions 11 to 14.
		Stage stage = openStage(10, 2, 11, 2, 12, 3, 13, 1);
		SubStage missions = openEpisode(stage, 2, R.id.stage2);
		assertButton(missions, R.id.m1, true, R.drawable.active_mission_button, "1");
		assertButton(missions, R.id.m2, true, R.drawable.complete_mission_button, "2");
		assertButton(missions, R.id.m3, true, R.drawable.active_mission_button, "3");
		// A locked mission button shows a single space instead of its number.
		assertButton(missions, R.id.m4, false, R.drawable.inactive_mission_button, " ");

		missions.findViewById(R.id.m3).performClick();
		// m3 of episode 2 is mission 13 in the count across the whole game.
		assertEquals(13, DAO.getInstance().curMission);
		IntentForResult started = shadowOf(missions).getNextStartedActivityForResult();
		assertEquals(Battle.class.getName(), started.intent.getComponent().getClassName());

		DAO.getInstance().putInt("mission14", DAO.OPEN, true);
		// SubStage answers result code 999 from Battle with the episode toast, and the redraw then
		// picks up mission 14.
		shadowOf(missions).receiveResult(started.intent, 999, null);
		assertEquals("Episode clear!", ShadowToast.getTextOfLatestToast());
		assertButton(missions, R.id.m4, true, R.drawable.active_mission_button, "4");
	}

	@Test
	public void missionOneIsAlwaysOpen() throws Exception {
		SubStage missions = openEpisode(openStage(), 1, R.id.stage1);
		// After a full reset, mission 1 is still enabled while mission 2 is not.
		assertButton(missions, R.id.m1, true, R.drawable.active_mission_button, "1");
		assertButton(missions, R.id.m2, false, R.drawable.inactive_mission_button, " ");
	}
}
