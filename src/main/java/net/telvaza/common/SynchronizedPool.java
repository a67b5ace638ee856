package net.telvaza.common;

/**
 * A pool with synchronized methods.
 *
 * @param <T>
 */
public class SynchronizedPool<T> extends SimplePool<T> {

	/**
	 * Constructor
	 * @param factory
	 * @param maxSize
	 * @param lifecycle
	 */
	public SynchronizedPool(Factory<T> factory, int maxSize, Lifecycle<T> lifecycle) {
		super(factory, maxSize, lifecycle);
	}

	/**
	 * Constructor
	 * @param factory
	 * @param maxSize
	 */
	public SynchronizedPool(Factory<T> factory, int maxSize) {
		super(factory, maxSize);
	}

	/**
	 * Constructor
	 * @param factory
	 */
	public SynchronizedPool(Factory<T> factory) {
		super(factory);
	}

	@Override
	public synchronized int available() {
		return super.available();
	}

	@Override
	public synchronized T obtain() {
		return super.obtain();
	}

	@Override
	public synchronized boolean release(T obj) {
		return super.release(obj);
	}

	@Override
	public synchronized void flush() {
		super.flush();
	}

	@Override
	public synchronized int release(Object[] array, int from, int to) {
		return super.release(array, from, to);
	}

}
