package net.telvaza.common;

/**
 * An axis-aligned box of cells: origin x, y, z and size w, h, d. It is empty when any size is 0 or
 * less.
 */
public class Cube {

	public int x, y, z, w, h, d;

	public Cube(final int x, final int y, final int z, final int w, final int h, final int d) {
		set(x, y, z, w, h, d);
	}

	private void set(final int x, final int y, final int z, final int w, final int h, final int d) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		this.h = h;
		this.d = d;
	}

	/**
	 * @param other The other cube
	 * @param dest Receives the overlap, or null for a new cube
	 * @return the overlap of this cube and other, which is empty if they do not meet
	 */
	public Cube intersection(final Cube other, Cube dest) {
		final int x0 = Math.max(x, other.x), y0 = Math.max(y, other.y), z0 = Math.max(z, other.z);
		final int x1 = Math.min(x + w, other.x + other.w);
		final int y1 = Math.min(y + h, other.y + other.h);
		final int z1 = Math.min(z + d, other.z + other.d);
		if (dest == null) {
			dest = new Cube(x0, y0, z0, x1 - x0, y1 - y0, z1 - z0);
		} else {
			dest.set(x0, y0, z0, x1 - x0, y1 - y0, z1 - z0);
		}
		return dest;
	}

	public boolean isEmpty() {
		return w <= 0 || h <= 0 || d <= 0;
	}

	/**
	 * @return true if the given box lies wholly inside this cube
	 */
	public boolean contains(final int x, final int y, final int z, final int w, final int h, final int d) {
		return x >= this.x && y >= this.y && z >= this.z && x + w <= this.x + this.w && y + h <= this.y + this.h && z + d <= this.z + this.d;
	}

}
