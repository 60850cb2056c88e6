package com.jalvorio.android.breakit;

/**
 * Interface for animation callback
 */
public interface TweenListener{
	/**
	 * Called once when a non-looping tween has run past its last frame, just before the tween is
	 * removed from the queue.
	 */
	public void onAnimationEnd();
}
