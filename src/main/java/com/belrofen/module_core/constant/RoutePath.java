/*
 * Path strings naming the app's pages, grouped by module. Each path starts with a slash followed
 * by a module segment such as /user, /home, /order, /goods or /core. The h5_ entries use other
 * segments such as /goodsPurchase, /promotion and /analysis, while web and the last group sit
 * under /core. Routing matches the string value, so a constant's name and its path may differ in
 * style, as in user_gold_data versus /user/goldData.
 */
package com.belrofen.module_core.constant;

/**
 * @Description: 路由枚举
 */

public class RoutePath {

    /***用户路由***/
    public static final String user_join_status = "/user/join_status";//审批状态
    public static final String user_trial_status = "/user/trial_status";//体验应用申请状态
    public static final String user_mine = "/user/mine";//我的页面
    public static final String user_stores = "/user/stores";//门店选择
    public static final String user_login = "/user/login";//登录页面
    public static final String user_gold_data = "/user/goldData";//赚金数据
    public static final String user_trial = "/user/trial";//体验应用申请

    /***主页路由***/
    public static final String home_main = "/home/main";//主页面
    public static final String home_introduce = "/home/introduce";//引导页

    /***订单路由***/
    public static final String order_list = "/order/list";
    public static final String order_detail = "/order/detail";
    public static final String order_refund_part = "/order/refundPart";
    public static final String order_filter = "/order/filter";

    /***商品路由***/
    public static final String goods_edit = "/goods/edit";
    public static final String goods_detail = "/goods/detail";
    public static final String goods_category = "/goods/category";
    public static final String goods_search = "/goods/search";
    public static final String goods_management = "/goods/management";

    /*****H5路由*****/
    public static final String web = "/core/web";
    public static final String h5_promotion = "/goodsPurchase/index";//促销中心首页
    public static final String h5_cate = "/goodsPurchase/cate";//分类业绩引导页
    public static final String h5_order = "/goodsPurchase/purchaseOrderList";//代购订单列表
    /**
     * Unlike every other entry, this path carries a query string. It is the h5_order path with
     * type=delivery appended, so code that compares or splits paths has to allow for the "?" part.
     */
    public static final String h5_order_send = "/goodsPurchase/purchaseOrderList?type=delivery";//待发货代购订单列表
    public static final String h5_subActivity = "/promotion/subActivity";//促销中心-活动明细
    public static final String h5_analysis = "/analysis/index";//经营分析
    public static final String h5_stock = "/promotion/stock";//促销中心-门店商品业绩
    public static final String h5_report = "/promotion/report";//促销中心-促销报名
    public static final String h5_day_end = "/promotion/dayEnd";//日结比价

    /**
     * APP
     */
    public static final String scan = "/core/scan";
    public static final String location = "/core/location";
}
