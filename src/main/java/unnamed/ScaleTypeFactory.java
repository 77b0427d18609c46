/*
 * Supplies two Fresco ScaleType implementations. Each scales the image to the parent's full width
 * while keeping its aspect ratio. The image is then centered vertically or aligned to the bottom.
 * Both classes are inner and non-static, so instances come from a ScaleTypeFactory through its
 * create methods.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeFactory {
    public class CenterScaleType implements ScalingUtils.ScaleType {

        @Override
        public Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY) {
            // Take a parent 200 wide and 400 high and a 100 by 300 child. The scale is 2, dx is
            // left, and dy is top + (400 - 600) * 0.5 = top - 100, so the overflow is cropped
            // equally at top and bottom. The focus values are ignored.
            float scale = parentRect.width() / (float) childWidth;
            float dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
            float dy = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f;
            outTransform.setScale(scale, scale);
            // Offsets are rounded by adding 0.5 and truncating to whole pixels.
            outTransform.postTranslate((int)(dx + 0.5f), (int)(dy + 0.5f));
            return outTransform;
        }
    }

    public CenterScaleType createCenterScaleType() {
        return new CenterScaleType();
    }

    public class BottomScaleType implements ScalingUtils.ScaleType {

        @Override
        public Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY) {
            float scale = parentRect.width() / (float) childWidth;
            float dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
            // Without the halving, the child's bottom edge lines up with the parent's. With the
            // same sizes dy is top - 200, so all 200 extra pixels are cropped from the top.
            float dy = parentRect.top + (parentRect.height() - childHeight * scale);
            outTransform.setScale(scale, scale);
            outTransform.postTranslate((int)(dx + 0.5f), (int)(dy + 0.5f));
            return outTransform;
        }
    }

    public BottomScaleType createBottomScaleType() {
        return new BottomScaleType();
    }
}
