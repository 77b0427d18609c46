// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.wxlib.util;

import android.content.Context;

/** Small settings of the chat client, kept in the app's SharedPreferences. */
public final class IMPrefsTools {
    private static final String PREFS_NAME = "yw_im_prefs";

    private IMPrefsTools() {
    }

    /** The stored value, or 0 when nothing is stored. */
    public static int getIntPrefs(Context context, String key) {
        if (context == null) return 0;
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** Stores a value (the chatting page saves the keyboard height under "replybar_keybord_height"). */
    public static void setIntPrefs(Context context, String key, int value) {
        if (context == null) return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
