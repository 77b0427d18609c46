/*
 * Resolves color resources for timetable entries and circle labels, and tests whether a color is
 * dark. Schedule colors are handed out round robin from a 12-entry palette. Each is remembered per
 * name in a static map, so a name keeps its color for the life of the process. Circle colors come
 * from a 6-entry palette, by index or at random. Resources are read through the application
 * instance.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ColorUtils {

    private static final int[] CIRCLE_COLORS = {
            R.color.circle1,
            R.color.circle2,
            R.color.circle3,
            R.color.circle4,
            R.color.circle5,
            R.color.circle6
    };

    private static final int[] SCHEDULE_COLORS = {
            R.color.schedule1,
            R.color.schedule2,
            R.color.schedule3,
            R.color.schedule4,
            R.color.schedule5,
            R.color.schedule6,
            R.color.schedule7,
            R.color.schedule8,
            R.color.schedule9,
            R.color.schedule10,
            R.color.schedule11,
            R.color.schedule12
    };

    /**
     * The next palette slot. It grows by one for each new schedule name and is reduced modulo the
     * palette size when used.
     */
    private static int colorIndex;

    private static Random random = new Random();

    /**
     * Maps a schedule name to its resolved color int; nothing here removes entries.
     */
    private static Map<String, Integer> colorCache = new HashMap<>();

    /**
     * Weighted luminance of the 0–255 channels. Returns true when darkness is at least 0.5, meaning
     * luminance is at most 127.5. White gives darkness 0 (false) and black gives 1 (true).
     */
    public static boolean isDarkColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    @ColorInt
    public static int getScheduleColor(String scheduleName) {
        // A null name is a valid HashMap key, so it also gets a cached color.
        if (colorCache.containsKey(scheduleName)) {
            return colorCache.get(scheduleName);
        }
        // The first three new names get slots 0, 1 and 2. The thirteenth gets 12 % 12 = 0 and
        // shares the first color. A repeated name hits the cache and does not advance the index.
        int index = colorIndex++;
        index %= SCHEDULE_COLORS.length;
        Resources resources = AppApplication.getInstance().getResources();
        int color = resources.getColor(SCHEDULE_COLORS[index]);
        colorCache.put(scheduleName, color);
        return color;
    }

    /**
     * 随机生成圈子相关Text色
     *
     * @return 颜色
     */
    @ColorInt
    public static int getRandomCircleColor() {
        // The nextInt bound is exclusive, so positions run from 0 to 5.
        int position = random.nextInt(CIRCLE_COLORS.length);
        Resources resources = AppApplication.getInstance().getResources();
        return resources.getColor(CIRCLE_COLORS[position]);
    }

    /**
     * 通过下标获取圈子相关 Text 色，下标越界时随机生成
     *
     * @param hashedColor 颜色下标
     * @return 颜色
     */
    @ColorInt
    public static int getCircleColor(int hashedColor) {
        // Indices 0 to 5 map directly. Negative values or values of 6 and above fall back to a
        // random circle color, so the result can differ between calls.
        if (hashedColor >= 0 && hashedColor < CIRCLE_COLORS.length) {
            Resources resources = AppApplication.getInstance().getResources();
            return resources.getColor(CIRCLE_COLORS[hashedColor]);
        } else {
            return getRandomCircleColor();
        }
    }
}
