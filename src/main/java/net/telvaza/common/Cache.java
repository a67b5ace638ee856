/*
 * Sits in front of another FlushableMap as a write-back layer. get serves values from a local map
 * and loads misses from next. put records the key as changed without touching next. flush pushes
 * every changed key down to next and then flushes next. A read-write lock lets get and size share
 * reads, while puts, loads and flushes run one at a time.
 */
package net.telvaza.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * An extensible cache directly on top of a given FlushableMap.
 * All changes are cached locally until flush() is called, at which time
 * they are put to the next layer.
 */
public class Cache<K, V, C> implements FlushableMap<K, V, C> {

	/**
	 * The lock objects for this cache
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Internal cache
	 */
	private final Map<K, V> cache;

	/**
	 * Changed keys
	 */
	private final Set<K> changes;

	/**
	 * The next layer in the stack
	 */
	private final FlushableMap<K, V, C> next;

	/**
	 * Constructor
	 */
	public Cache(FlushableMap<K, V, C> next) {
		super();
		if (next == null) {
			throw new IllegalArgumentException("next cannot be null");
		}
		this.next = next;
		this.changes = new HashSet<K>();
		this.cache = new HashMap<K, V>();
	}

	/**
	 * Returns the number of currently cached items
	 */
	public final int size() {
		try {
			lock.readLock().lock();
			return cache.size();
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * Gets the specified value from the cache
	 */
	@Override
	public final V get(K key, C context) throws Exception {
		if (key == null) {
			throw new IllegalArgumentException("key cannot be null");
		}
		V value;
		try {
			lock.readLock().lock();
			value = cache.get(key);
		} finally {
			lock.readLock().unlock();
		}

		if (value == null) {
			try {
				lock.writeLock().lock();
				// Another thread may have loaded this key between dropping the read lock and
				// taking the write lock, so rechecking avoids loading it twice.
				value = cache.get(key); // Check again, in case it's been added in the interim
				if (value == null) {
					value = next.get(key, context);
					if (value == null) {
						// A null from next is treated as a failure; the cache never stores nulls.
						throw new Exception("Could not obtain " + key);
					}
					// Values loaded from next go through put, so they are also marked changed and
					// are written back on the next flush. The write lock is reentrant, so put can
					// take it again here.
					put(key, value);
				}
			} finally {
				lock.writeLock().unlock();
			}
		}

		return value;
	}

	/**
	 * Adds a value to the map.
	 */
	@Override
	public final void put(K key, V value) throws Exception {
		if (key == null) {
			throw new IllegalArgumentException("key cannot be null");
		}
		
		if (value == null) {
			throw new IllegalArgumentException("value cannot be null");
		}
		
		try {
			lock.writeLock().lock();
			cache.put(key, value);
			// The set keeps each key once, however many times it is put before a flush.
			changes.add(key);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Passes any cached changes to the next layer and calls its flush method
	 */
	@Override
	public void flush(C context) throws Exception {
		try {
			lock.writeLock().lock();

			// Copy our changes across
			for (K key : changes) {
				next.put(key, cache.get(key));
			}
			// Cleared only after every put succeeds; if one throws, all keys stay pending.
			changes.clear();

			// Now flush the next layer
			next.flush(context);

		} finally {
			lock.writeLock().unlock();
		}
	}

}
