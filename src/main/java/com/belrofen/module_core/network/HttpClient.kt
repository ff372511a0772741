/*
 * Same lazy, lock-guarded singleton pattern as DaPengClient but bound to api_host; each class
 * keeps its own Retrofit and OkHttp client.
 */
package com.belrofen.module_core.network

import com.belrofen.module_core.constant.api_host

class HttpClient private constructor() : AbsRetrofit() {
    companion object {
        @get:JvmName("instance")
        val instance: HttpClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HttpClient()
        }

        fun getInstance() = instance
    }

    override val baseURI: String
        get() = api_host

    init {
        initConfig()
    }
}
