/*
 * Runs one mission of a physics block game as an activity. onLoadResources fills the texture
 * atlases. onLoadScene builds the Box2D world, the contact listener, the drag-to-aim touch
 * handling and the level loader, then calls resetMission. On the update thread, resetMission
 * empties the bottom layer and loads "<mission>.lvl", and createItem turns each entity tag into a
 * sprite plus a body. Each world update either sweeps bodies that left the play area and credits
 * their BodyData score through addScore, or detonates boxes the contact listener flagged. score,
 * curMissionIndex, the box lists and the HUD sprites are shared between the engine threads and
 * UI-thread dialogs, so scene edits from elsewhere go through runOnUpdateThread.
 */
package com.jalvorio.android.breakit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.jalvorio.android.andengine.extension.EngineBase;
import com.jalvorio.android.andengine.extension.MaxStepPhysicsWorld;
import com.jalvorio.android.andengine.extension.MyPhysicsFactory;
import com.jalvorio.android.mission.ItemDef;
import com.jalvorio.android.obstacle.BodyData;
import com.jalvorio.android.resource.MySoundPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.level.LevelLoader;
import org.anddev.andengine.level.LevelLoader.IEntityLoader;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.SAXUtils;
import org.xml.sax.Attributes;

public class Battle extends EngineBase {

	/**
	 * Y component of world gravity, in metres per second squared. Scene y grows downward, so a
	 * positive value pulls bodies toward the bottom of the screen. setWind keeps this value and
	 * changes only the x component.
	 */
	public static final float GRAVITY = 10f;
	public static final float FRICTION_FORCE = 0.03f;

	/**
	 * Scales the drag-derived force into a launch speed in firePlayerBullet. A full 150 px drag
	 * gives force 150 * 0.7 = 105, and 105 * 0.20 = 21 m/s.
	 */
	public static final float PUSH_FORCE = 0.20f;

	public static final float BUBBLE_DEFAULT_VX = 1.5f;
	public static final float BUBBLE_DEFAULT_VY = 1.5f;

	public static final int ENEMY_FISH_BUFFER_NUM = 2;
	public static final int PLAYER_FISH_BUFFER_NUM = 1;

	/**
	 * Created in onLoadEngine at 800x480 scene pixels; initUI later attaches the HUD to it.
	 */
	private Camera mCamera;
	/**
	 * Assigned at the end of onLoadScene. The update-thread runnables and the physics onUpdate
	 * read it afterwards.
	 */
	private Scene mScene;
	private HUD hud;
	/**
	 * Atlases in power-of-two sizes. Each region in onLoadResources is placed at a fixed pixel
	 * offset, so a new region must fit inside its atlas without overlapping another.
	 */
	private Texture mScoreAnimationTexture, mTexture, mfontTexture,
			mfontTexture2, mGuiTexture, mBgTexture, cloudTexture;
	/**
	 * mFont draws the score, mission and countdown texts; mHintFont draws the level hint.
	 */
	private StrokeFont mFont;
	private Font mHintFont;
	/**
	 * battle_bg is chosen by episode in onLoadResources. The gui_ball regions skin the three
	 * bullet selector buttons.
	 */
	private TextureRegion battle_bg, rotate_button, gui_ballL, gui_ballM,
			gui_ballS, pauseTexture, nextTexture;

	private TextureRegion normalWall_1x1, normalWall_2x1, normalWall_5x1,
			normalWall_10x1, normalWall_16x1, redWall_1x1, redWall_2x1,
			redWall_5x1, greenWall_1x1, greenWall_2x1, greenWall_5x1,
			iceWall_1x1, iceWall_2x1, iceWall_5x1, iceWall_10x1,
			elasticWall_5x1, elasticWall_10x1, ballL, ballM, ballS, explosion_box,
			broken_box, float_5x1, float_10x1, reach100, explosion_piece;
	/**
	 * Tile grids: startCloud is 4x4 (16 tiles used by updateEmotion), dust is 8x1 (played by
	 * addDust), and wind is 6x1 (indexed by setWind).
	 */
	private TiledTextureRegion startCloud, dust, wind;
	private TextureRegion addScore8, addScore16, addScore32, addScore40,
			addScore80, deductScore8, deductScore16, deductScore32,
			deductScore40, deductScore80, redGridentTexture;

	/**
	 * hintText is placed by the level's hint tag. countdownText shows the sweeps left before the
	 * next button appears.
	 */
	private ChangeableText hintText, scoreText, missionText, countdownText;
	/**
	 * Scene size in pixels. The sweep divides these by 32 to get the play-area bounds in physics
	 * metres: 25 by 15.
	 */
	public static int CAMERA_WIDTH = 800;
	public static int CAMERA_HEIGHT = 480;

	/**
	 * HUD and overlay sprites built in initUI. redGrident is the aiming line and lives on the
	 * scene's top layer instead of the HUD.
	 */
	Sprite rotateBtn1, rotateBtn2, ballMbtn, ballLbtn, ballSbtn,
			pauseBtn, nextBtn, controlBg, reach100Sprite, redGrident;

	/**
	 * startArea is the launch cloud. It stays null until a level contains a startarea entity, so
	 * callers check it before updateEmotion.
	 */
	private AnimatedSprite startArea, windSymbol;

	/**
	 * Start at the camera centre and are shifted by half of each pan drag in the scene touch
	 * listener.
	 */
	private float cameraX, cameraY;
	/**
	 * Centre and radius, in scene pixels, of the circle where a touch-down starts aiming instead
	 * of panning. createItem sets them from the startarea entity.
	 */
	private float startAreaX, startAreaY, startAreaR;

	/**
	 * While true, the sweep keeps the next button hidden when the countdown reaches zero. The
	 * result dialog's Next listener sets it, and gotoNextMission clears it again.
	 */
	private boolean forceHideNextButton = false;

	/**
	 * Black full-screen rectangle on the HUD's top layer. onPrepareDialog shows it for the result
	 * dialog; the physics sweep and resetMission hide it.
	 */
	private Rectangle loadingScreen;

	// ===========================================================
	// Fields
	// ===========================================================
	final LevelLoader levelLoader = new LevelLoader();
	/**
	 * XML names read by the level loader. An entity tag carries x, y, type, val and the optional
	 * dyn flag.
	 */
	private static final String TAG_ENTITY = "entity";
	private static final String TAG_ENTITY_ATTRIBUTE_X = "x";
	private static final String TAG_ENTITY_ATTRIBUTE_Y = "y";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE = "type";
	private static final String TAG_ENTITY_ATTRIBUTE_DYNAMIC = "dyn";
	private static final String TAG_ENTITY_ATTRIBUTE_VAL = "val";

	/**
	 * Entity type values. createItem compares them with equalsIgnoreCase, so level files may use
	 * any letter case.
	 */
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_STARTAREA = "startarea";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_16X1 = "normal_16x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_10X1 = "normal_10x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_5X1 = "normal_5x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_2X1 = "normal_2x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_1X1 = "normal_1x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_5X1 = "green_5x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_10X1 = "green_10x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_2X1 = "green_2x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_2X2 = "green_2x2";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_1X1 = "green_1x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_5X1 = "red_5x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_10X1 = "red_10x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_2X1 = "red_2x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_2X2 = "red_2x2";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_1X1 = "red_1x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ICE_10X1 = "ice_10x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ICE_5X1 = "ice_5x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ICE_2X1 = "ice_2x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ICE_1X1 = "ice_1x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROLLING_STONE = "rolling";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_EXPLOSION_BOX = "explosion";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BROKEN_BOX = "broken";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ELASTIC_10X1 = "elastic_10x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ELASTIC_5X1 = "elastic_5x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROTATE_10X1 = "rotate_10x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROTATE_5X1 = "rotate_5x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FLOAT_5x1 = "float_5x1";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FLOAT_10x1 = "float_10x1";

	/**
	 * A wind tag sets sideways gravity through setWind; a hint tag places and fills hintText.
	 */
	private static final String TAG_WIND = "wind";
	private static final String TAG_HINT = "hint";

	/**
	 * Arguments are density, elasticity and friction, in AndEngine's createFixtureDef order. This
	 * one serves static walls, rotating bars and float blocks.
	 */
	private static final FixtureDef NORMAL_FLOOR_DEF = PhysicsFactory
			.createFixtureDef(1, 0.30f, 0.5f);
	/**
	 * Green and red target blocks: density 2, low bounce and a high friction of 5, so they grip
	 * surfaces rather than slide.
	 */
	private static final FixtureDef TARGET_BLOCK_DEF = PhysicsFactory
			.createFixtureDef(2, 0.20f, 5f);
	/**
	 * Player ball fixture. The bodies come from the default AndEngine circle factory in
	 * firePlayerBullet.
	 */
	private static final FixtureDef BALL_DEF = PhysicsFactory
			.createFixtureDef(6, 0.30f, 0.5f);
	/**
	 * Explosion pieces use density 100, so they push blocks hard on impact.
	 */
	private static final FixtureDef EXPLOSION_BALL_DEF = PhysicsFactory
			.createFixtureDef(100, 0.30f, 0.5f);
	private static final FixtureDef EXPLOSION_BOX_DEF = PhysicsFactory
			.createFixtureDef(3, 0.3f, 0.5f);
	/**
	 * Same as EXPLOSION_BOX_DEF but with the sensor flag set. The welded sensor body reports
	 * contacts without colliding.
	 */
	private static final FixtureDef EXPLOSION_BOX_SENSOR_DEF = PhysicsFactory
			.createFixtureDef(3, 0.3f, 0.5f, true);
	private static final FixtureDef ROLLING_BROKEN_BOX_DEF = PhysicsFactory
			.createFixtureDef(5, 0.1f, 0.5f);
	/**
	 * Rolling stones are heavy (density 30) and bounce little.
	 */
	private static final FixtureDef ROLLING_STONE_DEF = PhysicsFactory
			.createFixtureDef(30, 0.1f, 0.5f);
	/**
	 * Zero friction, so bodies slide freely on ice walls.
	 */
	private static final FixtureDef ICE_FLOOR_DEF = PhysicsFactory
			.createFixtureDef(1, 0.2f, 0f);
	/**
	 * Restitution 0.95, so balls keep most of their speed when they bounce off elastic walls.
	 */
	private static final FixtureDef ELASTIC_FLOOR_DEF = PhysicsFactory
			.createFixtureDef(1, 0.95f, 0.5f);

