/*
 * Stores values only at occupied cells, as rows keyed by y that each hold values keyed by x, and
 * tracks a bounding box and a count of stored values. Setting null acts as a remove. Set widens
 * the bounds at once, while remove only marks them stale, so the origin, width and height getters
 * recompute them lazily through maybeCompact. Chunk pairs a stored value with its coordinates and
 * can remove itself from the owning grid.
 */
package net.telvaza.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A sparse implementation of Grid, using SparseArrays.
 * @param <T> The data type for the grid
 */
public class SparseGrid<T> implements Grid<T> {

	public class Chunk<T> {

		private final int x, y;
		private final T chunkData;

		public Chunk(final int x, final int y, final T chunkData) {
			this.x = x;
			this.y = y;
			this.chunkData = chunkData;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public T getData() {
			return chunkData;
		}

		public void remove() {
			SparseGrid.this.remove(x, y);
		}

	}

	/** Rows keyed by y, each holding data keyed by x */
	private SparseArray<SparseArray<T>> data;

	private int x0, y0, x1, y1;
	private boolean needsCompact, hasOrigin;

	private int count;

	public SparseGrid() {
		clear();
	}

	public List<Chunk<T>> getChunks() {
		// Presized to the stored-value count, which equals the number of chunks returned.
		final ArrayList<Chunk<T>> ret = new ArrayList<>(count);
		final int yn = data.size();
		for (int y = 0; y < yn; y++) {
			final SparseArray<T> row = data.valueAt(y);
			final int ypos = data.keyAt(y);
			final int xn = row.size();
			for (int x = 0; x < xn; x++) {
				final int xpos = row.keyAt(x);
				ret.add(new Chunk<>(xpos, ypos, row.valueAt(x)));
			}
		}
		return ret;
	}

	public int getCount() {
		return count;
	}

	@Override
	public T get(final int x, final int y) {
		final SparseArray<T> row = data.get(y);
		if (row == null) {
			return null;
		} else {
			return row.get(x);
		}
	}

	@Override
	public T set(final int x, final int y, final T value) {
		if (value == null) {
			return remove(x, y);
		}
		SparseArray<T> row = data.get(y);
		if (row == null) {
			row = new SparseArray<>();
			data.put(y, row);
		}
		if (hasOrigin) {
			this.x0 = Math.min(x, x0);
			this.y0 = Math.min(y, y0);
			this.x1 = Math.max(x, x1);
			this.y1 = Math.max(y, y1);
		} else {
			this.x1 = this.x0 = x;
			this.y1 = this.y0 = y;
			hasOrigin = true;
		}
		final T ret = row.put(x, value);
		// The count rises only when put reports no previous value, so overwriting a cell leaves it
		// unchanged.
		if (ret == null) {
			count++;
		}
		return ret;
	}

	@Override
	public T remove(final int x, final int y) {
		final SparseArray<T> row = data.get(y);
		if (row == null) {
			return null;
		}
		final T ret = row.remove(x);
		// Empty rows are dropped so that maybeCompact can read keyAt(0) of every remaining row.
		if (row.size() == 0) {
			data.remove(y);
		}
		// Bounds are not shrunk here; they are recomputed on the next origin or size query.
		needsCompact = true;
		if (ret != null) {
			count--;
		}
		return ret;
	}

	/**
	 * Unlikely you'd ever need this, but ...
	 */
	@Override
	public void clear() {
		this.data = null;
		this.data = new SparseArray<>();
		this.x0 = 0;
		this.y0 = 0;
		this.x1 = 0;
		this.y1 = 0;
		this.needsCompact = false;
		this.hasOrigin = false;
		this.count = 0;
	}

	void maybeCompact() {
		if (needsCompact) {
			this.x0 = 0;
			this.y0 = 0;
			this.x1 = 0;
			this.y1 = 0;
			this.needsCompact = false;
			this.hasOrigin = false;
			if (data.size() > 0) {
				final int n = data.size();
				// y0 and y1 come from the first and last row keys, and the x bounds from the min
				// and max of each row's first and last keys.
				for (int y = 0; y < n; y++) {
					final SparseArray<T> row = data.valueAt(y);
					if (!hasOrigin) {
						hasOrigin = true;
						this.x0 = row.keyAt(0);
						this.y0 = data.keyAt(0);
						this.x1 = row.keyAt(row.size() - 1);
						this.y1 = data.keyAt(n - 1);
					} else {
						this.x0 = Math.min(x0, row.keyAt(0));
						this.x1 = Math.max(x1, row.keyAt(row.size() - 1));
					}
				}
			}
		}
	}

	@Override
	public int getOriginX() {
		maybeCompact();
		return x0;
	}

	@Override
	public int getOriginY() {
		maybeCompact();
		return y0;
	}

	@Override
	public int getWidth() {
		maybeCompact();
		// Width counts both ends: x0=2 and x1=5 give 4 columns, and an empty grid reports 1.
		return 1 + x1 - x0;
	}

	@Override
	public int getHeight() {
		maybeCompact();
		return 1 + y1 - y0;
	}

}
