/*
 * Holds a promotion's id, name and discount amount as a serializable card list item, shaped like
 * Coupon.
 */
package com.belrofen.module_order.repository.entity

import com.belrofen.module_core.widget.vlayout.ICardItem
import java.io.Serializable
import java.math.BigDecimal

class Promotion: ICardItem(),Serializable{
    var promotionId:Long=0
    var promotionName:String=""
    var discountAmount:BigDecimal = BigDecimal("0.00")
}
