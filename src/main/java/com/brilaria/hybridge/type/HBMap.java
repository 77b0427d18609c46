package com.brilaria.hybridge.type;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.JsObject;

import java.util.Set;

/**
 * A read-only object coming from or going to the page; toString gives its JSON text.
 */
public interface HBMap extends JsObject {
    boolean isEmpty();

    boolean hasKey(String key);

    boolean isNull(String key);

    Object get(String key);

    boolean getBoolean(String key);

    double getDouble(String key);

    int getInt(String key);

    String getString(String key);

    HBCallback getCallback(String key);

    HBMap getHBMap(String key);

    HBArray getHBArray(String key);

    boolean optBoolean(String key, boolean fallback);

    double optDouble(String key);

    double optDouble(String key, double fallback);

    int optInt(String key, int fallback);

    String optString(String key);

    String optString(String key, String fallback);

    Set<String> keySet();
}
