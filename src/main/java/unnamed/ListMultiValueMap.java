/*
 * Keeps a list of values per key in a LinkedHashMap, so keys iterate in first-insertion order and
 * each key's values in insertion order. size and isEmpty count keys, not values: after put("a", 1)
 * and put("a", 2), size is 1 and values() returns [1, 2].
 */
package unnamed;

import com.brilaria.hybridge.tools.MultiValueMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListMultiValueMap<K, V> implements MultiValueMap<K, V> {

    private Map<K, List<V>> entries = new LinkedHashMap<>();

    @Override
    public void put(K key, V value) {
        // Null keys are dropped, so set(null, v) stores nothing.
        if (key == null) {
            return;
        }
        if (!containsKey(key)) {
            entries.put(key, new ArrayList<V>(1));
        }
        entries.get(key).add(value);
    }

    @Override
    public void put(K key, List<V> values) {
        // An empty list adds no key, so set(key, emptyList) just removes the key.
        for(V value: values) {
            put(key, value);
        }
    }

    @Override
    public void set(K key, V value) {
        remove(key);
        put(key, value);
    }

    @Override
    public void set(K key, List<V> values) {
        remove(key);
        put(key, values);
    }

    @Override
    public List<V> remove(K key) {
        return entries.remove(key);
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public Set<K> keySet() {
        // keySet and entrySet return live views of the internal map, so removing through them
        // removes entries.
        return entries.keySet();
    }

    @Override
    public List<V> values() {
        List<V> list = new ArrayList<>();
        for(K key: keySet()) {
            list.addAll(getValues(key));
        }

        return list;
    }

    @Override
    public List<V> getValues(K key) {
        // Returns the stored list itself, so changes to it change the map; an absent key gives
        // null.
        return entries.get(key);
    }

    @Override
    public V getValue(K key) {
        List<V> list = entries.get(key);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public V getValue(K key, int index) {
        List<V> values = getValues(key);
        if (values != null && index < values.size()) {
            return values.get(index);
        }
        return null;
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public boolean containsKey(K key) {
        return entries.containsKey(key);
    }

}
