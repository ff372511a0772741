/*
 * Opens the phone dialer with a number filled in, doing nothing for a null context. It also routes
 * through ARouter to /core/web, passing route as the url extra and params as the params extra.
 */
package com.belrofen.module_core.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 打电话
 */
fun callPhone( context: Context?, phoneNum: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    val data = Uri.parse("tel:$phoneNum")
    intent.data = data
    context?.startActivity(intent)
}

/**
 * 打开h5页面
 */
fun goH5ByRoute( route: String, params: String = "") {
    ARouter.getInstance().build("/core/web").withString("url", route).withString("params", params).navigation()
}
