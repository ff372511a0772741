/*
 * Object exposed to page JavaScript through a WebView. A page calls send to pass a request to
 * native code, and response to return the result of an earlier native request. Pending native
 * callbacks live in a map, keyed by callback id, that is shared with the code that registered
 * them.
 */
package com.belrofen.module_core.jsbridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.Map;

/**
 * @Description: js调用native抽象类
 */
public abstract class BaseJavascriptInterface {
    private Map<String, OnBridgeCallback> mCallbacks;

    public BaseJavascriptInterface(Map<String, OnBridgeCallback> callbacks) {
        this.mCallbacks = callbacks;
    }

    /**
     * JS调用Native的入口
     *
     * @param data       JS传过来的数据
     * @param callbackId JS回调的标识
     */
    @JavascriptInterface
    public String send(String data, String callbackId) {
        // JavascriptInterface methods run on the WebView's bridge thread, not the main thread,
        // which is why the thread name is logged. callbackId is only logged here and is not passed
        // to send(data).
        Log.d("chromium",data+", callbackId: " + callbackId+" "+Thread.currentThread().getName());
        return send(data);
    }

    /**
     * 收到js端的请求
     */
    public abstract String send(String data);

    @JavascriptInterface
    public void response(String responseData, String responseId) {
        Log.d("chromium",responseData+", responseId: "+responseId+" "+Thread.currentThread().getName());

        if (!TextUtils.isEmpty(responseId)) {
            // Using remove rather than get makes each callback fire at most once. A repeated or
            // unknown responseId finds nothing and is ignored.
            OnBridgeCallback callback = mCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(responseData);
            }
        }
    }
}
