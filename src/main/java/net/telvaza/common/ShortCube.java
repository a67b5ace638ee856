package net.telvaza.common;

import java.util.Arrays;

/** Like a ShortGrid with 3 dimensions */
public class ShortCube implements Cloneable {
	/** Dimensions */
	private int width, height, depth;

	/** Values */
	private short[] value;

	// Remove default ctor
	private ShortCube() {
	}

	/**
	 * @param width
	 * @param height
	 * @param depth
	 */
	public ShortCube(final int width, final int height, final int depth) {
		this.width = width;
		this.height = height;
		this.depth = depth;
		// Layout is x fastest, then y, then z: index = x + y * width + z * width * height.
		value = new short[width * height * depth];
	}

	@Override
	public ShortCube clone() {
		final ShortCube ret = new ShortCube(width, height, depth);
		// Copies the values into a fresh array, so the clone is independent.
		System.arraycopy(value, 0, ret.value, 0, value.length);
		return ret;
	}

	/**
	 * Copies this grid to the specified destination grid. The destination grid does not have
	 * to be the same size as this grid: if it isn't, we copy only the parts that intersect
	 * @param x The x coordinate in this grid that maps to the destination grid's origin
	 * @param y The y coordinate in this grid that maps to the destination grid's origin
	 * @param z The z coordinate in this grid that maps to the destination grid's origin
	 * @param dest The destination grid (new or old)
	 */
	public ShortCube copy(final int x, final int y, final int z, final ShortCube dest) {
		// Optimise case where source and destination are same size and no offset
		if (dest.width == width && dest.height == height && dest.depth == depth && x == 0 && y == 0 && z == 0) {
			System.arraycopy(value, 0, dest.value, 0, value.length);
			return dest;
		}

		// X-Y-Z region
		final Cube thisCube = new Cube(0, 0, 0, getWidth(), getHeight(), getDepth());
		final Cube destCube = new Cube(x, y, z, dest.getWidth(), dest.getHeight(), dest.getDepth());
		// The intersection is in this cube's coordinates; subtracting (x, y, z) gives the start
		// cell in dest.
		final Cube intersection = thisCube.intersection(destCube, null);
		if (intersection.isEmpty()) {
			// No overlap whatsoever
			return dest;
		}

		// Nuke dest if it's not wholly bounded
		if (!thisCube.contains(x, y, z, dest.width, dest.height, dest.depth)) {
			// Cells of dest outside this cube are zeroed so no stale values survive.
			dest.clear();
		}

		int srcPos = getIndex(intersection.x, intersection.y, intersection.z);
		// Skip this number of lines to get to next z level
		final int srcPlaneSkip = width * (height - intersection.h);

		final int dstX = intersection.x - x;
		final int dstY = intersection.y - y;
		final int dstZ = intersection.z - z;
		int dstPos = dest.getIndex(dstX, dstY, dstZ);
		// Skip this number of lines to get to next z level
		final int dstPlaneSkip = dest.getWidth() * (dest.getHeight() - intersection.h);

		// For each z plane in the intersection
		for (int iz = 0; iz < intersection.d; iz++) {
			// For each line in the plane
			for (int iy = 0; iy < intersection.h; iy++) {
				// One block copy per row of the overlap; each inner loop advances a full row of
				// its own array.
				System.arraycopy(value, srcPos, dest.value, dstPos, intersection.w);
				srcPos += width;
				dstPos += dest.getWidth();
			}

			srcPos += srcPlaneSkip;
			dstPos += dstPlaneSkip;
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
	private int getIndex(final int x, final int y, final int z) {
		if (x >= 0 && y >= 0 && z >= 0 && x < width && y < height && z < depth) {
			return x + (y * width) + (z * width * height);
		}
		return -1;
	}

	/**
	 * Tests if the specified coordinates lie within the grid
	 */
	public boolean contains(final int x, final int y, final int z) {
		if (getIndex(x, y, z) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * @return The value at the specified coordinates, or <code>0</code> if there is no such coordinate, or there is no value at those coordinates
	 */
	public short get(final int x, final int y, final int z) {
		final int idx = getIndex(x, y, z);
		if (idx == -1) {
			// Reads outside the cube return 0, the same as an empty cell.
			return 0;
		}
		return value[idx];
	}

	/**
	 * @return The previous value, or 0
	 */
	public short set(final int x, final int y, final int z, final short newValue) {
		final int idx = getIndex(x, y, z);
		if (idx == -1) {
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

	/**
	 * @return The grid's depth
	 */
	public final int getDepth() {
		return depth;
	}

	public short[] asArray() {
		// Returns the live backing array; writes through it change the cube.
		return value;
	}
}
