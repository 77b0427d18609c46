package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.brilaria.zxy.R;

/**
 * Tracks the connectivity state reported by MyConnectivityStatusReceiver and tells the user once
 * when the network is lost.
 */
public class NetworkStateHelper {
    private static final NetworkStateHelper INSTANCE = new NetworkStateHelper();

    private boolean connected = true;

    private NetworkStateHelper() {
    }

    public static NetworkStateHelper getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return connected;
    }

    public void onDisconnected(Context context) {
        if (connected) {
            connected = false;
            Toast.makeText(context.getApplicationContext(), R.string.network_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    public void onConnected() {
        connected = true;
    }
}
