/*
 * Glide bitmap transformation that redraws each decoded bitmap with rounded corners at a radius
 * given in dp. The constructor turns dp into pixels once. transform ignores the requested output
 * size and passes the bitmap to roundCorners, which paints the source through a shader onto a
 * bitmap of the same size, taken from Glide's pool when one is available.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

internal class RoundedCornersTransformation : BitmapTransformation {

  private val radius: Float

  @JvmOverloads
  constructor(context: Context, dp:Int) : super(context) {
    // Example: 8 dp at density 2.0 gives a 16 px radius.
    this.radius = dp * context.getResources ().getDisplayMetrics ().density
  }

  override fun transform(pool:BitmapPool, toTransform:Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
    return roundCorners(pool, toTransform)
  }

  override fun getId():String{
    // The id is part of Glide's cache key, so radii that round to the same pixel count share
    // cached results.
    return javaClass.getName () + Math.round(radius)
  }


  private fun roundCorners( pool:BitmapPool, bitmap:Bitmap?):Bitmap?{
    if (bitmap == null) return null

    // ARGB_8888 has an alpha channel, which the area outside the rounded rectangle needs.
    var outBitmap = pool.get(bitmap.getWidth (), bitmap.getHeight (), Bitmap.Config.ARGB_8888)
    if (outBitmap == null) {
      outBitmap = Bitmap.createBitmap(bitmap.getWidth (), bitmap.getHeight (), Bitmap.Config.ARGB_8888)
    }

    val canvas = Canvas(outBitmap!!);
    val paint = Paint()
    paint.setShader(BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
    paint.setAntiAlias(true)
    val rect = RectF(0f, 0f, bitmap.getWidth().toFloat(), bitmap.getHeight().toFloat())
    canvas.drawRoundRect(rect, radius, radius, paint)
    return outBitmap;
  }
}
