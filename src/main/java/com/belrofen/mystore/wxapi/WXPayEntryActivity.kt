/*
 * Receives callbacks from the WeChat SDK and passes payment results on to the rest of the app.
 * onCreate and onNewIntent both give the launching intent to an IWXAPI built from WXAppId, and the
 * SDK then calls onReq or onResp on this activity. onResp acts only on pay responses. It
 * broadcasts the response as JSON, together with its error code, to WxPayReceiver and then closes.
 */
package com.belrofen.mystore.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belrofen.module_core.constant.WXAppId

 class WXPayEntryActivity:Activity(),IWXAPIEventHandler{

    private var api:IWXAPI? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this,WXAppId,false)
        api?.let {
            try {
                it.handleIntent(intent,this)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // started the activity.
        setIntent(intent)
        // api is assigned in onCreate, which runs before any onNewIntent call on the same
        // instance.
        api!!.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        Log.i(TAG, "onResp: "+Gson().toJson(resp))
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Forward the payment result to WxPayReceiver
            val intent = Intent(WxPayReceiver.action)
            // Setting the package keeps the broadcast inside this app, which matches the
            // not-exported registration in WxPayReceiver.
            intent.setPackage(packageName)
            intent.putExtra("wechatResp", Gson().toJson(resp))
            intent.putExtra("errCode", resp.errCode)
            sendBroadcast(intent)
            // Any response that is not a payment leaves the activity open.
            finish()
        }
    }
     override fun onReq(req: BaseReq) {
     }

     companion object{
         private const val TAG = "WXPayEntryActivity"
     }
}
