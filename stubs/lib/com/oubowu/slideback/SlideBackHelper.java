// Stand-in for the SlideBack library (not served by any registry): only the members this app calls.
package com.oubowu.slideback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.oubowu.slideback.callbak.OnSlideListener;
import com.oubowu.slideback.widget.SlideBackLayout;

public class SlideBackHelper {
    /** Wraps the activity's content (call after setContentView) in a SlideBackLayout. */
    public static SlideBackLayout attach(Activity activity, ActivityHelper helper, SlideConfig config,
                                         OnSlideListener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SlideBackLayout layout = new SlideBackLayout(activity, content, helper,
                config != null ? config : new SlideConfig.Builder().create(), listener);
        decor.addView(layout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
