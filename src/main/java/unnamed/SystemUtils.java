package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.brilaria.zxy.app.AppApplication;

/**
 * System-level state of the app: notification switch, and the app's page in the system settings.
 */
public class SystemUtils {

    /**
     * Whether the user lets this app show notifications (the app-wide switch in the system settings).
     */
    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(AppApplication.getInstance()).areNotificationsEnabled();
    }

    /**
     * Opens the system settings page of this app (permissions, notifications...).
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
