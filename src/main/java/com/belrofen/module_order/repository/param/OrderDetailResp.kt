package com.belrofen.module_order.repository.param

import com.belrofen.module_order.repository.entity.Coupon
import com.belrofen.module_order.repository.entity.Payment
import com.belrofen.module_order.repository.entity.Promotion

import java.io.Serializable
import java.math.BigDecimal

/**
 * Serializable, so every field type, including OrderSkuInfo and the Coupon, Promotion and Payment
 * list elements, must also be serializable or writing this object fails.
 */
class OrderDetailResp : Serializable {
    var allRefundBtnFlag: Boolean = false//全部退款按钮 true显示、false不显示
    var partRefundBtnFlag: Boolean = false//部分退款按钮 true显示、false不显示
    /**
     * Amounts start at 0.00 with scale 2; BigDecimal equals also compares scale, so test amounts
     * with compareTo, not equals.
     */
    var actualPaidAmount: BigDecimal = BigDecimal("0.00")//用户实际支付
    var createTime: String = ""//当去费时间
    var discountAmount: BigDecimal = BigDecimal("0.00")//抵扣总金额
    var orderActualAmount: BigDecimal = BigDecimal("0.00")//订单实际支付金额
    var orderNo: String = ""
    var orderStatus: String = ""
    var orderTotalAmount: BigDecimal = BigDecimal("0.00")//订单总金额
    var payWay: String = ""//支付方式
    var refundStatus: String = ""//退款状态 F全部退款 P部分退款 W未退款
    var refundedAmount: BigDecimal = BigDecimal("0.00")//退款总金额
    var showStatus: String = ""//展示订单状态 0待付款 1付款超时 2支付中 3支付失败 4支付成功 5全部出货 6部分出货 7全部退款 8部分退款 9出货失败
    var storeDiscountAmount: BigDecimal = BigDecimal("0.00")//商家承担总金额
    var showDiscountAmount: BigDecimal = BigDecimal("0.00")//展示的折扣金额

    var detailInfo: OrderSkuInfo = OrderSkuInfo()//商品信息
    var coupons: List<Coupon> = emptyList()//优惠信息
    var promotions: List<Promotion> = emptyList()//活动信息
    var payInfoList: List<Payment> = arrayListOf()//支付信息
}
