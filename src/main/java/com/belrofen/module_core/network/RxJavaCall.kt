/*
 * Runs Rx observables of WebApiResponse on the io scheduler, delivers results on the main thread,
 * and turns each response or error into an HttpCallback success or failure message. When a
 * response reports an invalid token and no refresh has yet succeeded, the call is buffered and a
 * single token refresh starts. Calls refused while that refresh runs join the same buffer. A
 * successful refresh stores the token, reconfigures HttpClient and replays the buffered calls
 * through execute, while a failed refresh fails them with its message. Every subscription goes
 * into one CompositeDisposable, so dispose or clear cancels them together.
 */
package com.belrofen.module_core.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.api.param.TokenResp
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.ResponseBody
import retrofit2.HttpException

class RxJavaCall {

    /**
     * Set after the first successful refresh; from then on, invalid-token responses fall through
     * to onFail instead of refreshing again.
     */
    private val tokenRefreshedOnce = AtomicBoolean(false)

    /**
     * False while a refresh is in flight, so other refused calls only join the buffer and do not
     * start a second refresh.
     */
    private var validToken = AtomicBoolean(true)

    /**
     * Keeps the original observable and callback of each refused call until the refresh finishes.
     */
    private var bufferedTasks: MutableList<CallTask<*>> = mutableListOf()

    private val mCompositeDisposable = CompositeDisposable()

    private fun add(d: Disposable) {
        mCompositeDisposable.add(d)
    }

    fun dispose() {
        // Once disposed, the composite also disposes anything added later, so later execute calls
        // are cancelled as they subscribe; clear leaves it usable.
        mCompositeDisposable.dispose()
    }

    fun clear() {
        mCompositeDisposable.clear()
    }

    // 判断 是否已取消网络请求
    private fun isDisposed(): Boolean {
        return mCompositeDisposable.isDisposed
    }

    fun <T> execute(
        observable: Observable<WebApiResponse<T>>,
        callback: HttpCallback<in T>
    ) {
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<WebApiResponse<T>> {

                override fun onSubscribe(d: Disposable) {
                    add(d)
                }

                override fun onNext(response: WebApiResponse<T>) {
                    if (response.isSuccess) {
                        callback.onSuccess(response.data)
                    } else if (response.isTokenInvalid && !tokenRefreshedOnce.get()) {
                        // The same observable is kept, so replaying it subscribes again and
                        // resends the request.
                        refreshTokenFirst(CallTask(observable, callback))
                    } else if (response.isPermissionDenied) {
                        callback.onFail("权限不足")
                    } else {
                        // For example, an empty message with code 500 reports "500".
                        callback.onFail(if (response.message.isEmpty()) response.code.toString() else response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    if (e is HttpException) {
                        val response: ResponseBody? = e.response()?.errorBody()
                        try {
                            // Reads the error body as a WebApiResponse to reuse its message or
                            // code; a missing body or bad JSON ends in the catch.
                            val temp = Gson().fromJson<WebApiResponse<Unit>>(
                                response?.string(),
                                object : TypeToken<WebApiResponse<Unit>>() {}.type
                            )
                            callback.onFail(if (temp.message.isEmpty()) temp.code.toString() else temp.message)
                        } catch (e: Exception) {
                            callback.onFail("返回参数异常")
                        }
                    } else if (e is ConnectException || e is SocketTimeoutException) {
                        callback.onFail("网络异常，请重试")
                    } else {
                        callback.onFail(e.message ?: "未知的请求错误")
                    }
                }

                override fun onComplete() {}

            })

    }

    private fun <T> refreshTokenFirst(callTask: CallTask<T>) {
        bufferedTasks.add(callTask)
        if (validToken.get()) {
            // Cleared before the refresh starts, so calls refused in the meantime see false and
            // only wait in the buffer.
            validToken.getAndSet(false)
            refreshToken()
        }
    }

    private fun refreshToken() {
        // The refresh itself goes through execute, so it is tracked by the same composite and
        // answers on the main thread.
        execute(HttpClient.getInstance().create(ApiService::class.java).generateTokenByCustom(
            TokenParam(SpFile.user.id.toLong(), SpFile.store.storeCode)
        ),
            object : HttpCallback<TokenResp>() {
                override fun onSuccess(resp: TokenResp?) {
                    resp?.let {
                        SpFile.putToken(resp.token)
                        SpFile.tokenTime = System.currentTimeMillis()
                        // This runs only for a non-null response; with null, the buffered calls
                        // stay waiting.
                        HttpClient.getInstance().initConfig()
                        flushBufferedTasks()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtil.show(ApplicationCore.getInstance(), msg)
                    // The waiting calls fail with the refresh, and the next refused call refreshes
                    // again.
                    validToken.getAndSet(true)
                    bufferedTasks.forEach { it.httpCallback.onFail(msg) }
                    bufferedTasks.clear()
                }

            }
        )
    }

    private fun flushBufferedTasks() {
        // The flags change before the replay, so a replayed call that is refused again fails with
        // its own message instead of refreshing.
        tokenRefreshedOnce.getAndSet(true)
        validToken.getAndSet(true)
        bufferedTasks.forEach { task ->
            val observable = task.observable as Observable<WebApiResponse<Any>>
            val httpCallback = task.httpCallback as HttpCallback<Any>
            execute(observable, httpCallback)
        }
        bufferedTasks.clear()
    }

    private class CallTask<T>(
        val observable: Observable<WebApiResponse<T>>,
        val httpCallback: HttpCallback<in T>
    )

}
