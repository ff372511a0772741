/*
 * Lists payment lines inside one white card of the vlayout page. Each item is either a Payment,
 * shown as its payment type name and a ¥ amount, or a StringLine whose first two titles fill the
 * name and amount columns. The item's cardType then picks the card shape: a rounded top, a rounded
 * bottom with a 12dp gap, or plain white.
 */
package com.belrofen.module_order.adapter

import android.graphics.Color
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.constant.PaymentTypeEnum
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.format
import com.belrofen.module_core.widget.vlayout.ICardItem
import com.belrofen.module_core.widget.vlayout.LinearAdapterV
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.entity.Payment

/**
 * 支付方式
 */
class OrderPaymentV(data: List<ICardItem>) :
    LinearAdapterV<ICardItem>(data) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_payment_line
    }

    override fun convert(holder: BaseViewHolder, item: ICardItem) {
        // Items of any other ICardItem type keep the texts from the holder's previous binding and
        // only get their card styling.
        if (item is Payment) {
            holder.setText(R.id.tv_name, PaymentTypeEnum.findByName(item.tradeType).desc)
            holder.setText(
                R.id.tv_amount, SpanUtil()
                    .append("¥")
                    .setFontSize(9)
                    .append(item.tradeAmount.format())
                    .setFontSize(14)
                    .create()
            )
        } else if (item is ICardItem.StringLine) {
            // A StringLine here needs at least two titles, or the indexing throws.
            holder.setText(R.id.tv_name, item.titles[0])
            holder.setText(R.id.tv_amount, item.titles[1])
        }

        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        if (item.cardType == ICardItem.CardType.head) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_top)
        } else if (item.cardType == ICardItem.CardType.foot) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_bottom)
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 12f.dp2px()
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * All rows share one view type, which matches the single line layout.
     */
    override fun getItemViewType(position: Int): Int {
        return ItemType.order_payment
    }
}
