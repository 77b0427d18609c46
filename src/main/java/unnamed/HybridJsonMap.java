/*
 * Adapts org.json's JSONObject to the hybrid bridge's writable map interface, so values collected
 * on the native side can be sent to JavaScript as JSON text through convertToJs. Every typed put
 * goes through putValue, and the getters use opt-style lookups, so a missing key yields null or a
 * default instead of a JSONException.
 */
package unnamed;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBArray;
import com.brilaria.hybridge.type.WritableHBMap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridJsonMap extends JSONObject implements WritableHBMap {

    @Override
    public String convertToJs() {
        return this.toString();
    }

    @Override
    public void putNull(String s) {
        putValue(s, null);
    }

    @Override
    public void putBoolean(String s, boolean b) {
        putValue(s, b);
    }

    @Override
    public void putDouble(String s, double v) {
        putValue(s, v);
    }

    @Override
    public void putInt(String s, int i) {
        putValue(s, i);
    }

    @Override
    public void putLong(String s, long l) {
        putValue(s, l);
    }

    @Override
    public void putString(String s, String s2) {
        putValue(s, s2);
    }

    @Override
    public void putHBArray(String s, WritableHBArray writableHBArray) {
        putValue(s, writableHBArray);
    }

    @Override
    public void putHBMap(String s, HBMap hbMap) {
        putValue(s, hbMap);
    }

    @Override
    public void putHBMap(String s, WritableHBMap writableHBMap) {
        putValue(s, writableHBMap);
    }

    @Override
    public void putCallback(String s, HBCallback hbCallback) {
        putValue(s, hbCallback);
    }

    private void putValue(String s, Object o) {
        // A JSONException, for example from a null key or a NaN or infinite number, is printed and
        // the entry is not stored; the put still returns normally.
        try {
            super.put(s, o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEmpty() {
        return super.length() == 0;
    }

    @Override
    public boolean hasKey(String s) {
        return super.has(s);
    }

    @Override
    public boolean isNull(String s) {
        return super.isNull(s);
    }

    @Override
    public Object get(String s) {
        // Overrides JSONObject.get, which throws for a missing key; opt returns null instead, and
        // the typed getters below rely on that.
        return super.opt(s);
    }

    @Override
    public boolean getBoolean(String s) {
        // A missing or non-boolean value gives false.
        return optBoolean(s);
    }

    @Override
    public double getDouble(String s) {
        // A missing or non-numeric value gives NaN.
        return optDouble(s);
    }

    @Override
    public int getInt(String s) {
        // A missing value gives 0, and a stored double such as 2.7 comes back as 2.
        return optInt(s);
    }

    @Override
    public String getString(String s) {
        Object obj = get(s);
        // Non-string values are rendered with toString, so a stored Integer 5 comes back as "5"; a
        // missing key gives null.
        if (obj == null || obj instanceof String) {
            return (String) obj;
        } else {
            return obj.toString();
        }
    }

    @Override
    public HBCallback getCallback(String s) {
        // Returns null both when the key is absent and when the stored value is some other type.
        if (get(s) != null && get(s) instanceof HBCallback) {
            return (HBCallback) get(s);
        }
        return null;
    }

    @Override
    public HBMap getHBMap(String s) {
        // Unlike getCallback, this cast throws ClassCastException if the stored value is not an
        // HBMap; an absent key gives null.
        return (HBMap) get(s);
    }

    @Override
    public HBArray getHBArray(String s) {
        return (HBArray) get(s);
    }

    @Override
    public boolean optBoolean(String s, boolean b) {
        return super.optBoolean(s, b);
    }

    @Override
    public double optDouble(String s, double v) {
        return super.optDouble(s, v);
    }

    @Override
    public int optInt(String s, int i) {
        return super.optInt(s, i);
    }

    @Override
    public String optString(String s, String s2) {
        return super.optString(s, s2);
    }

    @Override
    public Object removeElement(String s) {
        return remove(s);
    }

    @Override
    public Set<String> keySet() {
        // Keys are copied into a new HashSet, so changing the returned set leaves the map alone,
        // and key order is not kept.
        Set<String> keySet = new HashSet<>();
        Iterator<String> iterator = super.keys();
        while (iterator.hasNext()) {
            keySet.add(iterator.next());
        }
        return keySet;
    }
}
