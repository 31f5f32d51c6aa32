/*
 * Walks every combination of values for the ids in orderedId like an odometer. The last id changes
 * fastest, and each id runs from 0 to its domainSize minus one. Entries of brotherassign appear in
 * each combination. The listener receives each combination and can return true to stop.
 */
package algorithms.Infrastructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainEnumeratorVL {
    AssignChangedListenerVL listener;
    Map<Integer, Integer> domainSize;
    List<Integer> orderedId;
    Map<Integer, Integer> brotherassign;

    public DomainEnumeratorVL(AssignChangedListenerVL listener, Map<Integer, Integer> domainSize, List<Integer> orderedId) {
        this.listener = listener;
        this.domainSize = domainSize;
        this.orderedId = orderedId;
        brotherassign = new HashMap<>();
    }


    public void enumerate() {
        if (this.orderedId.size() == 0) {
            listener.onAssignChangedVL(new HashMap<>(brotherassign));
            return;
        }
        Map<Integer, Integer> assign = new HashMap<>(brotherassign);
        for (int id : this.orderedId)
            assign.put(id, 0);

        int lastId = orderedId.get(orderedId.size() - 1);
        boolean exit = false;

        while (!exit) {
            // The same map instance is passed on every call, so the listener must copy it to keep
            // a combination.
            exit = listener.onAssignChangedVL(assign);
            assign.put(lastId, assign.get(lastId) + 1);

            // Carries overflow leftward. With sizes 2 and 3, (0,2) steps to (1,0), and (1,2)
            // pushes the first id to 2, which ends the loop.
            for (int i = orderedId.size() - 1; i >= 0; i--) {
                int curId = orderedId.get(i);
                if (assign.get(curId).intValue() != domainSize.get(curId).intValue()) {
                    break;
                }
                if (i == 0) {
                    exit = true;
                    break;
                }
                assign.put(curId, 0);
                int preId = orderedId.get(i - 1);
                assign.put(preId, assign.get(preId) + 1);
            }

        }
    }
}
