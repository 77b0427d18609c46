/*
 * Every put goes through put(String, String) and is written synchronously with commit(), so its
 * boolean result tells whether the write was stored. Readers fetch the stored text and parse it,
 * using the default when the key is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * App-wide key-value store backed by SharedPreferences. Every value is kept as text, so a value
 * put as one type can be read as another (e.g. "hybrid_version" put as "0" and read as int).
 */
public class KeyValueStore {
    private final SharedPreferences preferences;

    public KeyValueStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) throws ItemNotFoundException {
        // Only the throwing overload tells an absent key apart from a stored value.
        String value = preferences.getString(key, null);
        if (value == null) {
            throw new ItemNotFoundException("no value for key " + key);
        }
        return value;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = preferences.getString(key, null);
        // Boolean.parseBoolean is true only for "true" in any case, so stored text such as "1"
        // reads as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defaultValue) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Text that is not a whole number, e.g. "1.5", falls back to the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean put(String key, String value) {
        // A null value deletes the key, so a later getString(key) throws instead of returning
        // null.
        if (value == null) {
            return remove(key);
        }
        return preferences.edit().putString(key, value).commit();
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }
}
