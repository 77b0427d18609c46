package com.brilaria.hybridge.type;

import com.brilaria.hybridge.HBCallback;

import unnamed.HybridJsonArray;

public interface WritableHBArray extends HBArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushLong(long value);

    void pushString(String value);

    void pushHBArray(WritableHBArray value);

    void pushHBMap(WritableHBMap value);

    void pushCallback(HBCallback value);

    /**
     * The JSON-backed array.
     */
    class DefaultWritableHBArray extends HybridJsonArray {
    }

    /**
     * The same array under its other name.
     */
    class Impl extends DefaultWritableHBArray {
    }
}
