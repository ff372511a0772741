package com.belrofen.module_core.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.belrofen.module_core.entity.h5.DeviceInfo
import com.belrofen.module_core.util.qmui.QMUIStatusBarHelper

/**
 * dp to px, rounded to the nearest pixel.
 */
fun dp2px(dp: Float): Int {
    return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/**
 * Extension form of dp2px; its JVM name differs because the JVM signature would be the same.
 */
@JvmName("dp2pxExt")
fun Float.dp2px(): Int {
    return dp2px(this)
}

/**
 * Screen metrics for H5 (all sizes in px).
 */
fun getScreenInfo(context: Context): DeviceInfo {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val real = DisplayMetrics()
    val window = DisplayMetrics()
    windowManager.defaultDisplay.getRealMetrics(real)
    windowManager.defaultDisplay.getMetrics(window)
    val info = DeviceInfo()
    info.screenWidth = real.widthPixels
    info.screenHeight = real.heightPixels
    info.windowWidth = window.widthPixels
    info.windowHeight = window.heightPixels
    info.statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(context)
    info.navigationBarHeight = maxOf(0, real.heightPixels - window.heightPixels)
    info.density = real.density
    return info
}

/**
 * Hides the soft keyboard shown for view.
 */
fun hideInput(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Focuses view and shows the soft keyboard for it.
 */
fun showInput(context: Context, view: View) {
    view.requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Width (x) and height (y) of the screen in px.
 */
fun getScreenSize(context: Context): Point {
    val metrics = context.resources.displayMetrics
    return Point(metrics.widthPixels, metrics.heightPixels)
}

/**
 * Centre of view on the screen: [x, y] in px.
 */
fun getViewCenter(view: View): IntArray {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return intArrayOf(location[0] + view.width / 2, location[1] + view.height / 2)
}

/**
 * Width / height of a banner slot from its size text, e.g. "750*422"; 16 / 9 when the text does
 * not hold two positive numbers.
 */
fun getImageRatio(size: String): Float {
    val numbers = size.split(Regex("[^0-9.]+")).mapNotNull { it.toFloatOrNull() }
    if (numbers.size >= 2 && numbers[0] > 0 && numbers[1] > 0) {
        return numbers[0] / numbers[1]
    }
    return 16f / 9
}
