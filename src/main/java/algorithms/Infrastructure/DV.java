/*
 * Holds a set of deleted values and an array of maps from values to sets, with a size that Cache
 * counts against its budget.
 */
package algorithms.Infrastructure;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DV {
    public Set<Integer> DV_Self; // 表示D（f）^-
    public Map<Integer, Set<Integer>>[] DeleteValueToAC; // DV(f,var) 表
    public int size;

    public DV(Set<Integer> dv_self, Map<Integer, Set<Integer>>[] deleteValueToAC, int size) {
        this.DV_Self = new HashSet<>(dv_self);
        this.DeleteValueToAC = deleteValueToAC;
        this.size = size;
    }


    /**
     * Copies the DV_Self set but shares the same DeleteValueToAC array with the source.
     */
    public DV(DV dv) {
        this.DV_Self = new HashSet<>(dv.DV_Self);
        this.DeleteValueToAC = dv.DeleteValueToAC;
        this.size = dv.size;
    }


    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();



        return stringBuilder.toString();
    }
}
