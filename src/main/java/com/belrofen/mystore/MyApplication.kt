/*
 * Application subclass that sets the shared api_host and h5_host values after super.onCreate, then
 * initialises ARouter. Its overrides return the same two URLs.
 */
package com.belrofen.mystore

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.constant.api_host
import com.belrofen.module_core.constant.h5_host

class MyApplication : ApplicationCore() {
    override fun onCreate() {
        super.onCreate()
        api_host = "https://api.app.example/"
        h5_host = "https://api.app.example/home/#"

        // ARouter must be initialised before any build(...).navigation() call, such as the ones in
        // IntroduceActivity.
        ARouter.init(this)
    }

    override fun getBuildApiUrl(): String {
        return "https://api.app.example/"
    }

    override fun getBuildH5Url(): String {
        return "https://api.app.example/home/#"
    }
}
