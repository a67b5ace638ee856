/*
 * Read-only access to a byte grid's values and its dimensions.
 */
package net.telvaza.common;

public interface ReadableByteGrid {
	public byte get(int x, int y);

	public abstract int getWidth();

	public abstract int getHeight();

}
