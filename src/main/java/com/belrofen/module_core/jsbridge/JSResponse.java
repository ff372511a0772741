package com.belrofen.module_core.jsbridge;

/**
 * @Description: JS buffer实体
 */
class JSResponse {
    public String responseData;
    /**
     * Plays the same role as response()'s responseId, the key of the waiting callback.
     */
    public String responseId;
}
