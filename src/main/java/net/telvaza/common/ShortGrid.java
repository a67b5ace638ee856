package net.telvaza.common;

import java.io.Serializable;
import java.util.Arrays;

import org.lwjgl.util.Rectangle;

/** A rectangular grid of shorts */
public class ShortGrid implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/** Dimensions */
	private int width, height;

	/** Values */
	private short[] value;

	// Remove default ctor
	private ShortGrid() {
	}

	/**
	 * @param width
	 * @param height
	 */
	public ShortGrid(final int width, final int height) {
		this.width = width;
		this.height = height;
		// Row-major storage: (x, y) is at x + y * width.
		value = new short[width * height];
	}

	@Override
	public ShortGrid clone() {
		final ShortGrid ret = new ShortGrid(width, height);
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
	public ShortGrid copy(final int x, final int y, final ShortGrid dest) {
		// Optimise case where source and destination are same size and no offset
		if (dest.width == width && dest.height == height && x == 0 && y == 0) {
			System.arraycopy(value, 0, dest.value, 0, value.length);
			return dest;
		}

		// X-Y region
		final Rectangle thisRect = new Rectangle(0, 0, getWidth(), getHeight());
		final Rectangle destRect = new Rectangle(x, y, dest.getWidth(), dest.getHeight());
		final Rectangle intersection = thisRect.intersection(destRect, null);
		if (intersection.isEmpty()) {
			// No overlap whatsoever
			return dest;
		}

		// Nuke dest if it's not wholly bounded
		if (!thisRect.contains(x, y, dest.width, dest.height)) {
			// Cells of dest outside this grid are zeroed before the overlap is written.
			dest.clear();
		}

		int srcPos = getIndex(intersection.getX(), intersection.getY());

		final int dstX = intersection.getX() - x;
		final int dstY = intersection.getY() - y;
		int dstPos = dest.getIndex(dstX, dstY);

		// For each line in the intersection
		for (int iy = 0; iy < intersection.getHeight(); iy++) {
			// Each row of the overlap is one block copy; source and dest advance by their own
			// widths.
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
		Arrays.fill(value, (short) 0);
	}

	/**
	 * Fills the entire grid
	 */
	public void fill(final short newValue) {
		Arrays.fill(value, newValue);
	}

	/**
	 * Converts the specified coordinates to an array index; returns -1 if not valid
	 */
	private int getIndex(final int x, final int y) {
		if (x >= 0 && y >= 0 && x < width && y < height) {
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

	/**
	 * @return The value at the specified coordinates, or <code>0</code> if there is no such coordinate, or there is no value at those coordinates
	 */
	public short get(final int x, final int y) {
		final int idx = getIndex(x, y);
		if (idx == -1) {
			return 0;
		}
		return value[idx];
	}

	/**
	 * Sets a value at the specified coordinates
	 * @return The old value (either the previous value, or <code>0</code> if coordinates are invalid).
	 */
	public short set(final int x, final int y, final short newValue) {
		final int idx = getIndex(x, y);
		if (idx == -1) {
			// A write outside the grid is dropped and reports 0 as the old value.
			return 0;
		}
		final short ret = value[idx];
		value[idx] = newValue;
		return ret;
	}

	/**
	 * @return The grid's width
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * @return The grid's height
	 */
	public final int getHeight() {
		return height;
	}

	public short[] asArray() {
		// Returns the live backing array; writes through it change the grid.
		return value;
	}
}
