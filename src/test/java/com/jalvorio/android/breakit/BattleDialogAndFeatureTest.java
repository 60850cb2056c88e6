/*
 * Drives Battle through the shared helpers in BattleTest, which start a mission from Main on
 * chosen saved progress, then checks the dialogs and the level's physics. Dialogs are found
 * through Robolectric's record of shown dialogs. The physics are reached through Battle's private
 * fields, read by reflection. Each test ends by clearing the saved game in tearDown, so the next
 * one starts from a reset.
 */
package com.jalvorio.android.breakit;

import static com.jalvorio.android.breakit.BattleTest.fire;
import static com.jalvorio.android.breakit.BattleTest.idle;
import static com.jalvorio.android.breakit.BattleTest.playToResult;
import static com.jalvorio.android.breakit.BattleTest.startMission;
import static com.jalvorio.android.breakit.BattleTest.tap;
import static com.jalvorio.android.breakit.BattleTest.text;
import static com.jalvorio.android.breakit.BattleTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Battle's dialogs (help, pause, episode end, game over) and the level features of mission 11. */
@RunWith(RobolectricTestRunner.class)
public class BattleDialogAndFeatureTest {

	@After
	public void tearDown() {
		// Drops the DAO so no progress carries into the next test.
		DAO.destroyAll();
	}

	private static boolean helpShown() {
		// A dialog counts only if it is still showing and has a help_bg view, so a help dialog
		// that was already dismissed does not.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.help_bg) != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void missionOneShowsTwoHelpPagesAndOtherMissionsNone() throws Exception {
		startMission(1, R.id.stage1, R.id.m1);
		assertFalse(helpShown());
		// The help is not up at once, but it is up within the first second of play.
		idle(1000);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(helpShown());
		assertEquals(R.drawable.breakit_help_1, LauncherTest.backgroundOf(help.findViewById(R.id.help_bg)));
		help.findViewById(R.id.help_go).performClick();
		assertEquals(R.drawable.breakit_help_2, LauncherTest.backgroundOf(help.findViewById(R.id.help_bg)));
		help.findViewById(R.id.help_go).performClick();
		assertFalse(help.isShowing());

		// Cleared mid-test so the second start resets the game again before saving mission 2 as
		// open.
		DAO.destroyAll();
		startMission(1, R.id.stage1, R.id.m2, 2, DAO.OPEN);
		idle(1500);
		assertFalse(helpShown());
	}

	@Test
	public void pauseByBackKeyOrSpriteRetriesOrLeaves() throws Exception {
		Battle battle = startMission(1, R.id.stage1, R.id.m2, 2, DAO.OPEN).get();
		// The bottom layer's count changes once a shot is fired; retry must bring it back to this
		// baseline.
		int entities = BattleTest.bottomLayer(battle).getEntityCount();
		fire(battle);
		idle(200);
		assertNotEquals(entities, BattleTest.bottomLayer(battle).getEntityCount());

		battle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		pause.findViewById(R.id.pause_retry).performClick();
		assertFalse(pause.isShowing());
		idle(100);
		assertEquals("+000/100", text(battle, "scoreText"));
		assertEquals(entities, BattleTest.bottomLayer(battle).getEntityCount());

		// Camera point 775,25, near the top-right corner of the 800 x 480 camera, is where the
		// pause sprite is tapped.
		tap(battle, 775, 25);
		assertTrue(pause.isShowing());
		pause.findViewById(R.id.pause_menu).performClick();
		assertTrue(battle.isFinishing());
	}

	@Test
	public void tenthMissionEndsTheEpisodeAndTheHundredthTheGame() throws Exception {
		Battle battle = startMission(1, R.id.stage1, R.id.m10, 10, DAO.OPEN).get();
		fire(battle);
		playToResult(battle).findViewById(R.id.result_next).performClick();
		assertTrue(battle.isFinishing());
		// Passing mission 10 ends with result code 999. Handing that code to SubStage shows the
		// episode toast, and Stage's own result redraws it with episode 2 enabled.
		assertEquals(999, shadowOf(battle).getResultCode());
		shadowOf(BattleTest.missions).receiveResult(BattleTest.started.intent, 999, null);
		assertEquals("Episode clear!", ShadowToast.getTextOfLatestToast());
		shadowOf(BattleTest.stage).receiveResult(BattleTest.started.intent, 0, null);
		assertTrue(BattleTest.stage.findViewById(R.id.stage2).isEnabled());

		DAO.destroyAll();
		// Mission 100 is the last one: Next there opens a game-over dialog, and the activity
		// finishes only from that dialog's button.
		battle = startMission(10, R.id.stage10, R.id.m10, 90, DAO.OPEN_FINISH, 100, DAO.OPEN).get();
		fire(battle);
		playToResult(battle).findViewById(R.id.result_next).performClick();
		Dialog gameOver = ShadowDialog.getLatestDialog();
		assertTrue(gameOver.isShowing());
		assertFalse(battle.isFinishing());
		gameOver.findViewById(R.id.gameover_btn).performClick();
		assertTrue(battle.isFinishing());
	}

