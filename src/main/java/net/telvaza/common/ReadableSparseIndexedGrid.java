package net.telvaza.common;

/**
 * Read-only view of a grid made of chunks that may exist or not, with origin and size in grid
 * coordinates.
 */
interface ReadableSparseIndexedGrid {

	/**
	 * @param x
	 * @param y
	 * @return true if the specified chunk exists
	 */
	public boolean hasChunk(int x, int y);

	/**
	 * @return origin x in grid coordinates
	 */
	public int getOriginX();

	/**
	 * @return origin y in grid coordinates
	 */
	public int getOriginY();

	/**
	 * @return grid width in grid coordinates
	 */
	public int getWidth();

	/**
	 * @return grid height in grid coordinates
	 */
	public int getHeight();

}
