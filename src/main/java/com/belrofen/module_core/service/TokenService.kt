/*
 * Background worker that asks the API for a new token and stores it through SpFile. onHandleIntent
 * subscribes to the token request; each response whose data is non-null writes its token, while
 * completion and errors are ignored. The subscription handle is kept in disposable so that
 * onDestroy can dispose a request that is still running.
 */
package com.belrofen.module_core.service

import android.app.IntentService
import android.content.Intent
import android.util.Log

import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.api.param.TokenResp
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.WebApiResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TokenService @JvmOverloads constructor(name: String = "TokenService") : IntentService(name) {
    var disposable: Disposable? = null

    override fun onHandleIntent(intent: Intent?) {
        Log.d("TokenService", "onHandleIntent")
        HttpClient.instance.create(ApiService::class.java).generateTokenByCustom(TokenParam())
            .subscribe(object : Observer<WebApiResponse<TokenResp>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: WebApiResponse<TokenResp>) {
                    // A response with null data leaves the stored token unchanged.
                    t.data?.let {
                        SpFile.putToken(it.token)
                    }
                }

                override fun onError(e: Throwable) {

                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
