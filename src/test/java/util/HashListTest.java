/*
 * Tests HashList as a list that keeps one copy of each element in insertion order. The checks
 * cover adding, set operations, slicing around an element, comparing by position and the demo
 * main's output. runMain is also used by IntArrayTest.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import kernel.VarIdentifier;

public class HashListTest {

	/**
	 * Duplicate ids passed here are dropped by add, so list(3, 1, 3) holds [3, 1].
	 */
	private static HashList<VarIdentifier> list(int... agentIds) {
		HashList<VarIdentifier> list = new HashList<VarIdentifier>();
		for (int id : agentIds)
			list.add(new VarIdentifier(id));
		return list;
	}

	@Test
	public void keepsOneCopyOfEachElementInOrder() {
		HashList<VarIdentifier> list = list(3, 1, 3);
		assertFalse(list.add(new VarIdentifier(1)));
		// Only 2 is new, so it goes to the end: [3, 1, 2].
		list.addAll(list(2, 1));
		// 2 is already held, so inserting it at index 0 leaves the list unchanged.
		list.add(0, new VarIdentifier(2));
		assertEquals(list(3, 1, 2), list);
		// The union keeps the first list's order and appends only the new element, 5.
		assertEquals(list(3, 1, 2, 5), HashList.union(list, list(5, 1)));
		// The intersection follows the first list's order, giving [1, 2] rather than [2, 1].
		assertEquals(list(1, 2), HashList.intersection(list, list(2, 1, 7)));
		assertEquals(list(2, 1, 3), list.inverse());
		assertEquals(list(2), list.getElementsAfter(new VarIdentifier(1)));
		assertEquals(list(3), list.getElementsBefor(new VarIdentifier(1)));
	}

	@Test
	public void comparatorPutsEarlierElementsFirst() {
		HashList<VarIdentifier> order = list(3, 1, 2);
		// 3 is at index 0 and 2 at index 2, so the element that comes earlier compares greater.
		assertTrue(order.compare(new VarIdentifier(3), new VarIdentifier(2)) > 0);
		assertTrue(order.compare(new VarIdentifier(2), new VarIdentifier(1)) < 0);
		// elements it does not hold fall back on their own order
		assertTrue(order.compare(new VarIdentifier(9), new VarIdentifier(8)) < 0);
	}

	@Test
	public void demoPrintsItsRoundTrips() throws Exception {
		String[] lines = runMain(new Main() {
			public void run() throws Exception {
				HashList.main(new String[0]);
			}
		}).split("\n");
		assertEquals("[3.1, 1.1, 2.1, 4.1, 5.1]", lines[0]);
		assertEquals(lines[0], lines[1]);
		assertEquals(lines[0], lines[2]);
		// The demo's last line prints an empty list.
		assertEquals("[]", lines[lines.length - 1]);
	}

	interface Main {
		void run() throws Exception;
	}

	/**
	 * @return what the main printed on System.out and System.err
	 */
	static String runMain(Main main) throws Exception {
		// Both streams go into one buffer and are restored in finally, even if the main throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream print = new PrintStream(bytes, true);
		System.setOut(print);
		System.setErr(print);
		try {
			main.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Removing "\r" lets callers split on "\n" whatever the platform's line ending.
		return bytes.toString().replace("\r", "");
	}
}
