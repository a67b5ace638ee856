package net.telvaza.common;

/**
 * An interface to represent a pool of objects.
 * Objects are distributed from the pool by the {@link #obtain()} method, and returned to the pool by either the {@link #release(Object)} method,
 * or the {@link #release(Object[], int, int)} method.
 * @param <T> The type of the objects in this pool.
 */
public interface Pool<T> {

	/**
	 * @return the number of currently available objects in this pool
	 */
	public int available();

	/**
	 * @return a new or recycled object from this pool
	 */
	public T obtain();

	/**
	 * Release a single object back to the pool. If this object doesn't meet the requirements of this pool
	 * the method will return {@code false}.
	 * @param obj
	 * @return {@code true} if the object was accepted into the pool, {@code false} otherwise
	 */
	public boolean release(T obj);

	/**
	 * Releases a range of objects from the given array to the pool.
	 * @param array
	 * @param from
	 * @param to
	 * @return the number of objects that were accepted back into the pool
	 */
	public int release(Object[] array, int from, int to);

	/**
	 * Causes the pool to be flushed of all its available objects
	 */
	public void flush();

}
