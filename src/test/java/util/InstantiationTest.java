/*
 * Tests Instantiation and VarAssignment. Their text form is "(agent.variable=value/counter)", with
 * "?" for no value, and it is parsed back by fromString. The checks cover keeping insertion order,
 * cloning, compatibility and merging, and comparing time counters.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import kernel.VarIdentifier;

public class InstantiationTest {

	@Test
	public void keepsVariablesInTheOrderTheyWereAdded() {
		Instantiation inst = new Instantiation();
		inst.add(new VarAssignment(3, 0, 1));
		inst.add(new VarAssignment(1, 2, 0));
		inst.add(new VarAssignment(2, 4, 5));
		// A null assignment is ignored, and the size stays at 3.
		inst.add(null);
		assertEquals("[(3.1=0/1),(1.1=2/0),(2.1=4/5)]", inst.toString());
		assertEquals(1, inst.indexOf(new VarIdentifier(1)));
		assertEquals(2, inst.get(1).getValue());
		// get takes a position, so index 3 of three entries gives null.
		assertNull(inst.get(3));

		Instantiation clone = inst.clone();
		// Adding to the clone leaves the original at size 3.
		clone.add(new VarAssignment(0, 1, 0));
		assertEquals("[(3.1=0/1),(1.1=2/0),(2.1=4/5),(0.1=1/0)]", clone.toString());
		assertEquals(3, inst.size());
		assertEquals(inst.toString(), inst.tailSet(inst.first()).toString());
	}

	@Test
	public void textRoundTrip() {
		String text = "[(2.1=?/0),(1.3=7/4)]";
		Instantiation inst = Instantiation.fromString(text);
		assertEquals(text, inst.toString());
		// "?" reads back as a variable with no value.
		assertFalse(inst.first().isInstantiated());
		assertEquals(inst, Instantiation.fromString(inst.toString()));
		VarAssignment v = VarAssignment.fromString("(1.3=7/4)");
		assertEquals(new VarAssignment(1, 3, 7, 4), v);
		assertEquals(new VarIdentifier(1, 3), v.getVarIdentifier());
		assertTrue(Instantiation.fromString("[]").isEmpty());
	}

	@Test
	public void mergesCompatibleAndRefusesIncompatible() {
		Instantiation a = Instantiation.fromString("[(1.1=1/0),(2.1=2/0)]");
		Instantiation b = Instantiation.fromString("[(2.1=2/3),(3.1=0/0)]");
		// Compatible because the shared variable 2.1 has the value 2 in both; the differing time
		// counters (0 and 3) do not matter.
		assertTrue(a.compatible((Assignment) b));
		assertTrue(new VarAssignment(2, 2, 9).compatible(a));
		// Only 3.1 is new, so a grows from 2 entries to 3.
		a.merge(b);
		assertEquals(3, a.size());
		assertTrue(a.contains(b));
		assertTrue(b.isSubSetOf(a));

		Instantiation c = Instantiation.fromString("[(3.1=1/1)]");
		// c gives 3.1 the value 1 where a has 0; merging anyway throws an Error and leaves a at 3
		// entries.
		assertFalse(a.compatible(c));
		assertFalse(new VarAssignment(3, 1, 0).compatible(new VarAssignment(3, 0, 0)));
		assertThrows(Error.class, new ThrowingRunnable() {
			public void run() {
				a.merge(c);
			}
		});
		assertEquals(3, a.size());
	}

	@Test
	public void comparesTimeCounters() {
		Instantiation view = Instantiation.fromString("[(1.1=1/2),(2.1=0/5)]");
		// 1 when the view's counter for a shared variable is higher (2 against 1), -1 when it is
		// lower (5 against 6), and 0 when every shared counter is equal, even if the other
		// instantiation has extra variables.
		assertEquals(1, view.compareTimeCounters(Instantiation.fromString("[(1.1=1/1)]")));
		assertEquals(-1, view.compareTimeCounters(Instantiation.fromString("[(2.1=3/6)]")));
		assertEquals(0, view.compareTimeCounters(Instantiation.fromString("[(1.1=1/2),(5.1=1/9)]")));
		// An absent variable gives 1, a higher counter with another value gives 3, and a "?" value
		// gives -1.
		assertEquals(1, view.checkTimeCounter(VarAssignment.fromString("(4.1=1/0)")));
		assertEquals(3, view.checkTimeCounter(VarAssignment.fromString("(1.1=0/5)")));
		assertEquals(-1, view.checkTimeCounter(VarAssignment.fromString("(1.1=?/5)")));

		VarAssignment v = VarAssignment.fromString("(1.1=1/2)");
		// Setting counter 1 on an assignment whose counter is 2 leaves it at 2.
		v.setTimeCounter(1);
		assertEquals(2, v.getTimeCounter());
		assertThrows(Error.class, new ThrowingRunnable() {
			public void run() {
				// Comparing the counters of two different variables throws an Error.
				v.compareTimeCounter(new VarAssignment(2, 1, 0));
			}
		});
	}
}
