/*
 * Holds the day's order totals; the amounts are nullable, while the count defaults to zero.
 */
package com.belrofen.module_order.repository.entity

import java.math.BigDecimal

class TodayOrderInfo {
    var todayActualAmount:BigDecimal?=null
    var todayOrderAmount:BigDecimal?=null
    var todayRefundAmount:BigDecimal?=null
    var todayOrderCount:Int = 0
}
