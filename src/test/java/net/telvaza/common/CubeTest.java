/*
 * Tests copy on the 3D cube types, which fills a destination with the source region that starts at
 * the given cell and is sized like the destination.
 */
package net.telvaza.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The 3D cubes */
class CubeTest {

	@Test
	void byteCubeCopiesTheOverlapPlaneByPlane() {
		ByteCube src = new ByteCube(10, 8, 6);
		for (int i = 0; i < src.value.length; i++) {
			src.value[i] = (byte) i;
		}
		ByteCube dest = new ByteCube(4, 4, 4);
		dest.fill((byte) -1);
		// The source is 10x8x6, so from (8,6,4) only a 2x2x2 corner overlaps. Dest cells past it,
		// such as (2,0,0), are expected to be 0, not the -1 fill.
		src.copy(8, 6, 4, dest);
		assertEquals(src.get(8, 6, 4), dest.get(0, 0, 0));
		assertEquals(src.get(9, 7, 5), dest.get(1, 1, 1));
		assertEquals(0, dest.get(2, 0, 0));
		assertEquals(0, dest.get(0, 0, 2));
		ByteCube whole = src.copy(0, 0, 0, new ByteCube(10, 8, 6));
		assertEquals(src, whole);
		assertEquals(src.hashCode(), whole.hashCode());
	}

	@Test
	void cubesOfOtherTypesCopyTheSameRegion() {
		CharCube chars = new CharCube(6, 5, 4);
		chars.set(2, 2, 2, 'c');
		assertEquals('c', chars.copy(1, 1, 1, new CharCube(3, 2, 2)).get(1, 1, 1));
		ShortCube shorts = new ShortCube(6, 5, 4);
		shorts.set(5, 4, 3, (short) 7);
		ShortCube shortDest = new ShortCube(2, 2, 2);
		shortDest.fill((short) 1);
		assertEquals(7, shorts.copy(4, 3, 2, shortDest).get(1, 1, 1));
		assertEquals(0, shorts.get(6, 0, 0));
		// x 6 is past the width of 6, so nothing overlaps and dest keeps the 7 it got from the
		// earlier copy.
		shorts.copy(6, 0, 0, shortDest);
		assertEquals(7, shortDest.get(1, 1, 1));
		ObjectCube<String> objects = new ObjectCube<>(4, 3, 2);
		objects.set(1, 2, 1, "o");
		ObjectCube<String> objectDest = objects.copy(1, 2, 0, new ObjectCube<>(2, 2, 2));
		assertEquals("o", objectDest.get(0, 0, 1));
		// The region covers y 2 and 3, but the source height is 3, so dest row y 1 has nothing to
		// copy.
		assertNull(objectDest.get(0, 1, 1));
	}

}
