package com.brilaria.hybridge.tools;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map holding a list of values per key.
 */
public interface MultiValueMap<K, V> {
    void put(K key, V value);

    void put(K key, List<V> values);

    void set(K key, V value);

    void set(K key, List<V> values);

    List<V> remove(K key);

    void clear();

    Set<K> keySet();

    List<V> values();

    List<V> getValues(K key);

    V getValue(K key);

    V getValue(K key, int index);

    Set<Map.Entry<K, List<V>>> entrySet();

    int size();

    boolean isEmpty();

    boolean containsKey(K key);
}
