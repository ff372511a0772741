/*
 * Binds the single header row of an order detail screen from one OrderDetailResp: creation time,
 * order number, payment icon and name, status icon and text, and five amount cells. Each amount
 * cell is one two-line spanned string, a bold formatted value above a smaller grey caption, built
 * with SpanUtil. The showStatus constructor flag only controls whether the status icon and text
 * are visible; both are bound either way.
 */
package com.belrofen.module_order.adapter

import android.graphics.Color
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.constant.OrderStatusEnum
import com.belrofen.module_core.constant.PaymentTypeEnum
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.format
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.param.OrderDetailResp

/**
 * showStatus is a var, so it can be changed after construction and takes effect on the next bind.
 */
class OrderDetailHeadV(
    data: OrderDetailResp,
    var showStatus: Boolean = true
) : SingleAdapterV<OrderDetailResp>(data) {

    override fun getItemLayoutId(): Int {
        return R.layout.item_order_detail_head
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.tv_time, "订单时间：${data.createTime}")
        holder.setText(R.id.tv_order, "订单号：${data.orderNo}")
        // The icon comes from PaymentTypeEnum.findByName on the raw payWay string, and the next
        // line shows that same string as the label.
        holder.setImageResource(R.id.iv_pay, PaymentTypeEnum.findByName(data.payWay).resId)
        holder.setText(R.id.tv_pay_type, data.payWay)
        // Icon and text both come from data.showStatus, a field of the response. It is separate
        // from this class's showStatus flag, which is used two lines below.
        holder.setImageResource(R.id.iv_order_status, OrderStatusEnum.findIcon(data.showStatus))
        holder.setText(R.id.tv_order_status, OrderStatusEnum.findByName(data.showStatus).desc)
        // BaseViewHolder.setVisible hides with INVISIBLE, so the status views keep their space in
        // the layout when showStatus is false.
        holder.setVisible(R.id.iv_order_status, showStatus)
        holder.setVisible(R.id.tv_order_status, showStatus)

        // The trailing newline puts the grey caption on a second line of the same TextView. The
        // four cells below repeat this build and differ only in the amount field and the caption.
        holder.setText(
            R.id.tv_order_amount, SpanUtil()
                .append("${format(data.orderActualAmount)}\n").setBold()
                .append("应付金额").setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        )

        holder.setText(
            R.id.tv_promotion_amount, SpanUtil()
                .append("${format(data.discountAmount)}\n").setBold()
                .append("活动优惠金额").setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        )

        holder.setText(
            R.id.tv_store_discount, SpanUtil()
                .append("${format(data.storeDiscountAmount)}\n").setBold()
                .append("门店优惠金额").setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        )

        holder.setText(
            R.id.tv_actual_amount, SpanUtil()
                .append("${format(data.actualPaidAmount)}\n").setBold()
                .append("实付金额").setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        )

        // The refund cell uses the same layout as the other amounts, even when refundedAmount is
        // zero.
        holder.setText(
            R.id.tv_refund_amount, SpanUtil()
                .append("${format(data.refundedAmount)}\n").setBold()
                .append("退款金额").setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        )
    }

    /**
     * The view type is constant because this adapter holds exactly one item.
     */
    override fun getItemViewType(position: Int): Int {
        return ItemType.order_head
    }
}
