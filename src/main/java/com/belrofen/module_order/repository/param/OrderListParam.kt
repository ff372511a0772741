/*
 * Holds the filters for a paged order query. The store code and the default start and end times
 * are set from the current time when the object is built. setStart changes only the page offset
 * and returns this for chaining.
 */
package com.belrofen.module_order.repository.param

import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.PageRequest
import com.belrofen.module_core.util.DateUtil

class OrderListParam(start : Int = 0) {
    var orderStatusList : List<String>? = null //订单状态
    var orderTradeTypeList : List<String>? = null//票券/产品

    var storeCode: String = SpFile.store.storeCode

    /**
     * Each bound reads the clock on its own when the object is built.
     */
    var startTime: String = DateUtil.getFormatDate(
        DateUtil.getDayStartTime(System.currentTimeMillis()))
    var endTime: String = DateUtil.getFormatDate(
        DateUtil.getDayEndTime(System.currentTimeMillis()))

    var pageRequest : PageRequest = PageRequest(start)

    fun setStart(start: Int): OrderListParam {
        pageRequest.setStart(start)
        return this
    }
}
