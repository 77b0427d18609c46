/*
 * Static helpers for android.preference objects. One decides from a preference's XML attributes
 * whether it gets the library's custom layout. The other two reach the PreferenceManager's
 * non-public activity-destroy listener methods through reflection, so a listener registered with
 * one is removed with the other.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.commons.R;

import java.lang.reflect.Method;

public class PreferenceHelper {
  /**
   * The custom layout is applied unless the XML sets android:layout or the library's
   * useStockLayout attribute is true; with null attrs neither check runs, so the custom layout is
   * set.
   */
  public static void applyMdLayout(@NonNull Context context, @NonNull Preference preference,
                                   @Nullable AttributeSet attrs) {
    boolean hasAndroidLayout = false;

    boolean useStockLayout = false;
    if (attrs != null) {
      for (int i = 0; i < attrs.getAttributeCount(); i++) {
        // The cast assumes attrs came from XML inflation, where the AttributeSet is an
        // XmlResourceParser.
        if (((XmlResourceParser) attrs).getAttributeNamespace(i).equals("http://schemas.android.com/apk/res/android")
            && attrs.getAttributeName(i).equals("layout")) {
          hasAndroidLayout = true;
          break;
        }
      }

      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Preference, 0, 0);
      try {
        useStockLayout =
            typedArray.getBoolean(R.styleable.Preference_useStockLayout, false);
      } finally {
        // Recycling in finally releases the TypedArray even if reading the attribute throws.
        typedArray.recycle();
      }
    }

    if (!hasAndroidLayout && !useStockLayout) {
      preference.setLayoutResource(R.layout.md_preference_custom);
    }
  }

  public static void registerDestroyListener(@NonNull Preference pref,
                                             @NonNull PreferenceManager.OnActivityDestroyListener listener) {
    try {
      PreferenceManager pm = pref.getPreferenceManager();
      // getDeclaredMethod searches only the runtime class itself; if the method is not found or
      // the call fails, the exception is swallowed and nothing is registered.
      Method m = pm.getClass().getDeclaredMethod("registerOnActivityDestroyListener",
              PreferenceManager.OnActivityDestroyListener.class);
      m.setAccessible(true);
      m.invoke(pm, listener);
    } catch (Exception ignored) { }
  }

  public static void unregisterDestroyListener(@NonNull Preference pref,
                                               @NonNull PreferenceManager.OnActivityDestroyListener listener) {
    try {
      PreferenceManager pm = pref.getPreferenceManager();
      // As with registration, any failure is swallowed, so the listener may silently stay
      // attached.
      Method m = pm.getClass().getDeclaredMethod("unregisterOnActivityDestroyListener",
              PreferenceManager.OnActivityDestroyListener.class);
      m.setAccessible(true);
      m.invoke(pm, listener);
    } catch (Exception ignored) { }
  }
}
