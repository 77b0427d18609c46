package com.brilaria.hybridge.type;

import com.brilaria.hybridge.HBCallback;

import unnamed.HybridJsonMap;

public interface WritableHBMap extends HBMap {
    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putHBArray(String key, WritableHBArray value);

    void putHBMap(String key, HBMap value);

    void putHBMap(String key, WritableHBMap value);

    void putCallback(String key, HBCallback value);

    Object removeElement(String key);

    /**
     * The JSON-backed map.
     */
    class DefaultWritableHBMap extends HybridJsonMap {
    }

    /**
     * The same map under its other name.
     */
    class Impl extends DefaultWritableHBMap {
    }
}
