// Stand-in for the SlideBack library (not served by any registry): only the members this app calls.
package com.oubowu.slideback.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.oubowu.slideback.ActivityHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.callbak.OnSlideListener;

/**
 * Holds the activity content and lets it be dragged to the right; released past the configured
 * part of the width, the activity finishes, otherwise the content slides back.
 */
public class SlideBackLayout extends FrameLayout {
    private final Activity activity;
    private final View content;
    private final ActivityHelper activityHelper;
    private final SlideConfig config;
    private final OnSlideListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean comingToFinish;

    public SlideBackLayout(Activity activity, View content, ActivityHelper helper, SlideConfig config,
                           OnSlideListener listener) {
        super(activity);
        this.activity = activity;
        this.content = content;
        this.activityHelper = helper;
        this.config = config;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The activity is finishing by other means (back key): sliding stops and the content is reset. */
    public void isComingToFinish() {
        comingToFinish = true;
        dragging = false;
        content.setTranslationX(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (config.isLock() || comingToFinish) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (config.isEdgeOnly() && downX > getWidth() * config.getEdgePercent()) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !config.isLock() && !comingToFinish;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = Math.max(0, ev.getX() - downX);
                // Only the held content view is moved, so whatever the window shows behind it
                // appears in the gap; the library also draws the previous activity, found through
                // ActivityHelper, behind the sliding page.
                content.setTranslationX(dx);
                if (listener != null && getWidth() > 0) {
                    listener.onSlide(dx / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean finish = getWidth() > 0 && content.getTranslationX() / getWidth() >= config.getSlideOutPercent();
                settle(finish);
                return true;
            default:
                return true;
        }
    }

    private void settle(final boolean finish) {
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), finish ? getWidth() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                content.setTranslationX(x);
                if (listener != null && getWidth() > 0) {
                    listener.onSlide(x / getWidth());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish) {
                    comingToFinish = true;
                    if (listener != null) {
                        listener.onClose();
                    }
                    if (activityHelper != null) {
                        activityHelper.postRemoveActivity(activity);
                    }
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else if (listener != null) {
                    listener.onOpen();
                }
            }
        });
        animator.start();
    }
}
