package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour from a colour string ("#RRGGBB" / "#AARRGGBB" / colour name), and the status
 * bar height.
 */
public class StatusBarUtils {

    private static final String TAG = "StatusBarUtils";

    /**
     * Gives the status bar the colour and takes the window out of translucent mode, so the content
     * sits below the bar. Needs API 21; older versions keep their bar. Empty or unparsable input
     * leaves the bar as it was.
     */
    public static void setStatusBarColor(Activity activity, String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        int statusColor;
        try {
            statusColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Unknown Color");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    /**
     * The system's status bar height in pixels, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId == 0) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
