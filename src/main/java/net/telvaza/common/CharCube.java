/*
 * Stores a fixed-size 3D grid of chars in one flat array, x fastest, then y, then z. Off-grid
 * reads return 0 and off-grid writes do nothing, because getIndex returns -1 for them. copy treats
 * dest as a window over this cube, uses Cube to find the overlap, and copies it row by row. Unlike
 * ByteCube it is neither Serializable nor compared by value.
 */
package net.telvaza.common;

import java.util.Arrays;

/**
 * A 3 dimensional grid of char data
 */
public class CharCube implements Cloneable {

	private int width;
	private int height;
	private int depth;
	private char value[];

	/**
	 * Base constructor
	 */
	private CharCube() {
		super();
	}

	/**
	 * Public constructor
	 */
	public CharCube(int width, int height, int depth) {
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.value = new char[width * height * depth];
	}

	/**
	 * Clone
	 */
	@Override
	public CharCube clone() {
		CharCube ret = new CharCube(this.width, this.height, this.depth);
		System.arraycopy(this.value, 0, ret.value, 0, this.value.length);
		return ret;
	}

	/**
	 * Copies internal data into dest, with offset x, y, z
	 * This function could be made faster but it is used rarely.
	 * @param x dest x offset
	 * @param y dest y offset
	 * @param z dest z offset
	 * @param dest CharCube
	 * @return dest, for convenience
	 */
	public CharCube copy(int x, int y, int z, CharCube dest) {

		// First, special case that shortcuts to a single arraycopy if sizes are the same
		if (dest.width == this.width && dest.height == this.height && dest.depth == this.depth && x == 0 && y == 0 && z == 0) {
			// With equal sizes and a zero offset the arrays line up exactly, so a single copy is
			// enough.
			System.arraycopy(this.value, 0, dest.value, 0, this.value.length);
			return dest;
		}

		// OK, start by building cubes for source, dest, and intersection.
		Cube thisCube = new Cube(0, 0, 0, this.getWidth(), this.getHeight(), this.getDepth());
		// dest is placed at x, y, z in this cube's coordinates, so source cell (x, y, z) maps to
		// dest cell (0, 0, 0).
		Cube destCube = new Cube(x, y, z, dest.getWidth(), dest.getHeight(), dest.getDepth());

		// If they don't intersect at all, do nothing
		Cube intersection = thisCube.intersection(destCube, null);
		if (intersection.isEmpty()) {
			return dest;
		}

		// If this cube does not entirely contain dest, clear it to avoid garbage data
		if (!thisCube.contains(x, y, z, dest.width, dest.height, dest.depth)) {
			// Zeroes dest cells that the overlap will not reach; when dest lies wholly inside this
			// cube, every cell is written below anyway.
			dest.clear();
		}

		// Start at the top-left of the intersection in our coordinates
		int srcPos = getIndex(intersection.x, intersection.y, intersection.z);
		// Together with h row steps, this moves exactly one plane of width * height chars: width
		// 6, height 5 and h 2 give 12 + 18 = 30.
		int srcPlaneSkip = this.width * (this.height - intersection.h);

		// Convert to dest coordinates
		int dstX = intersection.x - x;
		int dstY = intersection.y - y;
		int dstZ = intersection.z - z;
		int dstPos = dest.getIndex(dstX, dstY, dstZ);
		int dstPlaneSkip = dest.getWidth() * (dest.getHeight() - intersection.h);

		for (int iz = 0; iz < intersection.d; iz++) {
			for (int iy = 0; iy < intersection.h; iy++) {
				// Example: a 6x5x4 source and a 3x2x2 dest at 1, 1, 1 start at source index 1 + 6
				// + 30 = 37 and dest index 0. Each row copies 3 chars.
				System.arraycopy(this.value, srcPos, dest.value, dstPos, intersection.w);

				// Progress 1 line in each cube
				srcPos += this.width;
				dstPos += dest.getWidth();
			}
			srcPos += srcPlaneSkip;
			dstPos += dstPlaneSkip;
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
	 * Internal, tells you if x/y/z coord is within data
	 * @param x x pos
	 * @param y y pos
	 * @param z z pos
	 * @return int index based on x, y, z, width, height
	 */
	private int getIndex(int x, int y, int z) {
		// Index = x + y*width + z*width*height; with width 6 and height 5, cell 2, 1, 3 is 2 + 6 +
		// 90 = 98.
		return (x >= 0 && y >= 0 && z >= 0 && x < this.width && y < this.height && z < this.depth ? x + (y * this.width) + (z * this.width * this.height) : -1);
	}

	/**
	 * Tells you if x/y/z is valid or not
	 * @param x coord
	 * @param y coord
	 * @param z coord
	 * @return true if valid
	 */
	public boolean contains(int x, int y, int z) {
		if (getIndex(x, y, z) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Get value of char at x,y,z
	 * @param x coord
	 * @param y coord
	 * @param z coord
	 * @return char value
	 */
	public char get(int x, int y, int z) {
		int idx = getIndex(x, y, z);
		if (idx == -1) {
			// Off-grid reads return the zero char, which cannot be told apart from a stored one.
			return 0;
		}
		return value[idx];
	}

	/**
	 * Sets x/y/z coord to newValue
	 * @param x coord
	 * @param y coord
	 * @param z coord
	 * @param newValue
	 * @return char, old char value
	 */
	public char set(int x, int y, int z, char newValue) {
		int idx = getIndex(x, y, z);
		if (idx == -1) {
			return 0;
		}
		// Returns the previous char; an off-grid write changes nothing and returns 0.
		char ret = value[idx];
		value[idx] = newValue;
		return ret;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final int getDepth() {
		return this.depth;
	}

	/**
	 * Gets internal data as an array.
	 * @return char[]
	 */
	public char[] asArray() {
		return this.value;
	}

}
