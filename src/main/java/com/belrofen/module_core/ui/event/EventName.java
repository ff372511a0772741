/*
 * Gathers string constants that name UI events, such as tab, banner, home-page, order-tip, cart
 * and login actions; the class has no behavior. Every value is exactly its field name, including
 * case, so a key can be found by the same text it is declared with.
 */
package com.belrofen.module_core.ui.event;

public class EventName {

    /**
     * Like every other constant here, the value repeats the field name, and string comparison is
     * case-sensitive.
     */
    public static final String footer_tab_click = "footer_tab_click";

    /**
     * 点击广告位
     */
    public static final String click_banner = "click_banner";

    /**
     * 采购家-点击广告位
     */
    public static final String goodsPurchase_click_banner = "goodsPurchase_click_banner";
    /**
     * 九宫格-点击item
     */
    public static final String app_floor_click = "app_floor_click";

    /**
     * 我的收益
     */
    public static final String app_income      = "app_income";
    /**
     * 个人中心主页
     */
    public static final String app_home        = "app_home";
    /**
     * 卖货
     */
    public static final String app_sell_order  = "app_sell_order";
    /**
     * 进货
     */
    public static final String app_store_goods = "app_store_goods";
    /**
     * 采购
     */
    public static final String app_shopping_order = "app_shopping_order";
    //大盘商城
    public static final String app_shopping_mall  = "app_shopping_mall";

    public static final String app_add_goods = "app_add_goods";

    //首页-点击加入
    public static final String app_join           = "app_join";
    //首页-点击申请免单
    public static final String app_apply_trial    = "app_apply_trial";
    //首页-点击申请信息录入
    public static final String app_Information_entry    = "app_Information_entry";

    /**
     * 登录注册页-登录成功
     */
    public static final String app_login_or_register = "app_login_or_register";

    /**
     * Kept as a separate key from app_login_or_register above, whose description marks a
     * successful login; the two strings differ and are not merged here.
     */
    public static final String app_login = "app_login";

    public static final String app_introduce = "app_introduce";
    public static final String app_launch = "app_launch";

    /**
     * 申请开通首页-点击去首笔
     */
    public static final String app_go_first = "app_go_first";

    /**
     * 首页-点击申请浮
     */
    public static final String app_apply_float = "app_apply_float";

    /**
     * 首页-点击订单提示
     */
    public static final String app_order_tip_click = "app_order_tip_click";
    /**
     * 首页-显示订单提示
     */
    public static final String app_order_tip_show = "app_order_tip_show";

    /**
     * 首页-求购页面点击搜索
     */
    public static final String goods_search = "goods_search";


    /**
     * 首页-点击添加，弹框显示
     */
    public static final String goods_add_dialog_show = "goods_add_dialog_show";

    /**
     * 首页-点击添加，弹框提交
     */
    public static final String goods_add_to_cart = "goods_add_to_cart";


    /**
     * Distinct from app_Information_entry, which differs in both wording and capitalisation.
     */
    public static final String app_info_submit = "app_info_submit";

    public static final String app_day_end = "app_day_end";

    public static final String app_choose_store = "app_choose_store";
}
