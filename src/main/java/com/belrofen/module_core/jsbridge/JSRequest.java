/*
 * Holds one page request: the handler to run, its data, and the id used to answer it.
 */
package com.belrofen.module_core.jsbridge;

/**
 * @Description: js端的请求
 */

class JSRequest {
    public String handlerName;
    public String data;
    public String callbackId;
}
