/*
 * Holds one payment's id, trade amount, payment type and trade type as a serializable card list
 * item; both types are plain strings.
 */
package com.belrofen.module_order.repository.entity

import com.belrofen.module_core.widget.vlayout.ICardItem
import java.io.Serializable
import java.math.BigDecimal

class Payment : ICardItem(),Serializable{
    var paymentId:Long = 0
    var tradeAmount:BigDecimal = BigDecimal("0.00")
    var paymentType:String = ""
    var tradeType:String = ""
}
