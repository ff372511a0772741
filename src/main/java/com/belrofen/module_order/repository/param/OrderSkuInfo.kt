/*
 * Serializable goods summary of an order: its sale lines, their traded total (default 0.00), and
 * the total and refunded item counts.
 */
package com.belrofen.module_order.repository.param

import com.belrofen.module_order.repository.entity.SaleSku

import java.io.Serializable
import java.math.BigDecimal

class OrderSkuInfo: Serializable {
    var detailList: MutableList<SaleSku> = arrayListOf()//商品信息
    var skuTotalAmount: BigDecimal = BigDecimal("0.00")//商品成交总计
    var totalRefundCount: Int = 0
    var totalSkuCount: Int = 0
}
