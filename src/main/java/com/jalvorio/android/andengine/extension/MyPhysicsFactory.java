/*
 * Builds Box2D bodies that match an AndEngine shape, turning pixels into metres by dividing by
 * pPixelToMeterRatio. The two public methods differ only in the collision shape they make;
 * createBody places that shape, attaches it through the caller's FixtureDef and frees it.
 */
package com.jalvorio.android.andengine.extension;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

/**
 * Bodies placed at a shape's centre and rotation, sized by the shape times pScale: 0.5 gives the
 * shape's own size (half extents, or radius), less gives a slightly smaller body.
 */
public class MyPhysicsFactory {

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef, final float pPixelToMeterRatio, final float pScale) {
		final PolygonShape box = new PolygonShape();
		// setAsBox takes half extents: a 64 x 32 px shape at ratio 32 and scale 0.5 gives 1 x 0.5
		// m, which is a body 64 x 32 px across.
		box.setAsBox(pShape.getWidth() * pScale / pPixelToMeterRatio, pShape.getHeight() * pScale / pPixelToMeterRatio);
		return createBody(pPhysicsWorld, pShape, pBodyType, pFixtureDef, pPixelToMeterRatio, box);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef, final float pPixelToMeterRatio, final float pScale) {
		final CircleShape circle = new CircleShape();
		// The radius comes from the width alone; the height is not used.
		circle.setRadius(pShape.getWidth() * pScale / pPixelToMeterRatio);
		return createBody(pPhysicsWorld, pShape, pBodyType, pFixtureDef, pPixelToMeterRatio, circle);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef, final float pPixelToMeterRatio, final com.badlogic.gdx.physics.box2d.Shape pBodyShape) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		// Box2D places bodies by their centre, AndEngine shapes by their top-left corner: x 100,
		// width 40 and ratio 32 give 120 / 32 = 3.75 m.
		bodyDef.position.set((pShape.getX() + pShape.getWidth() / 2) / pPixelToMeterRatio,
				(pShape.getY() + pShape.getHeight() / 2) / pPixelToMeterRatio);
		bodyDef.angle = (float) Math.toRadians(pShape.getRotation());
		final Body body = pPhysicsWorld.createBody(bodyDef);
		// This writes into the caller's FixtureDef, so one def can serve many calls; each call
		// replaces its shape.
		pFixtureDef.shape = pBodyShape;
		body.createFixture(pFixtureDef);
		// createFixture copies the shape, so the native shape can be freed here.
		pBodyShape.dispose();
		return body;
	}
}
