package com.brilaria.zxy.presentation.scenes.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A square crop frame centred in the view, its side 80% of the view's shorter side, with the
 * area outside it dimmed. onDraw leaves the canvas translated to the frame centre, so subclasses
 * can draw extra lines from -frameWidth/2 to +frameWidth/2 after calling super.onDraw.
 */
public class RectFrameView extends View implements ClipFrameView {
    private static final float FRAME_RATIO = 0.8f;
    private static final int MASK_COLOR = 0x99000000;

    protected Paint paint;
    protected int frameWidth;
    protected int frameHeight;
    /** Size of the clipped bitmap relative to the frame's size on screen. */
    protected float frameScale = 1f;

    private final Paint maskPaint = new Paint();
    private final PointF framePosition = new PointF();

    public RectFrameView(Context context) {
        this(context, null);
    }

    public RectFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        maskPaint.setColor(MASK_COLOR);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = (int) (Math.min(w, h) * FRAME_RATIO);
        frameWidth = side;
        frameHeight = side;
        framePosition.set((w - side) / 2f, (h - side) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = framePosition.x;
        float top = framePosition.y;
        float right = left + frameWidth;
        float bottom = top + frameHeight;
        int width = getWidth();
        int height = getHeight();

        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);

        canvas.translate(left + frameWidth / 2f, top + frameHeight / 2f);
    }

    @Override
    public float getFrameWidth() {
        return frameWidth;
    }

    @Override
    public float getFrameHeight() {
        return frameHeight;
    }

    /** Top-left corner of the frame in this view's coordinates. */
    @Override
    public PointF getFramePosition() {
        return new PointF(framePosition.x, framePosition.y);
    }

    @Override
    public float getFrameScale() {
        return frameScale;
    }
}
