/*
 * Each of the three sendToWeb forms funnels into doSend, which builds one JSRequest, serializes it
 * with the shared gson and evaluates the bridge script on the main thread. Sends may come from any
 * thread, so pending callbacks sit in a concurrent map keyed by callbackId, and destroy empties
 * it.
 */
package com.belrofen.module_core.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebView side of the H5 bridge. H5 calls native through a {@link BaseJavascriptInterface}
 * (which shares {@link #getCallbacks()}); native sends a {@link JSRequest} to H5 by calling
 * {@code window.WebViewJavascriptBridge._handleMessageFromNative(json)}. A request sent with a
 * callback stores it under its callbackId until H5 answers through
 * {@code BaseJavascriptInterface.response(data, callbackId)}.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private final Map<String, OnBridgeCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Serializes both the payload and the request envelope; setGson swaps it for later sends.
     */
    private Gson gson = new Gson();
    private long uniqueId = 0;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        // JavaScript must be on for the H5 side of the bridge to run; wide viewport with overview
        // mode fits the page to the view's width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    /**
     * Returns the live map itself, so its holder sees and changes the same pending entries.
     */
    public Map<String, OnBridgeCallback> getCallbacks() {
        return callbacks;
    }

    @Override
    public void sendToWeb(Object data) {
        sendToWeb(data, (OnBridgeCallback) null);
    }

    @Override
    public void sendToWeb(Object data, OnBridgeCallback responseCallback) {
        doSend(null, data, responseCallback);
    }

    @Override
    public void sendToWeb(String handlerName, Object... args) {
        // No args sends no data, one arg is sent alone, and several go as the array, so
        // sendToWeb("h", a, b) gives H5 a JSON array of a and b.
        Object data = args == null || args.length == 0 ? null : (args.length == 1 ? args[0] : args);
        doSend(handlerName, data, null);
    }

    private void doSend(String handlerName, Object data, OnBridgeCallback responseCallback) {
        JSRequest request = new JSRequest();
        if (!TextUtils.isEmpty(handlerName)) {
            request.handlerName = handlerName;
        }
        if (data != null) {
            // A String is passed through unquoted, so it can already be JSON.
            request.data = data instanceof String ? (String) data : gson.toJson(data);
        }
        if (responseCallback != null) {
            // Counter plus current time, e.g. java_cb_3_<millis>, keeps ids distinct within this
            // view.
            String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
            callbacks.put(callbackId, responseCallback);
            request.callbackId = callbackId;
        }
        // The message goes to H5 as one JSON string argument.
        String script = "javascript:window.WebViewJavascriptBridge && "
                + "window.WebViewJavascriptBridge._handleMessageFromNative("
                + gson.toJson(gson.toJson(request)) + ")";
        // evaluateJavascript must run on the UI thread, so other threads post the call there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    @Override
    public void destroy() {
        // Pending callbacks are dropped first, so none outlives the view.
        callbacks.clear();
        super.destroy();
    }
}
