// Stand-in for the Xiaomi push SDK (not served by any registry): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The push server is not reachable: user accounts are only kept locally in SharedPreferences. */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_ACCOUNTS = "user_accounts";

    /**
     * Registration without a push server: it succeeds at once, and the result is delivered as the SDK delivers it,
     * a register command (result code 0) broadcast to the app's own push receiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage command = new MiPushCommandMessage();
        command.setCommand(COMMAND_REGISTER);
        command.setResultCode(0L);
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.ACTION_KIND, PushMessageReceiver.KIND_COMMAND)
                .putExtra(MiPushCommandMessage.KEY_COMMAND, command);
        context.sendBroadcast(intent);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        if (context == null || userAccount == null) {
            return;
        }
        Set<String> accounts = new HashSet<>(prefs(context).getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.add(userAccount);
        prefs(context).edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        if (context == null || userAccount == null) {
            return;
        }
        Set<String> accounts = new HashSet<>(prefs(context).getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.remove(userAccount);
        prefs(context).edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
