/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
