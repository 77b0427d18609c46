/*
 * Status bar and view geometry helpers for activities. setStatusBarColor makes the status bar
 * translucent, adds a coloured view of status bar height to the decor view and makes the content
 * root fit system windows. setDefaultStatusBar picks white from API 23 and black below, then calls
 * setStatusBarColor. getViewLocation returns a view's screen position and size.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.zentevex.anim.R
import com.zentevex.anim.model.LocationModel

object StatusBarHelper {
  //设置默认的状态栏
  fun setDefaultStatusBar(activity:Activity){
    val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) R.color.colorWhite else R.color.colorBlack
    setStatusBarColor(activity, ContextCompat.getColor(activity, color))
  }

  // 设置状态栏颜色
  @JvmStatic
  fun setStatusBarColor(activity: Activity, statusColor: Int) {
    // Below KitKat (API 19) nothing happens, because the translucent status flag does not exist
    // there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // 设置状态栏透明
      activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      //生成一个状态栏大小的矩形
      // 获得状态栏高度
      val resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android")
      val statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId)
      val statusView = View(activity)
      val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
      statusView.layoutParams = layoutParams
      statusView.setBackgroundColor(statusColor)

      //添加 statusView 到布局中
      val decorView = activity.window.decorView as ViewGroup
      // Each call adds another strip view instead of recolouring an existing one.
      decorView.addView(statusView)

      // 设置根布局的参数
      val rootView = (activity.findViewById(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
      // fitsSystemWindows pads the root so its content starts below the translucent bar and the
      // added strip.
      rootView.fitsSystemWindows = true
      rootView.clipToPadding = true
    }
  }

  fun getViewLocation(view: View, location: IntArray? = null): LocationModel {
    val location_t = location ?: IntArray(2);
    val locationModel = LocationModel();
    view.getLocationOnScreen(location_t);
    locationModel.x  = location_t[0];
    locationModel.y  = location_t[1];
    // A view that has not been laid out yet reports 0, so its measured size is used instead.
    locationModel.width = if (view.getWidth()!=0) view.getWidth()  else view.getMeasuredWidth();
    locationModel.height = if (view.getHeight()!=0)  view.getHeight() else view.getMeasuredHeight();
    return locationModel;
  }

}
