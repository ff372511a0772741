/*
 * Base Application whose subclasses supply the H5 and API base URLs. onCreate stores the instance
 * in a static field, configures Bugly crash reporting, then subscribes to the RxBus stream. Every
 * TrackEvent posted on that bus becomes a flat string map sent through ApiService.track on a
 * background coroutine; other objects on the bus are ignored.
 */
package com.belrofen.module_core

import android.app.Application
import com.tencent.bugly.crashreport.CrashReport
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.UA
import com.belrofen.module_core.network.getRetrofit
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.DeviceUtil
import com.belrofen.module_core.util.GsonUtil
import com.belrofen.module_core.util.RxBus
import io.reactivex.functions.Consumer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

abstract class ApplicationCore : Application() {

    companion object {
        /**
         * The getter is renamed to instance() so its JVM signature does not clash with the
         * explicit getInstance() below.
         */
        @get:JvmName("instance")
        lateinit var instance: ApplicationCore

        fun getInstance() = instance
    }

    abstract fun getBuildH5Url(): String

    abstract fun getBuildApiUrl(): String

    override fun onCreate() {
        super.onCreate()
        // This is assigned first. Reading instance before Application.onCreate runs throws
        // UninitializedPropertyAccessException.
        instance = this

        // 初始化 bugly
        CrashReport.setIsDevelopmentDevice(applicationContext, false)
        val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(applicationContext)
        strategy.appChannel = "release"
        strategy.appVersion = "1.4.11"
        CrashReport.initCrashReport(
            applicationContext,
            "YOUR_BUGLY_APP_ID",
            false,
            strategy
        )

        // The returned Disposable is not kept, so the subscription lasts for the whole process.
        initRxBus()
    }

    private fun initRxBus() {
        // 监听上报事件
        RxBus.getInstance().toObserve()
            .subscribe(object : Consumer<Any?> {
                override fun accept(o: Any?) {
                    if (o is TrackEvent) {
                        // 上报到服务器
                        trackEvent(o)
                    }
                }
            })
    }

    private fun trackEvent(event: TrackEvent) {
        val dataMap = mutableMapOf<String, String>()
        // param1： 网站id
        dataMap["idsite"] = "10009"
        // UA is serialized to a JSON string, because every map value must be a String.
        dataMap["ua"] = GsonUtil.getInstance().toJson(UA())
        // param2： 设备号
        dataMap["deviceid"] = DeviceUtil.getDeviceId()
        // param3： 用户id，未登录时使用设备号
        dataMap["user_id"] = if (SpFile.user_2.isEmpty()) DeviceUtil.getDeviceId() else {
            SpFile.user.id.toString()
        }
        // param4： session id
        dataMap["session_id"] = DeviceUtil.sessionId
        // param5： 事件名称
        dataMap["event_name"] = event.eventName
        // param6： 事件参数 json
        dataMap["event_value"] = GsonUtil.getInstance().toJson(event.eventValue)
        // param7： 时间戳 毫秒
        dataMap["timestamp"] = System.currentTimeMillis().toString()
        // param8： 引用
        dataMap["gu_id"] = ""
        // param8： 当前页面url
        dataMap["url"] = ""
        // param9： 引用page url
        dataMap["ref_url"] = ""
        // param10： 页面流程TitleArray
        dataMap["page_str"] = ""
        // param10： 页面流程UrlArray
        dataMap["page_value"] = ""
        // This is fire-and-forget: the Deferred is never awaited, and any exception from creating
        // the service or from the call is swallowed, so a failed report is simply lost.
        GlobalScope.async {
            try {
                // The Retrofit service is created anew for every tracked event.
                val service = getRetrofit().create(ApiService::class.java)
                service.track(dataMap)
            } catch (ignore: Exception) {
                // 上报失败时忽略
            }
        }
    }
}
