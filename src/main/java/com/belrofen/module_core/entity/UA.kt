/*
 * Captures device details (screen info, brand, model, OS release and font scale) when each
 * instance is constructed.
 */
package com.belrofen.module_core.entity

import android.content.res.Resources
import android.os.Build
import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.entity.h5.DeviceInfo
import com.belrofen.module_core.util.getScreenInfo

class UA {
    var screenInfo: DeviceInfo = getScreenInfo(ApplicationCore.instance)

    /** 手机品牌信息 **/
    var brand: String = Build.BRAND

    /** 手机型号信息 **/
    var model: String = Build.MODEL

    /** 平台 **/
    var platform = "android"

    /** 系统版本 **/
    var SDKVersion: String? = Build.VERSION.RELEASE

    /** 系统字体缩放密度 **/
    var pixelRatio: Float? = Resources.getSystem().displayMetrics.scaledDensity
}
