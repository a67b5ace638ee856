package net.telvaza.common;

/**
 * Grid state that can only be read, not written
 */
public interface ReadableGrid<T> {

	/**
	 * @return The value at the specified coordinates, or <code>null</code> if there is no such coordinate, or there is no value at those coordinates
	 */
	public abstract T get(int x, int y);

	/**
	 * @return The grid's width
	 */
	public abstract int getWidth();

	/**
	 * @return The grid's height
	 */
	public abstract int getHeight();

	/**
	 * @return The origin X, in grid coordinates
	 */
	public abstract int getOriginX();

	/**
	 * @return The origin Y, in grid coordinates
	 */
	public abstract int getOriginY();

}
