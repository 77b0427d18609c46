// Stand-in for the Tencent MTA analytics SDK (not served by any registry): only the members this app calls.
package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Analytics reporting needs the MTA server, so nothing is sent: calls only record the events in
 * memory (readable through getRecordedEvents).
 */
public class StatService {
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());
    private static volatile String sAppKey;

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("MTA app key is empty");
        }
        sAppKey = appKey;
        return true;
    }

    public static void onResume(Context context) {
        record("resume:" + name(context));
    }

    public static void onPause(Context context) {
        record("pause:" + name(context));
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        record(eventId + (args == null || args.length == 0 ? "" : Arrays.toString(args)));
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record(eventId + (properties == null ? "" : properties.toString()));
    }

    public static List<String> getRecordedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }

    private static void record(String event) {
        sEvents.add(event);
    }
}
