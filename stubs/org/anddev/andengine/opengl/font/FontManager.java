/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.opengl.font;

/** Held only. */
public class FontManager {
	public void loadFonts(final Font... pFonts) {
	}
}
