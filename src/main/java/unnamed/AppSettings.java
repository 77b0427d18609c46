/*
 * Keeps one shared instance holding the application context and a KeyValueStore. Static getters
 * and setters for the uuid, the hybrid version and the domain list all go through it. getInstance
 * creates the instance from AppApplication when init has not run.
 */
package unnamed;

import android.content.Context;

import com.brilaria.zxy.app.AppApplication;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Holds the application context and the app's key-value store. init must run once at start
 * (AppApplication does it).
 */
public class AppSettings {
    private static final String STORE_NAME = "app_settings";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_HYBRID_VERSION = "hybrid_version";
    private static final String KEY_APP_WHITE_LIST = "app_white_list";

    private static AppSettings instance;

    private final Context context;
    private final KeyValueStore store;

    private AppSettings(Context context) {
        // Keeps the application context, so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
        this.store = new KeyValueStore(this.context, STORE_NAME);
    }

    public static synchronized void init(Context context) {
        // Each call replaces the instance with a new one and a new store.
        instance = new AppSettings(context);
    }

    public static synchronized AppSettings getInstance() {
        // Lazy fallback. When AppApplication has no instance either, this returns null and the
        // static accessors below throw NullPointerException.
        if (instance == null && AppApplication.getInstance() != null) {
            init(AppApplication.getInstance());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public KeyValueStore getStore() {
        return store;
    }

    /** Version code of the installed H5 bundle, 0 when none. */
    public static int getHybridVersion() {
        // Gives 0 when no version has been stored.
        return getInstance().getStore().getInt(KEY_HYBRID_VERSION, 0);
    }

    public static String getUuid() {
        return getInstance().getStore().getString(KEY_UUID, "");
    }

    public static void setUuid(String uuid) {
        getInstance().getStore().put(KEY_UUID, uuid);
    }

    /** Domains the app trusts (from the native update check). */
    public static void setAppWhiteList(List<String> whiteList) {
        // The list is stored as JSON text under one key.
        getInstance().getStore().put(KEY_APP_WHITE_LIST, new JsonHelper().toJson(whiteList));
    }

    public static List<String> getAppWhiteList() {
        String json = getInstance().getStore().getString(KEY_APP_WHITE_LIST, null);
        // Nothing has been saved yet.
        if (json == null) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the List<String> element type for the parser.
            // Text that is not valid JSON returns null, the same as a missing value.
            return new JsonHelper().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