	/**
	 * Gives null when the entity has no physics connector, which the test uses to see that a box's
	 * body is gone.
	 */
	private static Body body(Battle battle, IEntity entity) {
		PhysicsWorld world = ReflectionHelpers.getField(battle, "mPhysicsWorld");
		PhysicsConnector connector = world.getPhysicsConnectorManager().findPhysicsConnectorByShape((Shape) entity);
		return connector == null ? null : connector.getBody();
	}

	@Test
	public void levelFeaturesLoadAsTheirBodiesAndBoxesBurstOrBreak() throws Exception {
		// Mission 10 finished and mission 11 open make the first button of episode 2 start mission
		// 11.
		Battle battle = startMission(2, R.id.stage2, R.id.m1, 10, DAO.OPEN_FINISH, 11, DAO.OPEN).get();
		PhysicsWorld world = ReflectionHelpers.getField(battle, "mPhysicsWorld");
		// The x gravity of 2 goes with the wind sprite being visible.
		assertEquals(new Vector2(2, Battle.GRAVITY), world.getGravity());
		AnimatedSprite wind = ReflectionHelpers.getField(battle, "windSymbol");
		assertTrue(wind.isVisible());
		assertEquals(3, wind.getCurrentTileIndex());
		assertEquals("Break the boxes!", text(battle, "hintText"));

		ILayer layer = BattleTest.bottomLayer(battle);
		// Entities are picked by their index in the bottom layer, so these checks depend on the
		// order in which mission 11's features are added.
		Body ice = body(battle, layer.getEntity(1)), elastic = body(battle, layer.getEntity(10));
		assertEquals(BodyType.StaticBody, ice.getType());
		assertEquals(0f, ice.getFixtureList().get(0).getFriction(), 0);
		assertEquals(BodyType.StaticBody, elastic.getType());
		assertEquals(0.95f, elastic.getFixtureList().get(0).getRestitution(), 1e-6);
		assertEquals(BodyType.KinematicBody, body(battle, layer.getEntity(8)).getType());
		// Entities 8 and 9 turn at the same rate in opposite directions.
		assertEquals(2f, body(battle, layer.getEntity(8)).getAngularVelocity(), 1e-6);
		assertEquals(-2f, body(battle, layer.getEntity(9)).getAngularVelocity(), 1e-6);
		assertEquals(BodyType.DynamicBody, body(battle, layer.getEntity(11)).getType());
		Body stone = body(battle, layer.getEntity(12));
		assertEquals(BodyType.DynamicBody, stone.getType());
		assertEquals(com.badlogic.gdx.physics.box2d.Shape.Type.Circle, stone.getFixtureList().get(0).getShape().getType());

		IEntity explosionBox = layer.getEntity(5), brokenBox = layer.getEntity(7);
		// Released at 58,329 rather than at fire's 50,280, so the shot takes another path from the
		// same start point.
		touch(battle, MotionEvent.ACTION_DOWN, 200, 280);
		touch(battle, MotionEvent.ACTION_UP, 58, 329);
		int pieces = 0, dust = 0;
		// Thirty 50 ms steps cover 1.5 s. The peak count of any one step is kept, because pieces
		// and dust may be removed before the loop ends.
		for (int i = 0; i < 30; i++) {
			idle(50);
			int flying = 0, dusts = 0;
			for (int e = 0; e < layer.getEntityCount(); e++) {
				Body body = body(battle, layer.getEntity(e));
				// A flying piece is a kinematic body marked as a bullet; an AnimatedSprite past
				// index 0 counts as dust.
				flying += body != null && body.getType() == BodyType.KinematicBody && body.isBullet() ? 1 : 0;
				dusts += layer.getEntity(e) instanceof AnimatedSprite && e > 0 ? 1 : 0;
			}
			pieces = Math.max(pieces, flying);
			dust = Math.max(dust, dusts);
		}
		assertEquals(8, pieces);
		assertEquals(2, dust);
		// The explosion and the break each remove the box's body, so body() gives null for both.
		assertNull(body(battle, explosionBox));
		assertNull(body(battle, brokenBox));
		assertTrue(BattleTest.played(R.raw.explosion_sound));
	}
}
