package com.belrofen.module_core.network

import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.util.ToastUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred

class SuspendCall {

    private val tokenRefreshedOnce = AtomicBoolean(false)

    private var validToken = AtomicBoolean(true)

    /**
     * The outcome of the token refresh in flight; calls refused meanwhile wait for it.
     */
    private var refreshed = CompletableDeferred<Boolean>()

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
            if (!refreshTokenFirst(function, callback)) {
                callback(false, response.data, response.message)
            }
        } else if (response.isPermissionDenied) {
            callback(false, response.data, "权限不足")
        } else {
            // The message is passed as is, even when empty.
            callback(false, response.data, response.message)
        }
    }

    /**
     * The first refused call refreshes the token; calls refused meanwhile wait for that refresh.
     * Each refused call is then replayed in its own coroutine, so its callback still runs in the
     * caller's scope. After a failed refresh (its message is toasted) false is returned, so each
     * call fails with its own refusal, and the next refused call refreshes again.
     */
    private suspend fun <T> refreshTokenFirst(
        function: suspend () -> WebApiResponse<T>,
        callback: (Boolean, T?, String?) -> Unit
    ): Boolean {
        if (validToken.getAndSet(false)) {
            refreshed = CompletableDeferred()
            refreshed.complete(refreshToken())
        }
        if (refreshed.await()) {
            execute(callback, function)
            return true
        }
        return false
    }

    private suspend fun refreshToken(): Boolean {
        val param = TokenParam()
        val response = call {
            getRetrofit().create(ApiService::class.java).generateToken(param)
        }

        if (response.isSuccess) {
            // With success but null data, nothing is stored and the refused calls are not replayed.
            if (response.data != null) {
                SpFile.putToken(response.data!!.token)
                SpFile.tokenTime = System.currentTimeMillis()
                HttpClient.getInstance().initConfig()
                // Flags flip before the replay, so a replayed call that is rejected again reports
                // failure instead of refreshing.
                tokenRefreshedOnce.getAndSet(true)
                validToken.getAndSet(true)
                return true
            }
        }else{
            ToastUtil.show(ApplicationCore.getInstance(), response.message)
        }
        validToken.getAndSet(true)
        return false
    }

}
