/*
 * Writes bridge log messages to Android's Log under the tag "HyBridge", but only while the shared
 * DefaultHyBridgeConfig reports debug mode. Long messages are split into pieces of CHUNK_SIZE
 * characters.
 */
package unnamed;

import android.util.Log;

public class HyBridgeLogger {
    private static int CHUNK_SIZE = 4096;
    private static DefaultHyBridgeConfig config = DefaultHyBridgeConfig.getSharedInstance();

    public static void debug(String log) {
        if (config.isDebug()) {
            log(0, "HyBridge", log, null);
        }
    }

    /**
     * Error messages are dropped as well when debug mode is off.
     */
    public static void error(String log, Throwable t) {
        if (config.isDebug()) {
            log(-1, "HyBridge", log, t);
        }
    }

    // level 0 logs as debug, any other level as error; the message is printed in chunks of CHUNK_SIZE characters
    private static void log(int level, String logTag, String msg, Throwable t) {
        int length = msg.length();
        int end = CHUNK_SIZE;
        int i = 0;
        // Example: a message of 10000 characters prints [0,4096) and [4096,8192) in the loop, then
        // [8192,10000) below. One of exactly 4096 characters prints once, and the throwable is
        // passed with every piece.
        while (length > end) {
            if (level != 0) {
                Log.e(logTag, msg.substring(i, end), t);
            } else {
                Log.d(logTag, msg.substring(i, end), t);
            }
            i = end;
            end = CHUNK_SIZE + end;
        }
        if (level != 0) {
            Log.e(logTag, msg.substring(i, length), t);
        } else {
            Log.d(logTag, msg.substring(i, length), t);
        }
    }

}
