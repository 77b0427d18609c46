/*
 * Draws the parent frame and then overlays two vertical and two horizontal lines that cut the
 * frame into equal thirds, like a rule-of-thirds guide.
 */
package com.brilaria.zxy.presentation.scenes.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class NinePatchFrameView extends RectFrameView {
    public NinePatchFrameView(Context context) {
        super(context);
    }

    public NinePatchFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NinePatchFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Splits the frame into a 3x3 grid with two vertical and two horizontal lines.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStyle(Paint.Style.FILL);
        // One third of each side; with frameWidth 300 and frameHeight 150, w is 100 and h is 50.
        float w = (float)this.frameWidth / 3.0F;
        float h = (float)this.frameHeight / 3.0F;
        // Coordinates are relative to the frame centre, so with width 300 the verticals sit at -50
        // and 50 and span the full height, from -75 to 75.
        float left = -w / 2.0F;
        canvas.drawLine(left, -(float)this.frameHeight / 2.0F, left, (float)this.frameHeight / 2.0F, this.paint);
        float right = w / 2.0F;
        canvas.drawLine(right, -(float)this.frameHeight / 2.0F, right, (float)this.frameHeight / 2.0F, this.paint);
        // Horizontals run the full width, from -150 to 150, at y = -25 and 25.
        left = -(float)this.frameWidth / 2.0F;
        float top = -h / 2.0F;
        canvas.drawLine(left, top, (float)this.frameWidth / 2.0F, top, this.paint);
        left = -(float)this.frameWidth / 2.0F;
        float bottom = h / 2.0F;
        canvas.drawLine(left, bottom, (float)this.frameWidth / 2.0F, bottom, this.paint);
    }
}
