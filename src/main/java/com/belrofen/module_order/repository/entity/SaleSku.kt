/*
 * Holds one sold sku line with its prices, quantities and refund state, plus editCount, which the
 * refund list writes and reads back when rows rebind.
 */
package com.belrofen.module_order.repository.entity

import com.belrofen.module_core.widget.vlayout.ICardItem
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

class SaleSku: ICardItem(),Serializable{
    var detailSeq:Int = 0
    var salePrice:BigDecimal = BigDecimal("0.00")
    var factAmount:BigDecimal = BigDecimal("0.00")//实际交易金额
    var averageDiscountAmount:BigDecimal = BigDecimal("0.00")
    var skuCount:Int = 0
    var skuName:String = ""
    var skuNo:String = ""
    var unit:String = ""
    var refundCount:Int = 0
    var refundAmount:BigDecimal = BigDecimal("0.00")
    var refundStatus:String = ""
    var barcode:String=""

    var editCount:Int = 0//退货的数量

    /**
     * Gives the unit price after the average discount: for salePrice 10.00 and
     * averageDiscountAmount 1.335, 8.665 rounds to 8.66, since HALF_DOWN drops an exact half.
     */
    fun calFactPrice():BigDecimal{
        return salePrice.subtract(averageDiscountAmount).setScale(2, RoundingMode.HALF_DOWN)
    }
}
