/*
 * Writes Logcat lines under one tag; debug and error forward to d and e. String.valueOf turns a
 * null message into the text "null".
 */
package unnamed;

import android.util.Log;

/**
 * Log helper writing to one tag.
 */
public class LogUtil {
    private static final String TAG = "zxy";

    /**
     * A String argument picks this overload over d(Object); both print the same text.
     */
    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(Object object) {
        Log.d(TAG, String.valueOf(object));
    }

    public static void debug(String message) {
        d(message);
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void error(String message) {
        e(message);
    }

    public static void error(Throwable throwable, String message) {
        e(throwable, message);
    }
}
