/*
 * Binds each SimpleOrder to one row of the order flow list: its time, order number, a ¥ amount, a
 * payment icon and name, and a status text. The payment and status texts come from enum lookups by
 * the raw names stored on the order. Each row's cardType says whether it is the top, a middle, the
 * bottom or the only row of a white card group. That choice sets the row's rounded background, its
 * bottom gap and whether the divider shows. LoadMoreModule adds the adapter's paging support.
 */
package com.belrofen.module_order.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseVAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.OrderStatusEnum
import com.belrofen.module_core.constant.PaymentTypeEnum
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.format
import com.belrofen.module_core.widget.vlayout.ICardItem
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.entity.SimpleOrder

/**
 * 订单流水列表
 */
class OrderListAdapter(data: MutableList<SimpleOrder>) :
    BaseVAdapter<SimpleOrder>(layoutResId = R.layout.item_order_list, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SimpleOrder) {
        holder.setText(R.id.tv_time, "订单时间：${item.orderCreateTime}")
        holder.setText(R.id.tv_order, "订单号：${item.orderNo}")
        // A null orderAmount falls back to an empty string, so the row shows only the ¥ sign.
        holder.getView<TextView>(R.id.tv_amount).text =
            SpanUtil().append("¥")
                .append(item.orderAmount?.format() ?: "")
                .setFontSize(18, true)
                .create()


        // tradeTypes is looked up twice, once for the icon and once for the label text.
        holder.setImageResource(R.id.iv_pay, PaymentTypeEnum.findByName(item.tradeTypes).resId)
        holder.setText(R.id.tv_pay_type, PaymentTypeEnum.findByName(item.tradeTypes).desc)
        holder.setText(R.id.tv_order_status, OrderStatusEnum.findByName(item.orderStatus).desc)

        // Every branch sets the background, the bottom margin and the divider, because a recycled
        // holder keeps whatever the previous item set. A lone headFoot row is rounded on all
        // corners with no gap, and a head row keeps its divider. A foot row closes its group with
        // a 12dp gap below and hides the divider.
        if (item.cardType == ICardItem.CardType.headFoot) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp)
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0f.dp2px()
            holder.setVisible(R.id.line, false)
        } else if (item.cardType == ICardItem.CardType.head) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_top)
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0f.dp2px()
            holder.setVisible(R.id.line, true)
        } else if (item.cardType == ICardItem.CardType.foot) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_bottom)
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 12f.dp2px()
            holder.setVisible(R.id.line, false)
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.setVisible(R.id.line, true)
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0f.dp2px()
        }
    }
}
