/*
 * Holds a trade result, optional WeChat payment data and an Alipay string.
 */
package com.belrofen.module_core.entity.pay

class PayEntity {
    var tradeResult = ""
    var wxPayInfo: WxPayEntity? = null
    var aliPayInfo = ""
}
