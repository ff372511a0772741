/*
 * Lists the goods of an order as rows in a white card. A SaleSku row shows its name with the sku
 * number on a small grey line below, a quantity and a ¥ sale price. A StringLine row fills the
 * same three columns from its titles. Refunded goods get a grey content background. As in the
 * payment list, cardType sets the outer view to a rounded top, a rounded bottom with a 12dp gap,
 * or plain white.
 */
package com.belrofen.module_order.adapter

import android.graphics.Color
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.format
import com.belrofen.module_core.widget.vlayout.ICardItem
import com.belrofen.module_core.widget.vlayout.LinearAdapterV
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.entity.SaleSku

/**
 * 订单商品列表
 */
class OrderSkuListV(data: List<ICardItem>) : LinearAdapterV<ICardItem>(data) {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_sku_line
    }

    override fun convert(holder: BaseViewHolder, item: ICardItem) {
        if (item is SaleSku) {
            val name = SpanUtil()
                .append(item.skuName)
                .appendLine()
                .append("${item.skuNo}")
                .setFontSize(10, true)
                .setForegroundColor(Color.parseColor("#858A9C"))
                .create()
            // The quantity text shows refunds against the sold count. skuCount 3 with refundCount
            // 1 gives "3-1", skuCount 2 with refundCount 2 gives "-2", and refundCount 0 gives
            // "2". A refund count at or above the sold count drops the sold count from the text.
            val num = if (item.refundCount > 0) {
                if ((item.skuCount - item.refundCount) > 0) {
                    "${item.skuCount}-${item.refundCount}"
                } else {
                    "-${item.refundCount}"
                }
            } else {
                "${item.skuCount}"
            }

            holder.setText(R.id.tv_name, name)
            holder.setText(R.id.tv_num, num)
            holder.setText(
                R.id.tv_amount, SpanUtil()
                    .append("¥")
                    .setFontSize(9)
                    .append(item.salePrice.format())
                    .setFontSize(14)
                    .create()
            )

            // This styles the inner ll_content, which is separate from the card shape set on
            // itemView below, so each branch sets it to clear what a recycled holder had.
            if (item.refundCount > 0) {
                holder.setBackgroundResource(R.id.ll_content, R.drawable.bg_gray_f2f3f7)
            } else {
                holder.setBackgroundColor(R.id.ll_content, Color.WHITE)
            }

        } else if (item is ICardItem.StringLine) {
            // A StringLine here needs at least three titles, or the indexing throws.
            holder.setText(R.id.tv_name, item.titles[0])
            holder.setText(R.id.tv_num, item.titles[1])
            holder.setText(R.id.tv_amount, item.titles[2])

            holder.setBackgroundColor(R.id.ll_content, Color.WHITE)
        }

        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        // The margin reset just above is needed because only foot rows set a gap.
        if (item.cardType == ICardItem.CardType.head) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_top)
        } else if (item.cardType == ICardItem.CardType.foot) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_bottom)
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 12f.dp2px()
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
    }
}
