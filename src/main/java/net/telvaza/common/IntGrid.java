package net.telvaza.common;

/** A rectangular grid of ints */
public class IntGrid implements ReadableIntGrid {

	/** Dimensions */
	private final int width, height;

	/** Values */
	private final int[] value;

	/**
	 * @param width
	 * @param height
	 */
	public IntGrid(final int width, final int height) {
		this.width = width;
		this.height = height;
		value = new int[width * height];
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

	@Override
	public int get(final int x, final int y) {
		final int idx = getIndex(x, y);
		if (idx == -1) {
			return 0;
		}
		return value[idx];
	}

	/**
	 * @return The previous value, or 0
	 */
	public int set(final int x, final int y, final int newValue) {
		final int idx = getIndex(x, y);
		if (idx == -1) {
			return 0;
		}
		final int ret = value[idx];
		value[idx] = newValue;
		return ret;
	}

	/**
	 * Add the specified value at the specified position. If position is invalid, nothing is done.
	 */
	public void add(final int x, final int y, final int delta) {
		final int idx = getIndex(x, y);
		if (idx != -1) {
			value[idx] += delta;
		}
	}

	@Override
	public final int getWidth() {
		return width;
	}

	@Override
	public final int getHeight() {
		return height;
	}

}
