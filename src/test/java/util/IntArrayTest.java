/*
 * Tests IntArray, an int list that keeps each value once and grows past its initial capacity. The
 * checks cover set operations, splitting, inserting at an index, equality and hashing, comparison
 * and the demo main.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntArrayTest {

	@Test
	public void keepsUniqueValuesAndGrows() {
		// A capacity of 1 must grow; 20 adds of i % 12 leave the 12 values 0 to 11.
		IntArray array = new IntArray(1);
		for (int i = 0; i < 20; i++)
			array.add(i % 12);
		assertEquals(12, array.size());
		// Dropping 5 shifts 6 into position 5.
		array.remove(5);
		assertEquals(6, array.get(5));
		// fromString accepts text with or without the square brackets.
		assertEquals(IntArray.fromString("[ 0 1 2 ]"), IntArray.union(array.subIntArray(0, 1), IntArray.fromString("1 2")));
		// The intersection keeps the first array's order: [3 4].
		assertEquals(IntArray.fromString("[ 3 4 ]"), IntArray.intersection(IntArray.fromString("[ 19 3 4 ]"), array));
		assertEquals(IntArray.fromString("[ 19 ]"), IntArray.fromString("[ 19 3 4 ]").minus(array));
		assertTrue(array.contains(IntArray.fromString("[ 11 0 ]")));
	}

	@Test
	public void splitsIntoPartsWithTheRestInTheLast() {
		// Five elements in two parts: the first part gets 2 and the last gets the remaining 3; an
		// empty array gives no parts.
		IntArray[] parts = IntArray.split(IntArray.fromString("[ 1 2 3 4 5 ]"), 2);
		assertEquals(IntArray.fromString("[ 1 2 ]"), parts[0]);
		assertEquals(IntArray.fromString("[ 3 4 5 ]"), parts[1]);
		assertEquals(0, IntArray.split(new IntArray(), 2).length);
	}

	@Test
	public void insertsAtAnIndexAndHashesByValue() {
		IntArray array = IntArray.fromString("[ 1 2 3 4 5 ]");
		// add(value, index) puts 9 at index 1; 3 is already held, so adding it at index 0 changes
		// nothing.
		array.add(9, 1);
		array.add(3, 0);
		IntArray expected = IntArray.fromString("[ 1 9 2 3 4 5 ]");
		assertEquals(expected, array);
		assertEquals(expected.hashCode(), array.hashCode());
		assertFalse(array.equals(null) || array.equals("[ 1 9 2 3 4 5 ]"));
	}

	@Test
	public void comparesSizesThenElements() {
		// A shorter array gives -1; at equal sizes, [1 2] against [1 3] gives 1, and identical
		// arrays give 0.
		assertEquals(-1, IntArray.fromString("[ 1 ]").compare(IntArray.fromString("[ 1 2 ]")));
		assertEquals(1, IntArray.fromString("[ 1 2 ]").compare(IntArray.fromString("[ 1 3 ]")));
		assertEquals(0, IntArray.fromString("[ 1 2 ]").compare(IntArray.fromString("[ 1 2 ]")));
	}

	@Test
	public void demoPrintsTheElementsAroundFour() throws Exception {
		String[] lines = HashListTest.runMain(new HashListTest.Main() {
			public void run() throws Exception {
				IntArray.main(new String[0]);
			}
		}).split("\n");
		assertEquals("[ 1 3 2 ]", lines[1]);
		assertTrue(lines[2].startsWith("[ 5 6 7 "));
	}
}
