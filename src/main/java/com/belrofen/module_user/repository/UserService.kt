/*
 * Retrofit interface for the user module's HTTP endpoints, each returned as an RxJava Observable
 * that runs the request when subscribed. Most methods post a JSON body and get back a
 * WebApiResponse holding the typed payload; getNewApp instead sends form fields and gets back a
 * DaPengResponse. Paths that start with "/" resolve from the host root of the Retrofit base URL
 * and drop any path in that URL, while getNewApp's relative path resolves under the base URL's
 * path.
 */
package com.belrofen.module_user.repository

import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.api.param.StoreCodeParam
import com.belrofen.module_core.entity.BaseStore
import com.belrofen.module_core.entity.HomeOrder
import com.belrofen.module_core.network.DaPengResponse
import com.belrofen.module_core.network.WebApiResponse
import com.belrofen.module_user.repository.entity.NewApp
import com.belrofen.module_user.repository.param.CodeParam
import com.belrofen.module_user.repository.param.JoinId
import com.belrofen.module_user.repository.param.JoinIdParam
import com.belrofen.module_user.repository.param.JoinParam
import com.belrofen.module_user.repository.param.JoinResp
import com.belrofen.module_user.repository.param.JoinStore
import com.belrofen.module_user.repository.param.LoginResp
import com.belrofen.module_user.repository.param.UserParam
import com.belrofen.module_user.repository.param.UserStoreResp

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserService {

    @POST("/stores/stores/open/sendCode")
    fun sendCode(@Body param: PhoneParam): Observable<WebApiResponse<Unit>>

    /**
     * CodeParam carries the phone and the code; the LoginResp reply holds a token and an account
     * that may be null.
     */
    @POST("/stores/stores/open/loginByAPP")
    fun loginByAPP(@Body code: CodeParam): Observable<WebApiResponse<LoginResp>>

    /**
     * The endpoint path ends in "New" though the method name does not; change the string, not the
     * name, to move the endpoint.
     */
    @POST("/stores/stores/open/getAccountStoreByPhoneNew")
    fun getAccountStoreByPhone(@Body param: PhoneParam): Observable<WebApiResponse<UserStoreResp>>

    @POST("/stores/stores/open/getMiniStoreByPhone")
    fun getMiniStoreByPhone(@Body param: PhoneParam): Observable<WebApiResponse<List<BaseStore>>>

    @POST("/stores/stores/open/updateAccountById")
    fun updateAccountById(@Body param: UserParam): Observable<WebApiResponse<Unit>>

    /**
     * The store code goes in a JSON body, not as a query parameter.
     */
    @POST("/purchase/store/listPurchaseOrderForAppHome")
    fun listPurchaseOrderForAppHome(@Body storeCode: StoreCodeParam): Observable<WebApiResponse<List<HomeOrder>>>

    //生成加入的订单
    @POST("/stores/stores/manager/applyJoin")
    fun applyJoin(@Body param: JoinParam): Observable<WebApiResponse<JoinId>>

    @POST("/stores/stores/manager/joinStoreDetail")
    fun joinStoreDetail(@Body param: JoinIdParam): Observable<WebApiResponse<JoinResp>>

    @POST("/stores/stores/manager/saveOrUpdateApplyTrialOrJoin")
    fun saveOrUpdateApplyTrialOrJoin(@Body joinParam: JoinStore): Observable<WebApiResponse<Unit>>

    //获取最新的app信息
    @FormUrlEncoded
    @POST("appVersion/getMaxUpdateVersion.html")
    fun getNewApp(@FieldMap fieldMap: Map<String, String>): Observable<DaPengResponse<NewApp>>
}
