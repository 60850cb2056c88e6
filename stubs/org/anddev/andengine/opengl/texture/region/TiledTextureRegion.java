/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.opengl.texture.region;

/** Held only. */
public class TiledTextureRegion extends TextureRegion {
}
