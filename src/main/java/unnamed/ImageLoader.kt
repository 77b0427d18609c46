package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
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
    az.R(context)
        .B(url)
        .c(CallbackRequestListener(callback))
        .bA()
        .V(R.color.load_image_error_background_color)
        .a(imageView)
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

    az.R(context)
        .B(url)
        .V(R.color.load_image_error_background_color)
        .h(width, height)
        .bx()
        .a(imageView)
  }

  /**
   * 加载图片占位颜色
   *
   * @param context
   * @param url
   * @param imageView
   */
  fun loadImagePlaceholder(context: Context, url: String, imageView: ImageView) {
    az.R(context)
        .B(url)
        .d(ColorDrawable(Color.parseColor("#f5f5f5")))
        .c(DiskCacheStrategy.RESULT).a(imageView)
  }

  /**
   * 加载图片并设置错误占位图
   * @param context
   * @param url
   * @param imageView
   */
  fun loadImageWithErrorPlaceholder(context: Context, url: String, imageView: ImageView) {
    az
        .R(context)
        .B(url)
        .V(R.color.load_image_error_background_color)
        .a(imageView)
  }

  fun loadRoundedImage(context: Context, imageUrl: String?, errRes:Int, radius:Int,
      imageView: ImageView, width: Int, height: Int) {
    // A null or empty URL, or the text "null", loads errRes itself instead of the URL.
    if (ScreenUtils.isEmpty(imageUrl)) {
      az
          .R(context)
          .b(errRes)
          .b(dr(context), RoundedCornersTransformation(context, radius))
          .h(width, height)
          .bz()
          .a(imageView)
    } else {
      az
          .R(context)
          .B(imageUrl)
          .b(dr(context), RoundedCornersTransformation(context, radius))
          .U(errRes).h(width, height)
          .bz()
          .a(imageView)
    }
  }


  /**
   * callback may be null; in that case load results go unreported.
   */
  internal class CallbackRequestListener(private val callback: ImageLoadCallback?): RequestListener<String, ef>{

      override fun onException(e: Exception, model: String, target: Target<ef>, isFirstResource: Boolean): Boolean {
         // Only the exception's toString() reaches the callback, not the exception itself.
         callback?.loadFail(e.toString())
        // Returning false keeps Glide's default handling, so the target still receives the
        // failure.
        return false
      }

      override fun onResourceReady(resource: ef, model: String, target: Target<ef>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
       callback?.loadSuccess()
        // Returning false lets Glide still deliver the resource to the target.
        return false
      }
  }



}
