/*
 * Stores a boundless plane of boolean nodes as square BooleanGrid chunks, each chunkSize on a
 * side, kept in a SparseGrid keyed by chunk coordinates. A chunk is created only when a node in it
 * is first written. Each read or write splits the node coordinates into a chunk key and an offset
 * inside that chunk, and reading from an absent chunk yields false. Writes widen the inherited
 * x0..x1, y0..y1 bounds node by node, while doCompact resets them to whole-chunk edges.
 */
package net.telvaza.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A variant of SparseGrid that is optimised for boolean nodes, and supports indexed (per node) reads and
 * writes.
 */
public class SparseIndexedBooleanGrid extends AbstractSparseIndexedGrid {

	/**
	 * Only assigned in doClear, yet every other method dereferences it, so doClear must have run
	 * before any read or write.
	 */
	private SparseGrid<BooleanGrid> data;

	/**
	 * Constructor
	 * @param chunkSize
	 */
	public SparseIndexedBooleanGrid(int chunkSize) {
		super(chunkSize);
	}

	public List<SparseGrid<BooleanGrid>.Chunk<BooleanGrid>> getChunks() {
		List<SparseGrid<BooleanGrid>.Chunk<BooleanGrid>> chunks = data.getChunks();
		List<SparseGrid<BooleanGrid>.Chunk<BooleanGrid>> ret = new ArrayList<SparseGrid<BooleanGrid>.Chunk<BooleanGrid>>(chunks.size());
		for (SparseGrid<BooleanGrid>.Chunk<BooleanGrid> chunk : chunks) {
			// Keys are scaled to node units: key (2, -1) with chunkSize 16 becomes (32, -16), and
			// the same BooleanGrid reference is passed on.
			ret.add(data.new Chunk<>(chunk.getX() * chunkSize, chunk.getY() * chunkSize, chunk.getData()));
		}
		return ret;
	}

	public SparseGrid<BooleanGrid> getData() {
		return data;
	}

	@Override
	public boolean hasChunk(int chunkX, int chunkY) {
		if (data.get(chunkX, chunkY) != null) {
			return true;
		}
		return false;
	}

	@Override
	void doClear() {
		data = null;
		data = new SparseGrid<BooleanGrid>();
	}

	@Override
	void doCompact() {
		data.maybeCompact();
		x0 = data.getOriginX() * chunkSize;
		y0 = data.getOriginY() * chunkSize;
		// Bounds snap to chunk edges: with origin -1 and width 3 at chunkSize 16, x0 = -16 and x1
		// = 31.
		x1 = (data.getOriginX() + data.getWidth()) * chunkSize - 1;
		y1 = (data.getOriginY() + data.getHeight()) * chunkSize - 1;
	}

	/**
	 * Get whether a node is set
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean get(int x, int y) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		BooleanGrid grid = data.get(pageX, pageY);
		if (grid == null) {
			return false;
		}
		return grid.get(chunkX, chunkY);
	}

	/**
	 * Set whether a node is set
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean set(int x, int y, boolean value) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		BooleanGrid grid = data.get(pageX, pageY);
		// Allocates a chunk even when the value written is false.
		if (grid == null) {
			grid = new BooleanGrid(chunkSize, chunkSize);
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

		return grid.set(chunkX, chunkY, value);
	}

}
