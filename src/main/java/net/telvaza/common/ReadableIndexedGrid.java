/*
 * Read-only grid that also exposes its contents as sparse object-grid chunks.
 */
package net.telvaza.common;

import java.util.List;

public interface ReadableIndexedGrid<T> extends ReadableGrid<T> {
	public List<SparseGrid<ObjectGrid<T>>.Chunk<ObjectGrid<T>>> getChunks();

	public SparseGrid<ObjectGrid<T>> getData();

	public boolean hasChunk(int x, int y);
}
