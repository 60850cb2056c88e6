/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.util;

/** Held only. */
public enum HorizontalAlign {
	/**
	 * This stub has only LEFT; AndEngine's enum also has CENTER and RIGHT.
	 */
	LEFT
}
