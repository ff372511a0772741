/*
 * Shows a partial-refund screen for one order, which arrives as a serialized extra. Lines with any
 * refundCount are removed first. The rest is laid out in a single RecyclerView through a
 * DelegateAdapter: an order header, an editable sku list with a totals row, a tip footer and a
 * discount summary. Each quantity change rebuilds the sku rows and re-evaluates the confirm
 * button. Confirming in the dialog posts the skus with a positive editCount to partRefund; on
 * success the activity sets RESULT_OK and finishes.
 */
package com.belrofen.module_order

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.getRetrofit
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.util.BigDecimalBuilder
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.format
import com.belrofen.module_core.widget.vlayout.ICardItem
import com.belrofen.module_order.adapter.OrderDetailHeadV
import com.belrofen.module_order.adapter.OrderDiscountV
import com.belrofen.module_order.adapter.RefundFootV
import com.belrofen.module_order.adapter.RefundSkuListV
import com.belrofen.module_order.repository.OrderService
import com.belrofen.module_order.repository.entity.SimpleSku
import com.belrofen.module_order.repository.param.OrderDetailResp
import com.belrofen.module_order.repository.param.OrderRefundParam
import com.belrofen.module_order.repository.param.OrderSkuInfo
import java.math.BigDecimal
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 部分退款
 */
class OrderRefundActivity : ActivityCore() {
    override fun getLayoutId(): Int {
        return R.layout.activity_order_refund
    }

    private lateinit var delegateAdapter: DelegateAdapter
    private lateinit var virtualLayoutManager: VirtualLayoutManager
    private lateinit var orderDetail: OrderDetailResp
    private lateinit var orderSkuInfo: OrderSkuInfo
    private lateinit var refundSkuListV: RefundSkuListV
    /**
     * The old and new counts passed in are ignored, so the totals shown come only from the
     * editCount values held on the sku objects in orderSkuInfo.
     */
    private lateinit var numberChanged: (oldNumber: Int, newNumber: Int) -> Unit

    override fun onCreated(savedInstanceState: Bundle?) {
        val toolBar = findViewById<View>(R.id.toolBar)
        setPaddingOfStatusBar(toolBar)
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "部分退款"
        val backV = findViewById<ImageButton>(R.id.back)
        backV.setOnClickListener {
            onBackPressed()
        }

        virtualLayoutManager = VirtualLayoutManager(this)
        delegateAdapter = DelegateAdapter(virtualLayoutManager, true)
        val recyclerView = findViewById<RecyclerView>(R.id.rv)
        recyclerView.layoutManager = virtualLayoutManager
        recyclerView.adapter = delegateAdapter

        // The cast is to a non-null type, so a missing or differently typed extra makes it throw
        // and the screen cannot start.
        orderDetail = intent.getSerializableExtra("ORDER_DETAIL") as OrderDetailResp
        // This must be assigned before fillData runs, because fillData hands numberChanged to
        // RefundSkuListV; swapping the order would read an uninitialized lateinit.
        numberChanged = { _, _ ->
            refundSkuListV.setDataAndNotify(buildSkuData(orderSkuInfo))
            checkBtn()
        }
        fillData(orderDetail)
        val confirm = findViewById<TextView>(R.id.btn_confirm)
        confirm.setOnClickListener {
            ConfirmDialog.Builder(this)
                .setTitle("""是否对已选择商品进行
                    |退款操作？""".trimMargin())
                .setRightCallBack {
                    refund()
                }
                .build()
                .show()
        }
    }

    /**
     * Builds the request from the current editCount values; skus at zero or below are left out, so
     * param.skus holds only lines actually chosen for refund.
     */
    private fun refund() {
        val param = OrderRefundParam()
        param.orderNo = orderDetail.orderNo
        param.storeAreaCode = SpFile.getStore().areaCode
        param.skus = ArrayList()
        for (sku in orderSkuInfo.detailList) {
            if (sku.editCount <= 0) continue
            val simpleSku = SimpleSku()
            simpleSku.skuNo = sku.skuNo
            simpleSku.skuCount = sku.editCount
            simpleSku.detailSeq = sku.detailSeq
            param.skus!!.add(simpleSku)
        }
        // The first lambda receives the outcome and the second performs the request; isActive
        // keeps the toast, setResult and finish from running once the scope is cancelled.
        launch {
            suspendCall.execute({ success, _, message ->
                if (isActive) {
                    if (success) {
                        showToast("退款成功")
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        // On failure the screen stays open with the server message, so the user
                        // can adjust counts and confirm again.
                        showToast(message)
                    }
                }
            }, {
                val api = getRetrofit().create(OrderService::class.java)
                api.partRefund(param)
            })
        }
    }

    private fun fillData(resp: OrderDetailResp) {
        // Removes lines in place from the received object's list; a line with refundCount 1
        // disappears even if only part of its quantity was refunded before.
        val iterator = resp.detailInfo.detailList.iterator()
        while (iterator.hasNext()) if (iterator.next().refundCount > 0)
            iterator.remove()
        orderSkuInfo = resp.detailInfo
        // Adapters are stacked in the order added, which is the order the sections appear on
        // screen.
        delegateAdapter.addAdapter(OrderDetailHeadV(resp, false))
        // orderSkuInfo must be set first because buildSkuData reads it through the passed info,
        // and numberChanged later rebuilds from the same list.
        refundSkuListV = RefundSkuListV(buildSkuData(orderSkuInfo),numberChanged)
        delegateAdapter.addAdapter(refundSkuListV)

        val refundTips = SpanUtil()
            .appendImage(R.mipmap.ic_tips)
            .append(" 单个商品退款金额是按优惠均摊后的退款金额进行计算")
            .create()
        delegateAdapter.addAdapter(RefundFootV(refundTips))
        val discountData = buildDiscountData(resp)
        delegateAdapter.addAdapter(OrderDiscountV(discountData, true))
    }

