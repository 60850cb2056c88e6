/*
 * Sprite subclass that adds no state or behaviour of its own. Each constructor forwards its
 * arguments unchanged to the matching Sprite constructor, so obstacles are drawn and positioned
 * exactly as a plain Sprite would be.
 */
package com.jalvorio.android.obstacle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class ObstacleBase extends Sprite {

	/**
	 * Size is left to Sprite to take from the texture region.
	 */
	public ObstacleBase(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	/**
	 * An explicit width and height replace the size taken from the region.
	 */
	public ObstacleBase(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}

	/**
	 * Uses a caller-supplied vertex buffer instead of letting Sprite build one.
	 */
	public ObstacleBase(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion, RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBuffer);
	}

	public ObstacleBase(float pX, float pY, TextureRegion pTextureRegion,
			RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pTextureRegion, pVertexBuffer);
	}

}
