/*
 * A view holder for the order list header that fills four today-summary fields from a
 * TodayOrderInfo and wires up a help button. setNewData looks each TextView up by id, so the
 * holder's view must be inflated from a layout that has those ids. Amounts pass through format,
 * while the order count is printed as it is. The help button opens a dialog whose text, built by
 * buildTips, explains how each of the four figures is counted.
 */
package com.belrofen.module_order.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.ui.dialog.PopTipDialog
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.format
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.entity.TodayOrderInfo

/**
 * 订单列表头部，展示今日订单概览
 */
class OrderListHeader(view: View) : BaseViewHolder(view) {
    /**
     * 设置头部数据
     */
    fun setNewData(data: TodayOrderInfo?) {
        // A null argument leaves the header untouched, so the earlier figures stay on screen.
        if (data == null) return
        getView<TextView>(R.id.tv_order_amount).apply {
            // The figure comes first, then a newline and the caption, and the grey colour and size
            // 12 are chained after the caption.
            text = SpanUtil()
                .append(data.todayOrderAmount?.format().toString())
                .append("\n订单总额")
                .setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        }
        getView<TextView>(R.id.tv_refund_amount).apply {
            text = SpanUtil()
                .append(data.todayRefundAmount?.format().toString())
                .append("\n退款总额")
                .setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        }

        getView<TextView>(R.id.tv_order_count).apply {
            text = SpanUtil()
                .append("${data.todayOrderCount}")
                .append("\n订单笔数")
                .setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        }

        getView<TextView>(R.id.tv_actual_amount).apply {
            text = SpanUtil()
                .append(data.todayActualAmount?.format().toString())
                .append("\n实收金额")
                .setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        }

        // The listener is replaced on every call, so repeated calls do not stack listeners.
        getView<View>(R.id.btn_question).setOnClickListener {
            PopTipDialog(itemView.context)
                .setContent(buildTips())
                .show()
        }

    }


    /**
     * Builds four sections, each a bold dark heading followed by its definition. The order total
     * sums paid, partly refunded and fully refunded orders since midnight, leaving out today's
     * refunds on older orders. The refund total counts every refund made today, including refunds
     * on earlier orders. The order count counts orders since midnight. The actual received amount
     * is paid orders plus the unrefunded part of partly refunded orders.
     */
    private fun buildTips(): CharSequence {
        return SpanUtil()
            .append("今日订单总额（元）\n")
            .setForegroundColor("#111734")//深色
            .setBold()
            .append("从今日零点开始计算，到当前时间中，产生的所有订单数据的合计。订单状态为“支付完成”订单的金额，加上“部分退款”状态订单的金额，再加上“全部退款”状态订单的金额之和。\n")
            .setForegroundColor("#858A9C")//浅色
            .append("\nps：如今日对昨日的订单进行了退款操作，是不会计入在今日订单总额中的。\n")

            .append("\n今日退款总额（元）\n")
            .setForegroundColor("#111734")
            .setBold()
            .append("在今天发生的退款金额相加之和。包含今天产生的，对今天之前的订单产生的退款金额。\n")

            .append("\n今日订单笔数\n")
            .setForegroundColor("#111734")
            .setBold()
            .append("从今日零点开始计算，到当前时间中，产生的所有订单数量的总和。\n")

            .append("\n今日实收金额（元）\n")
            .setForegroundColor("#111734")
            .setBold()
            .append("从今日零点开始计算，到当前时间中，门店最终实收订单金额的统计订单状态为“支付完成”订单的金额 ，和“部分退款”中，尚未退款部分的订单金额相加之和。\n")
            .create()
    }
}
