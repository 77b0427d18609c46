/*
 * Elements are appended with JSONArray.put and read back through JSONArray's opt methods, so reads
 * by index do not throw: an absent or unconvertible element gives null, false, NaN or 0. Nested
 * arrays, maps and callbacks are stored as the objects passed in, and the typed getters return
 * them with a cast or an instanceof check.
 */
package unnamed;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBArray;
import com.brilaria.hybridge.type.WritableHBMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A WritableHBArray stored as a JSON array; convertToJs returns its JSON text. The array
 * counterpart of HybridJsonMap.
 */
public class HybridJsonArray extends JSONArray implements WritableHBArray {

    @Override
    public String convertToJs() {
        return this.toString();
    }

    @Override
    public void pushNull() {
        super.put((Object) null);
    }

    @Override
    public void pushBoolean(boolean b) {
        super.put(b);
    }

    @Override
    public void pushDouble(double v) {
        try {
            super.put(v);
        } catch (JSONException e) {
            // NaN and infinities are not JSON numbers; the element becomes null.
            super.put((Object) null);
        }
    }

    @Override
    public void pushInt(int i) {
        super.put(i);
    }

    @Override
    public void pushLong(long l) {
        super.put(l);
    }

    @Override
    public void pushString(String s) {
        super.put(s);
    }

    @Override
    public void pushHBArray(WritableHBArray writableHBArray) {
        super.put(writableHBArray);
    }

    @Override
    public void pushHBMap(WritableHBMap writableHBMap) {
        super.put(writableHBMap);
    }

    @Override
    public void pushCallback(HBCallback hbCallback) {
        super.put(hbCallback);
    }

    @Override
    public int size() {
        return super.length();
    }

    @Override
    public boolean isNull(int index) {
        // Also true for an index past the end, since JSONArray.isNull checks opt(index).
        return super.isNull(index);
    }

    @Override
    public Object get(int index) {
        // An index out of range yields null rather than throwing.
        return super.opt(index);
    }

    @Override
    public boolean getBoolean(int index) {
        // Besides a Boolean, the strings "true" and "false" in any case convert; anything else
        // gives false.
        return optBoolean(index);
    }

    @Override
    public double getDouble(int index) {
        // Numbers and numeric strings convert; anything else, or an absent index, gives NaN.
        return optDouble(index);
    }

    @Override
    public int getInt(int index) {
        // Numbers are truncated to int, e.g. 2.9 gives 2, and numeric strings are parsed; anything
        // else gives 0.
        return optInt(index);
    }

    @Override
    public String getString(int index) {
        // An absent index or an element added by pushNull gives null here, and other values give
        // their text, e.g. a pushed int 5 gives "5".
        Object obj = get(index);
        if (obj == null || obj instanceof String) {
            return (String) obj;
        } else {
            return obj.toString();
        }
    }

    @Override
    public HBCallback getCallback(int index) {
        Object obj = get(index);
        // Any other element type gives null instead of a ClassCastException.
        return obj instanceof HBCallback ? (HBCallback) obj : null;
    }

    @Override
    public HBMap getHBMap(int index) {
        // Unlike getCallback, an element of another type throws ClassCastException; an absent
        // index gives null.
        return (HBMap) get(index);
    }

    @Override
    public HBArray getHBArray(int index) {
        return (HBArray) get(index);
    }

    @Override
    public boolean optBoolean(int index, boolean fallback) {
        // The fallback is returned when the index is absent or the value does not convert.
        return super.optBoolean(index, fallback);
    }

    @Override
    public int optInt(int index, int fallback) {
        return super.optInt(index, fallback);
    }

    @Override
    public String optString(int index, String fallback) {
        return super.optString(index, fallback);
    }
}
