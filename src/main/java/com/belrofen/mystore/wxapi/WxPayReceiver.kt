/*
 * Turns the payment broadcast from WXPayEntryActivity into a listener callback. A caller builds
 * the receiver with a listener and registers it through register before starting a payment. The
 * same instance must later be passed to unRegister.
 */
package com.belrofen.mystore.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class WxPayReceiver(
    var listener: (errCode: Int, result: String) -> Unit
) : BroadcastReceiver() {

    companion object {
        const val action = "com.belrofen.mystore.wechat.payresult"

        fun register(context: Context, receiver: WxPayReceiver) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(action)
            // On API 33 and above, RECEIVER_NOT_EXPORTED stops other apps from delivering this
            // action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, intentFilter)
            }
        }

        fun unRegister(context: Context, receiver: WxPayReceiver) {
            context.unregisterReceiver(receiver)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        var result = intent?.getStringExtra("wechatResp")
        // If the intent or either extra is missing, errCode becomes -1 and result becomes an empty
        // string, so the listener never receives null.
        var errCode = intent?.getIntExtra("errCode", -1) ?: -1
        listener.invoke(errCode, result ?: "")
    }
}
