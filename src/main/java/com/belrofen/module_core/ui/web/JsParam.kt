package com.belrofen.module_core.ui.web

/**
 * Request sent by H5 through jsBridge.getData(param, callback), parsed with Gson.
 * type: "pay" / "location" / "upload" / "token" / "scan".
 * pay: payType ("wechat" / "alipay") and info. upload: mode (Style name), uploadType (Type name)
 * and maxCount.
 */
class JsParam {
    var type: String = ""
    var payType: String? = null
    var info: AppPayInfo? = null
    var mode: String? = null
    var uploadType: String? = null
    var maxCount: Int = 1
}
