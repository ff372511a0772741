/*
 * Shows one sale order's detail screen and lets the user refund the whole order or navigate to a
 * partial refund screen. The order number from the launching Intent drives getOrderDetail, whose
 * successful response goes to fillData, which toggles the refund buttons and tips and rebuilds the
 * DelegateAdapter sections from the sku, coupon and promotion, and payment data. A successful
 * whole refund, or an OK result from the partial refund screen, sets orderChanged and reloads the
 * detail. On back, that flag decides whether RESULT_OK is returned to the caller.
 */
package com.belrofen.module_order

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.belrofen.module_core.constant.OrderStatusEnum
import com.belrofen.module_core.constant.RequestKey
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.getRetrofit
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.util.BigDecimalUtil
import com.belrofen.module_core.util.DateUtil
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.format
import com.belrofen.module_core.widget.vlayout.ICardItem
import com.belrofen.module_order.adapter.OrderDetailHeadV
import com.belrofen.module_order.adapter.OrderDiscountV
import com.belrofen.module_order.adapter.OrderPaymentV
import com.belrofen.module_order.adapter.OrderSkuListV
import com.belrofen.module_order.repository.OrderService
import com.belrofen.module_order.repository.entity.Payment
import com.belrofen.module_order.repository.entity.Promotion
import com.belrofen.module_order.repository.param.OrderDetailResp
import com.belrofen.module_order.repository.param.OrderRefundParam
import com.belrofen.module_order.repository.param.OrderSkuInfo

import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 订单详情
 */
class OrderDetailActivity : ActivityCore() {

    /**
     * Read once from the "ORDER_NO" extra in onCreated and reused by every detail query and
     * whole-refund request.
     */
    private lateinit var orderNo: String

    // 标志订单详情页是否有内容变化
    private var orderChanged: Boolean = false

    /**
     * Holds the last successful detail response; stays null until the first load completes, so the
     * partial refund click does nothing before then.
     */
    private var orderDetail: OrderDetailResp? = null

    private lateinit var virtualLayoutManager: VirtualLayoutManager
    /**
     * Built over virtualLayoutManager; fillData clears it and re-adds every section adapter on
     * each load.
     */
    private lateinit var delegateAdapter: DelegateAdapter

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun onCreated(savedInstanceState: Bundle?) {
        setPaddingOfStatusBar(toolBar)
        tv_title.text = "订单详情"
        back.setOnClickListener { onBackPressed() }

        virtualLayoutManager = VirtualLayoutManager(this)
        delegateAdapter = DelegateAdapter(virtualLayoutManager, true)

        rv.layoutManager = virtualLayoutManager
        rv.adapter = delegateAdapter

        // Must be assigned before getOrderDetail, which reads orderNo inside its request.
        orderNo = intent.getStringExtra("ORDER_NO")
        getOrderDetail()
        btn_refund_all.setOnClickListener {
            ConfirmDialog.Builder(this)
                .setTitle("是否对该笔订单进行\n全部退款操作？")
                .setRightCallBack {
                    refundAll()
                }
                .build()
                .show()
        }
        btn_refund_part.setOnClickListener {
            // Passes the whole loaded detail as a Serializable; the result comes back through
            // onActivityResult under RequestKey.ORDER_REFUND.
            orderDetail?.let { ARouter.getInstance().build("/order/refundPart").withSerializable("ORDER_DETAIL", it).navigation(this, RequestKey.ORDER_REFUND) }
        }
    }

    /**
     * Sends a whole-refund request for this order in the stored store's area; on success it marks
     * the order changed and reloads the detail so the buttons and tips reflect the new status.
     */
    fun refundAll() {
        val param = OrderRefundParam()
        param.orderNo = orderNo
        param.storeAreaCode = SpFile.store.areaCode
        launch {
            suspendCall.execute(callback = { success: Boolean, resp: List<Void>?, msg: String? ->
                if (isActive) {
                    if (success) {
                        showToast("退款成功")
                        orderChanged = true
                        getOrderDetail()
                    } else {
                        showToast(msg)
                    }
                }
            }, function = {
                getRetrofit().create(OrderService::class.java).wholeRefund(param)
            })
        }
    }

    /**
     * Shows loading, queries the detail by orderNo, then hides loading and either renders the
     * response through fillData or toasts the error message.
     */
    fun getOrderDetail() {
        showLoading()
        launch {
            suspendCall.execute(callback = { success: Boolean, resp: OrderDetailResp?, msg: String? ->
                if (isActive) {
                    dismissLoading()
                    if (success) {
                        fillData(resp!!)
                    } else {
                        showToast(msg)
                    }
                }
            }, function = {
                getRetrofit().create(OrderService::class.java).querySaleOrderDetail(orderNo)
            })
        }
    }

