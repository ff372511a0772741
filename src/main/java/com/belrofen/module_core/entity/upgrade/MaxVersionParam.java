/*
 * Request fields for an app-version query. The app identity fields are fixed, and storeId and
 * version are set by the caller.
 */
package com.belrofen.module_core.entity.upgrade;

/**
 * @Description: 升级参数
 */
public class MaxVersionParam extends DpBaseParam{
    /***固定传递参数***/
    public String appValue="MYSTORE_ANDROID";
    public String appType="APP";
    /***固定传递参数***/
    public String storeId;
    public String version;
}
