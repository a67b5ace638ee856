package net.telvaza.common;

/**
 * Read-only view of a 2D grid of booleans; reads outside the grid give false.
 */
public interface ReadableBooleanGrid {

	/**
	 * @return The value at the specified coordinates, or false if there is no such coordinate, or there is no value at those coordinates
	 */
	public abstract boolean get(int x, int y);

	/**
	 * @return The grid's width
	 */
	public abstract int getWidth();

	/**
	 * @return The grid's height
	 */
	public abstract int getHeight();

}
