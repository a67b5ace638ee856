/*
 * Round-trips values through BinaryOutput and BinaryInput. Collections keep their types, their
 * order and their shared or self references, wrapper serializers rebuild views, and throwables and
 * an annotated class come back. Classes off the whitelist and oversized lists are refused. The
 * serializer registry in BinaryStream is static and shared by every test, so each test that adds a
 * serializer removes it in a finally block.
 */
package net.telvaza.common.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BinaryStreamTest {

	/** A caller's class with a serializer of its own */
	@BinarySerializable(PointSerializer.class)
	static class Point {
		final int x, y;

		Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	static class PointSerializer implements BinarySerializer<Point> {
		@Override
		public void serialize(BinaryOutput os, Point obj) throws Exception {
			// As compact ints, 300 takes two bytes and -3 takes five.
			CompactIO.writeInt(obj.x, os);
			CompactIO.writeInt(obj.y, os);
		}

		@Override
		public Point deserialize(BinaryInput is, Class<? extends Point> clazz) throws Exception {
			// Arguments are evaluated left to right, so x is read before y. A Point holds no
			// references, so no update call is needed.
			return new Point(CompactIO.readInt(is), CompactIO.readInt(is));
		}
	}

	/** Not whitelisted, with no serializer */
	static class Secret {
	}

	@BeforeAll
	static void allowJava() {
		// Runs once before any test, so that classes in the java packages used below pass the
		// whitelist.
		BinaryStream.addAllowedPackage("java");
	}

	private static byte[] write(Object obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream flushes it before the bytes are taken.
		try (BinaryOutput out = new BinaryOutput(bytes)) {
			out.writeObject(obj);
		}
		return bytes.toByteArray();
	}

	private static Object read(byte[] bytes) throws IOException {
		// A new BinaryInput for each read starts reference numbering at 0.
		return new BinaryInput(new ByteArrayInputStream(bytes)).readObject();
	}

	@Test
	void nestedCollectionsComeBackEqualAndOfTheirTypes() throws IOException {
		Map<String, Object> inner = new LinkedHashMap<>();
		inner.put("z", 1L);
		inner.put("a", Set.of('c'));
		// Each boxed type gets its own tag and comes back as the same type, so the list compares
		// equal.
		List<Object> list = new ArrayList<>(List.of("s", 2, 3.5, true, (byte) 4, (short) 5, 6f));
		list.add(null);
		list.add(new TreeSet<>(List.of(3, 1, 2)));
		list.add(inner);
		// The same map is added twice. The second copy is written as a reference, and assertSame
		// checks that one object comes back.
		list.add(inner);
		List<?> back = (List<?>) read(write(list));
		assertEquals(list, back);
		assertInstanceOf(ArrayList.class, back);
		assertInstanceOf(TreeSet.class, back.get(8));
		assertInstanceOf(LinkedHashMap.class, back.get(9));
		assertEquals(List.of("z", "a"), new ArrayList<>(((Map<?, ?>) back.get(9)).keySet()));
		assertSame(back.get(9), back.get(10));
	}

	@Test
	void aListThatHoldsItselfResolvesToItself() throws IOException {
		List<Object> list = new ArrayList<>();
		list.add(list);
		// Comparing two distinct self-holding lists with equals would recurse without end, so only
		// identity is checked. The list's serializer must call update before reading its elements
		// for get(0) to be the list.
		List<?> back = (List<?>) read(write(list));
		assertSame(back, back.get(0));
	}

	@Test
	void wrapperSerializersRebuildSynchronizedAndUnmodifiableViews() throws IOException {
		// Overrides LinkedList's serializer. The rebuilt view is checked by class, against a view
		// built the same way from Collections.
		BinaryStream.addSerializer(LinkedList.class, new BinaryStream.UnmodifiableSynchronizedListSerializer<>(LinkedList.class));
		try {
			Object back = read(write(new LinkedList<>(List.of(1, 2))));
			assertEquals(Collections.unmodifiableList(Collections.synchronizedList(new LinkedList<>())).getClass(), back.getClass());
			assertEquals(List.of(1, 2), back);
			assertThrows(UnsupportedOperationException.class, () -> ((List<Object>) back).add(3));
		} finally {
			// Removed in finally so the override does not reach other tests.
			BinaryStream.removeSerializer(LinkedList.class);
		}
		BinaryStream.addSerializer(HashMap.class, new BinaryStream.SynchronizedMapSerializer<>(HashMap.class));
		try {
			Map<?, ?> back = (Map<?, ?>) read(write(new HashMap<>(Map.of("k", "v"))));
			assertEquals(Collections.synchronizedMap(new HashMap<>()).getClass(), back.getClass());
			assertEquals(Map.of("k", "v"), back);
		} finally {
			BinaryStream.removeSerializer(HashMap.class);
		}
	}

	@Test
	void throwableComesBackWithItsMessage() throws IOException {
		Object back = read(write(new IllegalStateException("broken")));
		assertInstanceOf(IllegalStateException.class, back);
		assertEquals("broken", ((Throwable) back).getMessage());
	}

	@Test
	void annotatedClassRoundTripsThroughItsOwnSerializer() throws IOException {
		// Point lies outside the java packages, so it is allowed by name.
		BinaryStream.addAllowedClass(Point.class);
		Point back = (Point) read(write(new Point(-3, 300)));
		assertEquals(-3, back.x);
		assertEquals(300, back.y);
	}

	@Test
	void classesOffTheWhitelistAreRefusedOnBothSides() throws IOException {
		assertThrows(IOException.class, () -> write(new Secret()));
		ByteArrayOutputStream forged = new ByteArrayOutputStream();
		try (BinaryOutput out = new BinaryOutput(forged)) {
			// A hand-built stream with an OBJECT tag and a class name but no payload, so the read
			// must fail on the class itself.
			out.writeByte(BinaryStreamConstants.OBJECT);
			out.writeObject(Secret.class.getName());
		}
		IOException e = assertThrows(IOException.class, () -> read(forged.toByteArray()));
		assertEquals("Can't serialize objects of type " + Secret.class.getName(), e.getMessage());
	}

	@Test
	void sizesAboveTheMaximumAreRefused() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (BinaryOutput out = new BinaryOutput(bytes)) {
			out.writeByte(BinaryStreamConstants.OBJECT);
			out.writeObject(ArrayList.class.getName());
			// A list size of 2^20 + 1, one above the limit, with no elements after it.
			CompactIO.writeInt(BinaryStream.MAX_ARRAY_SIZE + 1, out);
		}
		ProtocolException e = assertThrows(ProtocolException.class, () -> read(bytes.toByteArray()));
		assertEquals("List size of " + (BinaryStream.MAX_ARRAY_SIZE + 1) + " exceeds maximum allowed of " + BinaryStream.MAX_ARRAY_SIZE, e.getMessage());
	}

	@Test
	void lookupsRunWhileAnotherThreadRegistersSerializers() throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread lookups = new Thread(() -> {
			try {
				while (!done.get()) {
					BinaryStream.getSerializer(String.class);
				}
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		lookups.start();
		try {
			for (int i = 0; i < 20000 && lookups.isAlive(); i++) {
				// Re-registers Point's serializer while the other thread looks up String's. The
				// loop stops early if that thread has died.
				BinaryStream.addSerializer(Point.class, new PointSerializer());
			}
		} finally {
			// Set in finally so the lookup thread ends even if a registration throws; join makes
			// its recorded failure visible here.
			done.set(true);
			lookups.join();
			BinaryStream.removeSerializer(Point.class);
		}
		assertNull(failure.get());
	}

}
