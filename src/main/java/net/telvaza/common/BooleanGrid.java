/*
 * Packs a fixed-size 2D grid of booleans into an int array, 32 cells per int, stored row by row
 * with each row padded up to a whole number of ints. Single-cell get, set and unset find the int
 * through getIndex and the bit through x & 31. For coordinates off the grid they return false
 * rather than throwing. and, andNot, or and xor combine two equally sized grids one int at a time.
 * An array passed to the constructor or returned by asArray is shared with the grid, not copied.
 */
package net.telvaza.common;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A two-dimensional grid of bits, with first getter and setter a 
 * method which allows you to test for and set/unset bits in a single op.
 */
public class BooleanGrid implements Serializable, Cloneable, ReadableBooleanGrid {

	private static final long serialVersionUID = 1L;
	/**
	 * slotWidth is the number of ints per row; bitWidth and bitHeight are sizes in cells.
	 */
	private int bitWidth, bitHeight, slotWidth;

	// Actually 1 int per 32 bits
	private int[] bits;

	private BooleanGrid() {
		super();
	}

	/**
	 * Constructor
	 * @param width
	 * @param height
	 */
	public BooleanGrid(int width, int height) {
		super();
		this.bitWidth = width;
		this.bitHeight = height;
		// Rounds the width up to whole ints: width 70 gives 70>>5 = 2, plus 1 for the 6 leftover
		// bits, so 3 ints per row.
		this.slotWidth = (width >> 5) + ((width & 31) > 0 ? 1 : 0);
		this.bits = new int[slotWidth * bitHeight];
	}
	
	/**
	 * Constructor that wraps the given array directly as the underlying bits.
	 * @param src
	 * @param width
	 */
	public BooleanGrid(int[] src, int width) {
		super();
		this.bitWidth = width;
		this.slotWidth = (width >> 5) + ((width & 31) > 0 ? 1 : 0);
		// Height is inferred from the array length, so src is expected to hold whole rows of
		// slotWidth ints.
		this.bitHeight = src.length / slotWidth;
		// The array is used as it is, so later changes through either reference are seen by both.
		this.bits = src;
	}
	
	/**
	 * Clone
	 */
	@Override
	public BooleanGrid clone() {
		BooleanGrid ret = new BooleanGrid(this.bitWidth, this.bitHeight);
		// Copies every int, padding bits included.
		System.arraycopy(this.bits, 0, ret.bits, 0, this.bits.length);
		return ret;
	}

	/**
	 * Copies an identically sized grid's contents into this boolean grid.
	 * @param src
	 */
	public void copy(BooleanGrid src) {
		if (src.bitWidth != this.bitWidth || src.bitHeight != this.bitHeight) {
			throw new IllegalArgumentException("src must be same size as this: " + src + " cannot be copied into " + this);
		}
		System.arraycopy(src.bits, 0, this.bits, 0, src.bits.length);
	}
	
	/**
	 * Clear all bits
	 */
	public void clear() {
		Arrays.fill(bits, 0);
	}

	/**
	 * Fill with set bits
	 */
	public void fill() {
		Arrays.fill(bits, ~0);
	}

	/**
	 * Internal, tells you if slot/row pair is within data
	 * @param xSlot slot index
	 * @param row row
	 * @return int index based on slot, row, slot width
	 */
	private int getIndex(int xSlot, int row) {
		if (xSlot < 0 || row < 0 || xSlot >= slotWidth || row >= bitHeight) {
			// -1 marks a slot or row outside the array; every caller treats it as off the grid.
			return -1;
		} else {
			// Rows follow one another, slotWidth ints each: slot 2 of row 5 with slotWidth 3 is
			// index 2 + 15 = 17.
			return xSlot + (row * slotWidth);
		}
	}

