/*
 * Turns the Android activity callbacks into single starts and stops of the engine. onCreate asks
 * the subclass for the engine and shows it in a render view. onResume, onWindowFocusChanged and
 * onPause then all lead into doResume and doPause. mPaused is the shared guard that keeps a start
 * or a stop from being repeated, and doResume runs the subclass's resource, scene and completion
 * hooks once, before the first start.
 */
package com.jalvorio.android.andengine.extension;

import android.app.Activity;
import android.os.Bundle;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * The activity the engine runs in: the game is loaded once, the first time the activity is
 * resumed with window focus, and the engine runs only while both hold.
 */
public abstract class MyBaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameLoaded;
	private boolean mHasWindowFocused;
	private boolean mPaused;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Starting out paused lets the first resume with focus go through doResume and load the
		// game.
		mPaused = true;
		mEngine = onLoadEngine();
		setContentView(new RenderSurfaceView(this, mEngine));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPaused && mHasWindowFocused) {
			doResume();
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean pHasWindowFocus) {
		super.onWindowFocusChanged(pHasWindowFocus);
		mHasWindowFocused = pHasWindowFocus;
		if (pHasWindowFocus && mPaused) {
			doResume();
		} else if (!pHasWindowFocus && !mPaused) {
			doPause();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!mPaused) {
			doPause();
		}
	}

	private void doResume() {
		// Order matters: resources come before the scene that uses them, and the engine gets the
		// scene before the onLoadComplete hook runs.
		if (!mGameLoaded) {
			onLoadResources();
			final Scene scene = onLoadScene();
			mEngine.onLoadComplete(scene);
			onLoadComplete();
			mGameLoaded = true;
		}
		mPaused = false;
		mEngine.start();
	}

	private void doPause() {
		mPaused = true;
		mEngine.stop();
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	public boolean isMGameLoaded() {
		return mGameLoaded;
	}

	public boolean isMHasWindowFocused() {
		return mHasWindowFocused;
	}

	public boolean isMPaused() {
		return mPaused;
	}
}
