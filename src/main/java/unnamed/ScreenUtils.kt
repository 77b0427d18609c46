package unnamed

import android.content.Context
import android.text.TextUtils

/**
 * 屏幕工具
 */
internal object ScreenUtils {

        /**
         * 获取屏幕的宽度
         *
         * @param context
         * @return
         */
        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }

        /**
         * 获取屏幕的高度
         *
         * @param context
         * @return
         */
        @JvmStatic
        fun getScreenHeight(context: Context): Int {
            return context.resources.displayMetrics.heightPixels
        }

        /**
         * 将 dp 值转换为像素(px)
         *
         * @param context 上下文对象
         * @param dpValue dp值
         * @return 像素值
         */
        @JvmStatic
        fun dp2px(context: Context, dpValue: Int): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5
            // gives 5.
            return (dpValue * scale + 0.5).toInt()
        }

        fun isEmpty(str:String?):Boolean{
            // The text "null" in any case, such as "NULL", also counts as empty.
            return     TextUtils.isEmpty(str) || "null".equals(str?.toLowerCase());
        }


}
