package com.game.framework;

import com.game.framework.objects.GameObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The constructor calls a factory once per slot, so each factory call should add exactly one
 * object to pool.
 */
public abstract class ObjectPool<T extends GameObject> {
	protected ArrayList<T> pool = new ArrayList<T>();
	private int size;

	public ObjectPool(int size, boolean animation) {

		pool.ensureCapacity(size);
		// getSize reports this requested count, not pool.size().
		this.size = size;

		// Fill the pool with objects
		for (int i = 0; i < size; i++) {
			if (!animation) {
				// Adds one image type from the derived
				addImageType();
			} else {
				// Adds one animation type from the derived
				addAnimationType();
			}
		}

	}

	/**
	 * Returns the first inactive object in list order without activating it. The caller must
	 * activate it, or the next call returns the same object.
	 */
	public T getObject() {

		// Use iterator to find next unactive object
		Iterator<T> iterator = pool.iterator();
		while (iterator.hasNext()) {
			T o = iterator.next();

			if (!o.isActive()) {
				return o;
			}
		}
		// All objects are in use
		throw new RuntimeException("Pool:No objects available");
	}

	// Object factory implemented in derived class
	protected abstract void addImageType();

	// Object factory implemented in derived class
	protected abstract void addAnimationType();

	public int getSize() {
		return size;
	}
}
