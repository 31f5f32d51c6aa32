/*
 * Stores DV values under keys within a size budget of cap. To fit a new value, it evicts the
 * oldest entries, in insertion order or, with lru, in access order. get records the last lookup in
 * CurentDV.
 */
package algorithms.Infrastructure;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cache<K, V> {
    /**
     * 用来存储数据的容器，采用LinkedHashMap便于实现LRU算法
     */
    public LinkedHashMap<K, V> map = null;
    private int cap;

    int size;
    public V CurentDV;//当前dv

    /**
     * The LinkedHashMap also drops its eldest entry once the number of entries exceeds cap, apart
     * from the DV size total.
     */
    public Cache(int cap, boolean lru) {
        this.cap = cap;
        map = new LinkedHashMap<K, V>(cap, 0.75f, lru){
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > cap;   //当Map中的数据量大于指定的缓存个数的时候，就自动删除最老的数据
            }
        };
    }

    /**
     * Returns value even when it was not stored because it alone is larger than cap.
     */
    public V put(K key, DV value) {
        V old = map.remove(key);
        if(old != null){
            this.size -= ((DV)old).size;
        }

        // Evicts from the front of the iteration order. For example, with cap 10, size 8 and a new
        // size of 5, it removes entries until size is at most 5.
        while(size + value.size > cap && map.size() > 0){
            DV delvalue = new DV((DV)map.entrySet().iterator().next().getValue());
            this.size -= delvalue.size;
            map.remove(map.entrySet().iterator().next().getKey());
        }

        if(size + value.size <= cap){
            this.size += value.size;
            map.put(key, (V)value);
        }
        return (V)value;
    }

    public V get(K key) {
        /**
         * 当lru为true时，每次get数据都会把这个key对应的元素移到LinkedHashMap的最后
         */
        this.CurentDV  = map.get(key);
        return this.CurentDV ;
    }

    @Override
    public String toString() {
        return this.map.toString();
    }
}
