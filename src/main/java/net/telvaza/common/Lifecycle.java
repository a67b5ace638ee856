package net.telvaza.common;

/**
 * Hooks that a pool runs on its objects as they are handed out and given back.
 * @param <T> The type of the pooled objects
 */
public interface Lifecycle<T> {

	/**
	 * Called on each object, new or recycled, as it is obtained from the pool
	 */
	public void init(T obj);

	/**
	 * Called on each object as it is released to the pool
	 */
	public void cleanup(T obj);

}
