/*
 * Stores a fixed-size 2D grid of chars in one row-major array, where index = x + y * width. get
 * and set rely on getIndex returning -1 off the grid, so they answer the zero char and leave the
 * data alone. copy treats dest as a window placed over this grid and uses LWJGL's Rectangle to
 * find the overlap. It then copies that overlap one row at a time.
 */
package net.telvaza.common;

import java.io.Serializable;
import java.util.Arrays;

import org.lwjgl.util.Rectangle;

/**
 * A two-dimensional grid of char data
 */
public class CharGrid implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private int width, height;
	private char value[];

	private CharGrid() {
		super();
	}

	/**
	 * Public constructor
	 */
	public CharGrid(int width, int height) {
		this.width = width;
		this.height = height;
		this.value = new char[width * height];
	}

	/**
	 * Clone
	 */
	@Override
	public CharGrid clone() {
		CharGrid ret = new CharGrid(this.width, this.height);
		System.arraycopy(this.value, 0, ret.value, 0, this.value.length);
		return ret;
	}

	/**
	 * Copies internal data into dest, at offset x, y.
	 * This function could be made faster but it is used rarely.
	 * @param x dest x offset
	 * @param y dest y offset
	 * @param dest CharGrid
	 * @return dest, for convenience
	 */
	public CharGrid copy(int x, int y, CharGrid dest) {

		// First, special case that shortcuts to a single arraycopy if sizes are the same
		if (dest.width == this.width && dest.height == this.height && x == 0 && y == 0) {
			// With equal sizes and a zero offset the arrays line up exactly, so one copy moves
			// everything.
			System.arraycopy(this.value, 0, dest.value, 0, this.value.length);
			return dest;
		}

		// OK, start by building rectangles for source, dest, and intersection.
		Rectangle thisRect = new Rectangle(0, 0, this.getWidth(), this.getHeight());
		// dest sits at x, y in this grid's coordinates; source cell (x, y) becomes dest cell (0,
		// 0).
		Rectangle destRect = new Rectangle(x, y, dest.getWidth(), dest.getHeight());

		// If they don't intersect at all, do nothing
		Rectangle intersection = thisRect.intersection(destRect, null);
		if (intersection.isEmpty()) {
			return dest;
		}

		// If this rectangle does not entirely contain dest, clear it to avoid garbage data
		if (!thisRect.contains(x, y, dest.width, dest.height)) {
			// Cells of dest outside the overlap are zeroed rather than left with old contents.
			dest.clear();
		}

		// Start at the top-left of the intersection in our coordinates
		int srcPos = getIndex(intersection.getX(), intersection.getY());

		// Convert to dest coordinates
		int dstX = intersection.getX() - x;
		int dstY = intersection.getY() - y;
		int dstPos = dest.getIndex(dstX, dstY);

		for (int iy = 0; iy < intersection.getHeight(); iy++) {
			// Example: a 10x10 source and a 4x4 dest at 8, -1 overlap at x 8..9, y 0..2. srcPos
			// starts at 8 and dstPos at 4, and each row copies 2 chars.
			System.arraycopy(this.value, srcPos, dest.value, dstPos, intersection.getWidth());

			// Progress 1 line in each grid
			srcPos += this.width;
			dstPos += dest.getWidth();
		}

		return dest;
	}

	/**
	 * Fill with zeros
	 */
	public void clear() {
		Arrays.fill(this.value, '\0');
	}

	/**
	 * Fill with newValue
	 */
	public void fill(char newValue) {
		Arrays.fill(this.value, newValue);
	}

	/**
	 * Internal, tells you if x/y coord pair is within data
	 * @param x x pos
	 * @param y y pos
	 * @return int index based on x, y, width
	 */
	private int getIndex(int x, int y) {
		// Row-major: cell 4, 3 in a width-10 grid is 4 + 30 = 34.
		return (x >= 0 && y >= 0 && x < this.width && y < this.height ? x + (y * this.width) : -1);
	}

	/**
	 * Tells you if x/y is valid or not
	 * @param x coord
	 * @param y coord
	 * @return true if valid
	 */
	public boolean contains(int x, int y) {
		if (getIndex(x, y) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Get value of char at x,y
	 * @param x coord
	 * @param y coord
	 * @return char value
	 */
	public char get(int x, int y) {
		int idx = getIndex(x, y);
		if (idx == -1) {
			return 0;
		}
		return value[idx];
	}

	/**
	 * Sets x/y coord to newValue
	 * @param x coord
	 * @param y coord
	 * @param newValue
	 * @return char
	 */
	public char set(int x, int y, char newValue) {
		int idx = getIndex(x, y);
		if (idx == -1) {
			return 0;
		}
		// Returns the previous char; an off-grid write changes nothing and returns 0.
		char ret = value[idx];
		value[idx] = newValue;
		return ret;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Gets internal data as an array.
	 * @return char[]
	 */
	public char[] asArray() {
		// Returns the live array, not a copy; writes through it change the grid.
		return this.value;
	}

}
