/*
 * Reserves mHeight pixels under every row except the last in getItemOffsets, then paints a
 * rectangle into that gap in onDraw for each attached child. Both methods use the same rule,
 * adapter position below itemCount - 1, so the reserved space and the drawn line match.
 */
package com.brilaria.zxy.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line between the rows of a vertical list (none after the last row).
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE_COLOR = 0xFFE5E5E5;

    private final Paint mPaint = new Paint();
    /**
     * Example: density 3 gives 1.5, cut to 1 px; density 1 gives 0, which is raised to 1.
     */
    private final int mHeight;

    public LineDividerItemDecoration(Context context) {
        mPaint.setColor(LINE_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        // Half a dp, but at least one pixel.
        mHeight = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view being removed has NO_POSITION and gets no gap.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.bottom = mHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bottom margin and translation are added so the line follows its row during item
            // animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
