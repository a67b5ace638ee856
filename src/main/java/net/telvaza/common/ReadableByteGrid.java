package net.telvaza.common;

public interface ReadableByteGrid {
	/**
	 * Read-only view of a 2D grid of bytes.
	 */
	public byte get(int x, int y);

	public abstract int getWidth();

	public abstract int getHeight();

}
