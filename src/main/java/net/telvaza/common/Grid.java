package net.telvaza.common;

/**
 * A grid whose state can be read and written
 */
public interface Grid<T> extends ReadableGrid<T> {

	/**
	 * Sets a value at the specified coordinates
	 * @return The previous value, or <code>null</code>
	 */
	public abstract T set(int x, int y, T value);

	/**
	 * Removes the value at the specified coordinates
	 * @return The previous value, or <code>null</code>
	 */
	public abstract T remove(int x, int y);

	/**
	 * Removes every value
	 */
	public abstract void clear();

}
