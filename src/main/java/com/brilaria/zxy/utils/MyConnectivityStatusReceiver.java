/*
 * Forwards connectivity broadcasts to NetworkStateHelper: an intent whose "noConnectivity" extra
 * is true reports a disconnect, and any other intent, including one without the extra, reports a
 * connection.
 */
package com.brilaria.zxy.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NetworkStateHelper;

public class MyConnectivityStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("noConnectivity", false)) {
            NetworkStateHelper.getInstance().onDisconnected(context);
        } else {
            NetworkStateHelper.getInstance().onConnected();
        }
    }
}
