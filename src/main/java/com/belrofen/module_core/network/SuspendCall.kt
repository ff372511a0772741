package com.belrofen.module_core.network

import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.util.ToastUtil
import java.util.concurrent.atomic.AtomicBoolean

class SuspendCall {

    private val tokenRefreshedOnce = AtomicBoolean(false)

    private var validToken = AtomicBoolean(true)

    private var bufferedTasks: MutableList<CallTask<*>> = mutableListOf()

    /**
     * The callback gets a success flag, the data and a message; the message is null only on
     * success.
     */
    suspend fun <T> execute(
        callback: (Boolean, T?, String?) -> Unit, function: suspend () -> WebApiResponse<T>
    ) {
        val response = call(function)
        if (response.isSuccess) {
            callback(true, response.data, null)
        } else if (response.isTokenInvalid && !tokenRefreshedOnce.get()) {
            refreshTokenFirst(function, callback)
        } else if (response.isPermissionDenied) {
            callback(false, response.data, "权限不足")
        } else {
            // The message is passed as is, even when empty.
            callback(false, response.data, response.message)
        }
    }

    private suspend fun <T> refreshTokenFirst(
        function: suspend () -> WebApiResponse<T>,
        callback: (Boolean, T?, String?) -> Unit
    ) {
        bufferedTasks.add(CallTask(function, callback))
        if (validToken.get()) {
            validToken.getAndSet(false)
            refreshToken()
        }
    }

    private suspend fun refreshToken() {
        val param = TokenParam()
        val response = call {
            getRetrofit().create(ApiService::class.java).generateToken(param)
        }

        if (response.isSuccess) {
            // With success but null data, nothing is stored and queued tasks stay buffered.
            if (response.data != null) {
                SpFile.putToken(response.data!!.token)
                SpFile.tokenTime = System.currentTimeMillis()
                HttpClient.getInstance().initConfig()
                flushBufferedTasks()
            }
        }else{
            ToastUtil.show(ApplicationCore.getInstance(), response.message)
        }
    }

    private suspend fun flushBufferedTasks() {
        // Flags flip first, so a replayed call that is rejected again reports failure instead of
        // refreshing.
        tokenRefreshedOnce.getAndSet(true)
        validToken.getAndSet(true)
        bufferedTasks.forEach { task ->
            val function = task.function as suspend () -> WebApiResponse<Any>
            val httpCallback = task.httpCallback as (Boolean, Any?, String?) -> Unit
            // Replays run one after another in this coroutine, each awaiting its response before
            // the next starts.
            execute(httpCallback, function)
        }
        bufferedTasks.clear()
    }

    private class CallTask<T>(
        val function: suspend () -> WebApiResponse<T>,
        val httpCallback: (Boolean, T?, String?) -> Unit
    )

}
