package com.belrofen.mystore.adapter

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Opens the bundled demo page in the web container on long click.
 */
private object DemoWebLongClickListener : View.OnLongClickListener {
    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    override fun onLongClick(v: View): Boolean {
        ARouter.getInstance()
            .build("/core/web")
            .withString("url", "file:///android_asset/demo.html")
            .navigation()
        return true
    }
}
