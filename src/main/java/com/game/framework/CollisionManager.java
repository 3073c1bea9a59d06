package com.game.framework;

import com.game.framework.objects.GameObject;
import com.game.framework.objects.GameObject.CollisionMask;

/**
 * Positions are shape centres; width and height are full sizes. A circle's radius is half its
 * width, and its height is not used.
 */
public class CollisionManager {

	/**
	 * Calculate the squared distance between two points. (faster because no square root)
	 */
	private static float distSquared(float x1, float y1, float x2, float y2) {
		float deltaX = x1 - x2;
		float deltaY = y1 - y2;
		return deltaX * deltaX + deltaY * deltaY;
	}

	/**
	 * First object must be the rectangle, second the circle
	 */
	private static boolean checkRectToCircle(GameObject rect, GameObject circle) {

		// The closest point starts at the circle centre. An axis where the centre already lies
		// inside the rectangle adds no distance, and a centre inside the rectangle gives distance
		// 0.
		float closestX = circle.getX();
		float closestY = circle.getY();

		// 1. Get the center point of the circle
		float circleCenterX = circle.getX();
		float circleCenterY = circle.getY();

		// 2. Get the radius of the circle
		float circleRadius = circle.getWidth() / 2;

		// 3. Get the lower left corner of the rectangle
		float xRectlowerLeft = rect.getX() - rect.getWidth() / 2;
		float yRectlowerLeft = rect.getY() - rect.getHeight() / 2;

		// 4. Get the width and the height of the rectangle
		float rectWidth = rect.getWidth();
		float rectHeight = rect.getHeight();

		// Clamp the centre onto the rectangle's edges. Example: rect at (0,0) sized 4x2 and circle
		// at (5,0) with radius 2 give closestX 2, dist 9, and 9 < 4 is false.
		if (circleCenterX < xRectlowerLeft) { // Left edge
			closestX = xRectlowerLeft;

		} else if (circleCenterX > (xRectlowerLeft + rectWidth)) { // Right edge
			closestX = xRectlowerLeft + rectWidth;
		}
		if (circleCenterY < yRectlowerLeft) { // Bottom edge
			closestY = yRectlowerLeft;

		} else if (circleCenterY > (yRectlowerLeft + rectHeight)) { // Top edge
			closestY = yRectlowerLeft + rectHeight;
		}

		float dist = CollisionManager.distSquared(circleCenterX,
				circleCenterY, closestX, closestY);

		// Strict less-than, so a circle touching an edge is no hit. Circle-to-circle below uses <=
		// instead.
		return dist < circleRadius * circleRadius;
	}

	/**
	 * Main function for calling collisions
	 */
	public static boolean checkCollision(GameObject object1, GameObject object2) {
		if (object1.getCollisionMask() == CollisionMask.RECTANGLE
				&& object2.getCollisionMask() == CollisionMask.RECTANGLE) {

			float xlowerLeft1 = object1.getX() - object1.getWidth() / 2;
			float ylowerLeft1 = object1.getY() - object1.getHeight() / 2;

			float width1 = object1.getWidth();
			float height1 = object1.getHeight();

			float xlowerLeft2 = object2.getX() - object2.getWidth() / 2;
			float ylowerLeft2 = object2.getY() - object2.getHeight() / 2;

			float width2 = object2.getWidth();
			float height2 = object2.getHeight();

			// Strict comparisons, so rectangles that only share an edge do not collide.
			return (xlowerLeft1 < xlowerLeft2 + width2 && xlowerLeft1 + width1 > xlowerLeft2
					&& ylowerLeft1 < ylowerLeft2 + height2 && ylowerLeft1 + height1 > ylowerLeft2);
		}

		else if (object1.getCollisionMask() == CollisionMask.CIRCLE
				&& object2.getCollisionMask() == CollisionMask.CIRCLE) {

			// 1. Get the center point of the circle1
			float x1Center = object1.getX();
			float y1Center = object1.getY();
			// 2. Get the radius of the circle1
			float radius1 = object1.getWidth() / 2;

			// 3. Get the center point of the circle2
			float x2Center = object2.getX();
			float y2Center = object2.getY();

			// 4. Get the radius of the circle2
			float radius2 = object2.getWidth() / 2;

			// Example: centres (0,0) and (3,4) give 25. Radii 2 and 3 give 25, which counts as a
			// hit.
			float distance = CollisionManager.distSquared(x1Center, y1Center, x2Center,
					y2Center);

			float radiusSum = radius1 + radius2;

			// Compare squared values
			return distance <= radiusSum * radiusSum;
		}

		else if (object1.getCollisionMask() == CollisionMask.CIRCLE
				&& object2.getCollisionMask() == CollisionMask.RECTANGLE) {
			// Swapped because checkRectToCircle needs the rectangle first.
			return checkRectToCircle(object2, object1);
		}

		else if (object1.getCollisionMask() == CollisionMask.RECTANGLE
				&& object2.getCollisionMask() == CollisionMask.CIRCLE) {
			return checkRectToCircle(object1, object2);
		}

		// Any other pair of masks counts as no collision.
		return false;
	}
}
