/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

/** The scene a camera shows over the game's scene; it gets touches first. */
public class HUD extends Scene {
	public HUD(final int pLayerCount) {
		super(pLayerCount);
	}
}
