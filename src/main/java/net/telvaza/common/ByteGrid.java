/*
 * Stores a fixed-size 2D grid of bytes in one row-major array, where index = x + y * width. get
 * and set go through getIndex, which returns -1 off the grid, so they answer 0 and change nothing
 * instead of throwing. copy treats dest as a window placed over this grid, uses LWJGL's Rectangle
 * to find the overlap, and moves it one row at a time.
 */
package net.telvaza.common;

import java.io.Serializable;
import java.util.Arrays;

import org.lwjgl.util.Rectangle;

/**
 * A two-dimensional grid of bytes.
 *
 */
public class ByteGrid implements Serializable, Cloneable, ReadableByteGrid {
	private static final long serialVersionUID = 1L;
	
	private int		width;
	private int		height;
	private byte	value[];

	private ByteGrid() {
	}

	/**
	 * Public constructor of an empty grid.
	 */
	public ByteGrid(int width, int height) {
		this.width = width;
		this.height = height;
		this.value = new byte[width * height];
	}

	/**
	 * Public constructor
	 */
	public ByteGrid(byte[] src, int width) {
		// The array must hold a whole number of rows: 12 bytes with width 5 leave 2 over and are
		// rejected.
		if ((src.length % width) != 0) {
			throw new IllegalArgumentException("src length is " + src.length + ", width: " + width + ", remainder: " + (src.length % width));
		}
		// Wraps src rather than copying it, so the caller and the grid share data.
		this.value = src;
		this.width = width;
		this.height = src.length / width;
	}

	/**
	 * Clone
	 */
	@Override
	public ByteGrid clone() {
		ByteGrid ret = new ByteGrid(this.width, this.height);
		System.arraycopy(this.value, 0, ret.value, 0, this.value.length);
		return ret;
	}

	/**
	 * Copies internal data into another ByteGrid, at offset x, y.
	 * This function could be made faster but it is used rarely.
	 * @param x dest x offset
	 * @param y dest y offset
	 * @param dest ByteGrid
	 * @return dest, for convenience
	 */
	public ByteGrid copy(int x, int y, ByteGrid dest) {
		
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
			// This is only needed when part of dest falls outside this grid; without it, those
			// cells would keep their old values.
			dest.clear();
		}
		
		// Start at the top-left of the intersection in our coordinates
		int srcPos = getIndex(intersection.getX(), intersection.getY());
		
		// Convert to dest coordinates
		int dstX = intersection.getX() - x;
		int dstY = intersection.getY() - y;
		int dstPos = dest.getIndex(dstX, dstY);
		
		for (int iy = 0; iy < intersection.getHeight(); iy++) {
			// Example: a 10x10 source and a 4x4 dest at -1, 2 overlap at x 0..2, y 2..5. srcPos
			// starts at 20 and dstPos at 1, and each row copies 3 bytes.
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
		Arrays.fill(this.value, (byte)0);
	}

	/**
	 * Fill with newValue
	 */
	public void fill(byte newValue) {
		Arrays.fill(this.value, newValue);
	}

	/**
	 * Internal, tells you if x/y coord pair is within data
	 * @param x x pos
	 * @param y y pos
	 * @return int index based on x, y, width
	 */
	private int getIndex(int x, int y) {
		// Row-major: cell 3, 2 in a width-10 grid is 3 + 20 = 23.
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
		} else {
			return false;
		}
	}

	/**
	 * Get value of byte at x,y
	 * @param x coord
	 * @param y coord
	 * @return byte value
	 */
	@Override
	public byte get(int x, int y) {
		int idx = getIndex(x, y);
		if (idx == -1) {
			return 0;
		} else {
			// Off-grid reads return 0, which looks the same as a stored zero.
			return value[idx];
		}
	}

	/**
	 * Sets x/y coord to newValue
	 * @param x coord
	 * @param y coord
	 * @param newValue
	 * @return byte
	 */
	public byte set(int x, int y, byte newValue) {
		int idx = getIndex(x, y);
		if (idx == -1) {
			return 0;
		} else {
			// Returns the previous byte, so a read and a write take one call.
			byte ret = value[idx];
			value[idx] = newValue;
			return ret;
		}
	}

	/**
	 * Getter width
	 * @return int width
	 */
	@Override
	public final int getWidth() {
		return width;
	}

	/**
	 * Getter height
	 * @return int height
	 */
	@Override
	public final int getHeight() {
		return height;
	}

	/**
	 * Gets internal data as an array.  Dangerous - use with care!
	 * @return byte[]
	 */
	public byte[] asArray() {
		return value;
	}

}
