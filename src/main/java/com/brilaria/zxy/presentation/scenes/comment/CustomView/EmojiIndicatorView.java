/*
 * Draws one grey dot per page, centred in the view, plus a darker dot for the current page whose
 * position is animated between pages. initIndicator resets the page count and returns the
 * highlight to page 0; playByStartPointToNext clamps both positions into range and runs a short
 * animator whose updates move the highlight and redraw.
 */
package com.brilaria.zxy.presentation.scenes.comment.CustomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots under the emotion pager. initIndicator sets the number of pages;
 * playByStartPointToNext slides the highlighted dot from one page to another.
 */
public class EmojiIndicatorView extends View {
    private static final int NORMAL_COLOR = 0xFFD8D8D8;
    private static final int SELECTED_COLOR = 0xFF8E8E8E;
    private static final long ANIMATION_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private int pageCount;
    /** Position of the highlighted dot, fractional while it slides. */
    private float selectedPosition;
    private ValueAnimator animator;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void initIndicator(int pages) {
        if (animator != null) {
            animator.cancel();
        }
        // Negative counts become 0, which turns off both drawing and animation.
        pageCount = Math.max(pages, 0);
        selectedPosition = 0;
        invalidate();
    }

    public void playByStartPointToNext(int startPosition, int nextPosition) {
        if (pageCount == 0) {
            return;
        }
        // Example: with 3 pages, a request from 5 to -1 animates from 2 to 0.
        int from = Math.max(0, Math.min(startPosition, pageCount - 1));
        int to = Math.max(0, Math.min(nextPosition, pageCount - 1));
        // Cancelling first stops an older animator from still writing selectedPosition.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                selectedPosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Set now so the highlight already sits on the start dot before the first animation frame.
        selectedPosition = from;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page needs no indicator.
        if (pageCount <= 1) {
            return;
        }
        // Example: at density 2 the radius is 6 and the gap 16, so step is 28; 3 pages span 56
        // between the outer dot centres, starting 28 left of the view's centre.
        float step = radius * 2 + gap;
        float totalWidth = step * (pageCount - 1);
        float startX = (getWidth() - totalWidth) / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(NORMAL_COLOR);
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(startX + step * i, cy, radius, paint);
        }
        paint.setColor(SELECTED_COLOR);
        // A fractional position such as 0.5 draws the highlight halfway between the first two
        // dots.
        canvas.drawCircle(startX + step * selectedPosition, cy, radius, paint);
    }
}
