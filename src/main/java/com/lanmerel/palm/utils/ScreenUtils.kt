/*
 * Screen helpers: dp and px conversion by display density, a colored status bar view, and the
 * screen height. dip2px and getScreenHeight read ReadingApplication.APP_CONTEXT through the
 * private context getter, while px2dip uses the context it is passed.
 */
package com.lanmerel.palm.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.evsaza.readingpen.ReadingApplication

object ScreenUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        // 使用应用级 Context 的屏幕密度
        val scale = getScale(this.context)
        // Adding 0.5 before truncation rounds positive results, e.g. 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dpValue: Int): Int {
        // 使用应用级 Context 的屏幕密度
        val scale = getScale(this.context)
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * A getter rather than a stored value, so APP_CONTEXT is read again on each use.
     */
    private val context: Context get() = ReadingApplication.APP_CONTEXT

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = getScale(context)
        // With density 3.0, 45px gives 15 + 0.5 = 15.5, truncated to 15dp. In the Int overload the
        // division is also done in Float because scale is a Float.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dip(context: Context, pxValue: Int): Int {
        val scale = getScale(context)
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 获取屏幕的密度
     */
    private fun getScale(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * 设置系统状态栏背景 只支持4.4以上版本
     * @param color
     */
    fun setStatusBarColor(activity: Activity, color: Int) {
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 19 the call does nothing.
        if (sdkInt >= Build.VERSION_CODES.KITKAT) { //4.4  19
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = activity.window.decorView as ViewGroup
            val contentView = decorView.findViewById<ViewGroup>(android.R.id.content)
            val mChildView = contentView.getChildAt(0)
            //注意如果有别的偏移这里不兼容，因为我们只是在这里添加了一个与状态栏高度相同的view
            mChildView.fitsSystemWindows = true
            val mStatusView =  View(activity)
            //获取状态栏高度
            val statusBarHeight = getInternalDimensionSize(activity.resources, "status_bar_height")
            //生成一个状态栏大小的矩形
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
            //设置停靠在顶部
            params.gravity = Gravity.TOP
            //添加 statusView 到布局中
            mStatusView.layoutParams = params
            //设置状态栏颜色
            mStatusView.setBackgroundColor(color)
            // Each call adds another view, so the activity should call this only once.
            decorView.addView(mStatusView)
        }
    }
    private fun getInternalDimensionSize(res: Resources, key: String): Int {
        var result = 0
        val resourceId = res.getIdentifier(key, "dimen", "android")
        // getIdentifier returns 0 when the name is not found, in which case the height stays 0 and
        // the added view takes no space.
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId)
        }
        return result
    }


    fun getScreenHeight(): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // The height is in pixels and comes from the application context's window manager, not
        // from a particular activity.
        return windowManager.defaultDisplay.height
    }
}
