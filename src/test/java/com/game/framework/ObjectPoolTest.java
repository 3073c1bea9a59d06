/*
 * Tests ObjectPool.getObject on a pool built with 2 and false, whose addImageType adds inactive
 * GameObjects placed at (900, 900). getObject must return the first inactive object, skip one that
 * has been switched on, and throw once every object is active.
 */
package com.game.framework;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.game.framework.gl.GameImage;
import com.game.framework.objects.GameObject;

import org.junit.Test;

public class ObjectPoolTest {

	private static ObjectPool<GameObject> pool(int size) {
		return new ObjectPool<GameObject>(size, false) {
			@Override
			protected void addImageType() {
				GameObject object = new GameObject(900, 900, 10, 10, (GameImage) null,
						GameObject.CollisionMask.NONE);
				object.setActive(false);
				pool.add(object);
			}

			@Override
			protected void addAnimationType() {
			}
		};
	}

	@Test
	public void handsOutTheFirstInactiveObjectUntilItIsSwitchedOn() {
		ObjectPool<GameObject> pool = pool(2);
		GameObject first = pool.getObject();
		// getObject does not switch the object on, so the same object comes back until
		// setActive(true) is called.
		assertSame(first, pool.getObject());
		first.setActive(true);
		assertNotSame(first, pool.getObject());
	}

	@Test
	public void aPoolWithEveryObjectInUseRunsOut() {
		ObjectPool<GameObject> pool = pool(2);
		pool.getObject().setActive(true);
		pool.getObject().setActive(true);
		// Both objects are now active, so no object is left to hand out.
		assertThrows(RuntimeException.class, pool::getObject);
	}
}
