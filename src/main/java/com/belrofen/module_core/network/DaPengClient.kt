package com.belrofen.module_core.network

class DaPengClient private constructor() : AbsRetrofit() {
    companion object {
        /**
         * Built on first access, and SYNCHRONIZED stops concurrent first calls from creating two
         * clients.
         */
        val instance: DaPengClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DaPengClient()
        }
    }

    override val baseURI: String
        get() = "https://service.example/api/"

    init {
        initConfig()
    }
}
