/*
 * Base for Retrofit clients: a subclass supplies baseURI and calls initConfig, and only then can
 * create build service interfaces. initConfig builds an OkHttp client with a logger set to log
 * nothing and an interceptor that adds the stored token, then adds Gson conversion and RxJava2
 * call adapters.
 */
package com.belrofen.module_core.network

import com.belrofen.module_core.constant.SpFile
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class AbsRetrofit {
    private lateinit var retrofit: Retrofit
    /**
     * Must run before create because retrofit is lateinit; calling it again replaces the Retrofit
     * instance. It reads baseURI, so an override must already return a value.
     */
    fun initConfig() {
        val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)

        // Adds the bearer token to every request except the open endpoints
        val interceptor = Interceptor { chain ->
            var request = chain.request()
            val url = request.url().url()
            val path = url.path
            // Paths are matched by substring, so any path that contains one of these fragments is
            // sent without the token header.
            if (!(path.contains("/getMaxUpdateVersion") || path.contains("/stores/stores/open/sendCode")
                        || path.contains("/stores/stores/open/loginByAPP") || path.contains("open/getAccountStoreByPhone")
                        || path.contains("open/generateTokenByCustom") || path.contains("track/receiver/receive.do"))
            ) {
                request = request.newBuilder()
                    .header("token", "Bearer ${SpFile.getToken()}")
                    .build()
            }
            return@Interceptor chain.proceed(request)
        }
        val builder = OkHttpClient.Builder().addInterceptor(loggingInterceptor)
        builder.addInterceptor(interceptor)
        val build = builder.build()

        retrofit = Retrofit.Builder().baseUrl(baseURI)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(build).build()
    }

    /**
     * Throws if initConfig has not run yet.
     */
    fun <T> create(tClass: Class<T>): T {
        return retrofit.create(tClass)
    }

    abstract val baseURI: String

}
