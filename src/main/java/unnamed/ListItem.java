/*
 * Each getter reads one ListItemData created with the item and never replaced, so the holder is
 * never null, but fields left unset give a null icon and text and zero priority and colour.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

/**
 * A wrapper around an item's icon, text, priority and background colour.
 */
public class ListItem {
    private ListItemData data = new ListItemData();

    public Drawable getIcon() {
        return data.icon;
    }

    public CharSequence getText() {
        return data.text;
    }

    public int getPriority() {
        return data.priority;
    }

    @ColorInt
    public int getBackgroundColor() {
        return data.backgroundColor;
    }

    @Override
    public String toString() {
        // Example: text "Math" prints Math, while null text prints (no content).
        return getText() != null ? getText().toString()
                : "(" + "no content" + ")";
    }

    public static class ListItemData {
        protected Drawable icon;
        protected CharSequence text;
        int priority;
        int backgroundColor;
    }
}
