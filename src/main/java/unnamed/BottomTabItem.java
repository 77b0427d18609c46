package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;

/**
 * A bottom bar tab of a web page: an icon-font icon and a title, or a title only. The bar needs
 * an icon for every tab (it tints it), so a tab without one gets a transparent drawable.
 */
public class BottomTabItem extends BottomNavigationItem {
    private boolean mIsNoIcon;
    private int mLabelTextColor = Color.BLACK;
    private int mLabelTextSize;

    public BottomTabItem(Drawable icon, String title) {
        super(icon != null ? icon : new ColorDrawable(Color.TRANSPARENT), title);
        mIsNoIcon = icon == null;
    }

    public BottomTabItem setIsNoIcon(boolean isNoIcon) {
        mIsNoIcon = isNoIcon;
        return this;
    }

    public BottomTabItem setLabelTextColor(int labelTextColor) {
        mLabelTextColor = labelTextColor;
        return this;
    }

    /**
     * In sp.
     */
    public BottomTabItem setLabelTextSize(int labelTextSize) {
        mLabelTextSize = labelTextSize;
        return this;
    }

    /**
     * The library spells it setInActiveColor.
     */
    public BottomTabItem setInactiveColor(int inactiveColor) {
        setInActiveColor(inactiveColor);
        return this;
    }
}
