/*
 * Tests Cache with a total size limit of 10, which drops entries oldest-inserted first when the
 * second constructor argument is false and least-recently-used first when it is true.
 */
package algorithms.Infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class CacheTest {

	/**
	 * Builds a DV whose size field is the given value; the tests read back only that size.
	 */
	@SuppressWarnings("unchecked")
	private static DV dv(int size) {
		return new DV(new HashSet<Integer>(), new Map[0], size);
	}

	@Test
	public void evictsTheOldestInsertedEntriesToFitTheSizes() {
		Cache<String, DV> cache = new Cache<String, DV>(10, false);
		cache.put("a", dv(4));
		cache.put("b", dv(4));
		cache.get("a");
		// 4 + 4 + 5 = 13 is over 10, so "a" goes first even though it was just read, which leaves
		// 4 + 5 = 9.
		cache.put("c", dv(5));
		assertNull(cache.get("a"));
		assertEquals(4, cache.get("b").size);
		assertEquals(5, cache.get("c").size);
		// 11 alone is over the limit, so afterwards get("d") finds nothing.
		cache.put("d", dv(11));
		assertNull(cache.get("d"));
	}

	@Test
	public void puttingAKeyAgainReplacesItsSize() {
		Cache<String, DV> cache = new Cache<String, DV>(10, false);
		cache.put("a", dv(4));
		// The second put replaces the first, so "a" counts 4 and not 8: 4 + 6 = 10 still fits
		// both.
		cache.put("a", dv(4));
		cache.put("b", dv(6));
		assertEquals(4, cache.get("a").size);
		assertEquals(6, cache.get("b").size);
	}

	@Test
	public void evictsTheLeastRecentlyUsedEntryInLruMode() {
		Cache<String, DV> cache = new Cache<String, DV>(10, true);
		cache.put("a", dv(4));
		cache.put("b", dv(4));
		cache.get("a");
		cache.put("c", dv(2));
		// 4 + 4 + 2 = 10 fits, and the extra 2 makes 12; "b" was used least recently, since "a"
		// was read, so "b" is evicted.
		cache.put("d", dv(2));
		assertNull(cache.get("b"));
		assertEquals(4, cache.get("a").size);
	}
}
