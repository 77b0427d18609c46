/*
 * Keeps hybrid bridge callbacks in a static map keyed by reference id so they can be looked up and
 * removed later; the map is created on the first register.
 */
package unnamed;

import com.brilaria.hybridge.HBCallback;

import java.util.HashMap;
import java.util.Map;

public class HBCallbackRegistry {
    private static Map<String, HBCallback> callbacks;

    /**
     * Registering an id again replaces the earlier callback.
     */
    public static void register(String referenceId, HBCallback callback) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(referenceId, callback);
    }

    /**
     * Returns null before anything has been registered or when the id is unknown.
     */
    public static HBCallback get(String referenceId) {
        if (callbacks == null) {
            return null;
        }
        return callbacks.get(referenceId);
    }

    public static void remove(String referenceId) {
        if (callbacks != null && callbacks.containsKey(referenceId)) {
            callbacks.remove(referenceId);
        }
    }
}
