/*
 * Refund request for one order; skus stays null until a caller sets it.
 */
package com.belrofen.module_order.repository.param

import com.belrofen.module_order.repository.entity.SimpleSku

class OrderRefundParam {
    var orderNo : String = ""
    var skus : MutableList<SimpleSku>? = null
    var storeAreaCode: String = ""
}
