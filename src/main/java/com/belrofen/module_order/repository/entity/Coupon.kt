/*
 * Holds a coupon's id, name and discount amount as a serializable card list item, with the amount
 * starting at zero.
 */
package com.belrofen.module_order.repository.entity

import com.belrofen.module_core.widget.vlayout.ICardItem
import java.io.Serializable
import java.math.BigDecimal

class Coupon: ICardItem(),Serializable{
    var couponId:Long = 0
    var couponName:String = ""
    var discountAmount:BigDecimal = BigDecimal("0.00")
}
