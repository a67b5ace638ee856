/*
 * Stores a boundless plane of int nodes as square IntGrid chunks in a SparseGrid keyed by chunk
 * coordinates. get, set and add all split the node coordinates into a chunk key and an in-chunk
 * offset. Reading from an absent chunk gives 0. set and add create the chunk when it is missing
 * and widen the inherited node bounds. doCompact replaces those bounds with the chunk-aligned
 * extent of the SparseGrid.
 */
package net.telvaza.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A variant of SparseGrid that is optimised for int nodes, and supports indexed (per node) reads and
 * writes.
 */
public class SparseIndexedIntGrid extends AbstractSparseIndexedGrid {

	/**
	 * Created only by doClear, which every read and write relies on having run first.
	 */
	private SparseGrid<IntGrid> data;

	/**
	 * Constructor
	 * @param chunkSize
	 */
	public SparseIndexedIntGrid(int chunkSize) {
		super(chunkSize);
	}

	public List<SparseGrid<IntGrid>.Chunk<IntGrid>> getChunks() {
		List<SparseGrid<IntGrid>.Chunk<IntGrid>> chunks = data.getChunks();
		List<SparseGrid<IntGrid>.Chunk<IntGrid>> ret = new ArrayList<SparseGrid<IntGrid>.Chunk<IntGrid>>(chunks.size());
		for (SparseGrid<IntGrid>.Chunk<IntGrid> chunk : chunks) {
			// Each chunk key is multiplied by chunkSize, so key (1, 1) at chunkSize 32 is reported
			// as (32, 32).
			ret.add(data.new Chunk<>(chunk.getX() * chunkSize, chunk.getY() * chunkSize, chunk.getData()));
		}
		return ret;
	}

	public SparseGrid<IntGrid> getData() {
		return data;
	}

	@Override
	public boolean hasChunk(int chunkX, int chunkY) {
		// Takes chunk keys, not node coordinates.
		if (data.get(chunkX, chunkY) != null) {
			return true;
		}
		return false;
	}

	@Override
	void doClear() {
		data = null;
		data = new SparseGrid<IntGrid>();
	}

	@Override
	void doCompact() {
		data.maybeCompact();
		x0 = data.getOriginX() * chunkSize;
		y0 = data.getOriginY() * chunkSize;
		x1 = (data.getOriginX() + data.getWidth()) * chunkSize - 1;
		// Origin 2 and height 1 at chunkSize 32 give y0 = 64 and y1 = 95.
		y1 = (data.getOriginY() + data.getHeight()) * chunkSize - 1;
	}

	/**
	 * Get a node value
	 * @param x
	 * @param y
	 * @return
	 */
	public int get(int x, int y) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		IntGrid grid = data.get(pageX, pageY);
		if (grid == null) {
			// An unwritten node and a node set to 0 cannot be told apart.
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
	public int set(int x, int y, int value) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		IntGrid grid = data.get(pageX, pageY);
		if (grid == null) {
			grid = new IntGrid(chunkSize, chunkSize);
			data.set(pageX, pageY, grid);
		}

		// The first write seeds all four bounds with its own coordinates; later writes only
		// stretch them outward.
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
	public void add(int x, int y, int delta) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		// add allocates and widens the bounds just as set does, so adding zero still creates a
		// chunk.
		IntGrid grid = data.get(pageX, pageY);
		if (grid == null) {
			grid = new IntGrid(chunkSize, chunkSize);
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
