/*
 * Shows today's order summary as a single vlayout item. Four TextViews each get a figure with its
 * grey, size-12 caption on the line below, and a question button opens a tip dialog. The item
 * inflates the summary head layout and reports ItemType.order_head as its view type. The figures
 * are printed in their plain string form, with no number formatting.
 */
package com.belrofen.module_order.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.ui.dialog.PopTipDialog
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.entity.TodayOrderInfo

/**
 * 订单头部详情状态概览
 */
@Deprecated("vlayout中嵌套baseadapter加载更多index需要矫正")
class OrderListHeadV(data: TodayOrderInfo) :
    SingleAdapterV<TodayOrderInfo>(data) {
    override fun getItemLayoutId(): Int {
        return R.layout.item_order_list_head
    }

    /**
     * Every position returns the same constant, so this adapter adds one view type to the combined
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return ItemType.order_head
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // With no data, the bound views keep whatever text they already had.
        if (data == null) return
        // The "\n" puts the caption on a second line under the figure, and the colour and size
        // calls are chained after the caption.
        holder.getView<TextView>(R.id.tv_order_amount).apply {
            text = SpanUtil()
                .append("${data!!.todayOrderAmount}")
                .append("\n订单总额")
                .setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        }
        holder.getView<TextView>(R.id.tv_refund_amount).apply {
            text = SpanUtil()
                .append("${data!!.todayRefundAmount}")
                .append("\n退款总额")
                .setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        }

        holder.getView<TextView>(R.id.tv_order_count).apply {
            text = SpanUtil()
                .append("${data!!.todayOrderCount}")
                .append("\n订单笔数")
                .setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        }

        holder.getView<TextView>(R.id.tv_actual_amount).apply {
            text = SpanUtil()
                .append("${data!!.todayActualAmount}")
                .append("\n实收金额")
                .setForegroundColor(Color.parseColor("#858A9C"))
                .setFontSize(12, true)
                .create()
        }

        // A new dialog is created on each click and always shows the same fixed text.
        holder.getView<View>(R.id.btn_question).setOnClickListener {
            PopTipDialog(holder.itemView.context)
                .setContent("哈哈哈哈")
                .show()
        }
    }
}
