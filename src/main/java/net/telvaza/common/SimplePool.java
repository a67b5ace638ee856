/*
 * Recycles objects: obtain hands back the most recently released object, or asks the factory for a
 * new one when the pool is empty, and release stores objects until the size cap is reached. An
 * optional lifecycle initialises each object on obtain and cleans it up on release.
 */
package net.telvaza.common;

import java.util.ArrayList;

public class SimplePool<T> implements Pool<T> {
	private static final boolean DEBUG = false;

	private final Factory<T> factory;
	private final int maxSize;
	private final Lifecycle<T> lifecycle;

	private final ArrayList<T> pool = new ArrayList<>(4);

	/**
	 * Constructor for unlimited pool size
	 * @param factory
	 */
	public SimplePool(final Factory<T> factory) {
		this(factory, 0, null);
	}

	/**
	 * Constructor for fixed maximum pool size
	 * @param factory
	 */
	public SimplePool(final Factory<T> factory, final int maxSize) {
		this(factory, maxSize, null);
	}

	/**
	 * Constructor for fixed maximum pool size and a Lifecycle
	 * @param factory
	 */
	public SimplePool(final Factory<T> factory, final int maxSize, final Lifecycle<T> lifecycle) {
		this.factory = factory;
		this.maxSize = maxSize;
		this.lifecycle = lifecycle;
	}

	@Override
	public int available() {
		return pool.size();
	}

	@Override
	public T obtain() {
		T result;
		if (pool.size() == 0) {
			result = factory.createNew();
		} else {
			// Taking from the end of the list avoids shifting elements, so reuse is last-in
			// first-out.
			result = pool.remove(pool.size() - 1);
		}
		if (lifecycle != null) {
			lifecycle.init(result);
		}
		return result;
	}

	@Override
	public boolean release(final T obj) {
		if (obj == null) {
			throw new IllegalArgumentException("Can't release null to " + this);
		}
		if (lifecycle != null) {
			lifecycle.cleanup(obj);
		}
		// A maxSize of zero means no limit; cleanup has already run on a rejected object, which is
		// then simply dropped.
		if (maxSize == 0 || pool.size() < maxSize) {
			pool.add(obj);
			return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int release(final Object[] array, final int from, final int to) {
		int count = 0;
		for (int i = from; i < to; i++) {
			// Each element is cast unchecked; a null element throws, leaving earlier elements
			// already pooled.
			count += release((T) array[i]) ? 1 : 0;
		}
		return count;
	}

	@Override
	public void flush() {
		pool.clear();
	}

}
