package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.TopBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Top bar parameters of the pages. A page that opens another one caches the top bar map under a
 * fresh key (usually the current time in milliseconds) and passes the key as the "top_bar_key"
 * extra; the opened container reads the map back and applies it to its TopBar.
 * <p>
 * Keys: title, title_color, title_size, top_bar_color, left_text, left_text_color,
 * left_text_size, left_icon, left_icon_color, right_text, right_text_color, right_text_size,
 * right_icon, right_icon_color. Icons are named: "back" and "more", or an icon-font code point
 * in hex such as "e601".
 */
public class TopBarHelper {
    private static final String ICON_BACK = "back";
    private static final String ICON_MORE = "more";

    private static final Map<String, HBMap> sPageParams = new HashMap<>();

    public static void cachePageParams(String key, HBMap params) {
        synchronized (sPageParams) {
            sPageParams.put(key, params);
        }
    }

    /**
     * The map cached under the key, or null. Reading does not remove it: a container reads it
     * more than once (parseIntent, then startEvent).
     */
    public static HBMap getPageParams(String key) {
        synchronized (sPageParams) {
            return sPageParams.get(key);
        }
    }

    /**
     * Applies the keys present in the map; absent keys leave the bar as it is. An empty icon name
     * (or an unknown one) hides that icon.
     */
    public static void applyTopBar(Context context, HBMap params, TopBar topBar) {
        if (params == null || topBar == null) {
            return;
        }
        topBar.setBackgroundColor(params.getString("top_bar_color"));

        topBar.setTitle(params.getString("title"));
        topBar.setTitleColor(params.getString("title_color"));
        topBar.setTitleSize((float) params.optDouble("title_size"));

        topBar.setLeftText(params.getString("left_text"));
        topBar.setLeftTextColor(params.getString("left_text_color"));
        topBar.setLeftTextSize((float) params.optDouble("left_text_size"));
        if (params.hasKey("left_icon")) {
            String leftIcon = params.getString("left_icon");
            topBar.setLeftIcon(getIcon(context, leftIcon));
            topBar.setLeftIconString(leftIcon);
        }
        topBar.setLeftIconColor(params.getString("left_icon_color"));

        topBar.setRightText(params.getString("right_text"));
        topBar.setRightTextColor(params.getString("right_text_color"));
        topBar.setRightTextSize((float) params.optDouble("right_text_size"));
        if (params.hasKey("right_icon")) {
            String rightIcon = params.getString("right_icon");
            topBar.setRightIcon(getIcon(context, rightIcon));
            topBar.setRightIconString(rightIcon);
        }
        topBar.setRightIconColor(params.getString("right_icon_color"));
    }

    /**
     * The bar's current state under the keys applyTopBar reads, so that applying the result gives
     * the same bar again. A null bar gives an empty map.
     */
    public static WritableHBMap readTopBar(TopBar topBar) {
        WritableHBMap params = new WritableHBMap.DefaultWritableHBMap();
        if (topBar == null) {
            return params;
        }
        Drawable background = topBar.getBackground();
        if (background instanceof ColorDrawable) {
            params.putString("top_bar_color", String.format("#%08X", ((ColorDrawable) background).getColor()));
        }

        params.putString("title", topBar.getmTitle().getText().toString());
        params.putString("title_color", topBar.getTitleColor());
        params.putDouble("title_size", textSizeSp(topBar.getmTitle()));

        TextView leftText = topBar.getmLeftText();
        params.putString("left_text", leftText.getVisibility() == View.VISIBLE ? leftText.getText().toString() : "");
        params.putString("left_text_color", topBar.getLeftTextColor());
        params.putDouble("left_text_size", textSizeSp(leftText));
        params.putString("left_icon", topBar.getLeftIconString());
        params.putString("left_icon_color", topBar.getLeftIconColor());

        TextView rightText = topBar.getmRightText();
        params.putString("right_text", rightText.getVisibility() == View.VISIBLE ? rightText.getText().toString() : "");
        params.putString("right_text_color", topBar.getRightTextColor());
        params.putDouble("right_text_size", textSizeSp(rightText));
        params.putString("right_icon", topBar.getRightIconString());
        params.putString("right_icon_color", topBar.getRightIconColor());
        return params;
    }

    private static double textSizeSp(TextView textView) {
        return textView.getTextSize() / textView.getResources().getDisplayMetrics().scaledDensity;
    }

    private static Drawable getIcon(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        switch (name) {
            case ICON_BACK:
                return ContextCompat.getDrawable(context, R.drawable.icon_arrow_left);
            case ICON_MORE:
                return ContextCompat.getDrawable(context, R.drawable.icon_more);
            default:
                try {
                    return AppFileUtils.createIconDrawable(context, name);
                } catch (NumberFormatException e) {
                    LogUtil.e("unknown top bar icon: " + name);
                    return null;
                }
        }
    }
}
