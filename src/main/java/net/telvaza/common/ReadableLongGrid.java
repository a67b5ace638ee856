/*
 * Read-only access to a long grid's values and its dimensions.
 */
package net.telvaza.common;

public interface ReadableLongGrid {
	public long get(int x, int y);

	public abstract int getWidth();

	public abstract int getHeight();

}
