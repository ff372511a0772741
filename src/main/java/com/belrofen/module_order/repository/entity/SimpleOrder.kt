/*
 * Holds an order summary for list display; orderAmount is nullable, so readers must handle a
 * missing amount.
 */
package com.belrofen.module_order.repository.entity

import com.belrofen.module_core.widget.vlayout.ICardItem
import java.math.BigDecimal

class SimpleOrder: ICardItem() {
    var orderNo:String = ""
    var orderCreateTime:String = ""
    var orderAmount:BigDecimal?=null
    var orderStatus:String = ""
    var tradeTypes:String=""
}
