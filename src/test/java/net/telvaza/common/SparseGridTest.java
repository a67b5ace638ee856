/*
 * Tests SparseGrid, which holds values at any int coordinates and tracks their count and bounds.
 * Also tests the sparse indexed grids, which page cells into square chunks of a given size, with
 * negative coordinates rounded down to their chunk.
 */
package net.telvaza.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** SparseGrid and the sparse indexed grids */
class SparseGridTest {

	@Test
	void sparseGridTracksCountAndBoundsThroughSetsAndRemovals() {
		SparseGrid<String> grid = new SparseGrid<>();
		grid.set(5, 3, "a");
		grid.set(-2, 7, "b");
		grid.set(1, -4, "c");
		// Setting null where nothing is stored adds nothing.
		assertNull(grid.set(9, 9, null));
		assertEquals("a", grid.set(5, 3, "A"));
		assertEquals(3, grid.getCount());
		assertEquals(-2, grid.getOriginX());
		assertEquals(-4, grid.getOriginY());
		// The bounds span x -2 to 5 and y -4 to 7, so width is 5 - (-2) + 1 = 8 and height is 7 -
		// (-4) + 1 = 12.
		assertEquals(8, grid.getWidth());
		assertEquals(12, grid.getHeight());
		List<SparseGrid<String>.Chunk<String>> chunks = grid.getChunks();
		// The chunk list is expected to start at the lowest y, with "b" at y 7 in third place.
		assertEquals(-4, chunks.get(0).getY());
		assertEquals("b", chunks.get(2).getData());
		chunks.get(2).remove();
		assertNull(grid.remove(0, 0));
		assertEquals(2, grid.getCount());
		// With "b" gone, x runs from 1 to 5 and y from -4 to 3.
		assertEquals(1, grid.getOriginX());
		assertEquals(5, grid.getWidth());
		assertEquals(8, grid.getHeight());
		assertEquals("A", grid.get(5, 3));
		assertNull(grid.get(-2, 7));
	}

	@Test
	void sparseIndexedGridPagesNegativeNodesAndCompactsEmptyChunks() {
		SparseIndexedGrid<String> grid = new SparseIndexedGrid<>(4);
		// With size 4, x -1 lies in chunk -1, which covers -4 to -1, and y -5 lies in chunk -2,
		// which covers -8 to -5. The value sits at local cell (3, 3).
		grid.set(-1, -5, "a");
		grid.set(6, 2, "b");
		assertEquals("a", grid.get(-1, -5));
		assertNull(grid.get(3, -5));
		assertTrue(grid.hasChunk(-1, -2));
		assertEquals(-1, grid.getOriginX());
		assertEquals(8, grid.getWidth());
		List<SparseGrid<ObjectGrid<String>>.Chunk<ObjectGrid<String>>> chunks = grid.getChunks();
		assertEquals(-4, chunks.get(0).getX());
		assertEquals(-8, chunks.get(0).getY());
		assertEquals("a", chunks.get(0).getData().get(3, 3));
		assertEquals("a", grid.set(-1, -5, null));
		// The emptied chunk is dropped, and the bounds become those of the chunk holding "b": x 4
		// to 7 and y from 0.
		assertEquals(4, grid.getOriginX());
		assertEquals(0, grid.getOriginY());
		assertEquals(4, grid.getWidth());
		assertFalse(grid.hasChunk(-1, -2));
	}

	@Test
	void sparseIndexedPrimitiveGridsSetAddAndListChunks() {
		SparseIndexedIntGrid ints = new SparseIndexedIntGrid(8);
		ints.add(-9, 0, 3);
		ints.add(-9, 0, 4);
		assertEquals(7, ints.set(-9, 0, 1));
		assertEquals(1, ints.get(-9, 0));
		assertEquals(0, ints.get(100, 100));
		// x -9 lies in the chunk of size 8 that starts at -16.
		assertEquals(-16, ints.getChunks().get(0).getX());
		SparseIndexedLongGrid longs = new SparseIndexedLongGrid(4);
		longs.add(5, -1, 1L << 40);
		assertEquals(1L << 40, longs.get(5, -1));
		assertEquals(-4, longs.getChunks().get(0).getY());
		assertEquals(5, longs.getOriginX());
		assertEquals(-1, longs.getOriginY());
		SparseIndexedBooleanGrid bools = new SparseIndexedBooleanGrid(16);
		assertFalse(bools.set(-1, 20, true));
		assertTrue(bools.get(-1, 20));
		assertFalse(bools.get(0, 20));
		// y 20 with size 16 falls in chunk row 1, which starts at 16.
		assertTrue(bools.hasChunk(-1, 1));
		assertEquals(16, bools.getChunks().get(0).getY());
		bools.clear();
		assertFalse(bools.get(-1, 20));
	}

}
