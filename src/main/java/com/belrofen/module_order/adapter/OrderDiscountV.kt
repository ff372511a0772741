/*
 * Renders discount rows of the kinds Coupon, Promotion or ICardItem.StringLine into one shared
 * two-column layout of name and amount. Coupons and promotions get a coloured tag before the name
 * and a "-¥" amount. The gray flag switches their tag and amount colours from red to grey. After
 * the content is bound, each row's cardType chooses its background and bottom margin, so
 * consecutive rows read as one card.
 */
package com.belrofen.module_order.adapter

import android.graphics.Color
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.format
import com.belrofen.module_core.widget.vlayout.ICardItem
import com.belrofen.module_core.widget.vlayout.LinearAdapterV
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.entity.Coupon
import com.belrofen.module_order.repository.entity.Promotion

/**
 * gray is read inside convert, so a change only shows on rows that are bound afterwards.
 */
class OrderDiscountV(
    data: List<ICardItem>,
    var gray: Boolean
) : LinearAdapterV<ICardItem>(data) {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_discount_line
    }

    override fun convert(holder: BaseViewHolder, item: ICardItem) {
        // The when has no else branch. An ICardItem of any other type keeps the name and amount
        // that its recycled view last showed, but still gets its card background below.
        when (item) {
            is Coupon -> {
                // The tag background is 0xFF858A9C when gray and 0xFFF65455 otherwise. toInt()
                // turns these Long ARGB literals into the signed Int colours that Android expects.
                holder.setText(
                    R.id.tv_name, SpanUtil()
                        .appendTag(
                            "券",
                            Color.WHITE,
                            if (gray) 0xFF858A9C.toInt() else 0xFFF65455.toInt(),
                            dp2px(10f)
                        )
                        .appendSpace(1)
                        .append(item.couponName)
                        .create()
                )

                // The "-¥" prefix is set at size 9 and the number at size 14, with both in the
                // same colour: "#FF3B30" normally and "#858A9C" when gray.
                holder.setText(
                    R.id.tv_amount, SpanUtil()
                        .append("-¥")
                        .setFontSize(9)
                        .setForegroundColor(if (!gray) "#FF3B30" else "#858A9C")
                        .append(format(item.discountAmount))
                        .setFontSize(14)
                        .setForegroundColor(if (!gray) "#FF3B30" else "#858A9C")
                        .create()
                )
            }
            is Promotion -> {
                // This branch matches the coupon branch except for the tag glyph and the use of
                // promotionName.
                holder.setText(
                    R.id.tv_name, SpanUtil()
                        .appendTag(
                            "￥",
                            Color.WHITE,
                            if (gray) 0xFF858A9C.toInt() else 0xFFF65455.toInt(),
                            dp2px(10f)
                        )
                        .appendSpace(1)
                        .append(item.promotionName)
                        .create()
                )

                // The amount span is identical to the coupon one, using the promotion's
                // discountAmount.
                holder.setText(
                    R.id.tv_amount, SpanUtil()
                        .append("-¥")
                        .setFontSize(9)
                        .setForegroundColor(if (!gray) "#FF3B30" else "#858A9C")
                        .append(format(item.discountAmount))
                        .setFontSize(14)
                        .setForegroundColor(if (!gray) "#FF3B30" else "#858A9C")
                        .create()
                )
            }
            is ICardItem.StringLine -> {
                // A StringLine is shown as plain text, with titles[0] as the name and titles[1] as
                // the amount. titles needs at least two entries or indexing throws.
                holder.setText(R.id.tv_name, item.titles[0])
                holder.setText(R.id.tv_amount, item.titles[1])
            }
        }

        // The background follows cardType. Head rows get rounded top corners, foot rows get
        // rounded bottom corners plus a 12dp gap below the card, and all other rows are plain
        // white with no gap (a recycled foot row's gap is cleared first).
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        if (item.cardType == ICardItem.CardType.head) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_top)
        } else if (item.cardType == ICardItem.CardType.foot) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_bottom)
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = dp2px(12f)
        } else {
            // setBackgroundColor replaces any rounded drawable left from a recycled head or foot
            // row.
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * One view type is shared by every row, whatever its item kind.
     */
    override fun getItemViewType(position: Int): Int {
        return ItemType.order_discount
    }
}
