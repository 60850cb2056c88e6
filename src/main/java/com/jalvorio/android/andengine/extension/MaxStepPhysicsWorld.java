/*
 * Box2D physics world that advances the simulation by at most one fixed step length per update, so
 * a long frame slows the simulated time rather than producing one large step. The step length is
 * 1/stepsPerSecond and is fixed at construction. Each update runs queued runnables first, then
 * steps the world, then updates the physics connectors with the real elapsed time.
 */
package com.jalvorio.android.andengine.extension;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class MaxStepPhysicsWorld extends PhysicsWorld {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int STEPSPERSECOND_DEFAULT = 60;

	// ===========================================================
	// Fields
	// ===========================================================

	private final float mStepLength;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MaxStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep) {
		super(pGravity, pAllowSleep);
		// pStepsPerSecond must be positive; a zero count gives an infinite length, and the step is
		// then never clamped.
		this.mStepLength = 1f/pStepsPerSecond;
	}

	public MaxStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		this.mStepLength = 1f/pStepsPerSecond;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// Queued runnables run before the step, so bodies they add or change take part in it.
		this.mRunnableHandler.onUpdate(pSecondsElapsed);
		// Clamp the physics step to at most one fixed step length
		float step = pSecondsElapsed;
		// At 60 steps per second, a 0.05 s frame steps only about 0.0167 s and a 0.01 s frame
		// steps its full 0.01 s; time above the cap is dropped, not carried over.
		if (pSecondsElapsed>mStepLength) step = mStepLength;
		this.mWorld.step(step, this.mVelocityIterations, this.mPositionIterations);
		// The connectors receive the unclamped elapsed time, not the clamped step.
		this.mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
	}
}
