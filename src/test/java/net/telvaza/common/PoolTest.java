/*
 * Tests SimplePool's reuse of objects, its limit on kept objects, the order of lifecycle calls and
 * range releases, and SynchronizedPool under two threads.
 */
package net.telvaza.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PoolTest {

	@Test
	void simplePoolReusesReleasedObjectsAndRunsTheLifecycle() {
		AtomicInteger created = new AtomicInteger();
		List<String> calls = new ArrayList<>();
		// The factory labels each new builder with a running count, so the calls list shows which
		// object each hook saw. The pool is expected to keep at most one released object.
		SimplePool<StringBuilder> pool = new SimplePool<>(() -> new StringBuilder("#" + created.incrementAndGet()), 1, new Lifecycle<StringBuilder>() {
			@Override
			public void init(StringBuilder obj) {
				calls.add("init " + obj);
			}

			@Override
			public void cleanup(StringBuilder obj) {
				calls.add("cleanup " + obj);
			}
		});
		StringBuilder a = pool.obtain();
		StringBuilder b = pool.obtain();
		assertTrue(pool.release(a));
		// The pool already holds a, so b is refused, yet cleanup still runs on it.
		assertFalse(pool.release(b));
		assertEquals(1, pool.available());
		assertSame(a, pool.obtain());
		assertEquals(2, created.get());
		assertEquals(List.of("init #1", "init #2", "cleanup #1", "cleanup #2", "init #1"), calls);
		assertThrows(IllegalArgumentException.class, () -> pool.release((StringBuilder) null));
	}

	@Test
	void releasingARangeCountsWhatThePoolAccepted() {
		SimplePool<Object> pool = new SimplePool<>(Object::new, 2);
		Object[] objects = { new Object(), new Object(), new Object(), new Object() };
		// Releases indexes 0 to 2; the pool keeps two and returns that count.
		assertEquals(2, pool.release(objects, 0, 3));
		pool.flush();
		assertEquals(0, pool.available());
		// Releases one object, index 3, into a pool built without a size.
		assertEquals(1, new SimplePool<>(Object::new).release(objects, 3, 4));
	}

	@Test
	void synchronizedPoolServesTwoThreads() throws Exception {
		AtomicInteger created = new AtomicInteger();
		SynchronizedPool<int[]> pool = new SynchronizedPool<>(() -> {
			created.incrementAndGet();
			return new int[1];
		});
		// Each thread gives its object back before taking another, so at most two objects exist at
		// once, and all of them are back in the pool after both joins.
		Runnable work = () -> {
			for (int i = 0; i < 10000; i++) {
				int[] obj = pool.obtain();
				obj[0]++;
				pool.release(obj);
			}
		};
		Thread t1 = new Thread(work);
		Thread t2 = new Thread(work);
		t1.start();
		t2.start();
		t1.join();
		t2.join();
		assertEquals(created.get(), pool.available());
		assertTrue(created.get() <= 2);
	}

}
