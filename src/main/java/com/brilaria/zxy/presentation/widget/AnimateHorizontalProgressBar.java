/*
 * Draws a filled rectangle whose width follows mShownProgress, and setProgress moves that value
 * toward a new target with a ValueAnimator that redraws on every frame. Only one animation runs at
 * a time: a new target cancels the old animation and starts from the value it had reached, so
 * rapid updates glide instead of jumping.
 */
package com.brilaria.zxy.presentation.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A thin horizontal progress bar (0..100) that slides from the shown value to each new value.
 * The bar is filled from the left in the progress colour; the rest shows the view's background.
 */
public class AnimateHorizontalProgressBar extends View {

    private static final int MAX = 100;
    /**
     * Milliseconds per change, whatever the distance covered.
     */
    private static final long ANIMATION_DURATION = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The value being drawn now. It is a float so frames between whole numbers show, and it starts
     * at 0, so the first setProgress animates up from an empty bar.
     */
    private float mShownProgress;
    private ValueAnimator mAnimator;

    public AnimateHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF3F51B5);
    }

    public void setProgressColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped. The bar animates from what it shows now to the new value.
     */
    public void setProgress(int progress) {
        // Example: -5 becomes 0 and 130 becomes 100.
        float target = Math.max(0, Math.min(MAX, progress));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mShownProgress, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it does not keep invalidating a detached view.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        // Example: with 200 px of content width, progress 25 fills 50 px to the right of the left
        // padding.
        float right = left + width * mShownProgress / MAX;
        canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), mPaint);
    }
}
