/*
 * Runs web API calls and turns their outcome into a WebApiResponse. getRetrofit builds a Retrofit
 * with a Gson converter on top of the OkHttpClient from getOkHttpClient, whose interceptor adds
 * the stored token to most requests. Service methods are then wrapped in call, which runs them on
 * the IO dispatcher. Any exception other than cancellation comes back as a response with code -1
 * and a message chosen by exception type.
 */
package com.belrofen.module_core.network

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belrofen.module_core.constant.api_host
import com.belrofen.module_core.constant.SpFile

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One limit, in milliseconds, used for connect, read and write, so each waits up to 30 seconds.
 */
const val TIME_OUT_MILLIS = 30_000L

fun getOkHttpClient(): OkHttpClient {
    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

    // Matching is by substring of the URL path, so any path containing one of these fragments,
    // under whatever prefix, is sent without the token.
    val addTokenInterceptor = Interceptor { chain ->
        val request = chain.request()
        val url = request.url().url()
        val path = url.path
        val oldHttpRequest = request.newBuilder()

        if (path.contains("/getMaxUpdateVersion")
            || path.contains("/stores/stores/open/sendCode")
            || path.contains("/stores/stores/open/loginByAPP")
            || path.contains("open/getAccountStoreByPhone")
            || path.contains("open/generateTokenByCustom")
            || path.contains("track/receiver/receive.do")) {
            // these endpoints are called without a token
        } else {
            // header() replaces an existing token header rather than adding a second one.
            oldHttpRequest.header("token", "Bearer ${SpFile.token}")
        }

        val newRequest = oldHttpRequest.build()
        chain.proceed(newRequest)
    }

    // With retries off, a failed connection reaches call as an exception instead of being retried
    // quietly.
    return OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .connectTimeout(TIME_OUT_MILLIS, TimeUnit.MILLISECONDS)
            .readTimeout(TIME_OUT_MILLIS, TimeUnit.MILLISECONDS)
            .writeTimeout(TIME_OUT_MILLIS, TimeUnit.MILLISECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(addTokenInterceptor)
            .build()
}

/**
 * Each call creates a new OkHttpClient, so separate Retrofit instances do not share one client.
 */
fun getRetrofit(baseUrl: String = api_host):Retrofit =
        Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

/**
 * Rethrows only cancellation, so a cancelled caller stops here; other failures come back as a
 * response with code -1.
 */
suspend fun <T> call(function: suspend () -> WebApiResponse<T>): WebApiResponse<T> {
    return try {
        withContext(Dispatchers.IO) {
            function()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("ApiCalls", "Call error: ${e.localizedMessage}", e.cause)
        // The timeout branch must stay before the IOException branch, because
        // SocketTimeoutException is an IOException.
        WebApiResponse<T>().apply {
            code = -1
            message = when (e) {
                is HttpException -> {
                    var errMessage = "返回参数异常"
                    try {
                        // A body such as {"code":401,"message":""} yields "401". A missing body or
                        // bad JSON throws inside the try and keeps the default message.
                        errMessage = Gson().fromJson<WebApiResponse<Unit>>(
                                e.response()?.errorBody()?.string(),
                                object : TypeToken<WebApiResponse<Unit>>() {}.type).run { if (message.isEmpty()) code.toString() else message }
                    }catch (err:Exception){
                        // unreadable error body: keep the default message
                    }
                    errMessage

                }
                is SocketTimeoutException -> "网络超时"
                is IOException -> "网络异常"
                else -> "未知错误"
            }
        }
    }
}
