/*
 * Holds a sku's detail sequence, number and count, without prices.
 */
package com.belrofen.module_order.repository.entity

class SimpleSku {
    var detailSeq:Int = 0
    var skuNo:String = ""
    var skuCount:Int = 0
}
