/*
 * Wraps Glide so a caller loads a URL or resource into an ImageView with one call per style: with
 * a result callback, resized and center-cropped, with a grey placeholder and result caching, with
 * an error colour only, or with rounded corners. Every method starts from Glide.with(context),
 * chains its options and ends with into(imageView), which starts the load. The rounded variant
 * uses ScreenUtils.isEmpty to choose its source and RoundedCornersTransformation to cut the
 * corners. The callback variant reports Glide's outcome to an ImageLoadCallback through
 * CallbackRequestListener.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zentevex.anim.R
import com.zentevex.anim.callback.ImageLoadCallback

internal object ImageLoader {

  /**
   * 自定义回调的加载图片
   * @param context
   * @param url
   * @param imageView
   * @param callback
   */
  fun loadImageWithCallback(context: Context,
      url: String, imageView: ImageView, callback:ImageLoadCallback?) {
    // dontAnimate makes the result or the error colour appear without a fade; the listener returns
    // false, so Glide still sets the image or error drawable after the callback runs.
    Glide.with(context)
        .load(url)
        .listener(CallbackRequestListener(callback))
        .dontAnimate()
        .error(R.color.load_image_error_background_color)
        .into(imageView)
  }

  /**
   * 加载指定尺寸的图片
   *
   * @param url
   * @param imageView
   * @param width
   * @param height
   */
  fun loadImageResized(context: Context, url: String, imageView: ImageView, width: Int, height: Int) {

    // override asks Glide for a width by height pixel result, and centerCrop then fills that box,
    // cutting off whichever side overflows.
    Glide.with(context)
        .load(url)
        .error(R.color.load_image_error_background_color)
        .override(width, height)
        .centerCrop()
        .into(imageView)
  }

  /**
   * 加载图片占位颜色
   *
   * @param context
   * @param url
   * @param imageView
   */
  fun loadImagePlaceholder(context: Context, url: String, imageView: ImageView) {
    // DiskCacheStrategy.RESULT keeps only the final transformed image on disk, not the source;
    // this variant sets no error drawable.
    Glide.with(context)
        .load(url)
        .placeholder(ColorDrawable(Color.parseColor("#f5f5f5")))
        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView)
  }

  /**
   * 加载图片并设置错误占位图
   * @param context
   * @param url
   * @param imageView
   */
  fun loadImageWithErrorPlaceholder(context: Context, url: String, imageView: ImageView) {
    Glide
        .with(context)
        .load(url)
        .error(R.color.load_image_error_background_color)
        .into(imageView)
  }

  fun loadRoundedImage(context: Context, imageUrl: String?, errRes:Int, radius:Int,
      imageView: ImageView, width: Int, height: Int) {
    // A null, empty or "null" string (in any case) skips the network and loads errRes itself with
    // the same crop, corners and size.
    if (ScreenUtils.isEmpty(imageUrl)) {
      Glide
          .with(context)
          .load(errRes)
          .bitmapTransform(CenterCrop(context), RoundedCornersTransformation(context, radius))
          .override(width, height)
          .crossFade()
          .into(imageView)
    } else {
      // CenterCrop runs before the rounding, so the corners are cut on the cropped bitmap; errRes
      // is shown if the URL load fails.
      Glide
          .with(context)
          .load(imageUrl)
          .bitmapTransform(CenterCrop(context), RoundedCornersTransformation(context, radius))
          .error(errRes).override(width, height)
          .crossFade()
          .into(imageView)
    }
  }


  /**
   * Forwards Glide's outcome to an optional ImageLoadCallback; with a null callback both methods
   * only return false.
   */
  internal class CallbackRequestListener(private val callback: ImageLoadCallback?): RequestListener<String, GlideDrawable>{

      override fun onException(e: Exception, model: String, target: Target<GlideDrawable>, isFirstResource: Boolean): Boolean {
         // Returning false leaves the event unconsumed, so Glide still shows the error drawable.
         callback?.loadFail(e.toString())
        return false
      }

      override fun onResourceReady(resource: GlideDrawable, model: String, target: Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
       callback?.loadSuccess()
        return false
      }
  }



}
