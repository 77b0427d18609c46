package com.brilaria.hybridge.type;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.JsObject;

/**
 * A read-only array coming from or going to the page; toString gives its JSON text.
 */
public interface HBArray extends JsObject {
    int size();

    boolean isNull(int index);

    Object get(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    HBCallback getCallback(int index);

    HBMap getHBMap(int index);

    HBArray getHBArray(int index);

    boolean optBoolean(int index, boolean fallback);

    int optInt(int index, int fallback);

    String optString(int index, String fallback);
}
