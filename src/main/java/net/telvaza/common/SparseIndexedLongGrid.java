/*
 * Stores a boundless plane of long nodes as square LongGrid chunks held in a SparseGrid keyed by
 * chunk coordinates. Node coordinates are split into a chunk key and an offset within that chunk.
 * Reads of absent chunks return 0 without allocating anything. set and add allocate chunks on
 * demand and grow the inherited x0..x1, y0..y1 bounds one node at a time. doCompact rounds those
 * bounds out to the chunk edges of the SparseGrid's extent.
 */
package net.telvaza.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A variant of SparseGrid that is optimised for long nodes, and supports indexed (per node) reads and
 * writes.
 */
public class SparseIndexedLongGrid extends AbstractSparseIndexedGrid {

	private SparseGrid<LongGrid> data;

	/**
	 * Constructor
	 * @param chunkSize
	 */
	public SparseIndexedLongGrid(int chunkSize) {
		super(chunkSize);
	}

	public List<SparseGrid<LongGrid>.Chunk<LongGrid>> getChunks() {
		List<SparseGrid<LongGrid>.Chunk<LongGrid>> chunks = data.getChunks();
		List<SparseGrid<LongGrid>.Chunk<LongGrid>> ret = new ArrayList<SparseGrid<LongGrid>.Chunk<LongGrid>>(chunks.size());
		for (SparseGrid<LongGrid>.Chunk<LongGrid> chunk : chunks) {
			// Reports each chunk at its corner in node units, e.g. key (-2, 0) at chunkSize 4
			// becomes (-8, 0).
			ret.add(data.new Chunk<>(chunk.getX() * chunkSize, chunk.getY() * chunkSize, chunk.getData()));
		}
		return ret;
	}


	public SparseGrid<LongGrid> getData() {
		return data;
	}

	@Override
	public boolean hasChunk(int chunkX, int chunkY) {
		// Keys here are chunk coordinates, as used by data, not node coordinates.
		if (data.get(chunkX, chunkY) != null) {
			return true;
		}
		return false;
	}

	@Override
	void doClear() {
		data = null;
		data = new SparseGrid<LongGrid>();
	}

	@Override
	void doCompact() {
		data.maybeCompact();
		x0 = data.getOriginX() * chunkSize;
		y0 = data.getOriginY() * chunkSize;
		// Origin -2 and width 2 at chunkSize 4 give x0 = -8 and x1 = -1, the whole span of both
		// chunks.
		x1 = (data.getOriginX() + data.getWidth()) * chunkSize - 1;
		y1 = (data.getOriginY() + data.getHeight()) * chunkSize - 1;
	}

	/**
	 * Get a node value
	 * @param x
	 * @param y
	 * @return
	 */
	public long get(int x, int y) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		// Read through ReadableLongGrid, since get needs only read access; a missing chunk yields
		// 0.
		ReadableLongGrid grid = data.get(pageX, pageY);
		if (grid == null) {
			return 0;
		}
		return grid.get(chunkX, chunkY);
	}

	/**
	 * Set a node value
	 * @param x
	 * @param y
	 * @return
	 */
	public long set(int x, int y, long value) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		LongGrid grid = data.get(pageX, pageY);
		if (grid == null) {
			grid = new LongGrid(chunkSize, chunkSize);
			data.set(pageX, pageY, grid);
		}

		// Bounds grow before the write, so they also cover nodes set to 0.
		if (hasOrigin) {
			x0 = Math.min(x, x0);
			y0 = Math.min(y, y0);

			x1 = Math.max(x, x1);
			y1 = Math.max(y, y1);
		} else {
			x1 = x0 = x;
			y1 = y0 = y;
			hasOrigin = true;
		}

		return grid.set(chunkX, chunkY, value);
	}

	/**
	 * Add a delta to the node at (x, y)
	 * @param x
	 * @param y
	 * @param delta
	 */
	public void add(int x, int y, long delta) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		// Like set, add allocates a missing chunk and widens the bounds, even when delta is zero.
		LongGrid grid = data.get(pageX, pageY);
		if (grid == null) {
			grid = new LongGrid(chunkSize, chunkSize);
			data.set(pageX, pageY, grid);
		}

		if (hasOrigin) {
			x0 = Math.min(x, x0);
			y0 = Math.min(y, y0);

			x1 = Math.max(x, x1);
			y1 = Math.max(y, y1);
		} else {
			x1 = x0 = x;
			y1 = y0 = y;
			hasOrigin = true;
		}

		grid.add(chunkX, chunkY, delta);
	}

}
