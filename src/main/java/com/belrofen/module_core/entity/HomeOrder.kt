/*
 * A mutable order holder with an id, a code and a purchase status.
 */
package com.belrofen.module_core.entity

class HomeOrder{

    //订单id
    var id:Long = 0

    //订单编号
    var code:String = "haha"

    //采购状态
    var purchaseStatus:String = ""

}
