/*
 * Tests the dense 2D grids: copying a window into a smaller grid, zero for reads and writes off
 * the grid, the row stride of each element type, ObjectGrid's count of non-null cells, and
 * BooleanGrid's bit-packed rows and bitwise combinations.
 */
package net.telvaza.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The dense 2D grids */
class GridTest {

	@Test
	void byteGridCopiesTheOverlapAndZeroesWhatLiesOutside() {
		ByteGrid src = new ByteGrid(10, 10);
		for (int i = 0; i < 100; i++) {
			src.asArray()[i] = (byte) i;
		}
		ByteGrid dest = new ByteGrid(4, 4);
		dest.fill((byte) -1);
		// Cell (x, y) of src holds x + 10y. The window starts at (-1, 2): dest (0,0) maps to src
		// (-1,2), which is off the grid, so 0; dest (1,0) maps to src (0,2), 20; dest (3,3) maps
		// to src (2,5), 52.
		src.copy(-1, 2, dest);
		assertEquals(0, dest.get(0, 0));
		assertEquals(20, dest.get(1, 0));
		assertEquals(52, dest.get(3, 3));
		assertEquals(23, src.set(3, 2, (byte) 5));
		// x 10 is off a 10-wide grid, so nothing is stored and 0 comes back.
		assertEquals(0, src.set(10, 0, (byte) 5));
		assertEquals(0, src.get(-1, 0));
	}

	@Test
	void copyWhollyInsideOverwritesEveryCellAndNoOverlapLeavesDestAlone() {
		CharGrid src = new CharGrid(5, 5);
		src.fill('a');
		src.set(4, 4, 'z');
		CharGrid dest = src.copy(3, 3, new CharGrid(2, 2));
		assertEquals('a', dest.get(0, 0));
		assertEquals('z', dest.get(1, 1));
		dest.fill('q');
		src.copy(5, 0, dest);
		assertEquals('q', dest.get(0, 0));
	}

	@Test
	void shortAndLongGridsCopyRowByRowWithTheirOwnStrides() {
		ShortGrid shorts = new ShortGrid(3, 2);
		shorts.set(2, 1, (short) 8);
		assertEquals(8, shorts.copy(1, 0, new ShortGrid(2, 2)).get(1, 1));
		LongGrid longs = new LongGrid(3, 2);
		longs.add(2, 1, 5L);
		longs.add(2, 1, 5L);
		// x 3 is past width 3 and ignored, while cell (2,1) is index 2 + 1*3 = 5.
		longs.add(3, 1, 5L);
		assertEquals(10L, longs.asArray()[5]);
		LongGrid same = new LongGrid(3, 2);
		longs.copy(0, 0, same);
		assertArrayEquals(longs.asArray(), same.asArray());
	}

	@Test
	void objectGridKeepsItsCountAcrossWritesAndCopies() {
		ObjectGrid<String> grid = new ObjectGrid<>(3, 3);
		grid.fill("x");
		assertEquals(9, grid.count());
		assertEquals("x", grid.remove(1, 1));
		assertEquals(8, grid.count());
		ObjectGrid<String> dest = new ObjectGrid<>(2, 2);
		grid.copy(2, 2, dest);
		// Only dest (0,0) overlaps, at src (2,2); the other three cells come back null.
		assertEquals(1, dest.count());
		grid.copy(0, 0, dest);
		assertNull(dest.get(1, 1));
		assertEquals(3, dest.count());
	}

	@Test
	void booleanGridPacksRowsIntoIntsAndCombinesGrids() {
		BooleanGrid a = new BooleanGrid(70, 2);
		// 70 bits need 3 ints a row, so 6 ints for 2 rows.
		assertEquals(6, a.asArray().length);
		assertFalse(a.set(69, 1));
		assertTrue(a.set(69, 1, false));
		a.set(37, 0);
		assertTrue(a.get(37, 0));
		assertFalse(a.get(5, 0));
		assertFalse(a.get(70, 0));
		assertFalse(a.set(-1, 0, true));
		BooleanGrid b = new BooleanGrid(70, 2);
		b.set(5, 0);
		b.set(37, 0);
		a.or(b);
		assertTrue(a.get(5, 0));
		a.xor(b);
		assertFalse(a.get(37, 0));
		a.set(37, 0);
		a.andNot(b);
		assertFalse(a.get(37, 0));
		a.fill();
		a.and(b);
		assertTrue(a.unset(5, 0));
		assertFalse(a.get(6, 0));
		assertThrows(IllegalArgumentException.class, () -> a.and(new BooleanGrid(69, 2)));
		BooleanGrid c = new BooleanGrid(4, 2);
		c.set(0, 0);
		c.set(3, 1);
		// Combining a grid with itself clears it, for both xor and andNot.
		c.xor(c);
		assertFalse(c.get(0, 0) || c.get(3, 1));
		c.set(0, 0);
		c.set(3, 1);
		c.andNot(c);
		assertFalse(c.get(0, 0) || c.get(3, 1));
	}

}
