/*
 * Declares the goods, category, banner and floor HTTP endpoints as a Retrofit interface, each a
 * POST that sends its parameter as the request body and gets a result wrapped in WebApiResponse.
 * Calls that return RxJava Observables send the request only when subscribed, while suspend
 * functions run the request inside a coroutine. A leading slash makes each path resolve from the
 * host root, dropping any path on the base URL.
 */
package com.belrofen.module_goods.repository

import com.belrofen.module_core.network.WebApiResponse
import com.belrofen.module_goods.repository.entity.CategoryEntity
import com.belrofen.module_goods.repository.entity.Goods
import com.belrofen.module_goods.repository.param.BannerParam
import com.belrofen.module_goods.repository.param.BannerResp
import com.belrofen.module_goods.repository.param.BarcodeParam
import com.belrofen.module_goods.repository.param.CategoryParam
import com.belrofen.module_goods.repository.param.FloorResp
import com.belrofen.module_goods.repository.param.IdParam
import com.belrofen.module_goods.repository.param.SearchParam
import com.belrofen.module_goods.repository.param.SearchResp
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface GoodsService {

    /*  货品管理相关 */
    //SKU详情页面接口
    @POST("/goods/mini-goods/manager/getStoreMiniSkuDetail")
    fun getStoreMiniSkuDetail(@Body param: IdParam): Observable<WebApiResponse<Goods>>

    //根据条形码查询商品
    @POST("/goods/mini-goods/manager/getStoreMiniSkuByBarcode")
    fun getStoreMiniSkuByBarcode(@Body param: BarcodeParam): Observable<WebApiResponse<Goods>>

    //新增/修改商品接口
    @POST("/goods/mini-goods/manager/saveStoreMiniSku")
    fun saveStoreMiniSku(@Body param: Goods): Observable<WebApiResponse<Unit>>

    //搜索商品
    @POST("/goods/mini-goods/manager/searchStoreMiniSku")
    fun searchStoreMiniSku(@Body param: SearchParam): Observable<WebApiResponse<SearchResp>>

    /**
     * Coroutine counterpart of searchStoreMiniSku, with the same endpoint and parameter, that
     * returns the response directly instead of through an Observable.
     */
    @POST("/goods/mini-goods/manager/searchStoreMiniSku")
    suspend fun searchSku(@Body param: SearchParam): WebApiResponse<SearchResp>

    //删除接口
    @POST("/goods/mini-goods/manager/removeStoreMiniSku")
    fun removeStoreMiniSku(@Body param: IdParam): Observable<WebApiResponse<Unit>>


    /*  分类管理相关 */
    //查询分类列表接口
    @POST("/outward/miniCate/listAdminFrontCategoryTree")
    fun listAdminFrontCategoryTree(@Body param: CategoryParam): Observable<WebApiResponse<List<CategoryEntity>>>


    //Banner查询
    @POST("/stores/banner/open/listBannerByBannerType")
    suspend fun listBannerByBannerType(@Body param: BannerParam): WebApiResponse<List<BannerResp>>


    /**
     * Takes the same BannerParam as the banner query but returns one FloorResp rather than a list.
     */
    @POST("/outward/outward/FloorArea/getFloorAreaData")
    suspend fun getFloorAreaData(@Body param: BannerParam): WebApiResponse<FloorResp>
}
