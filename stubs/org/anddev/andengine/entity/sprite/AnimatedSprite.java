/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** Steps through tiles of its tiled region, each shown for its duration in milliseconds. */
public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	private long[] mDurations;
	private int[] mFrames;
	private int mLoopsLeft;
	private int mFrame;
	private long mFrameTime;
	private IAnimationListener mListener;

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		mDurations = null;
		mCurrentTileIndex = pTileIndex;
	}

	/** Tiles pFirstTileIndex to pLastTileIndex, looping for ever or played once. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
			final boolean pLoop) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		animate(pFrameDurations, frames, pLoop ? -1 : 0, null);
	}

	/** pLoopCount more runs after the first (-1 for ever); the listener hears the end of the last. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		mFrames = pFrames;
		mLoopsLeft = pLoopCount;
		mListener = pAnimationListener;
		mFrame = 0;
		mFrameTime = 0;
		mCurrentTileIndex = pFrames[0];
		mDurations = pFrameDurations;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mDurations == null) {
			return;
		}
		// Drops the part below a whole millisecond each update; AndEngine counts in nanoseconds.
		mFrameTime += (long) (pSecondsElapsed * 1000);
		while (mDurations != null && mFrameTime >= mDurations[mFrame]) {
			mFrameTime -= mDurations[mFrame];
			mFrame++;
			if (mFrame == mFrames.length) {
				if (mLoopsLeft == 0) {
					mDurations = null;
					if (mListener != null) {
						mListener.onAnimationEnd(this);
					}
					return;
				}
				if (mLoopsLeft > 0) {
					mLoopsLeft--;
				}
				mFrame = 0;
			}
			mCurrentTileIndex = mFrames[mFrame];
		}
	}

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
