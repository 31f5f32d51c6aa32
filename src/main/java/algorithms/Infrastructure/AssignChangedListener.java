/*
 * Callback that receives each variable-to-value assignment an enumeration produces.
 */
package algorithms.Infrastructure;

import java.util.Map;

public interface AssignChangedListener {
    void onAssignChanged(Map<Integer, Integer> assign);
}
