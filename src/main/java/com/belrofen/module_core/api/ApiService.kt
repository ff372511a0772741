package com.belrofen.module_core.api

import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.api.param.TokenResp
import com.belrofen.module_core.network.WebApiResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Core endpoints. The token endpoint has an Rx form (HttpClient) and a suspend form (getRetrofit,
 * which has no Rx adapter).
 */
interface ApiService {

    @POST("/stores/stores/open/generateTokenByCustom")
    fun generateTokenByCustom(@Body param: TokenParam): Observable<WebApiResponse<TokenResp>>

    @POST("/stores/stores/open/generateTokenByCustom")
    suspend fun generateToken(@Body param: TokenParam): WebApiResponse<TokenResp>

    /**
     * Reports one tracking event; the reply is not read.
     */
    @FormUrlEncoded
    @POST("track/receiver/receive.do")
    suspend fun track(@FieldMap map: Map<String, String>): ResponseBody
}
