/*
 * Holds WeChat payment parameters that outside code can read but not assign, because every setter
 * is private; timeStamp defaults to 0.
 */
package com.belrofen.module_core.entity.pay

class WxPayEntity {
    var appId: String? = null
        private set
    var nonceStr: String? = null
        private set
    var packageValue: String? = null
        private set
    var partnerId: String? = null
        private set
    var prepayId: String? = null
        private set
    var sign: String? = null
        private set
    var timeStamp: Long = 0
        private set

}
