/*
 * Declares the Retrofit endpoints for the order module as suspend functions, each returning the
 * server reply wrapped in WebApiResponse. Both refund calls take the same OrderRefundParam body
 * and expect a list of Void as payload.
 */
package com.belrofen.module_order.repository

import com.belrofen.module_core.api.param.StoreCodeParam
import com.belrofen.module_core.network.WebApiResponse
import com.belrofen.module_order.repository.entity.TodayOrderInfo
import com.belrofen.module_order.repository.param.OrderDetailResp
import com.belrofen.module_order.repository.param.OrderListParam
import com.belrofen.module_order.repository.param.OrderListResp
import com.belrofen.module_order.repository.param.OrderRefundParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OrderService {

    @POST("/order/queryAppOrderList")
    suspend fun queryAppOrderList(@Body param:OrderListParam): WebApiResponse<OrderListResp>

    /**
     * orderNo travels as a query string parameter, unlike the other calls, which send a JSON body.
     */
    @GET("/order/orderDetail/querySaleOrderDetail")
    suspend fun querySaleOrderDetail(@Query("orderNo")orderNo:String) : WebApiResponse<OrderDetailResp>

    /**
     * Both refund endpoints accept the same body, so the caller chooses between them only by which
     * method it calls.
     */
    @POST("/order/orderRefund/partRefundNew")
    suspend fun partRefund(@Body param: OrderRefundParam): WebApiResponse<List<Void>>

    @POST("/order/orderRefund/wholeRefund")
    suspend fun wholeRefund(@Body param: OrderRefundParam): WebApiResponse<List<Void>>

    @POST("/order/queryAppTodayOrderData")
    suspend fun queryAppTodayOrderData(@Body param:StoreCodeParam):WebApiResponse<TodayOrderInfo>

}
