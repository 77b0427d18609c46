/*
 * Describes the crop frame's size, position and scale, which are read when cutting the bitmap.
 */
package com.brilaria.zxy.presentation.scenes.clip;

import android.graphics.PointF;

public interface ClipFrameView
{
    float getFrameWidth();

    float getFrameHeight();

    PointF getFramePosition();

    float getFrameScale();
}
