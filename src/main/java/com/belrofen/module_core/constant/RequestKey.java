/*
 * Integer request codes that tell a result handler which page launch a returned result belongs to.
 */
package com.belrofen.module_core.constant;

/**
 * @Description: 页面请求码
 */
public class RequestKey {

    /**
     * Codes must stay unique within one caller, since two equal codes make their results
     * indistinguishable.
     */
    public static final int SCAN = 1;

    public static final int SELECT_PHOTOS = 3;

    public static final int CATEGORY = 4;

    public static final int EDIT = 5;
    public static final int DETAIL = 6;
    public static final int STORE = 7;
    public static final int FILTER = 8;
    public static final int ORDER_REFUND = 9;
    public static final int ORDER_DETAIL = 10;
    public static final int LOCATION = 11;
    public static final int H5_CHOOSE_FILE = 12;

}