	/**
	 * Tells you if x/y is valid or not
	 * @param x coord
	 * @param y coord
	 * @return true if valid
	 */
	public boolean isValid(int x, int y) {
		// The arithmetic shift keeps a negative x negative, so it fails the bounds check in
		// getIndex.
		int xSlot = x >> 5;
		if (getIndex(xSlot, y) != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Get value of bit at x,y
	 * @param x coord
	 * @param y coord
	 * @return boolean value
	 */
	@Override
	public boolean get(int x, int y) {
		int xSlot = x >> 5;
		int idx = getIndex(xSlot, y);
		if (idx == -1) {
			return false;
		} else {
			int slot = bits[idx];
			// Bit x & 31 of the slot holds the cell: x = 37 uses slot 1, bit 5.
			int xBit = (1 << (x & 31));
			if ((slot & xBit) != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets x/y coord to newValue
	 * @param x coord
	 * @param y coord
	 * @param newValue
	 * @return boolean
	 */
	public boolean set(int x, int y, boolean newValue) {
		int xSlot = x >> 5;
		int idx = getIndex(xSlot, y);
		if (idx == -1) {
			// Off-grid writes are ignored and report false, the same as a cell that was clear.
			return false;
		} else {
			int xBit = (1 << (x & 31));
			// The old value is read before the write, so callers can test and change a cell in one
			// call.
			boolean ret = (bits[idx] & xBit) != 0;
			if (newValue) {
				bits[idx] |= xBit;
			} else {
				bits[idx] &= ~xBit;
			}
			return ret;
		}
	}

	public boolean isSet(int x, int y) {
		return get(x, y);
	}
	
	/**
	 * Sets x/y coord to true, returns existing value
	 * @param x coord
	 * @param y coord
	 * @return boolean, old value
	 */
	public boolean set(int x, int y) {
		int xSlot = x >> 5;
		int idx = getIndex(xSlot, y);
		if (idx == -1) {
			return false;
		} else {
			int xBit = (1 << (x & 31));
			boolean ret = (bits[idx] & xBit) != 0;
			// Always leaves the bit set; the return value says whether it already was.
			bits[idx] |= xBit;
			return ret;
		}
	}

	/**
	 * Sets x/y coord to false, returns existing value
	 * @param x coord
	 * @param y coord
	 * @return boolean, old value
	 */
	public boolean unset(int x, int y) {
		int xSlot = x >> 5;
		int idx = getIndex(xSlot, y);
		if (idx == -1) {
			return false;
		} else {
			int xBit = (1 << (x & 31));
			boolean ret = (bits[idx] & xBit) != 0;
			bits[idx] &= ~xBit;
			return ret;
		}
	}

	/**
	 * Logically AND's src into this grid.  They must have the same size.
	 * @param src
	 */
	public void and(BooleanGrid src) {
		if (src == null) {
			throw new IllegalArgumentException("src cannot be null");
		} else if (src == this) {
			// ANDing a grid with itself leaves it unchanged, so no work is needed.
			return;
		}
		
		if (src.getWidth() != this.getWidth() || src.getHeight() != this.getHeight()) {
			throw new IllegalArgumentException("src is wrong size. Our size is " + this.getWidth() + "x" + this.getHeight() + ", src is " + src.getWidth() + "x" + src.getHeight());
		}
		for (int i=0; i<bits.length; i++) {
			// Works a whole int, 32 cells, at a time.
			bits[i] = bits[i] & src.bits[i];
		}
	}

	/**
	 * Logical ANDNOT.  Removes bits of src from this.
	 * They must be the same size.
	 * @param src
	 */
	public void andNot(BooleanGrid src) {
		if (src == null) {
			throw new IllegalArgumentException("src cannot be null");
		}

		if (src.getWidth() != this.getWidth() || src.getHeight() != this.getHeight()) {
			throw new IllegalArgumentException("src is wrong size. Our size is " + this.getWidth() + "x" + this.getHeight() + ", src is " + src.getWidth() + "x" + src.getHeight());
		}
		for (int i=0; i<bits.length; i++) {
			// Clears in this grid every bit that is set in src and keeps all the others.
			bits[i] = bits[i] & (~src.bits[i]);
		}
	}
	
	/**
	 * Logically OR's the given grid with this one.
	 * @param src
	 */
	public void or(BooleanGrid src) {
		if (src == null) {
			throw new IllegalArgumentException("src cannot be null");
		} else if (src == this) {
			// ORing a grid with itself leaves it unchanged, so no work is needed.
			return;
		}
		
		if (src.getWidth() != this.getWidth() || src.getHeight() != this.getHeight()) {
			throw new IllegalArgumentException("src is wrong size. Our size is " + this.getWidth() + "x" + this.getHeight() + ", src is " + src.getWidth() + "x" + src.getHeight());
		}
		for (int i=0; i<bits.length; i++) {
			bits[i] = bits[i] | src.bits[i];
		}
	}
	
	/**
	 * Logically XOR's the given grid into this one.
	 * @param src
	 */
	public void xor(BooleanGrid src) {
		if (src == null) {
			throw new IllegalArgumentException("src cannot be null");
		}
		
		if (src.getWidth() != this.getWidth() || src.getHeight() != this.getHeight()) {
			throw new IllegalArgumentException("src is wrong size. Our size is " + this.getWidth() + "x" + this.getHeight() + ", src is " + src.getWidth() + "x" + src.getHeight());
		}
		for (int i=0; i<bits.length; i++) {
			// Each bit of this grid is flipped wherever src has that bit set.
			bits[i] = bits[i] ^ src.bits[i];
		}
	}

	/**
	 * Getter width
	 * @return int width
	 */
	@Override
	public final int getWidth() {
		return bitWidth;
	}

	/**
	 * Getter height
	 * @return int height
	 */
	@Override
	public final int getHeight() {
		return bitHeight;
	}

	@Override
	public String toString() {
		return "BooleanGrid [bitHeight=" + bitHeight + ", bitWidth=" + bitWidth + ", slotWidth=" + slotWidth + "]";
	}

	/**
	 * Gets internal data as an array.
	 * @return int[]
	 */
	public int[] asArray() {
		// Returns the live array, not a copy; writes through it change the grid.
		return bits;
	}

}
