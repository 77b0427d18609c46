package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Full-screen switch for an activity's window.
 */
public class ScreenHelper {

    /**
     * true hides the status bar (the window takes the whole screen); false shows it again.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
