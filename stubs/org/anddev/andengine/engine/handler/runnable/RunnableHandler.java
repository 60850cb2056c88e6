/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.engine.handler.runnable;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/** Runs the runnables posted before this update, in order. */
public class RunnableHandler implements IUpdateHandler {
	private final List<Runnable> mRunnables = new ArrayList<Runnable>();

	public synchronized void postRunnable(final Runnable pRunnable) {
		mRunnables.add(pRunnable);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final List<Runnable> due;
		synchronized (this) {
			due = new ArrayList<Runnable>(mRunnables);
			mRunnables.clear();
		}
		for (Runnable r : due) {
			r.run();
		}
	}

	@Override
	public synchronized void reset() {
		mRunnables.clear();
	}
}
