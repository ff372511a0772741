package com.belrofen.module_core.ui.web

/**
 * Every field defaults to an empty string, never null.
 */
class WxPayEntity {

    var appId: String="" //公众账号ID
    var partnerId: String="" //商户号
    var prepayId: String="" //预支付id
    var packageValue: String="" //扩展字段
    var nonceStr: String="" //随机字符串
    var timeStamp: String="" //时间戳
    var sign: String="" //签名
}
