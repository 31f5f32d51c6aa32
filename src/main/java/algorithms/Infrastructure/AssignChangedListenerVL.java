/*
 * Callback for an enumeration that can stop early: returning true ends
 * DomainEnumeratorVL.enumerate.
 */
package algorithms.Infrastructure;

import java.util.Map;

public interface AssignChangedListenerVL {
    boolean onAssignChangedVL(Map<Integer, Integer> assign);
}
