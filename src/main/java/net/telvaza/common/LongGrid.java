package net.telvaza.common;

import java.io.Serializable;
import java.util.Arrays;

import org.lwjgl.util.Rectangle;

/** A rectangular grid of longs */
public class LongGrid implements Serializable, Cloneable, ReadableLongGrid {
	private static final long serialVersionUID = 1L;

	/** Dimensions */
	private int width, height;

	/** Values */
	private long[] value;

	// Remove default ctor
	private LongGrid() {}

	/**
	 * @param width
	 * @param height
	 */
	public LongGrid(final int width, final int height) {
		this.width = width;
		this.height = height;
		// Storage is row-major, so cell (x, y) lives at x + y * width; a 3x2 grid holds 6 longs
		// and (2, 1) is index 5.
		value = new long[width * height];
	}

	@Override
	public ReadableLongGrid clone() {
		final LongGrid ret = new LongGrid(width, height);
		// Copies the values into a fresh array, so edits to the clone never reach this grid.
		System.arraycopy(value, 0, ret.value, 0, value.length);
		return ret;
	}

	/**
	 * Copies this grid to the specified destination grid. The destination grid does not have
	 * to be the same size as this grid: if it isn't, we copy only the parts that intersect
	 * @param x The x coordinate in this grid that maps to the destination grid's origin
	 * @param y The y coordinate in this grid that maps to the destination grid's origin
	 * @param dest The destination grid (new or old)
	 */
	public ReadableLongGrid copy(final int x, final int y, final LongGrid dest) {
		// Optimise case where source and destination are same size and no offset
		if (dest.width == width && dest.height == height && x == 0 && y == 0) {
			System.arraycopy(value, 0, dest.value, 0, value.length);
			return dest;
		}

		// X-Y region
		final Rectangle thisRect = new Rectangle(0, 0, getWidth(), getHeight());
		final Rectangle destRect = new Rectangle(x, y, dest.getWidth(), dest.getHeight());
		// The intersection is in this grid's coordinates; its origin minus (x, y) gives the
		// matching cell in dest.
		final Rectangle intersection = thisRect.intersection(destRect, null);
		if (intersection.isEmpty()) {
			// No overlap whatsoever
			return dest;
		}

		// Nuke dest if it's not wholly bounded
		if (!thisRect.contains(x, y, dest.width, dest.height)) {
			// Cells of dest that fall outside this grid keep no stale values; they are zeroed
			// before the overlapping rows are written.
			dest.clear();
		}

		int srcPos = getIndex(intersection.getX(), intersection.getY());

		final int dstX = intersection.getX() - x;
		final int dstY = intersection.getY() - y;
		int dstPos = dest.getIndex(dstX, dstY);

		// For each line in the intersection
		for (int iy = 0; iy < intersection.getHeight(); iy++) {
			// Rows are contiguous in both arrays, so each row of the overlap is one block copy;
			// the strides differ when the widths differ.
			System.arraycopy(value, srcPos, dest.value, dstPos, intersection.getWidth());
			srcPos += width;
			dstPos += dest.getWidth();
		}

		return dest;
	}

	/**
	 * Clears the entire grid
	 */
	public void clear() {
		Arrays.fill(value, 0L);
	}

	/**
	 * Fills the entire grid
	 */
	public void fill(final long newValue) {
		Arrays.fill(value, newValue);
	}

	/**
	 * Converts the specified coordinates to an array index; returns -1 if not valid
	 */
	private int getIndex(final int x, final int y) {
		if (x >= 0 && y >= 0 && x < width && y < height) {
			// Out-of-range coordinates never reach the array; callers treat -1 as "no cell".
			return x + (y * width);
		}
		return -1;
	}

	/**
	 * Tests if the specified coordinates lie within the grid
	 */
	public boolean contains(final int x, final int y) {
		if (getIndex(x, y) != -1) {
			return true;
		}
		return false;
	}

	@Override
	public long get(final int x, final int y) {
		final int idx = getIndex(x, y);
		if (idx == -1) {
			// Reads outside the grid yield 0, the same as an empty cell, so callers cannot tell
			// the two apart.
			return 0L;
		}
		return value[idx];
	}

	/**
	 * @return The previous value, or 0
	 */
	public long set(final int x, final int y, final long newValue) {
		final int idx = getIndex(x, y);
		if (idx == -1) {
			return 0L;
		}
		final long ret = value[idx];
		value[idx] = newValue;
		return ret;
	}

	/**
	 * Add the specified value at the specified position. If position is invalid, nothing is done.
	 */
	public void add(final int x, final int y, final long delta) {
		final int idx = getIndex(x, y);
		if (idx != -1) {
			// Writes outside the grid are silently dropped.
			value[idx] += delta;
		}
	}

	/**
	 * @return The grid's width
	 */
	@Override
	public final int getWidth() {
		return width;
	}

	/**
	 * @return The grid's height
	 */
	@Override
	public final int getHeight() {
		return height;
	}

	public long[] asArray() {
		// Returns the live backing array, not a copy; writes through it change the grid.
		return value;
	}

}
