// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/** Entry point: init once with the application, then one kit per account. */
public final class YWAPI {
    private static Application sApplication;
    private static String sAppKey;
    private static final Map<String, YWIMKit> sKits = new HashMap<>();

    private YWAPI() {
    }

    public static void init(Application application, String appKey) {
        sApplication = application;
        sAppKey = appKey;
    }

    /** The kit of the account (the same object on every call for the same user id and app key). */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = YWIMKit.kitKey(userId, appKey);
        YWIMKit kit = sKits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            sKits.put(key, kit);
        }
        return kit;
    }

    /** The kit a page was made by, from YWIMKit's kit key (internal to the stand-in). */
    public static synchronized YWIMKit findIMKit(String kitKey) {
        return sKits.get(kitKey);
    }

    /** The application given to init, or null (internal to the stand-in). */
    public static Application getApplication() {
        return sApplication;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