	/**
	 * 1-based mission number read from DAO. It drives the level file name, the "Lv" label and the
	 * episode and background choice.
	 */
	private int curMissionIndex = 0;
	/**
	 * Running mission score. Each shot subtracts its cost, and each swept block adds its BodyData
	 * score when its addScore tween ends. It is reset to 0 by resetMission.
	 */
	private int score = 0;

	/**
	 * Ids passed to showDialog and handled by onCreateDialog and onPrepareDialog.
	 */
	final private int DIALOG_PAUSE = 0;
	final private int DIALOG_RESULT = 1;
	final private int DIALOG_GAMEOVER = 2;

	final private int ball_btn_x = 1, ball_btn_y = 1;

	/**
	 * Sprites of explosion and broken boxes that have not yet been destroyed. resetMission
	 * replaces both lists before a level loads, so createItem appends to fresh lists.
	 */
	private List<IEntity> explosionList;
	private List<IEntity> brokenList;

	/**
	 * Selected ball type: 1 small, 2 medium, 3 large. firePlayerBullet uses it for the cost (5,
	 * 10, 20), the texture and the sprite size.
	 */
	private int curBullet;

	private PhysicsWorld mPhysicsWorld;

	/**
	 * -1 while the score is below 100. When the score first reaches 100 it is set to 4 and drops
	 * by one per sweep; at 0 the next button appears.
	 */
	private int nextbtn_countdown = -1;

	// Page counter of the help dialog
	private int helpPage = 0;

	/**
	 * No setup here; all initialisation happens in the engine lifecycle callbacks.
	 */
	public Battle() {
		super();
	}

	/**
	 * Reads the current mission from DAO. For mission 1 only, it shows a two-page help dialog one
	 * second after creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		curMissionIndex = DAO.getInstance().curMission;

		if(curMissionIndex==1){
			// The Handler is created here on the UI thread, so the posted runnable builds and
			// shows the dialog on that thread.
			Handler myHandler = new Handler();
			myHandler.postDelayed(new Runnable() {
			        @Override
			        public void run() {
			        	final Dialog d = new Dialog(Battle.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			    		d.setContentView(R.layout.dialog_help);
			    		d.setCancelable(true);	    		
			    		View.OnClickListener listener = new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								// The first tap swaps to the second help image; any later tap
								// dismisses. helpPage is a field and stays at 1 afterwards.
								if(helpPage==0){
									d.findViewById(R.id.help_bg).setBackgroundResource(R.drawable.breakit_help_2);
									helpPage++;
								}else{
									d.dismiss();
								}
								// Every button in this activity gives the same feedback: a short
								// vibration, then the button sound.
								Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								vi.vibrate(AppConfig.vibrate_val);
								MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
							}
			    		};
			    		// Page one is set before the dialog is shown, and the button listener
			    		// swaps to page two.
			    		d.findViewById(R.id.help_bg).setBackgroundResource(R.drawable.breakit_help_1);
			    		Button close_btn = (Button) d.findViewById(R.id.help_go);
			    		close_btn.setOnClickListener(listener);
			    		d.show();	   
			        }
			    }, 1000);
			
		}
	}

	/**
	 * Builds a fixed 800x480 camera. Its centre seeds the pan offsets.
	 */
	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		cameraX = mCamera.getCenterX();
		cameraY = mCamera.getCenterY();

