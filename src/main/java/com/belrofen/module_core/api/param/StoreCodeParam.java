package com.belrofen.module_core.api.param;

/**
 * Request body holding one store code.
 */
public class StoreCodeParam {
    private String storeCode;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
