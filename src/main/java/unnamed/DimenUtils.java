package unnamed;

import android.content.Context;

/**
 * dp and sp to pixel conversion for fractional values (whole dp values go through
 * ScreenUtils.dp2px).
 */
public class DimenUtils {

    /**
     * Rounds to the nearest pixel: 13 dp at density 1.5 is 19.5, which gives 20.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the font scale, so the result follows the user's text size setting.
     */
    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
