/*
 * Receives the page's reply. BaseJavascriptInterface removes the callback before calling it, so it
 * runs at most once per id.
 */
package com.belrofen.module_core.jsbridge;

/**
 * @Description: Callback回调
 */
public interface OnBridgeCallback {
    void onCallBack(String response);
}
