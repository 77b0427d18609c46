/*
 * Reads colours, strings, gravity, drawables, dimensions and booleans from the current theme. Most
 * lookups resolve one attribute into a TypedArray, return a fallback when it is unset, and recycle
 * the array in a finally block. Derived helpers build on these: the divider colour combines the
 * theme text colour, the darkness test and alpha scaling, and a plain theme colour becomes a
 * two-state list. Keyboard helpers show or hide the soft keyboard for a MaterialDialog's input
 * field.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ThemeUtils {

    @ColorInt
    public static int getDividerColor(Context context) {
        // Dark primary text implies a light background, so the divider is black; light text gives
        // white; both keep 30% of the base alpha.
        final boolean isDarkTheme = isDarkColor(getThemeColor(context, android.R.attr.textColorPrimary));
        return ThemeUtils.withAlpha(isDarkTheme ? Color.BLACK : Color.WHITE, 0.3f);
    }

    @ColorInt
    public static int withAlpha(@ColorInt int color, float alphaValue) {
        // Only alpha is scaled: opaque black 0xFF000000 with 0.3 gives round(255 × 0.3) = 77, so
        // 0x4D000000.
        final int alpha = Math.round(Color.alpha(color) * alphaValue);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attr) {
        // An unset attribute yields 0, which is fully transparent black.
        return getThemeColorOr(context, attr, 0);
    }

    @ColorInt
    public static int getThemeColorOr(Context context, @AttrRes int attr, @ColorInt int
            fallbackColor) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallbackColor);
        } finally {
            // TypedArray objects are shared and must be recycled.
            a.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(Context context, @AttrRes int attr,
                                                        ColorStateList fallback) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            TypedValue typedValue = a.peekValue(0);
            // A null value means the theme does not define the attribute at all.
            if (typedValue == null) {
                return fallback;
            } else if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // A plain colour int is expanded into an enabled/disabled pair instead of a
                // single-colour list.
                return createTextColorStateList(context, typedValue.data);
            }

            // Otherwise the value may point to a colour-state-list resource; a null result falls
            // back.
            ColorStateList stateList = a.getColorStateList(0);
            return stateList != null ? stateList : fallback;
        } finally {
            // TypedArray objects are shared and must be recycled.
            a.recycle();
        }
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    public static String getThemeString(Context context, @AttrRes int resource) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(resource, value, true);
        // value.string stays null when the attribute is unset or has no string content, so null is
        // returned then.
        return (String) value.string;
    }

    private static int gravityToInt(GravityEnum gravityEnum) {
        // Inverse of the mapping in getThemeGravity: START maps to 0 through the default branch,
        // CENTER to 1, END to 2.
        switch (gravityEnum) {
            default:
                return 0;
            case CENTER:
                return 1;
            case END:
                return 2;
        }
    }

    public static GravityEnum getThemeGravity(Context context, @AttrRes int attr,
                                                     GravityEnum fallback) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // The fallback is encoded as an int so an unset attribute maps back to the same enum;
            // any other int becomes START.
            switch (a.getInt(0, gravityToInt(fallback))) {
                default:
                    return GravityEnum.START;
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
            }
        } finally {
            // TypedArray objects are shared and must be recycled.
            a.recycle();
        }
    }

    public static Drawable getThemeDrawable(Context context, @AttrRes int attr) {
        return getThemeDrawableOr(context, attr, null);
    }

    private static Drawable getThemeDrawableOr(Context context, @AttrRes int attr,
                                              Drawable fallback) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            final Drawable drawable = a.getDrawable(0);
            // The fallback is used only when the theme has no drawable; with a null fallback the
            // result is null either way.
            if (drawable == null && fallback != null) {
                return fallback;
            }
            return drawable;
        } finally {
            // TypedArray objects are shared and must be recycled.
            a.recycle();
        }
    }

    public static int getThemeDimensionPixelSize(Context context, @AttrRes int attr) {
        // The result is -1 when the theme does not define the attribute.
        return getDimensionPixelSizeOr(context, attr, -1);
    }

    private static int getDimensionPixelSizeOr(Context context, @AttrRes int attr, int fallback) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, fallback);
        } finally {
            // TypedArray objects are shared and must be recycled.
            a.recycle();
        }
    }

    public static boolean getThemeBooleanOr(Context context, @AttrRes int attr, boolean fallback) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, fallback);
        } finally {
            // TypedArray objects are shared and must be recycled.
            a.recycle();
        }
    }

    public static boolean getThemeBoolean(Context context, @AttrRes int attr) {
        return getThemeBooleanOr(context, attr, false);
    }

    public static boolean isDarkColor(@ColorInt int color) {
        // Perceived brightness weights green most. Pure red (255,0,0) gives 1 − 0.299 = 0.701, so
        // it counts as dark; white gives 0, black gives 1.
        final double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5f;
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable d) {
        // setBackground only exists from API 16, so older releases take the deprecated call.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(d);
        } else {
            view.setBackground(d);
        }
    }

    public static void showKeyboardOnShow(@NonNull final DialogInterface dialog,
                                          @NonNull final com.afollestad.materialdialogs.MaterialDialog.Builder builder) {
        // The dialog must be a MaterialDialog, or this cast throws ClassCastException.
        final MaterialDialog materialDialog = (MaterialDialog) dialog;
        if (materialDialog.getInputEditText() == null) return;
        // Posting defers focus and the keyboard request until the edit text's message queue runs,
        // after the dialog has been shown.
        materialDialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                materialDialog.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                if (imm != null)
                    imm.showSoftInput(materialDialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void hideKeyboard(@NonNull DialogInterface dialog,
                                    @NonNull com.afollestad.materialdialogs.MaterialDialog.Builder builder) {
        final MaterialDialog materialDialog = (MaterialDialog) dialog;
        if (materialDialog.getInputEditText() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)
                builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //noinspection ConstantConditions
        if (imm != null) {
            // Prefers the focused view's window token, then the dialog root view's token; if
            // neither is available, nothing is hidden.
            IBinder windowToken = null;
            if (materialDialog.getCurrentFocus() != null) {
                windowToken = materialDialog.getCurrentFocus().getWindowToken();
            } else if (materialDialog.getView() != null) {
                windowToken = materialDialog.getView().getWindowToken();
            }
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    public static ColorStateList createTextColorStateList(Context context, @ColorInt int color) {
        @ColorInt int textColorPrimary = ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary);
        // Zero means no colour was given, so the theme's primary text colour is kept; an explicit
        // transparent black also falls back.
        if (color != 0) textColorPrimary = color;
        // ColorStateList takes the first state set that matches, so the disabled entry must come
        // before the empty catch-all set.
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        // Disabled text uses 40% of the primary colour's alpha; enabled text uses the colour
        // unchanged.
        final int[] colors = new int[]{
                ThemeUtils.withAlpha(textColorPrimary, 0.4f),
                textColorPrimary,
        };
        return new ColorStateList(states, colors);
    }

    public static int[] getColorArray(@NonNull Context context, @ArrayRes int arrayRes) {
        // Resource id 0 means no array was given, and the result is null rather than an empty
        // array.
        if (arrayRes == 0) {
            return null;
        }

        final TypedArray typedArray = context.getResources().obtainTypedArray(arrayRes);
        int[] colors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            // An entry with no value becomes 0.
            colors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();
        return colors;
    }
    
    public static <T> boolean containsItem(@NonNull T item, @Nullable T[] items) {
        // A null or empty array gives false; every element must be non-null, since equals is
        // called on each.
        if (items == null || items.length == 0)
            return false;
        for (T obj : items) {
            // Matching uses each element's equals against the item, not identity.
            if (obj.equals(item))
                return true;
        }
        return false;
    }

}
