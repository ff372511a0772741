/*
 * Ways to send to the page: plain data, data with a callback for the page's reply, or a named
 * handler with arguments.
 */
package com.belrofen.module_core.jsbridge;

/**
 * @Description: H5和Native实现双向通信的接口
 */

interface WebViewJavascriptBridge {

    void sendToWeb(Object data);

    void sendToWeb(Object data, OnBridgeCallback responseCallback);

    void sendToWeb(String handlerName, Object... args);
}
