/*
 * Stores a boundless plane of object nodes as square ObjectGrid chunks inside a SparseGrid keyed
 * by chunk coordinates. Writes create chunks on demand and widen the inherited x0..x1, y0..y1
 * bounds. Writing null is treated as removal. Removal never shrinks the bounds; it only raises
 * needsCompact. doCompact then deletes chunks that hold no nodes and recomputes the bounds from
 * the SparseGrid's extent, in whole chunks.
 */
package net.telvaza.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A variant of SparseGrid that is optimised for object nodes, and supports indexed (per node) reads and
 * writes.
 *
 * @param <T> the object node type
 */
public class SparseIndexedGrid <T> extends AbstractSparseIndexedGrid implements Grid<T>, ReadableIndexedGrid<T> {

	private SparseGrid<ObjectGrid<T>> data;

	/**
	 * Constructor
	 * @param chunkSize
	 */
	public SparseIndexedGrid(int chunkSize) {
		super(chunkSize);
	}

	@Override
	public List<SparseGrid<ObjectGrid<T>>.Chunk<ObjectGrid<T>>> getChunks() {
		List<SparseGrid<ObjectGrid<T>>.Chunk<ObjectGrid<T>>> chunks = data.getChunks();
		List<SparseGrid<ObjectGrid<T>>.Chunk<ObjectGrid<T>>> ret = new ArrayList<SparseGrid<ObjectGrid<T>>.Chunk<ObjectGrid<T>>>(chunks.size());
		for (SparseGrid<ObjectGrid<T>>.Chunk<ObjectGrid<T>> chunk : chunks) {
			// Converts each chunk key to the node coordinates of its corner, e.g. key (-1, 3) at
			// chunkSize 8 becomes (-8, 24).
			ret.add(data.new Chunk<>(chunk.getX() * chunkSize, chunk.getY() * chunkSize, chunk.getData()));
		}
		return ret;
	}

	@Override
	public SparseGrid<ObjectGrid<T>> getData() {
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
		data = new SparseGrid<ObjectGrid<T>>();
	}

	@Override
	void doCompact() {
		List<SparseGrid<ObjectGrid<T>>.Chunk<ObjectGrid<T>>> chunks = data.getChunks();
		for (SparseGrid<ObjectGrid<T>>.Chunk<ObjectGrid<T>> chunk : chunks) {
			// Chunks emptied by remove are dropped here, before maybeCompact, so they no longer
			// count toward the extent that the bounds below are computed from.
			if (chunk.getData().count() == 0) {
				chunk.remove();
			}
		}

		data.maybeCompact();
		x0 = data.getOriginX() * chunkSize;
		y0 = data.getOriginY() * chunkSize;
		// With origin 0 and width 2 at chunkSize 8, x0 = 0 and x1 = 15.
		x1 = (data.getOriginX() + data.getWidth()) * chunkSize - 1;
		y1 = (data.getOriginY() + data.getHeight()) * chunkSize - 1;
	}

	/**
	 * Get a node value
	 * @param x
	 * @param y
	 * @return
	 */
	@Override
	public T get(int x, int y) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		ObjectGrid<T> grid = data.get(pageX, pageY);
		if (grid == null) {
			// An absent chunk reads as null, the same result as a removed node.
			return null;
		}
		return grid.get(chunkX, chunkY);
	}

	/**
	 * Set a node value; a null value removes the node
	 * @param x
	 * @param y
	 * @return
	 */
	@Override
	public T set(int x, int y, T value) {
		if (value == null) {
			// Routing null to remove means a null write never allocates a chunk or widens the
			// bounds.
			return remove(x, y);
		}

		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		ObjectGrid<T> grid = data.get(pageX, pageY);
		if (grid == null) {
			grid = new ObjectGrid<T>(chunkSize, chunkSize);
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

	@Override
	public T remove(int x, int y) {
		int pageX = fastFloor(x / (float) chunkSize);
		int pageY = fastFloor(y / (float) chunkSize);

		int chunkX = fastChunk(x);
		int chunkY = fastChunk(y);

		ObjectGrid<T> grid = data.get(pageX, pageY);
		// With no chunk there is nothing to remove, so needsCompact is left unchanged.
		if (grid == null) {
			return null;
		}

		// Bounds are left as they are here; shrinking them waits for doCompact.
		needsCompact = true;
		return grid.remove(chunkX, chunkY);
	}
}
