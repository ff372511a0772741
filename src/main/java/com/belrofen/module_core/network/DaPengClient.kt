/*
 * Singleton client for dapeng_host, created lazily under a lock on first access; its init calls
 * initConfig, so create works at once.
 */
package com.belrofen.module_core.network

import com.belrofen.module_core.constant.dapeng_host

class DaPengClient private constructor() : AbsRetrofit() {
    companion object {
        @get:JvmName("instance")
        val instance: DaPengClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DaPengClient()
        }

        fun getInstance() = instance
    }

    override val baseURI: String
        get() = dapeng_host

    init {
        initConfig()
    }
}