		// Fullscreen landscape engine. The ratio policy keeps the device's aspect ratio from
		// AppConfig when scaling the 800x480 scene.
		return new Engine(new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						AppConfig.DEVICE_WIDTH, AppConfig.DEVICE_HEIGHT),
				mCamera));
	}

	/**
	 * Cuts every texture region out of its atlas at fixed pixel offsets, picks the background for
	 * the episode, and uploads the atlases and fonts to the engine.
	 */
	@Override
	public void onLoadResources() {
		// The score pop-up regions sit in a 256x256 atlas. Gains use row y=0 and losses row y=32,
		// at x steps of 50; the 100-point banner sits at y=64.
		mScoreAnimationTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTexture = new Texture(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfontTexture = new Texture(512, 128, TextureOptions.BILINEAR);
		mfontTexture2 = new Texture(512, 128, TextureOptions.BILINEAR);
		mGuiTexture = new Texture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTexture = new Texture(512, 256, TextureOptions.BILINEAR);
		cloudTexture = new Texture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		reach100 = TextureRegionFactory
				.createFromAsset(mScoreAnimationTexture, this,
						"gfx/reach100.png", 0, 64);
		addScore8 = TextureRegionFactory.createFromAsset(mScoreAnimationTexture,
				this, "gfx/score_01.png", 0, 0);
		addScore16 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_02.png", 50, 0);
		addScore32 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_03.png", 100, 0);
		addScore40 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_04.png", 150, 0);
		addScore80 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_05.png", 200, 0);
		deductScore8 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_06.png", 0, 32);
		deductScore16 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_07.png", 50, 32);
		deductScore32 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_08.png", 100, 32);
		deductScore40 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_09.png", 150, 32);
		deductScore80 = TextureRegionFactory.createFromAsset(
				mScoreAnimationTexture, this, "gfx/score_10.png", 200, 32);

		// Bold 28 px white text with a 2 px black stroke, used for all HUD numbers and labels.
		this.mFont = new StrokeFont(this.mfontTexture, Typeface.create(
				Typeface.DEFAULT, Typeface.BOLD), 28, true, Color.WHITE,
				2.0f, Color.BLACK);
		this.mHintFont = new Font(this.mfontTexture2, Typeface.create(
				Typeface.MONOSPACE, Typeface.ITALIC), 18, true, 0xFF20568E);

		// The arguments after the offsets are the tile grid, in columns and rows.
		startCloud = TextureRegionFactory.createTiledFromAsset(cloudTexture,
				this, "gfx/cloud_emotions.png", 0, 0, 4, 4);
		dust = TextureRegionFactory.createTiledFromAsset(mGuiTexture, this,
				"gfx/dust.png", 0, 290, 8, 1);
		wind = TextureRegionFactory.createTiledFromAsset(mGuiTexture, this,
				"gfx/wind_tile.png", 0, 330, 6, 1);

		// Converts the 1-based mission to 0-based, so integer division by MISSION_PER_EP gives the
		// 0-based episode. Episodes 0, 3, 6 and 9 use battle_bg, 1, 4 and 7 use battle_bg2, and
		// every other episode uses battle_bg3.
		int startMission = DAO.getInstance().curMission - 1;
		if ((startMission) / DAO.MISSION_PER_EP == 0 || (startMission) / DAO.MISSION_PER_EP == 3
				|| (startMission) / DAO.MISSION_PER_EP == 6 || (startMission) / DAO.MISSION_PER_EP == 9) {
			battle_bg = TextureRegionFactory.createFromAsset(mBgTexture, this,
					"gfx/battle_bg.png", 0, 0);
		} else if ((startMission) / DAO.MISSION_PER_EP == 1 || ((startMission) / DAO.MISSION_PER_EP == 4)
				|| ((startMission) / DAO.MISSION_PER_EP == 7)) {
			battle_bg = TextureRegionFactory.createFromAsset(mBgTexture, this,
					"gfx/battle_bg2.png", 0, 0);
		} else {
			battle_bg = TextureRegionFactory.createFromAsset(mBgTexture, this,
					"gfx/battle_bg3.png", 0, 0);
		}

		rotate_button = TextureRegionFactory.createFromAsset(mGuiTexture, this,
				"gfx/rotate_button.png", 0, 380);

		ballL = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/ball_L.png", 846, 16);
		ballM = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/ball_M.png", 846, 78);
		ballS = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/ball_S.png", 846, 120);

		explosion_piece = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/tnt_box_piece.png", 908, 16);

		normalWall_16x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/normalWall_16x1.png", 0, 40);
		normalWall_10x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/normalWall_10x1.png", 320, 0);
		normalWall_5x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/normalWall_5x1.png", 120, 0);
		normalWall_2x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/normalWall_2x1.png", 40, 0);
		normalWall_1x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/normalWall_1x1.png", 0, 0);

		redWall_5x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/redWall_5x1.png", 120, 80);
		redWall_2x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/redWall_2x1.png", 40, 80);
		redWall_1x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/redWall_1x1.png", 0, 80);

		greenWall_5x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/greenWall_5x1.png", 440, 80);
		greenWall_2x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/greenWall_2x1.png", 360, 80);
		greenWall_1x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/greenWall_1x1.png", 320, 80);

		iceWall_10x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/iceWall_10x1.png", 0, 120);
		iceWall_5x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/iceWall_5x1.png", 400, 120);
		iceWall_2x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/iceWall_2x1.png", 600, 120);
		iceWall_1x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/iceWall_1x1.png", 680, 120);

		elasticWall_10x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/elasticWall_10x1.png", 0, 160);
		elasticWall_5x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/elasticWall_5x1.png", 400, 160);

		explosion_box = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/tnt_box.png", 600, 200);
		broken_box = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/broken_box.png", 640, 200);
		float_10x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/float_10x1.png", 0, 200);
		float_5x1 = TextureRegionFactory.createFromAsset(mTexture, this,
				"gfx/float_5x1.png", 400, 200);

		gui_ballL = TextureRegionFactory.createFromAsset(mGuiTexture, this,
				"gfx/lball.png", 0, 0);
		gui_ballM = TextureRegionFactory.createFromAsset(mGuiTexture, this,
				"gfx/mball.png", 62, 0);
		gui_ballS = TextureRegionFactory.createFromAsset(mGuiTexture, this,
				"gfx/sball.png", 124, 0);
		pauseTexture = TextureRegionFactory.createFromAsset(mGuiTexture, this,
				"gfx/pause.png", 186, 0);
		nextTexture = TextureRegionFactory.createFromAsset(mGuiTexture, this,
				"gfx/nextbtn.png", 310, 0);
		redGridentTexture = TextureRegionFactory.createFromAsset(mGuiTexture,
				this, "gfx/red_grident_line.png", 260, 260);

		// Only atlases listed here are uploaded. A region placed in a texture missing from this
		// call would not be uploaded for drawing.
		mEngine.getTextureManager().loadTextures(mBgTexture, mTexture,
				mfontTexture, mfontTexture2, cloudTexture, mGuiTexture,
				mScoreAnimationTexture);
		this.mEngine.getFontManager().loadFonts(mFont, mHintFont);
	}

	/**
	 * Wires the physics world, the collision rules, the touch gestures and the level loader into a
	 * two-layer scene, then queues the first level load through resetMission.
	 */
	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		final Scene scene;

		// Subclasses the world so each engine update first runs game logic and tweens and then
		// steps the simulation through super.onUpdate.
		this.mPhysicsWorld = new MaxStepPhysicsWorld(MaxStepPhysicsWorld.STEPSPERSECOND_DEFAULT, new Vector2(0,
				GRAVITY), false) {
			// Counts world updates between out-of-bounds sweeps.
			int loopCounter = 0;

			@Override
			public void onUpdate(float pSecondsElapsed) {

				// The test compares the value before the increment. Values 0 to 20 fall through to
				// the detonation pass, and the 22nd call (old value 21) runs the sweep and resets
				// the counter. So the sweep runs once every 22 updates.
				if (loopCounter++ > 20) {

					// The first sweep hides the loading screen, so the level appears only after
					// the bodies have had about 20 steps to settle.
					loadingScreen.setVisible(false);

					// The score before the sweep, compared at the end to decide whether the
					// cloud's expression needs refreshing.
					int lastScore = score;

					loopCounter = 0;
					ILayer bottomLayer = mScene.getBottomLayer();

					// After a removal, i-- keeps the index on the entity that shifted into slot i.
					for (int i = 0; i < bottomLayer.getEntityCount(); i++) {
						final IEntity en = bottomLayer.getEntity(i);
						// Every bottom-layer entity is cast to Shape. Entities with no connector,
						// such as the start cloud and dust, get null here and are skipped.
						final PhysicsConnector physicsConnector = mPhysicsWorld
								.getPhysicsConnectorManager()
								.findPhysicsConnectorByShape((Shape) en);

						if (physicsConnector != null) {
							Body b = physicsConnector.getBody();
							// Body positions are in metres at 32 px per metre. Example: a block at
							// y = 15.2 m is 486 px, past the 480 px bottom, so it is removed.
							if (b.getPosition().y > CAMERA_HEIGHT / 32f //低於底部
									|| b.getPosition().x > CAMERA_WIDTH / 32f //右邊x坐標
									|| b.getPosition().x < -50 / 32f //做邊x坐標
									|| b.getType() == BodyType.KinematicBody && b.getPosition().y < -50 / 32f) // above the top: no gravity brings it back
							{
								// Blocks carry their points in BodyData. addScore flies a pop-up
								// from the block toward (450, 30) near the score text and adds the
								// points only when that tween ends.
								BodyData bd = (BodyData) b.getUserData();
								if (bd != null) {
									int bodyScore = bd.score;
									if (bodyScore != 0) {
										addScore(b.getPosition().x * 32,
												b.getPosition().y * 32, 450,
												30, bodyScore);
									}
								}
								// The connector is unregistered first so it stops reading the
								// body. The welded sensor goes next, while b's joint list is still
								// valid, and b is destroyed last.
								mPhysicsWorld.unregisterPhysicsConnector(physicsConnector);
								destroyWeldedBodies(b);
								mPhysicsWorld.destroyBody(physicsConnector
										.getBody());
								mScene.unregisterTouchArea((IShape)en);
								bottomLayer.removeEntity(en);
								i--;
							}
						}
					}

					// Refreshes the score text each sweep, including points credited by tweens
					// that ended since the last sweep.
					updateScoreText();

					// The countdown makes the next button wait four sweeps. Trace: the first sweep
					// sets 4 and drops it to 3 (shows "3"), the next two show "2" and "1", and the
					// fourth reaches 0 and shows the button.
					if (score >= 100) {
						if (nextbtn_countdown < 0) {
							nextbtn_countdown = 4;
						}
						if (nextbtn_countdown > 0) {
							nextbtn_countdown--;
						}
						if (nextbtn_countdown == 0) {
							// The visibility check makes the reveal, the banner and the emotion
							// refresh run when the button goes from hidden to shown.
							if (!nextBtn.isVisible()) {
								if (!forceHideNextButton) {
									nextBtn.setVisible(true);
									countdownText.setVisible(false);
								} else {
									nextBtn.setVisible(false);
									countdownText.setVisible(false);
								}
								showReach100();
								updateEmotion();
							}

						} else if (nextbtn_countdown > 0) {
							countdownText.setText(nextbtn_countdown + "");
							countdownText.setVisible(true);
						}
					} else {
						// Dropping back below 100 cancels the countdown and hides both the button
						// and the digit.
						nextbtn_countdown = -1;
						nextBtn.setVisible(false);
						countdownText.setVisible(false);
					}

					// Refreshes the cloud's expression only if the score changed and a start cloud
					// exists.
					if (lastScore != score&&startArea!=null) {
						updateEmotion();
					}
				} else {
					// Runs on the 21 updates between sweeps. Boxes flagged KILL by the contact
					// listener are destroyed here, because Box2D does not allow bodies to be
					// destroyed inside contact callbacks.
					if (explosionList != null) { // 發動批菠蘿
						for (Iterator<IEntity> i = explosionList.iterator(); i.hasNext();) {
							final IEntity en = i.next();
							final PhysicsConnector physicsConnector = mPhysicsWorld
									.getPhysicsConnectorManager()
									.findPhysicsConnectorByShape((Shape) en);

							if (physicsConnector != null) {
								Body b = physicsConnector.getBody();
								float _x = b.getPosition().x;
								float _y = b.getPosition().y;
								BodyData bd = (BodyData)b.getUserData();
								
								if(bd!= null && bd.type==BodyData.KILL){
									// deg45 is about π/4. Eight pieces at 45° steps fly out
									// radially. Example: j = 2 gives π/2, so sin = 1 and cos = 0;
									// the piece starts 10 px to the right and moves at (9, 0) m/s.
									float deg45 = 0.7853975f;
									for (int j = 0; j < 8; j++) {
										float deg = j * deg45;
										final Sprite item = new Sprite(32 * _x + 10 * (float)Math.sin(deg),
												32 * _y + 10
														* (float)Math.cos(deg), 30,
												15, explosion_piece);
										mScene.getBottomLayer().addEntity(item);
										// Pieces are kinematic, so gravity does not slow them;
										// they keep their speed and push dynamic blocks. The sweep
										// removes kinematic bodies even when they leave through
										// the top.
										final Body body = PhysicsFactory
												.createCircleBody(mPhysicsWorld,item,
														BodyType.KinematicBody,
														EXPLOSION_BALL_DEF);

										mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
												item, body, true, true, false,
												false));

										body.setLinearVelocity(new Vector2(9 * (float)Math.sin(deg),
												9 * (float)Math.cos(deg)));
										body.setAngularVelocity(45);
										// Continuous collision keeps the fast pieces from passing
										// through thin walls between steps.
										body.setBullet(true);
									}
									// Same teardown order as the sweep; destroyWeldedBodies also
									// removes the box's sensor body.
									mPhysicsWorld.unregisterPhysicsConnector(physicsConnector);
									destroyWeldedBodies(b);
									mPhysicsWorld.destroyBody(physicsConnector
											.getBody());
									mScene.unregisterTouchArea((IShape)en);
									mScene.getBottomLayer().removeEntity(en);
									// After i.remove(), the break leaves the loop, so at most one
									// box detonates per update and any other flagged box waits for
									// a later update.
									i.remove();
									
									// Converts the saved metre position back to pixels for the
									// dust cloud.
									addDust(32 * _x, 32 * _y);
									MySoundPlayer.playSoundInPool(MySoundPlayer.explosion_snd, 0.1f);
									break;
								}
							}
						}
					}
					// Broken boxes have no welded sensor, so they are torn down without
					// destroyWeldedBodies.
					if (brokenList != null) {
						for (Iterator<IEntity> i = brokenList.iterator(); i.hasNext();) {
							final IEntity en = i.next();
							final PhysicsConnector physicsConnector = mPhysicsWorld
									.getPhysicsConnectorManager()
									.findPhysicsConnectorByShape((Shape) en);

							if (physicsConnector != null) {
								Body b = physicsConnector.getBody();
								
								BodyData bd = (BodyData)b.getUserData();
								if(bd!= null && bd.type==BodyData.KILL){
									// The position is copied before destroyBody so the dust can
									// still be placed at the box's last spot.
									Vector2 pos = b.getPosition().cpy();
									mPhysicsWorld.unregisterPhysicsConnector(physicsConnector);
									mPhysicsWorld.destroyBody(physicsConnector.getBody());
									mScene.unregisterTouchArea((IShape)en);
									mScene.getBottomLayer().removeEntity(en);
									i.remove();
									addDust(pos.x * 32, pos.y * 32);
									MySoundPlayer.playSoundInPool(MySoundPlayer.explosion_snd, 0.1f);
									break;
								}
							}
						}
					}
				}
				// Tweens advance once per physics update, so HUD and score animations run at the
				// world's update rate.
				TweenLite.processTweens();
				super.onUpdate(pSecondsElapsed);
			}
		};

		// Contact only flags a box for destruction. It compares the impact speed at the contact
		// point with a threshold of 10 for explosion boxes and 15 for broken boxes, and the update
		// loop does the actual removal.
		mPhysicsWorld.setContactListener(new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				BodyData bb1 = (BodyData) contact.getFixtureA()
						.getBody().getUserData();
				BodyData bb2 = (BodyData) contact.getFixtureB()
						.getBody().getUserData();
				if ((bb1 != null && bb1.type == BodyData.EXPLOSION) || (bb2 != null && bb2.type == BodyData.EXPLOSION)
						|| (bb1 != null && bb1.type == BodyData.BROKEN)
						|| (bb2 != null && bb2.type == BodyData.BROKEN)) { //confirm it's an explosion or broken box

					Body explosionBody;
					int type;
					// Picks the box side of the contact; if both fixtures are boxes, fixture A is
					// used.
					if (bb1 != null && (bb1.type == BodyData.EXPLOSION || bb1.type == BodyData.BROKEN)) {
						type = bb1.type;
						explosionBody = contact.getFixtureA().getBody();
					} else {
						type = bb2.type;
						explosionBody = contact.getFixtureB().getBody();
					}

					// The first world-space manifold point serves as the impact location.
					Vector2 contactPos = contact.getWorldManifold()
							.getPoints()[0];

					// Relative velocity of the two bodies at that point, A minus B. Its length is
					// the impact speed. Example: a ball at 12 m/s hits a resting box, giving 12,
					// which explodes an explosion box (> 10) but does not break a broken box (> 15
					// needed).
					Vector2 va = contact.getFixtureA().getBody()
							.getLinearVelocityFromWorldPoint(contactPos);
					va.sub(contact.getFixtureB().getBody()
							.getLinearVelocityFromWorldPoint(contactPos));

					float iForce = va.len();

					if (type == BodyData.EXPLOSION && iForce > 10f) {
						final BodyData bbb = (BodyData) explosionBody
								.getUserData();
						bbb.type = BodyData.KILL;
					} else if (type == BodyData.BROKEN && iForce > 15f) {
						final BodyData bbb = (BodyData) explosionBody
								.getUserData();
						bbb.type = BodyData.KILL;
					}
				}
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}
		});

		// Two layers: level entities, shots, dust and pop-ups go on the bottom layer, which
		// resetMission clears; the aiming line goes on the top layer.
		scene = new Scene(2);
		scene.setBackground(new SpriteBackground(new Sprite(0, 0, CAMERA_WIDTH,
				CAMERA_HEIGHT, battle_bg)));
		// Touch areas are tested front to back, so the topmost shape gets the touch first.
		scene.setOnAreaTouchTraversalFrontToBack();

		initUI();

		// The aiming line, 200x25 px, is hidden until a drag starts inside the start cloud.
		redGrident = new Sprite(0, 0, 200, 25, redGridentTexture);
		scene.getTopLayer().addEntity(redGrident);
		redGrident.setVisible(false);

		// A touch-down inside the start circle starts aiming and the release fires. A touch-down
		// anywhere else starts a pan that shifts cameraX and cameraY.
		scene.setOnSceneTouchListener(new IOnSceneTouchListener() {
			float lastX, lastY;
			boolean moving = false;

			float downX, downY;
			boolean shooting = false;

			@Override
			public boolean onSceneTouchEvent(final Scene pScene,
					final TouchEvent pSceneTouchEvent) {
				boolean handled = false;
				final float x = pSceneTouchEvent.getX();
				final float y = pSceneTouchEvent.getY();

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// Compares ScUtil.calDistance of the touch and the start-circle centre with
					// startAreaR. The radius is 0 until a startarea entity loads, so no touch
					// starts aiming before then.
					float dist = ScUtil.calDistance(x, y, startAreaX, startAreaY);
					if (dist < startAreaR) {
						shooting = true;
						moving = false;
						downX = x;
						downY = y;
					} else {
						moving = true;
						shooting = false;
						lastX = x;
						lastY = y;
					}
					handled = true;

				} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE) {
					if (shooting) {
						redGrident.setVisible(true);

						float dist = ScUtil.calDistance(downX, downY, x, y);
						// Caps the visible line length at 150 px, the same cap used for the shot.
						if (dist > 150f) {
							dist = 150f;
						}
						
						redGrident.setWidth(dist);
						// Offsetting by 12 and rotating about (12, 12) pivots the line on the
						// touch-down point.
						redGrident.setPosition(downX - 12f, downY - 12f);
						redGrident.setRotationCenter(12, 12);
						
						float deg;
						// atan gives -90° to 90°, so 180° is added when the finger is left of the
						// down point to make the line point at the finger. Example: down (100,
						// 100), finger (50, 150) gives atan(50 / -50) = -45°, plus 180 = 135°.
						// Equal x values take the ±90 branch and avoid dividing by zero.
						if (downX != x) {
							deg = (float) (Math
									.atan((y - downY) / (x - downX))
									* 180 / Math.PI);

							if (downX > x && downY > y) { //左上角
								deg += 180;
							} else if (downX > x && downY <= y) { //左下角
								deg += 180;
							} else if (downX <= x && downY <= y) { //右下角

							} else if (downX <= x && downY > y) { //右上角
									
							}
						} else {
							if (downY > y)
								deg = -90;
							else
								deg = 90;
						}

						redGrident.setRotation(deg);
					} else if (moving) {
						// Each move shifts the pan offsets by half the finger movement, in the
						// opposite direction.
						cameraX += (lastX - x) / 2;
						cameraY += (lastY - y) / 2;
						lastX = x;
						lastY = y;
					}
					
					handled = true;
				} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					// Releasing after aiming fires with the capped distance. firePlayerBullet
					// ignores drags of 5 px or less.
					if (shooting) { // 準備發射
						float dist = ScUtil.calDistance(downX, downY, x, y);
						if (dist > 150f) {
							dist = 150f;
						}
						firePlayerBullet(curBullet, downX, downY, x, y, dist);
					}
					
					redGrident.setVisible(false);

					shooting = false;
					moving = false;

					handled = true;
				}
				return handled;
			}
		});
		// Registering the world as an update handler is what calls the overridden onUpdate every
		// frame.
		scene.registerUpdateHandler(this.mPhysicsWorld);
		this.mScene = scene;

		// register entity loader
		levelLoader.setAssetBasePath("level/");
		// The root "level" tag needs a loader but carries nothing to apply.
		levelLoader.registerEntityLoader("level",
				new IEntityLoader() {
					public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {

					}
				});

		levelLoader.registerEntityLoader(TAG_WIND,
				new IEntityLoader() {
					public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
						// A missing val attribute throws. reloadLevelItemsByLevelId catches and
						// logs it, keeping any entities created before the error.
						final int val = SAXUtils.getIntAttributeOrThrow(pAttributes,
								TAG_ENTITY_ATTRIBUTE_VAL);
						setWind(val);
					}
				});
		levelLoader.registerEntityLoader(TAG_HINT,
				new IEntityLoader() {
					public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
						final int x = SAXUtils.getIntAttributeOrThrow(pAttributes,
								TAG_ENTITY_ATTRIBUTE_X);
						final int y = SAXUtils.getIntAttributeOrThrow(pAttributes,
								TAG_ENTITY_ATTRIBUTE_Y);
						final String val = SAXUtils.getAttributeOrThrow(pAttributes,
								TAG_ENTITY_ATTRIBUTE_VAL);

						// Sets the hint text and moves it from its off-screen start to the given
						// HUD position.
						hintText.setText(val);
						hintText.setPosition(x, y);
					}
				});

		levelLoader.registerEntityLoader(TAG_ENTITY,
				new IEntityLoader() {
					public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
						// x, y, type and val are required; dyn defaults to false and is read only
						// by the ice types.
						final ItemDef item = new ItemDef();
						item.x = SAXUtils.getIntAttributeOrThrow(pAttributes,
								TAG_ENTITY_ATTRIBUTE_X);
						item.y = SAXUtils.getIntAttributeOrThrow(pAttributes,
								TAG_ENTITY_ATTRIBUTE_Y);
						item.type = SAXUtils.getAttributeOrThrow(pAttributes,
								TAG_ENTITY_ATTRIBUTE_TYPE);
						item.value = SAXUtils.getFloatAttributeOrThrow(pAttributes,
								TAG_ENTITY_ATTRIBUTE_VAL);
						item.dynamic = SAXUtils.getBooleanAttribute(pAttributes,
								TAG_ENTITY_ATTRIBUTE_DYNAMIC, false);
						createItem(item);
					}
				});

		// Re-reads the mission from DAO, then queues the level load on the update thread. The
		// scene is returned before the entities exist.
		curMissionIndex = DAO.getInstance().curMission;
		resetMission();
		
		return scene;
	}

	/**
	 * Only logs; all scene building is done in onLoadScene and resetMission.
	 */
	@Override
	public void onLoadComplete() {
		System.out.println("Load Scene complete");
	}

	/**
	 * Activity-managed dialogs are built once per id here; per-show setup such as result text and
	 * button listeners happens in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog d;

		switch (id) {
		case DIALOG_PAUSE:
			d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			// Menu closes the activity. Retry reloads the same mission and dismisses the dialog.
			// Back or outside taps cancel it.
			d.setContentView(R.layout.dialog_pause);
			d.setCancelable(true);
			
			Button menu_btn = (Button) d.findViewById(R.id.pause_menu);
			menu_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vi.vibrate(AppConfig.vibrate_val);
					MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
					finish();
				}
			});

			Button retry_btn = (Button) d.findViewById(R.id.pause_retry);
			retry_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vi.vibrate(AppConfig.vibrate_val);
					MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
					reset();
					d.dismiss();
				}
			});

			break;
		case DIALOG_RESULT:
			d = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			d.setContentView(R.layout.dialog_result);
			// Result and game-over dialogs cannot be cancelled; their only exit is the button
			// wired in onPrepareDialog.
			d.setCancelable(false);
			break;

		case DIALOG_GAMEOVER:
			d = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			d.setContentView(R.layout.dialog_gameover);
			View gameoverContainer = d.findViewById(R.id.gameoverContainer);
			gameoverContainer.setDrawingCacheEnabled(false);
			d.setCancelable(false);
			break;

		default:
			d = super.onCreateDialog(id);
		}
		return d;
	}

	/**
	 * Runs on every showDialog, so the result dialog reflects the score and mission at the moment
	 * it opens.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case DIALOG_PAUSE: // onPause event
			Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vi.vibrate(AppConfig.vibrate_val);
			break;
		case DIALOG_RESULT: // mission complete event
			Button result_next = (Button) dialog.findViewById(R.id.result_next);
			TextView result_title = (TextView) dialog
					.findViewById(R.id.result_title);
			ImageView starImg = (ImageView) dialog.findViewById(R.id.starImg);

			// Below STAR_SCORE the title says PASS and hides the star; at or above it says CLEAR,
			// shows the star and plays applause.
			if (score < DAO.STAR_SCORE) {
				// Episode is (index - 1) / MISSION_PER_EP + 1. The mission part is index %
				// MISSION_PER_EP, and a remainder of 0 is printed as "10".
				result_title.setText("Mission "
						+ ((curMissionIndex - 1) / DAO.MISSION_PER_EP + 1)
						+ "-"
						+ (curMissionIndex % DAO.MISSION_PER_EP == 0 ? "10" : ""
								+ (curMissionIndex % DAO.MISSION_PER_EP)) + " PASS!");
				starImg.setVisibility(View.INVISIBLE);
			} else {
				result_title.setText("Mission "
						+ ((curMissionIndex - 1) / DAO.MISSION_PER_EP + 1)
						+ "-"
						+ (curMissionIndex % DAO.MISSION_PER_EP == 0 ? "10" : ""
								+ (curMissionIndex % DAO.MISSION_PER_EP)) + " CLEAR!");
				MySoundPlayer.playSoundInPool(MySoundPlayer.applause_snd);
				starImg.setVisibility(View.VISIBLE);
			}

			// Covers the scene while the dialog is up. The first sweep of the next loaded level
			// hides it again.
			loadingScreen.setVisible(true);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vi.vibrate(AppConfig.vibrate_val);
					MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
					// Hides the next button before gotoNextMission saves progress and loads the
					// next mission or leaves the activity.
					forceHideNextButton = true;
					nextBtn.setVisible(false);
					gotoNextMission();
					dialog.dismiss();
				}
			};
			result_next.setOnClickListener(listener);
			break;
		case DIALOG_GAMEOVER: // 全破時彈出的dialog
			// Shown when the final mission is finished; its button only closes the activity.
			MySoundPlayer.playSoundInPool(MySoundPlayer.applause_snd);
			Vibrator vi2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vi2.vibrate(AppConfig.vibrate_val);
			Button next_btn = (Button) dialog
					.findViewById(R.id.gameover_btn);
			next_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vi.vibrate(AppConfig.vibrate_val);
					MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
					finish();
				}
			});
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Maps the score to an expression on the start cloud using 16 tiles. Checks run from the
	 * highest band down, so the first match wins: STAR_SCORE or above tiles 8–9, 125 or above 4–5,
	 * 100 or above 6–7, 0 or above the still tile 12, -20 or above 10–11, and below that 2–3. Each
	 * animation loops two frames at one second each. startArea must not be null.
	 */
	private void updateEmotion() {
		if (score >= DAO.STAR_SCORE) {
			startArea.animate(new long[] { 1000, 1000 }, 8, 9, true);
		} else if (score >= 125) {
			startArea.animate(new long[] { 1000, 1000 }, 4, 5, true);
		} else if (score >= 100) {
			startArea.animate(new long[] { 1000, 1000 }, 6, 7, true);
		} else if (score >= 0) {
			startArea.setCurrentTileIndex(12);
		} else if (score >= -20) {
			startArea.animate(new long[] { 1000, 1000 }, 10, 11, true);
		} else {
			startArea.animate(new long[] { 1000, 1000 }, 2, 3, true);
		}
	}

	/**
	 * Builds every HUD element, stacks them on a two-layer HUD with the loading screen on top,
	 * registers the tappable ones and attaches the HUD to the camera.
	 */
	private void initUI() {
		// Starts above the screen, 100 px up, until a hint tag places it; its capacity is 200
		// characters.
		hintText = new ChangeableText(0, -100, this.mHintFont, "",
				HorizontalAlign.LEFT, 200);
		// Capacity equals the length of "+000/100", 8 characters. That fits every score from -999
		// to 999 in updateScoreText's format.
		scoreText = new ChangeableText(390, 10, this.mFont,
				"+000/100", HorizontalAlign.LEFT, "+000/100".length());
		missionText = new ChangeableText(270, 10, this.mFont,
				"Lv 01-10", HorizontalAlign.LEFT, "Lv 01-10".length());

		// Capacity of one character, enough for the countdown digits 3, 2 and 1.
		countdownText = new ChangeableText(CAMERA_WIDTH - 40, CAMERA_HEIGHT
				- 40, this.mFont, "1", HorizontalAlign.LEFT, "1".length());
		countdownText.setVisible(false);

		loadingScreen = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		loadingScreen.setColor(0, 0, 0);

		// 100x100 px in the bottom-right corner with a 5 px margin. Its touch area stays
		// registered, so the touch handler checks visibility itself.
		nextBtn = new Sprite(CAMERA_WIDTH - 5 - 100, CAMERA_HEIGHT - 5 - 100,
				100, 100, nextTexture) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean handled = false;
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN
						&& nextBtn.isVisible()) {
					// Touches arrive on the engine thread, but showDialog must run on the UI
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vi.vibrate(AppConfig.vibrate_val);

							showMyDialog(DIALOG_RESULT);
						}
					});
					handled = true;
				}
				return handled;
			}
		};

		nextBtn.setVisible(false);

		// 36x46 px pause button in the top-right corner. Tapping it opens the pause dialog the
		// same way the back key does.
		pauseBtn = new Sprite(CAMERA_WIDTH - 5 - 36, 5, 36, 46, pauseTexture) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean handled = false;
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					runOnUiThread(new Runnable() {
						public void run() {
							Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vi.vibrate(AppConfig.vibrate_val);
							showMyDialog(DIALOG_PAUSE);
						}
					});
					handled = true;
				}
				return handled;
			}
		};

		// Decorative 160 px gears centred on the top corners, spun by looping tweens started in
		// resetMission.
		rotateBtn1 = new Sprite(-80, -80, 160, 160, rotate_button);
		rotateBtn2 = new Sprite(CAMERA_WIDTH - 80, -80, 160, 160,
				rotate_button);

		// Tapping the visible selector cycles the ball: small, then medium, then large, then
		// small. The tapped button tweens away from (1,1), the next one tweens into (1,1), and
		// curBullet matches the button left showing.
		ballLbtn = new Sprite(-72, -72, 62, 47, gui_ballL) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean handled = false;
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					curBullet = 1;
					TweenLite.addMotionTween(TweenLite.Tween.LINEAR, ballLbtn,
							1, 1, -80, 15, 0, 0, 1, 1, 8);
					TweenLite.addMotionTween(TweenLite.Tween.LINEAR, ballSbtn,
							15, -80, 1, 1, 0, 0, 1, 1, 8);
					handled = true;
				}
				return handled;
			}
		};

		ballMbtn = new Sprite(10, -72, 62, 47, gui_ballM) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean handled = false;
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					curBullet = 3;
					TweenLite.addMotionTween(TweenLite.Tween.LINEAR, ballMbtn,
							1, 1, -80, 15, 0, 0, 1, 1, 8);
					TweenLite.addMotionTween(TweenLite.Tween.LINEAR, ballLbtn,
							15, -80, 1, 1, 0, 0, 1, 1, 8);
					handled = true;
				}
				return handled;
			}
		};
		ballSbtn = new Sprite(1, 1, 62, 47, gui_ballS) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean handled = false;
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					curBullet = 2;
					TweenLite.addMotionTween(TweenLite.Tween.LINEAR, ballSbtn,
							1, 1, -80, 15, 0, 0, 1, 1, 8);
					TweenLite.addMotionTween(TweenLite.Tween.LINEAR, ballMbtn,
							15, -80, 1, 1, 0, 0, 1, 1, 8);
					handled = true;
				}
				return handled;
			}
		};

		// Wind indicator. setWind picks its tile, or hides it when there is no wind.
		windSymbol = new AnimatedSprite(510, 5, 65, 50, wind);
		windSymbol.setCurrentTileIndex(0);
		windSymbol.setVisible(true);

		// 256x128 banner centred on screen. It is made visible here, and resetMission hides it
		// once the level loads.
		reach100Sprite = new Sprite(CAMERA_WIDTH / 2 - 128, CAMERA_HEIGHT / 2 - 64, 256, 128, reach100);
		reach100Sprite.setVisible(true);

		// The top layer holds only the loading screen, so it covers every HUD control while
		// visible.
		hud = new HUD(2);
		hud.getTopLayer().addEntity(loadingScreen);
		hud.getBottomLayer().addEntity(rotateBtn1);
		hud.getBottomLayer().addEntity(rotateBtn2);
		hud.getBottomLayer().addEntity(ballLbtn);
		hud.getBottomLayer().addEntity(ballMbtn);
		hud.getBottomLayer().addEntity(ballSbtn);

		hud.getBottomLayer().addEntity(hintText);
		hud.getBottomLayer().addEntity(scoreText);
		hud.getBottomLayer().addEntity(missionText);
		hud.getBottomLayer().addEntity(pauseBtn);
		hud.getBottomLayer().addEntity(countdownText);
		hud.getBottomLayer().addEntity(nextBtn);
		hud.getBottomLayer().addEntity(windSymbol);
		hud.getBottomLayer().addEntity(reach100Sprite);

		// Only these five sprites respond to taps. The rotate gears, texts and banners are display
		// only.
		hud.registerTouchArea(nextBtn);
		hud.registerTouchArea(pauseBtn);
		hud.registerTouchArea(ballLbtn);
		hud.registerTouchArea(ballMbtn);
		hud.registerTouchArea(ballSbtn);

		this.mCamera.setHUD(hud);
	}

	/**
	 * Formats the score as a sign plus at least three digits over 100. Examples: 7 gives
	 * "+007/100", -15 gives "-015/100", 123 gives "+123/100".
	 */
	private void updateScoreText() {
		String scoreTxt = "";
		if (score >= 100) {
			scoreTxt = "+" + score + "/100";
		} else if (score >= 10) {
			scoreTxt = "+0" + score + "/100";
		} else if (score >= 0) {
			scoreTxt = "+00" + score + "/100";
		} else if (score > -10) {
			scoreTxt = "-00" + (-score) + "/100";
		} else if (score > -100) {
			scoreTxt = "-0" + (-score) + "/100";
		} else {
			scoreTxt = "-" + (-score) + "/100";
		}
		this.scoreText.setText(scoreTxt);
	}

	public void finishGame() {
	}

	/**
	 * Runs on the update thread because it removes entities and destroys bodies, which must not
	 * overlap a world step. Resets the shot selector, score and label, clears the scene, then
	 * loads the level for curMissionIndex.
	 */
	public void resetMission() {
		this.runOnUpdateThread(new Runnable() {
			public void run() {
				curBullet = 1;
				// Shows the small-ball selector and parks the other two off-screen, matching
				// curBullet 1.
				ballSbtn.setPosition(1, 1);
				ballMbtn.setPosition(-90, -90);
				ballLbtn.setPosition(-90, -90);

				nextbtn_countdown = -1;
				score = 0;

				scoreText.setText("+000/100");

				String epStr = "";
				String missionStr = "";

				// Splits the 1-based index into a 1-based episode and mission, each zero-padded to
				// two digits. Example: index 1 gives "Lv 01-01".
				int epInt = ((curMissionIndex - 1) / DAO.MISSION_PER_EP) + 1;
				int mission = ((curMissionIndex - 1) % DAO.MISSION_PER_EP) + 1;

				if (epInt < 10) {
					epStr = "0" + epInt;
				} else {
					epStr = epInt + "";
				}
				if (mission < 10) {
					missionStr = "0" + mission;
				} else {
					missionStr = mission + "";
				}
				missionText.setText("Lv " + epStr + "-" + missionStr);

				TweenLite.init();
				// The two corner gears spin from 0 to 360 in place and loop.
				TweenLite.addMotionTween(TweenLite.Tween.LINEAR, rotateBtn1,
						-80, -80, -80, -80, 0, 360, 1, 1, 160, true);
				TweenLite.addMotionTween(TweenLite.Tween.LINEAR, rotateBtn2,
						CAMERA_WIDTH - 80, -80, CAMERA_WIDTH - 80, -80, 0, 360,
						1, 1, 160, true);

				ILayer bottomLayer = mScene.getBottomLayer();
				// Removes entity 0 until the layer is empty. Entities with a connector also lose
				// their welded bodies and their own body; every entity is unregistered as a touch
				// area.
				while (bottomLayer.getEntityCount() > 0) {
					IEntity en = bottomLayer.getEntity(0);
					PhysicsConnector physicsConnector = mPhysicsWorld
							.getPhysicsConnectorManager()
							.findPhysicsConnectorByShape((Shape) en);
					if (physicsConnector != null) {
						mPhysicsWorld
								.unregisterPhysicsConnector(physicsConnector);
						destroyWeldedBodies(physicsConnector.getBody());
						mPhysicsWorld.destroyBody(physicsConnector
								.getBody());
					}
					mScene.unregisterTouchArea((IShape)en);
					bottomLayer.removeEntity(en);
				}
				mPhysicsWorld.reset();

				// Empties the old lists, then replaces them with fresh ones before the level load
				// so createItem registers the new boxes.
				if (explosionList != null) {
					for (Iterator<IEntity> i = explosionList.iterator(); i
							.hasNext();) {
						i.next();
						i.remove();
					}
				}
				explosionList = new ArrayList<IEntity>();
				if (brokenList != null) {
					for (Iterator<IEntity> i = brokenList.iterator(); i
							.hasNext();) {
						i.next();
						i.remove();
					}
				}
				brokenList = new ArrayList<IEntity>();
				// Parses the level file on this thread, so every entity loader and createItem call
				// finishes before the loading screen is hidden.
				reloadLevelItemsByLevelId(curMissionIndex);

				loadingScreen.setVisible(false);
				
				reach100Sprite.setVisible(false);
			}
		});
	}

	/**
	 * Loads level/<id>.lvl. Any exception, such as a missing file or attribute, is only logged;
	 * entities already created stay in the scene.
	 */
	private void reloadLevelItemsByLevelId(final int id) {
		try {
			System.out.println("Level loading of " + id);
			levelLoader.loadLevelFromAsset(this, id + ".lvl");
		} catch (final Exception e) {
			Log.d("Bump Error", "" + e.getMessage());
		}
	}

	/**
	 * Creates one level object per entity tag and skips unrecognised types. Each object is a
	 * sprite of fixed pixel size plus a body built at 32 px per metre, linked by a connector. A
	 * nonzero val turns into a rotation: the body moves to the sprite centre in metres and turns
	 * val degrees. Example: normal_5x1 at (100, 200) with val 90 goes to (4.6875, 6.5625) at π/2.
	 */
	private void createItem(final ItemDef it) {

		// The start cloud has no body. Its aiming circle centres on the 210x140 sprite with a
		// radius of half its width, 105 px. Example: placed at (0, 300), the centre is (105, 370).
		if (it.type.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_STARTAREA)) {
			startArea = new AnimatedSprite(0, 0, 210, 140, startCloud);
			startArea.setPosition(it.x, it.y);
			startArea.setCurrentTileIndex(12);
			startAreaX = it.x + startArea.getWidth()/2;
			startAreaY = it.y + startArea.getHeight()/2;
			startAreaR = startArea.getWidth()/2;
			mScene.getBottomLayer().addEntity(startArea);
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_16X1)) {
			final Sprite item = new Sprite(it.x, it.y, 320, 20,
					normalWall_16x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.StaticBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			// NONE with a score of 0: static walls are removed by the sweep without changing the
			// score.
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 10 / 2f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_10X1)) {
			final Sprite item = new Sprite(it.x, it.y, 200, 20,
					normalWall_10x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.StaticBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 100 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_5X1)) {
			final Sprite item = new Sprite(it.x, it.y, 100, 20, normalWall_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.StaticBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 50 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_2X1)) {
			final Sprite item = new Sprite(it.x, it.y, 40, 20, normalWall_2x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.StaticBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 20 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_NORMAL_1X1)) {
			final Sprite item = new Sprite(it.x, it.y, 20, 20, normalWall_1x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.StaticBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 10 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_5X1)) {
			final Sprite item = new Sprite(it.x, it.y, 100, 20, greenWall_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			// Green blocks are dynamic, and their BodyData score equals their type constant.
			// addScore switches on that value to pick the matching gain sprite.
			body.setUserData(new BodyData(BodyData.GREEN_5, BodyData.GREEN_5));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 50 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_10X1)) {
			final Sprite item = new Sprite(it.x, it.y, 200, 20, greenWall_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.GREEN_10, BodyData.GREEN_10));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 100 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_2X1)) {
			final Sprite item = new Sprite(it.x, it.y, 40, 20, greenWall_2x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.GREEN_2, BodyData.GREEN_2));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 20 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_2X2)) {
			final Sprite item = new Sprite(it.x, it.y, 40, 40, greenWall_1x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.GREEN_4, BodyData.GREEN_4));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 20 / 32f,
						it.y / 32f + 20 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GREEN_1X1)) {
			final Sprite item = new Sprite(it.x, it.y, 20, 20, greenWall_1x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.GREEN_1, BodyData.GREEN_1));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 10 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_5X1)) {
			// Red blocks mirror the green ones, and their score constants select the deduction
			// sprites in addScore.
			final Sprite item = new Sprite(it.x, it.y, 100, 20, redWall_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.RED_5, BodyData.RED_5));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 50 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_10X1)) {
			final Sprite item = new Sprite(it.x, it.y, 200, 20, redWall_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.RED_10, BodyData.RED_10));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 100 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_2X1)) {
			final Sprite item = new Sprite(it.x, it.y, 40, 20, redWall_2x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.RED_2, BodyData.RED_2));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 20 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_2X2)) {
			final Sprite item = new Sprite(it.x, it.y, 40, 40, redWall_1x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.RED_4, BodyData.RED_4));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 20 / 32f,
						it.y / 32f + 20 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_RED_1X1)) {
			final Sprite item = new Sprite(it.x, it.y, 20, 20, redWall_1x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, TARGET_BLOCK_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.RED_1, BodyData.RED_1));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 10 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ICE_1X1)) {
			final Sprite item = new Sprite(it.x, it.y, 20, 20, iceWall_1x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body;
			// Only ice pieces read the dyn flag: true makes a movable block, false a fixed wall.
			if (it.dynamic) {
				body = MyPhysicsFactory.createBoxBody(mPhysicsWorld, item,
						BodyType.DynamicBody, ICE_FLOOR_DEF, 32, 0.45f);
			} else {
				body = MyPhysicsFactory.createBoxBody(mPhysicsWorld, item,
						BodyType.StaticBody, ICE_FLOOR_DEF, 32, 0.45f);
			}
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 10 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ICE_2X1)) {
			final Sprite item = new Sprite(it.x, it.y, 40, 20, iceWall_2x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body;
			if (it.dynamic) {
				body = MyPhysicsFactory.createBoxBody(mPhysicsWorld, item,
						BodyType.DynamicBody, ICE_FLOOR_DEF, 32, 0.45f);
			} else {
				body = MyPhysicsFactory.createBoxBody(mPhysicsWorld, item,
						BodyType.StaticBody, ICE_FLOOR_DEF, 32, 0.45f);
			}
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 20 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ICE_5X1)) {
			final Sprite item = new Sprite(it.x, it.y, 100, 20, iceWall_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body;
			if (it.dynamic) {
				body = MyPhysicsFactory.createBoxBody(mPhysicsWorld, item,
						BodyType.DynamicBody, ICE_FLOOR_DEF, 32, 0.45f);
			} else {
				body = MyPhysicsFactory.createBoxBody(mPhysicsWorld, item,
						BodyType.StaticBody, ICE_FLOOR_DEF, 32, 0.45f);
			}
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 50 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ICE_10X1)) {
			final Sprite item = new Sprite(it.x, it.y, 200, 20, iceWall_10x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body;
			if (it.dynamic) {
				body = MyPhysicsFactory.createBoxBody(mPhysicsWorld, item,
						BodyType.DynamicBody, ICE_FLOOR_DEF, 32, 0.45f);
			} else {
				body = MyPhysicsFactory.createBoxBody(mPhysicsWorld, item,
						BodyType.StaticBody, ICE_FLOOR_DEF, 32, 0.45f);
			}
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 100 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ELASTIC_5X1)) {
			final Sprite item = new Sprite(it.x, it.y, 100, 20,
					elasticWall_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.StaticBody, ELASTIC_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 50 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ELASTIC_10X1)) {
			final Sprite item = new Sprite(it.x, it.y, 200, 20,
					elasticWall_10x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.StaticBody, ELASTIC_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 100 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROTATE_10X1)) {
			final Sprite item = new Sprite(it.x, it.y, 200, 20, normalWall_10x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.KinematicBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			// Kinematic bars turn at val radians per second forever. Gravity and impacts do not
			// move them, and the sweep removes them only if they leave the bounds.
			body.setAngularVelocity(it.value);
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROTATE_5X1)) {
			final Sprite item = new Sprite(it.x, it.y, 100, 20, normalWall_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.KinematicBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			// Unlike the 10x1 bar, the position-update flag is off here, so only the sprite's
			// rotation follows the body.
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, false, true, false, false));

			body.setAngularVelocity(it.value);

		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FLOAT_5x1)) {
			final Sprite item = new Sprite(it.x, it.y, 100, 20, float_5x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 50 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}

		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FLOAT_10x1)) {
			final Sprite item = new Sprite(it.x, it.y, 200, 20, float_10x1);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, NORMAL_FLOOR_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 100 / 32f,
						it.y / 32f + 10 / 32f), it.value / 180f * 3.1415927f);
			}

		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROLLING_STONE)) {
			// A 40x40 dynamic circle with the large-ball texture and a density of 30.
			final Sprite item = new Sprite(it.x, it.y, 40, 40, ballL);
			mScene.getBottomLayer().addEntity(item);
			final Body body = MyPhysicsFactory.createCircleBody(mPhysicsWorld,
					item, BodyType.DynamicBody, ROLLING_STONE_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.NONE, 0));
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_EXPLOSION_BOX)) {
			// Two bodies on one sprite. A solid box carries the connector. A sensor box, built
			// with 0.5 instead of 0.45, is welded at its centre. Both carry EXPLOSION data so
			// either can reach the contact listener, and the box is queued in explosionList for
			// the detonation pass.
			final Sprite item = new Sprite(it.x, it.y, 60, 60,
					explosion_box);
			mScene.getBottomLayer().addEntity(item);

			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, EXPLOSION_BOX_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.EXPLOSION, 0));

			final Body b = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, EXPLOSION_BOX_SENSOR_DEF, 32, 0.5f);
			b.setUserData(new BodyData(BodyData.EXPLOSION, 0));

			final WeldJointDef joint = new WeldJointDef();
			joint.initialize(body, b, body.getWorldCenter());

			// Only the solid body gets a connector, so the sensor is reachable only through this
			// joint. destroyWeldedBodies relies on that.
			mPhysicsWorld.createJoint(joint);
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
					item, body, true, true, false, false));

			if (explosionList != null) {
				explosionList.add(item);
			}
		} else if (it.type
				.equalsIgnoreCase(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BROKEN_BOX)) {
			// A single dynamic box that breaks into dust when hit at more than 15 m/s relative
			// speed.
			final Sprite item = new Sprite(it.x, it.y, 60, 60,
					broken_box);
			mScene.getBottomLayer().addEntity(item);

			final Body body = MyPhysicsFactory.createBoxBody(mPhysicsWorld,
					item, BodyType.DynamicBody, ROLLING_BROKEN_BOX_DEF, 32, 0.45f);
			body.setUserData(new BodyData(BodyData.BROKEN, 0));

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(item,
					body, true, true, false, false));

			if (brokenList != null) {
				brokenList.add(item);
			}

			if (it.value != 0) {
				body.setTransform(new Vector2(it.x / 32f + 30 / 32f,
						it.y / 32f + 30 / 32f), it.value / 180f * 3.1415927f);
			}

		}
	}

	/**
	 * Queued onto the update thread so the ball body is created between world steps. A drag of 5
	 * px or less does nothing and costs nothing. Example: type 2 with a 100 px drag costs 10
	 * points and launches a 28x28 ball at 14 m/s away from the finger.
	 */
	private void firePlayerBullet(final int type, final float sx, final float sy,
			final float dx, final float dy, final float dist) {

		this.runOnUpdateThread(new Runnable() {
			public void run() {
				if (dist > 5) {

					// Calculate unit vector
					final float ux = (sx - dx) / dist;
					// The vector points from the release point back to the touch-down point, so
					// the ball flies opposite to the drag, like a slingshot.
					final float uy = (sy - dy) / dist;
					// Force is 70% of the drag distance; with dist capped at 150 by the callers,
					// it stays at or below 105.
					float force = dist * 0.7f;

					if (force > 150) {
						force = 150;
					}

					if (type == 1) {
						// The shot cost comes off the score before the ball exists, so a shot that
						// scores nothing still lowers the total.
						score -= 5;
					} else if (type == 2) {
						score -= 10;
					} else {
						score -= 20;
					}

					updateEmotion(); // 檢查表情

					updateScoreText();

					// Velocity in metres per second: the unit direction times force times
					// PUSH_FORCE.
					final float tx = ux * force * PUSH_FORCE;
					final float ty = uy * force * PUSH_FORCE;

					int size = 7;

					TextureRegion ballTexture = ballL;
					if (type == 1) {
						ballTexture = ballS;
					} else if (type == 2) {
						ballTexture = ballM;
					}

					// The radius in pixels is type * 7, so 7, 14 or 21, and the sprite is centred
					// on the touch-down point.
					final Sprite item = new Sprite(sx - type * size, sy - type
							* size, type * 2 * size, type * 2 * size, ballTexture);
							
					mScene.getBottomLayer().addEntity(item);
					// No BodyData is set, so the sweep removes the ball without scoring once it
					// leaves the bounds.
					final Body body = PhysicsFactory.createCircleBody(
							mPhysicsWorld, item, BodyType.DynamicBody, BALL_DEF);

					mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
							item, body, true, true, false, false));

					body.setLinearVelocity(new Vector2(tx, ty));
					// Continuous collision stops fast balls from tunnelling through thin walls.
					body.setBullet(true);

					MySoundPlayer.playSoundInPool(MySoundPlayer.fire_snd);
				}

			}
		});
	}

	/**
	 * Retry from the pause dialog reloads the current mission from scratch.
	 */
	@Override
	public void reset() {
		resetMission();
	}

	public void clearMission() {
	}

	/**
	 * Saves the result, advances curMissionIndex and unlocks the next mission. Then it either
	 * reloads in place, leaves the activity at the end of an episode, or shows the game-over
	 * dialog after the last mission.
	 */
	public void gotoNextMission() {
		int lastMission = curMissionIndex;
		DAO dao = DAO.getInstance();
		// A star score saves OPEN_STAR. Otherwise the status is raised to OPEN_FINISH only if it
		// is lower, so an existing higher status is kept.
		if (score >= DAO.STAR_SCORE) {
			dao.putInt("mission" + curMissionIndex, DAO.OPEN_STAR);
		} else if (DAO.getInstance().getMissionStatus(curMissionIndex) < DAO.OPEN_FINISH) {
			dao.putInt("mission" + curMissionIndex, DAO.OPEN_FINISH);
		}
		curMissionIndex++;
		// Past MAX_MISSION, the index is not written back to DAO and nothing new is unlocked.
		if (curMissionIndex <= DAO.MAX_MISSION) {
			DAO.getInstance().curMission = curMissionIndex;
			if (DAO.getInstance().getMissionStatus(curMissionIndex) < DAO.OPEN) {
				dao.putInt("mission" + curMissionIndex, DAO.OPEN);
			}
		}
		// Writes the pending DAO values before the activity may finish.
		dao.commit();

		// Hide Next button when next mission
		forceHideNextButton = false;
		// Hides the next button before the next mission or dialog appears.
		nextBtn.setVisible(false);

		// Show episode intermission
		if (lastMission % DAO.MISSION_PER_EP == 0) {
			// Checked after the increment. Leaving with result 999 hands control back to the
			// caller between episodes; otherwise the game-over dialog is shown.
			if (curMissionIndex < DAO.MAX_MISSION) {
				setResult(999);
				finish();
			} else {
				// Game over dialog
				Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vi.vibrate(AppConfig.vibrate_val);
				showMyDialog(DIALOG_GAMEOVER);
			}
		} else {
			// Within an episode, the next level loads in this activity.
			resetMission();
		}
	}

	/**
	 * Negative and positive values pick different wind tiles and push gravity sideways by 2 * val.
	 * Tile indices: -1 → 0, -2 → 1, -3 → 2, 1 → 3, 2 → 4, 3 → 5. Example: val -2 shows tile 1 and
	 * sets gravity to (-4, 10). Zero restores straight-down gravity and hides the symbol.
	 */
	private void setWind(int windVal) {
		if (windVal != 0) {
			int i = 0;
			if (windVal < 0) {
				i = -windVal - 1;
			} else {
				i = windVal + 2;
			}
			windSymbol.setCurrentTileIndex(i);
			windSymbol.setVisible(true);
			mPhysicsWorld.setGravity(new Vector2(windVal * 2, GRAVITY));
		} else {
			mPhysicsWorld.setGravity(new Vector2(0, GRAVITY));
			windSymbol.setVisible(false);
		}
	}

	/**
	 * Creating the Handler inside runOnUiThread binds it to the main looper, so r runs on the UI
	 * thread after delay milliseconds.
	 */
	private void callDelay(final Runnable r, final long delay) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Handler myHandler = new Handler();
				myHandler.postDelayed(r, delay);
			}
		});
	}

	/**
	 * Pops the reach-100 banner with a bouncing tween. One second after the tween ends it is
	 * hidden again, with the hide handed from the UI-thread delay back to the update thread.
	 */
	private void showReach100(){
		reach100Sprite.setScale(0.2f);
		reach100Sprite.setVisible(true);
		TweenLite.addMotionTween(TweenLite.Tween.BOUNCE_EASE_OUT, reach100Sprite, CAMERA_WIDTH / 2 - 128, CAMERA_HEIGHT / 2 - 64, CAMERA_WIDTH / 2 - 128,
				CAMERA_HEIGHT / 2 - 64, 0, 0, 0.2f, 2.2f, 20, new TweenListener() {
					@Override
					public void onAnimationEnd() {
						callDelay(new Runnable() {
							@Override
							public void run() {
								runOnUpdateThread(new Runnable() {
									@Override
									public void run() {
										reach100Sprite.setVisible(false);
									}
								});
								
							}
						}, 1000);
					}
				});
	}
	
	/** Destroys the bodies welded to this one (an explosion box's sensor), which have no connector of their own. */
	private void destroyWeldedBodies(final Body body) {
		// Each destroyBody also removes the joint from this body's list, so the loop keeps taking
		// entry 0 until none remain. It must run before the body itself is destroyed.
		while (body.getJointList().size > 0) {
			mPhysicsWorld.destroyBody(body.getJointList().get(0).other);
		}
	}

	/**
	 * Plays a 150x120 dust cloud centred on (cx, cy): 12 frames of 50 ms, about 600 ms, played
	 * once with frames 2–5 repeated. The finished sprite is removed on the update thread.
	 */
	private void addDust(final float cx, final float cy) {
		AnimatedSprite dustSprite = new AnimatedSprite(cx - 75, cy - 60, 150, 120, dust);
		dustSprite.setCurrentTileIndex(0);
		dustSprite.animate(new long[] { 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50 }, 
				new int[] { 0,1,2,3,4,5,2,3,4,5,6,7 }, 0, new IAnimationListener() {
					@Override
					public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
						runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mScene.getBottomLayer().removeEntity(pAnimatedSprite);
							}
						});
					}
				});
		mScene.getBottomLayer().addEntity(dustSprite);
	}

	/**
	 * The score parameter shadows the field, hence Battle.this.score below. The points are added
	 * only when the pop-up's tween ends, so the displayed score lags the block leaving the screen.
	 */
	private void addScore(final float cx, final float cy, final float toX, final float toY,
			final int score) {
		final Sprite sprite;
		// The score value selects the pop-up art. Values that match no BodyData constant fall back
		// to the +8 sprite.
		switch (score) {
		case BodyData.GREEN_1:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, addScore8);
			break;
		case BodyData.GREEN_2:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, addScore16);
			break;
		case BodyData.GREEN_4:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, addScore32);
			break;
		case BodyData.GREEN_5:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, addScore40);
			break;
		case BodyData.GREEN_10:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, addScore80);
			break;
		case BodyData.RED_1:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, deductScore8);
			break;
		case BodyData.RED_2:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, deductScore16);
			break;
		case BodyData.RED_4:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, deductScore32);
			break;
		case BodyData.RED_5:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, deductScore40);
			break;
		case BodyData.RED_10:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, deductScore80);
			break;
		default:
			sprite = new Sprite(cx - 35, cy - 28, 70, 56, addScore8);
			break;
		}
		mScene.getBottomLayer().addEntity(sprite);
		// Flies the 70x56 pop-up from the block to the target point. (int)(15 * Math.random())
		// feeds a random whole number from 0 to 14 into the tween.
		TweenLite.addMotionTween(TweenLite.Tween.LINEAR, sprite,
				cx - 35, cy - 28, toX - 35, toY - 28, 0, (int) (15 * Math.random()), 1.5f,
				0.2f, 30, new TweenListener() {
					@Override
					public void onAnimationEnd() {
						// Removal and crediting happen on the update thread, so they do not
						// overlap the sweep, which reads score.
						runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mScene.getBottomLayer()
										.removeEntity(sprite);
								Battle.this.score += score;
								MySoundPlayer
										.playSoundInPool(MySoundPlayer.over_100_snd);
								updateScoreText();
								updateEmotion();
							}
						});
					}
				});
	}

	/**
	 * Changes the mission index only; nothing is reloaded until resetMission runs.
	 */
	public void setCurMissionIndex(int curMissionIndex) {
		this.curMissionIndex = curMissionIndex;
	}

	public int getCurMissionIndex() {
		return curMissionIndex;
	}

	/**
	 * Both ids open the same way. showDialog must be called on the UI thread, which is why the
	 * touch handlers wrap it in runOnUiThread.
	 */
	public void showMyDialog(final int id) {
		if (id == DIALOG_PAUSE) {
			showDialog(id);
		} else {
			showDialog(id);
		}
	}
	

	/**
	 * Tears down TweenLite's state before the activity's own destruction.
	 */
	@Override
	protected void onDestroy() {
		TweenLite.destory();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The back key opens the pause dialog instead of closing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showMyDialog(DIALOG_PAUSE);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the back key's release too, so only the pause dialog reacts to back.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyUp(
				keyCode, event);
	}
}
