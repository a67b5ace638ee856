/*
 * Stores a fixed-size 3D grid of bytes in one flat array, indexed x first, then y, then z. Reads
 * and writes go through getIndex, which returns -1 off the grid, so get and set answer 0 and leave
 * the data alone. copy treats dest as a box-shaped window over this cube, uses Cube to find the
 * overlap, and copies that overlap one row at a time. equals and hashCode both cover the three
 * sizes and every byte.
 */
package net.telvaza.common;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A 3 dimensional grid of bytes
 */
public class ByteCube implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	private int		width;
	private int		height;
	private int		depth;
	/**
	 * Public and also returned by asArray, so callers can write cells directly; its length is
	 * width * height * depth.
	 */
	public byte	value[];

	/**
	 * Base constructor
	 */
	private ByteCube() {
	}

	/**
	 * Public constructor
	 */
	public ByteCube(int width, int height, int depth) {
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.value = new byte[width * height * depth];
	}

	@Override
	public ByteCube clone() {
		ByteCube ret = new ByteCube(this.width, this.height, this.depth);
		System.arraycopy(this.value, 0, ret.value, 0, this.value.length);
		return ret;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ByteCube [width=");
		builder.append(width);
		builder.append(", height=");
		builder.append(height);
		builder.append(", depth=");
		builder.append(depth);
		builder.append(", ");
		if (value != null) {
			builder.append("value=");
			builder.append(Arrays.toString(value));
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Copies internal data into dest, at offset x, y, z.
	 * This function could be made faster but it is used rarely.
	 * @param x dest x offset
	 * @param y dest y offset
	 * @param z dest z offset
	 * @param dest ByteCube
	 * @return dest, for convenience
	 */
	public ByteCube copy(int x, int y, int z, ByteCube dest) {

		// First, special case that shortcuts to a single arraycopy if sizes are the same
		if (dest.width == this.width && dest.height == this.height && dest.depth == this.depth && x == 0 && y == 0 && z == 0) {
			// With equal sizes and a zero offset the two arrays line up exactly, so a single copy
			// is enough.
			System.arraycopy(this.value, 0, dest.value, 0, this.value.length);
			return dest;
		}

		// OK, start by building cubes for source, dest, and intersection.
		Cube thisCube = new Cube(0, 0, 0, this.getWidth(), this.getHeight(), this.getDepth());
		// dest is placed at x, y, z in this cube's coordinates, so source cell (x, y, z) lands on
		// dest cell (0, 0, 0).
		Cube destCube = new Cube(x, y, z, dest.getWidth(), dest.getHeight(), dest.getDepth());

		// If they don't intersect at all, do nothing
		Cube intersection = thisCube.intersection(destCube, null);
		if (intersection.isEmpty()) {
			return dest;
		}

		// If this cube does not entirely contain dest, clear it to avoid garbage data
		if (!thisCube.contains(x, y, z, dest.width, dest.height, dest.depth)) {
			// Dest cells outside the overlap are zeroed here. When dest lies wholly inside this
			// cube, the loop below overwrites every cell, so the clear is skipped.
			dest.clear();
		}

		// Start at the top-left of the intersection in our coordinates
		int srcPos = getIndex(intersection.x, intersection.y, intersection.z);
		// After h rows of one plane, this jump completes a full plane of width * height, so the
		// next z starts at the same x and y. With width 10, height 8 and h 3, it adds 50 to the 30
		// already stepped.
		int srcPlaneSkip = this.width * (this.height - intersection.h);

		// Convert to dest coordinates
		int dstX = intersection.x - x;
		int dstY = intersection.y - y;
		int dstZ = intersection.z - z;
		int dstPos = dest.getIndex(dstX, dstY, dstZ);
		int dstPlaneSkip = dest.getWidth() * (dest.getHeight() - intersection.h);

		for (int iz = 0; iz < intersection.d; iz++) {
			for (int iy = 0; iy < intersection.h; iy++) {
				// Example: a 10x10x10 source and a 4x4x4 dest at 2, 3, 1 start at source index 2 +
				// 30 + 100 = 132 and dest index 0. Each row copies 4 bytes.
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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + depth;
		result = prime * result + height;
		result = prime * result + Arrays.hashCode(value);
		result = prime * result + width;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ByteCube other = (ByteCube) obj;
		// Cubes with the same bytes but different dimensions are not equal.
		if (width != other.width)
			return false;
		if (height != other.height)
			return false;
		if (depth != other.depth)
			return false;
		if (!Arrays.equals(value, other.value))
			return false;
		return true;
	}

	/**
	 * Fill with zeros
	 */
	public void clear() {
		Arrays.fill(this.value, (byte) 0);
	}

	/**
	 * Fill with newValue
	 */
	public void fill(byte newValue) {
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
		// Index = x + y*width + z*width*height; with width 10 and height 8, cell 1, 2, 3 is 1 + 20
		// + 240 = 261.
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
	 * Get value of byte at x,y,z
	 * @param x coord
	 * @param y coord
	 * @param z coord
	 * @return byte value
	 */
	public byte get(int x, int y, int z) {
		int idx = getIndex(x, y, z);
		if (idx == -1) {
			// Off-grid reads return 0, which cannot be told apart from a stored zero.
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
	 * @return byte, old value
	 */
	public byte set(int x, int y, int z, byte newValue) {
		int idx = getIndex(x, y, z);
		if (idx == -1) {
			return 0;
		}
		// Returns the previous byte; an off-grid write changes nothing and returns 0.
		byte ret = value[idx];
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
	 * @return byte[]
	 */
	public byte[] asArray() {
		return this.value;
	}

}
