/*
 * Lets the user move and zoom an image shown through a matrix, and renders the part under a crop
 * frame into a bitmap. Each touch event goes first to a ScaleGestureDetector, whose callback
 * scales the shared touchMatrix about the pinch focus within fixed bounds; onTouchEvent then pans
 * that same matrix by the movement of the pointers' average position. Both paths push touchMatrix
 * into the view, and getBitmap redraws with getImageMatrix, so the crop matches the screen.
 */
package com.brilaria.zxy.presentation.scenes.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView the user pans with one or more fingers and zooms with a pinch. getBitmap cuts out
 * what lies under a ClipFrameView laid over it.
 */
public class ImageTouchView extends ImageView {
    /**
     * Bounds on the matrix's overall x scale, not on each pinch step.
     */
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    private final Matrix touchMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final PointF lastFocus = new PointF();
    private ScaleGestureDetector scaleDetector;

    public ImageTouchView(Context context) {
        this(context, null);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                touchMatrix.getValues(matrixValues);
                float current = Math.abs(matrixValues[Matrix.MSCALE_X]);
                float factor = detector.getScaleFactor();
                // Example: at scale 8 a pinch factor of 2 is cut to 10/8 = 1.25, landing on
                // MAX_SCALE; a zero scale skips clamping to avoid dividing by zero.
                if (current > 0) {
                    factor = Math.max(MIN_SCALE / current, Math.min(factor, MAX_SCALE / current));
                }
                touchMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(touchMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The average of the pointers moves the image, so a pinch also pans with its centre.
        float focusX = 0;
        float focusY = 0;
        int count = event.getPointerCount();
        // On ACTION_POINTER_UP the lifted pointer is still in the event; leaving it out makes
        // lastFocus the focus of the remaining fingers, so the image does not jump. Example:
        // fingers at x 100 and 300 give 200; lifting the second resets the focus to 100.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i == skip) continue;
            focusX += event.getX(i);
            focusY += event.getY(i);
            used++;
        }
        if (used > 0) {
            focusX /= used;
            focusY /= used;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchMatrix.set(getImageMatrix());
                lastFocus.set(focusX, focusY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastFocus.set(focusX, focusY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMatrix.postTranslate(focusX - lastFocus.x, focusY - lastFocus.y);
                lastFocus.set(focusX, focusY);
                setImageMatrix(touchMatrix);
                break;
            default:
                break;
        }
        // Consuming every event keeps move events coming after ACTION_DOWN.
        return true;
    }

    /**
     * Draws the image as it is shown now into a bitmap covering the frame. Parts of the frame
     * outside the image stay black. Returns null while no image is set.
     */
    public Bitmap getBitmap(ClipFrameView frameView) {
        Drawable drawable = getDrawable();
        if (drawable == null || frameView == null) {
            return null;
        }
        // A non-positive frame scale falls back to 1, and each side is at least 1 pixel since a
        // bitmap cannot be empty. Example: a 200 by 200 frame at scale 1.5 gives a 300 by 300
        // bitmap.
        float scale = frameView.getFrameScale() > 0 ? frameView.getFrameScale() : 1f;
        int width = Math.max(1, Math.round(frameView.getFrameWidth() * scale));
        int height = Math.max(1, Math.round(frameView.getFrameHeight() * scale));

        // The frame position is in the frame view's coordinates; move it into this view's.
        PointF position = frameView.getFramePosition();
        float left = position.x;
        float top = position.y;
        // Only a View has a screen position; any other ClipFrameView is taken to share this view's
        // coordinates.
        if (frameView instanceof View) {
            int[] frameLocation = new int[2];
            int[] ownLocation = new int[2];
            ((View) frameView).getLocationOnScreen(frameLocation);
            getLocationOnScreen(ownLocation);
            left += frameLocation[0] - ownLocation[0];
            top += frameLocation[1] - ownLocation[1];
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        canvas.scale(scale, scale);
        // Together these shift the frame's top-left to the bitmap origin and then scale; the
        // padding term repeats the offset ImageView adds before drawing with its image matrix.
        canvas.translate(-left + getPaddingLeft(), -top + getPaddingTop());
        canvas.concat(getImageMatrix());
        drawable.draw(canvas);
        return bitmap;
    }
}