    /**
     * Returns a fresh list each call: one head row, every sku from info.detailList, then a totals
     * row.
     */
    private fun buildSkuData(info: OrderSkuInfo): List<ICardItem> {
        val skuData:MutableList<ICardItem>
        /*1. 标题*/
        skuData = ArrayList()
        val head = ICardItem.StringLine(ICardItem.CardType.head)
        head.setTitles(
            SpanUtil().append("商品名称 / 货号")
                .setForegroundColor("#858A9C")
                .create(),
            SpanUtil().append("数量")
                .setForegroundColor("#858A9C")
                .create(),
            SpanUtil().append("单价")
                .setForegroundColor("#858A9C")
                .create()
        )
        skuData.add(head)
        /* 2. sku*/
        skuData.addAll(info.detailList)
        /* 3. 底部合计*/
        val calTotalPrice = BigDecimalBuilder()
        var number = 0
        // Example: calFactPrice values 10 and 5.5 with editCount 2 and 1 give number 3 and an
        // accumulated total of 25.5; a sku at zero adds nothing to either.
        for (sku in info.detailList) {
            number += sku.editCount
            // Each line's BigDecimal product is turned into a double before being added, so the
            // running total is built from double values.
            calTotalPrice.add(sku.calFactPrice().multiply(BigDecimal(sku.editCount)).toDouble())
        }
        val middle = ICardItem.StringLine(ICardItem.CardType.middle)
        middle.setTitles(
            SpanUtil().append("合计")
                .setForegroundColor("#41465D")
                .create(),
            SpanUtil().append(number.toString())
                .setForegroundColor("#41465D")
                .create(),
            SpanUtil().append("¥")
                .setForegroundColor("#FF3B30")
                .setFontSize(9)
                .append(calTotalPrice.toString())
                .setFontSize(14)
                .setForegroundColor("#FF3B30")
                .create()
        )
        skuData.add(middle)
        return skuData
    }

    /**
     * Emits up to two sections, coupons then promotions, each led by its own header row, plus one
     * foot row; if both lists are empty the result is empty and OrderDiscountV receives no rows.
     */
    private fun buildDiscountData(resp: OrderDetailResp): ArrayList<ICardItem> {
        val discountData: ArrayList<ICardItem> = ArrayList()
        var item: ICardItem? = null
        if (!resp.coupons.isEmpty()) {
            val couponHead = ICardItem.StringLine(ICardItem.CardType.head)
            couponHead.setTitles(
                SpanUtil()
                    .append("优惠券")
                    .setForegroundColor("#858A9C")
                    .create()
            )
            discountData.add(couponHead)
            discountData.addAll(resp.coupons)
            item = couponHead
        }
        if (!resp.promotions.isEmpty()) {
            // item records whether a coupon section already exists, so the promotion header uses
            // the middle type only when it follows coupons and the head type otherwise.
            val promotionHead =
                ICardItem.StringLine(if (item == null) ICardItem.CardType.head else ICardItem.CardType.middle)
            promotionHead.setTitles(
                SpanUtil()
                    .append("达成优惠活动名称")
                    .setForegroundColor("#858A9C")
                    .create()
            )
            discountData.add(promotionHead)
            discountData.addAll(resp.promotions)
            item = promotionHead
        }
        // The foot row with discountAmount and actualPaidAmount is added only after at least one
        // section, never on its own.
        if (item != null) {
            val totalLine = ICardItem.StringLine(ICardItem.CardType.foot)
            totalLine.setTitles(
                SpanUtil()
                    .append("已优惠 ")
                    .setForegroundColor("#858A9C")
                    .append("-¥")
                    .setForegroundColor("#858A9C")
                    .setFontSize(9)
                    .append(resp.discountAmount.format())
                    .setForegroundColor("#858A9C")
                    .setFontSize(14)
                    .create(),
                SpanUtil()
                    .append("实付金额 ")
                    .setForegroundColor("#858A9C")
                    .append("¥")
                    .setFontSize(12)
                    .setForegroundColor("#858A9C")
                    .append(resp.actualPaidAmount.format())
                    .setForegroundColor("#858A9C")
                    .setFontSize(18)
                    .create()
            )
            discountData.add(totalLine)
        }
        return discountData
    }

    /**
     * Enables confirm as soon as any sku has a positive editCount and disables it otherwise,
     * including when the list is empty. Here it is called only from numberChanged, so before the
     * first count change the button keeps its state from the layout.
     */
    private fun checkBtn(){
        for (sku in orderSkuInfo.detailList) {
            if (sku.editCount > 0) {
                findViewById<TextView>(R.id.btn_confirm).isEnabled =
                    true
                return
            }
        }
        findViewById<TextView>(R.id.btn_confirm).isEnabled =
            false
    }
}
