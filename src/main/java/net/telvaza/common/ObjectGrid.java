package net.telvaza.common;

import java.io.Serializable;
import java.util.Arrays;

import org.lwjgl.util.Rectangle;

/**
 * A rectangular grid of things
 * @param <T>
 */
public class ObjectGrid<T> implements Serializable, Cloneable, Grid<T> {
	private static final long serialVersionUID = 1L;

	/** Dimensions */
	private int width, height;

	/** Values */
	private Object[] value;

	/** Number of elements that are non-null, or -1 if it needs recounting */
	private int count;

	// Remove default ctor
	private ObjectGrid() {
	}

	/**
	 * @param width
	 * @param height
	 */
	public ObjectGrid(final int width, final int height) {
		this.width = width;
		this.height = height;
		value = new Object[width * height];
		count = 0;
	}

	@Override
	public ObjectGrid<T> clone() {
		final ObjectGrid<T> ret = new ObjectGrid<>(width, height);
		System.arraycopy(value, 0, ret.value, 0, value.length);
		// The clone starts with the same cached count, including -1 if it is stale.
		ret.count = count;
		return ret;
	}

	/**
	 * Copies this grid to the specified destination grid. The destination grid does not have
	 * to be the same size as this grid: if it isn't, we copy only the parts that intersect
	 * @param x The x coordinate in this grid that maps to the destination grid's origin
	 * @param y The y coordinate in this grid that maps to the destination grid's origin
	 * @param dest The destination grid (new or old)
	 */
	public ObjectGrid<T> copy(final int x, final int y, final ObjectGrid<T> dest) {
		// Optimise case where source and destination are same size and no offset
		if (dest.width == width && dest.height == height && x == 0 && y == 0) {
			System.arraycopy(value, 0, dest.value, 0, value.length);
			// A whole-array copy makes dest's non-null count equal to this grid's.
			dest.count = count;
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
			// Cells of dest outside this grid are nulled before the overlap is written.
			dest.clear();
		}

		int srcPos = getIndex(intersection.getX(), intersection.getY());

		final int dstX = intersection.getX() - x;
		final int dstY = intersection.getY() - y;
		int dstPos = dest.getIndex(dstX, dstY);

		// For each line in the intersection
		for (int iy = 0; iy < intersection.getHeight(); iy++) {
			// Each row of the overlap is contiguous in both arrays, so it moves in one block copy.
			System.arraycopy(value, srcPos, dest.value, dstPos, intersection.getWidth());
			srcPos += width;
			dstPos += dest.getWidth();
		}

		// Only part of dest was overwritten, so its non-null count is unknown until recounted.
		dest.count = -1;
		return dest;
	}

	/**
	 * Clears the entire grid
	 */
	@Override
	public void clear() {
		fill(null);
	}

	/**
	 * Fills the entire grid
	 */
	public void fill(final T newValue) {
		if (newValue == null) {
			// A null fill leaves no elements; any other value fills every cell, so the count is
			// width * height.
			count = 0;
		} else {
			count = width * height;
		}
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
	 * @return The value at the specified coordinates, or <code>null</code> if there is no such coordinate, or there is no value at those coordinates
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T get(final int x, final int y) {
		final int idx = getIndex(x, y);
		if (idx == -1) {
			// Reads outside the grid return null, as for an empty cell.
			return null;
		}
		return (T) value[idx];
	}

	/**
	 * @return The previous value, or null
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T set(final int x, final int y, final T newValue) {
		final int idx = getIndex(x, y);
		if (idx == -1) {
			return null;
		}
		final T ret = (T) value[idx];
		value[idx] = newValue;
		// Count is marked stale on every write, even when a null replaces a null.
		count = -1;
		return ret;
	}

	@Override
	public T remove(final int x, final int y) {
		// Removal is a write of null, so it returns the old value and also marks the count stale.
		return set(x, y, null);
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

	@Override
	public int getOriginX() {
		// This grid always starts at (0, 0).
		return 0;
	}

	@Override
	public int getOriginY() {
		return 0;
	}

	/**
	 * @return The exact number of non-null elements in this grid
	 */
	public int count() {
		if (count == -1) {
			count = 0;
			// Full scan only when the cache is stale; the result is kept until the next write.
			for (final Object o : value) {
				if (o != null) {
					count++;
				}
			}
		}
		return count;
	}

	public Object[] asArray() {
		// Returns the live backing array; writing through it does not update the cached count.
		return value;
	}
}
