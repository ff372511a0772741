/*
 * Holds WeChat payment fields, an Alipay order string and a trade result string, all empty or null
 * by default.
 */
package com.belrofen.module_core.ui.web

class AppPayInfo {
    var wxPayInfo: WxPayEntity? = null
    var aliPayInfo: String = ""
    var tradeResult: String = ""
}
