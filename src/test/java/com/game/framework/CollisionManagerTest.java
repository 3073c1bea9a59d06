/*
 * Checks CollisionManager.checkCollision on rectangles and circles that have a position, size and
 * mask but no image. The cases pin down the boundary: shapes that only share an edge do not
 * collide, but two circles that just touch do.
 */
package com.game.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.framework.gl.GameImage;
import com.game.framework.objects.GameObject;
import com.game.framework.objects.GameObject.CollisionMask;

import org.junit.Test;

public class CollisionManagerTest {

	private static GameObject shape(float x, float y, int width, int height, CollisionMask mask) {
		// The cast picks the GameImage constructor, since a bare null would fit both constructors.
		return new GameObject(x, y, width, height, (GameImage) null, mask);
	}

	@Test
	public void rectanglesCollideWhenTheyOverlapButNotWhenTheyOnlyShareAnEdge() {
		// a spans x from -2 to 2 and y from -1 to 1. At x 3 the second box spans 1 to 5 and
		// overlaps; at x 4 it starts at 2 and only shares an edge; at y 2 it shares the edge y =
		// 1.
		GameObject a = shape(0, 0, 4, 2, CollisionMask.RECTANGLE);
		assertTrue(CollisionManager.checkCollision(a, shape(3, 0, 4, 2, CollisionMask.RECTANGLE)));
		assertFalse(CollisionManager.checkCollision(a, shape(4, 0, 4, 2, CollisionMask.RECTANGLE)));
		assertFalse(CollisionManager.checkCollision(a, shape(0, 2, 4, 2, CollisionMask.RECTANGLE)));
	}

	@Test
	public void circlesThatTouchCollide() {
		GameObject a = shape(0, 0, 4, 4, CollisionMask.CIRCLE);
		// The centres (0,0) and (3,4) are 5 apart. Half the widths add to 2 + 3 = 5 for the first
		// pair, which must collide, and to 2 + 2 = 4 for the second, which must not.
		assertTrue(CollisionManager.checkCollision(a, shape(3, 4, 6, 6, CollisionMask.CIRCLE)));
		assertFalse(CollisionManager.checkCollision(a, shape(3, 4, 4, 4, CollisionMask.CIRCLE)));
	}

	@Test
	public void aCircleTouchingARectangleEdgeIsNoHitInEitherOrder() {
		GameObject rect = shape(0, 0, 4, 2, CollisionMask.RECTANGLE);
		// This circle reaches x 2, exactly the rectangle's right edge.
		GameObject touching = shape(4, 0, 4, 4, CollisionMask.CIRCLE);
		GameObject inside = shape(0, 0, 4, 4, CollisionMask.CIRCLE);
		// The nearest point of the rectangle is its corner (2,1), about 1.41 from the centre,
		// which is less than half the width.
		GameObject nearCorner = shape(3, 2, 4, 4, CollisionMask.CIRCLE);
		assertFalse(CollisionManager.checkCollision(rect, touching));
		assertFalse(CollisionManager.checkCollision(touching, rect));
		assertTrue(CollisionManager.checkCollision(inside, rect));
		assertTrue(CollisionManager.checkCollision(rect, nearCorner));
		assertFalse(CollisionManager.checkCollision(rect, shape(5, 0, 4, 4, CollisionMask.CIRCLE)));
	}

	@Test
	public void anObjectWithoutAMaskNeverCollides() {
		GameObject none = shape(0, 0, 10, 10, CollisionMask.NONE);
		assertFalse(CollisionManager.checkCollision(none, shape(0, 0, 10, 10, CollisionMask.RECTANGLE)));
		assertFalse(CollisionManager.checkCollision(shape(0, 0, 10, 10, CollisionMask.CIRCLE), none));
	}
}
