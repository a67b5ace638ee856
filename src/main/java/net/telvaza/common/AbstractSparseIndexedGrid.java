/*
 * Holds the inclusive bounding box and compaction flags shared by sparse indexed grids, plus
 * helpers that map float positions and signed indices onto cells and chunk offsets. Subclasses
 * supply doClear and doCompact. clear and maybeCompact reset the box and flags before calling
 * them. Every bounds getter calls maybeCompact first, so any pending compaction runs before the
 * box is read.
 */
package net.telvaza.common;

/**
 * Implementation of SparseGrid common features
 * 
 */
abstract class AbstractSparseIndexedGrid implements ReadableSparseIndexedGrid {

	// Rectangle of actual elements
	int x0, y0, x1, y1;
	
	boolean needsCompact;
	boolean hasOrigin;
	
	// Chunk size...
	final int chunkSize;
	
	AbstractSparseIndexedGrid(int chunkSize) {
		if (chunkSize < 1) {
			throw new IllegalArgumentException("chunkSize must be >= 1");
		}
		this.chunkSize = chunkSize;
		clear();
	}
	
	/**
	 * Fast conversion of a float to an int component of a grid index.  Unlike
	 * Math.floor(), this is convenient for converting a float position to a
	 * map grid location, handling negative numbers as though they are linear,
	 * e.g. 0, -1, -2, etc.
	 * @param x The float component of a grid index.
	 * @return An int.
	 */
	protected static int fastFloor(float x) {
		int truncated = (int) x;
		// Negative values round toward minus infinity: -1.5 truncates to -1, which differs from
		// -1.5, so -2 is returned, while -2.0 stays -2.
		return x >= 0 ? truncated : truncated == x ? truncated : truncated - 1;
	}

	protected final int fastChunk(int x) {
		// Gives the offset inside a chunk in 0..chunkSize-1 even for negative x. With chunkSize 4,
		// x=5 gives 1, x=-1 gives 3 + 0 = 3, and x=-4 gives 3 + (-3) = 0.
		return x >= 0 ? x % chunkSize : (chunkSize - 1) + ((x + 1) % chunkSize);
	}
	
	public final void clear() {
		this.x0 = 0;
		this.y0 = 0;
		this.x1 = 0;
		this.y1 = 0;
		this.needsCompact = false;
		this.hasOrigin = false;
		doClear();
	}

	/**
	 * Called from clear()
	 */
	abstract void doClear();
	
	/**
	 * Compacts the grid so that there are no outside unused grid chunks
	 */
	abstract void doCompact();
	
	/**
	 * Compacts the grid if compaction is required.  Called internally.
	 */
	public final void maybeCompact() {
		if (needsCompact) {
			this.x0 = 0;
			this.y0 = 0;
			this.x1 = 0;
			this.y1 = 0;
			this.needsCompact = false;
			this.hasOrigin = false;
			// Bounds and hasOrigin are reset first so doCompact rebuilds them from the same
			// starting state that clear leaves.
			doCompact();
		}
	}

	@Override
	public final int getOriginX() {
		maybeCompact();
		return x0;
	}

	@Override
	public final int getOriginY() {
		maybeCompact();
		return y0;
	}

	@Override
	public final int getWidth() {
		maybeCompact();
		// Bounds are inclusive, so x0 == x1 counts as one column; a cleared grid reports width 1.
		return (1 + (x1 - x0));
	}

	@Override
	public final int getHeight() {
		maybeCompact();
		return (1 + (y1 - y0));
	}
}
