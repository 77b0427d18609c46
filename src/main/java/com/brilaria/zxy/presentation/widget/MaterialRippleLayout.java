/*
 * Draws a translucent circle over its children that grows from each press point while fading out.
 * dispatchTouchEvent calls startRipple on a press before the child sees the event. The animator's
 * updates then set the radius and alpha that draw reads, and onDetachedFromWindow stops the
 * animation and clears the radius.
 */
package com.brilaria.zxy.presentation.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a spreading ripple from the touch point over its child when pressed.
 * Touches still reach the child, so the child keeps its own click handling.
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final int RIPPLE_COLOR = 0x33000000;
    private static final long RIPPLE_DURATION = 350;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRippleX;
    private float mRippleY;
    private float mRippleRadius;
    private ValueAnimator mAnimator;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(RIPPLE_COLOR);
        // A FrameLayout with no background skips draw(), so without this the circle painted in
        // draw would never appear.
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first finger down starts a ripple, and a disabled layout shows none; the event
        // is passed on to the children either way.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        if (mAnimator != null) {
            // A new press restarts the ripple from the new point instead of running two animators
            // on the same fields.
            mAnimator.cancel();
        }
        mRippleX = x;
        mRippleY = y;
        // This is the distance to the farthest corner, so the finished circle covers the whole
        // layout. In a 200×100 layout touched at (50, 20), max(50, 150)=150 and max(20, 80)=80,
        // giving hypot 170.
        float endRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        mAnimator = ValueAnimator.ofFloat(0, endRadius);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleRadius = (float) animation.getAnimatedValue();
                // Fades out while it spreads, and is gone when it has covered the layout.
                mPaint.setAlpha((int) (Color.alpha(RIPPLE_COLOR) * (1 - animation.getAnimatedFraction())));
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // A reattached layout then draws no leftover circle.
        mRippleRadius = 0;
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so the circle lies on top of the children.
        if (mRippleRadius > 0) {
            canvas.drawCircle(mRippleX, mRippleY, mRippleRadius, mPaint);
        }
    }
}
