/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.opengl.texture;

/** Held only. */
public class TextureManager {
	public void loadTextures(final Texture... pTextures) {
	}
}