    /**
     * Keeps the response for the partial refund screen, then derives button visibility, the tip
     * text and the list sections from it.
     */
    fun fillData(resp: OrderDetailResp) {
        this.orderDetail = resp
        // 退款按钮
        btn_refund_all.visibility = if (resp.allRefundBtnFlag) View.VISIBLE else View.GONE
        btn_refund_part.visibility = if (resp.partRefundBtnFlag) View.VISIBLE else View.GONE

        // The status is looked up from the showStatus name and is used both for the tips and for
        // isClosed.
        val status: OrderStatusEnum = OrderStatusEnum.findByName(resp.showStatus)
        val refundTips: String
        // The tip is chosen from the two refund flags: both true, only whole refund, only partial
        // refund, or neither, each giving its own text.
        if (resp.allRefundBtnFlag && resp.partRefundBtnFlag) {
            refundTips = "订单部分退款后，不可再进行全部退款。"
        } else if (resp.allRefundBtnFlag && !resp.partRefundBtnFlag) {
            refundTips = "该订单使用了门店优惠或采用了混合支付，因此不支持部分退款。"
        } else if (!resp.allRefundBtnFlag && resp.partRefundBtnFlag) {
            refundTips = "同一个商品，无论数量多少，仅可进行一次退款操作"
        } else {
            // With neither refund allowed, the tip is centred and is empty for canceled or fully
            // refunded orders; otherwise it warns only when the order is older than seven days.
            tv_refund_tips.gravity = Gravity.CENTER
            refundTips =
                if (status.equals(OrderStatusEnum.CANCELED) || status.equals(OrderStatusEnum.ALL_REFUND)) {
                    ""
                } else {
                    // Day count between the order's createTime and now; for example 8 days gives
                    // the warning, 7 gives an empty tip.
                    val diffDay: Long = DateUtil.getDateBetween(
                        DateUtil.getTimestamp(resp.createTime),
                        System.currentTimeMillis()
                    )
                    if (diffDay > 7) "该订单已超出7天，不可进行退款操作。" else ""
                }
        }
        tv_refund_tips.text = refundTips
        // An empty tip hides the whole refund tips area.
        ll_refund.visibility = if (refundTips.isEmpty()) View.GONE else View.VISIBLE
        // 订单已经结束
        val isClosed = status.equals(OrderStatusEnum.ALL_REFUND) || status.equals(OrderStatusEnum.CANCELED)
                || status.equals(OrderStatusEnum.NON_PAYMENT)

        // Old sections are cleared first so a reload after a refund does not append duplicates.
        delegateAdapter.clear()
        delegateAdapter.notifyDataSetChanged()
        delegateAdapter.addAdapter(OrderDetailHeadV(resp))
        delegateAdapter.addAdapter(OrderSkuListV(buildSkuData(resp.detailInfo)))
        delegateAdapter.addAdapter(OrderDiscountV(buildDiscountData(resp), isClosed))
        // The payment section is added only when there is at least one payment; buildPaymentData
        // relies on that.
        if (!resp.payInfoList.isNullOrEmpty()) {
            delegateAdapter.addAdapter(OrderPaymentV(buildPaymentData(resp.payInfoList)))
        }
    }

    /**
     * Builds the sku card: a header row, every detail item, then a foot row with the count and
     * total amount.
     */
    private fun buildSkuData(info: OrderSkuInfo): List<ICardItem> {
        val datas: MutableList<ICardItem> = ArrayList()
        val head = ICardItem.StringLine(ICardItem.CardType.head)
        head.setTitles(SpanUtil().append("商品名称 / 货号").setForegroundColor("#858A9C").create(), SpanUtil().append("数量").setForegroundColor("#858A9C").create(), SpanUtil().append("单价").setForegroundColor("#858A9C").create())
        datas.add(head)
        datas.addAll(info.detailList)
        val foot = ICardItem.StringLine(ICardItem.CardType.foot)
        val sCount: String
        // Count text: total 5 with 2 refunded gives "5-2"; total 2 with 2 refunded gives "-2";
        // nothing refunded gives "5".
        if (info.totalRefundCount > 0) {
            sCount = if (info.totalSkuCount - info.totalRefundCount > 0) {
                "${info.totalSkuCount}-${info.totalRefundCount}"
            }else{
                "-${info.totalRefundCount}"
            }
        } else {
            sCount = info.totalSkuCount.toString()
        }
        foot.setTitles(
            SpanUtil().append("合计").setForegroundColor("#41465D").create(),
            SpanUtil().append(sCount).setForegroundColor("#41465D").create(),
            SpanUtil().append("¥").setFontSize(9)
                .append(format(info.skuTotalAmount)).setFontSize(14).create()
        )
        datas.add(foot)
        return datas
    }

