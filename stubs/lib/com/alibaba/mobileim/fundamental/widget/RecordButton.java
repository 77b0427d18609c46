// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The hold-to-talk button. Voice messages need the chat server, so holding it records nothing; it only tracks
 * the press and lets the page customisation draw it (IMChattingPageUI.onCustomDrawRecordButton).
 */
public class RecordButton extends AppCompatButton {
    private boolean mLongPress;
    private boolean mInCustomDraw;
    private DrawListener mDrawListener;

    /** Draws the button over its default look (internal to the stand-in). */
    public interface DrawListener {
        void onDraw(Canvas canvas, RecordButton button);
    }

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLongPress() {
        return mLongPress;
    }

    public void setDrawListener(DrawListener listener) {
        mDrawListener = listener;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLongPress = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPress = false;
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawListener != null) {
            // The listener may set the label while drawing; that must not schedule yet another draw.
            mInCustomDraw = true;
            try {
                mDrawListener.onDraw(canvas, this);
            } finally {
                mInCustomDraw = false;
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mInCustomDraw) super.invalidate();
    }

    @Override
    public void requestLayout() {
        if (!mInCustomDraw) super.requestLayout();
    }
}
