/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.opengl.vertex;

/** Held only. */
public class RectangleVertexBuffer {
}
