/*
 * Tests Cache in front of a FlushableMap that counts loads. Each key is loaded once, puts stay in
 * the cache until flush writes them and passes the context on, and a failed flush can be retried.
 */
package net.telvaza.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CacheTest {

	/** The next layer: a map that counts loads and flushes */
	static class Store implements FlushableMap<String, Integer, String> {
		final Map<String, Integer> map = new HashMap<>();
		int loads;
		String flushedWith;

		@Override
		public Integer get(String key, String context) {
			loads++;
			return map.get(key);
		}

		@Override
		public void put(String key, Integer value) {
			map.put(key, value);
		}

		@Override
		public void flush(String context) {
			flushedWith = context;
		}
	}

	@Test
	void cacheLoadsMissesOnceAndWritesChangesBackOnFlush() throws Exception {
		Store store = new Store();
		store.map.put("a", 1);
		Cache<String, Integer, String> cache = new Cache<>(store);
		// The second get is served from the cache, so the store sees only one load.
		assertEquals(1, cache.get("a", null));
		assertEquals(1, cache.get("a", null));
		assertEquals(1, store.loads);
		cache.put("b", 2);
		assertEquals(2, cache.get("b", null));
		// The put is held in the cache and not yet written to the store.
		assertEquals(null, store.map.get("b"));
		assertEquals(2, cache.size());
		cache.flush("ctx");
		assertEquals(2, store.map.get("b"));
		assertEquals("ctx", store.flushedWith);
	}

	@Test
	void cacheRefusesNullsAndMissingValues() {
		Cache<String, Integer, String> cache = new Cache<>(new Store());
		// The store holds no value for this key; any exception is accepted.
		assertThrows(Exception.class, () -> cache.get("missing", null));
		assertThrows(IllegalArgumentException.class, () -> cache.put("k", null));
		assertThrows(IllegalArgumentException.class, () -> cache.get(null, null));
	}

	@Test
	void failedFlushKeepsEveryChangePending() throws Exception {
		// Its first put throws, standing for a store that fails once.
		Store store = new Store() {
			boolean failed;

			@Override
			public void put(String key, Integer value) {
				if (!failed) {
					failed = true;
					throw new IllegalStateException("down");
				}
				super.put(key, value);
			}
		};
		Cache<String, Integer, String> cache = new Cache<>(store);
		cache.put("a", 1);
		assertThrows(IllegalStateException.class, () -> cache.flush(null));
		// The retry writes "a", so the change stayed pending through the failed flush.
		cache.flush("again");
		assertEquals(1, store.map.get("a"));
	}

}
