/*
 * Tests that DomainEnumeratorVL passes every assignment of the listed variables to the listener,
 * with the last listed variable changing fastest, and stops as soon as the listener returns true.
 */
package algorithms.Infrastructure;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DomainEnumeratorVLTest {

	@Test
	public void enumeratesEveryAssignmentInOrderUntilTheListenerStops() {
		Map<Integer, Integer> domains = new HashMap<Integer, Integer>();
		// Variable 7 ranges over 0..1 and variable 3 over 0..2, giving the six assignments checked
		// below.
		domains.put(7, 2);
		domains.put(3, 3);
		StringBuilder seen = new StringBuilder();
		new DomainEnumeratorVL(new AssignChangedListenerVL() {
			public boolean onAssignChangedVL(Map<Integer, Integer> assign) {
				seen.append(assign.get(7)).append(assign.get(3)).append(' ');
				return false;
			}
		}, domains, Arrays.asList(7, 3)).enumerate();
		assertEquals("00 01 02 10 11 12 ", seen.toString());

		seen.setLength(0);
		new DomainEnumeratorVL(new AssignChangedListenerVL() {
			public boolean onAssignChangedVL(Map<Integer, Integer> assign) {
				// The first call appends "0", so the length is 1 and enumeration goes on; the
				// second appends "1", the length reaches 2 and enumeration stops.
				return seen.append(assign.get(3)).length() == 2;
			}
		}, domains, Arrays.asList(3)).enumerate();
		assertEquals("01", seen.toString());
	}
}
