/*
 * Read-only access to an int grid's values and its dimensions.
 */
package net.telvaza.common;

public interface ReadableIntGrid {
	public int get(int x, int y);

	public abstract int getWidth();

	public abstract int getHeight();

}