    /**
     * Builds the discount card from coupons, then promotions plus store discount, then one foot
     * row with discount and paid amounts; returns an empty list when neither group exists.
     */
    private fun buildDiscountData(resp: OrderDetailResp): ArrayList<ICardItem> {
        val datas: ArrayList<ICardItem> = ArrayList()
        // When fully refunded, every foot text uses the same grey colour instead of the normal
        // colours.
        val orderAllRefunded: Boolean =
            OrderStatusEnum.findByName(resp.showStatus).equals(OrderStatusEnum.ALL_REFUND)
        // Tracks whether any group header was added, so the second header becomes a middle row and
        // the foot is added only after some group.
        var head: ICardItem.StringLine? = null
        if (resp.coupons.isNotEmpty()) {
            head = ICardItem.StringLine(ICardItem.CardType.head)
            head.setTitles(SpanUtil().append("优惠券").setForegroundColor("#858A9C").create())
            datas.add(head)
            datas.addAll(resp.coupons)
        }
        if (resp.promotions.isNotEmpty() || !BigDecimalUtil.isZero(resp.storeDiscountAmount)) {
            // With coupons present this header is a middle row; with no coupons it opens the card
            // as the head.
            head = ICardItem.StringLine(if (head == null) ICardItem.CardType.head else ICardItem.CardType.middle)
            head.setTitles(
                SpanUtil()
                    .append("达成优惠活动名称/门店")
                    .setForegroundColor("#858A9C").create()
            )
            datas.add(head)
            datas.addAll(resp.promotions)
            // A non-zero store discount is shown as an extra synthetic Promotion row after the
            // real promotions.
            if (!BigDecimalUtil.isZero(resp.storeDiscountAmount)) {
                val promotion = Promotion()
                promotion.promotionName = "门店优惠金额"
                promotion.discountAmount = resp.storeDiscountAmount
                datas.add(promotion)
            }
        }
        // A null head means both groups were empty, so no foot is added and the section stays
        // without rows.
        if (head != null) {
            val foot = ICardItem.StringLine(ICardItem.CardType.foot)
            foot.setTitles(
                SpanUtil().append("已优惠 ").setForegroundColor(if (orderAllRefunded) "#858A9C" else "#41465D")
                    .append("-¥").setForegroundColor(if (orderAllRefunded) "#858A9C" else "#F65455")
                    .setFontSize(9)
                    .append(format(resp.showDiscountAmount))
                    .setForegroundColor(if (orderAllRefunded) "#858A9C" else "#F65455").setFontSize(14)
                    .create(),
                SpanUtil().append("实付金额 ").setForegroundColor(if (orderAllRefunded) "#858A9C" else "#41465D")
                    .append("¥")
                    .setFontSize(12)
                    .setForegroundColor(if (orderAllRefunded) "#858A9C" else "#111734")
                    .append(format(resp.actualPaidAmount))
                    .setForegroundColor(if (orderAllRefunded) "#858A9C" else "#111734").setFontSize(18)
                    .create()
            )
            datas.add(foot)
        }
        return datas
    }

    /**
     * Builds the payment card: a header plus each payment, with the last item's cardType switched
     * to foot; for one payment the list is [head, payment] and that payment becomes the foot.
     */
    private fun buildPaymentData(payments: List<Payment>): List<ICardItem> {
        val datas: MutableList<ICardItem> = ArrayList()
        val head = ICardItem.StringLine(ICardItem.CardType.head)
        head.setTitles(SpanUtil().append("支付方式").setForegroundColor("#858A9C").create())
        datas.add(head)
        datas.addAll(payments)
        // Safe to take the last index because the header is always present; the caller ensures at
        // least one payment exists.
        val c = datas[datas.size - 1]
        c.cardType = ICardItem.CardType.foot
        return datas
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the partial refund screen counts as a change and triggers a
        // reload.
        if (resultCode == RESULT_OK && requestCode == RequestKey.ORDER_REFUND) {
            orderChanged = true
            getOrderDetail()
        }
    }

    /**
     * Returns RESULT_OK only when a refund succeeded on this screen or in the partial refund
     * screen; otherwise it just finishes with the default result.
     */
    override fun onBackPressed() {
        if (orderChanged) {
            setResult(RESULT_OK)
        }
        finish()
    }
}
