// Stand-in for the Xiaomi push SDK (not served by any registry): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The push server is not reachable, so no real push ever arrives. onReceive dispatches local
 * broadcasts that carry a MiPushMessage (extra KEY_MESSAGE, with extra ACTION_KIND telling
 * "arrived", "clicked" or pass-through) or a MiPushCommandMessage (extra KEY_COMMAND).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_KIND = "mipush_kind";
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_CLICKED = "clicked";
    public static final String KIND_COMMAND = "command";
    public static final String KIND_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String kind = intent.getStringExtra(ACTION_KIND);
        Object message = intent.getSerializableExtra(MiPushMessage.KEY_MESSAGE);
        Object command = intent.getSerializableExtra(MiPushCommandMessage.KEY_COMMAND);
        if (message instanceof MiPushMessage) {
            MiPushMessage msg = (MiPushMessage) message;
            if (KIND_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, msg);
            } else if (KIND_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, msg);
            } else {
                onReceivePassThroughMessage(context, msg);
            }
        } else if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage cmd = (MiPushCommandMessage) command;
            if (KIND_REGISTER.equals(kind)) {
                onReceiveRegisterResult(context, cmd);
            } else {
                onCommandResult(context, cmd);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
