/*
 * A single vlayout item that shows a given CharSequence in the refund footer layout and reports
 * its view type as ItemType.refund_foot.
 */
package com.belrofen.module_order.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_order.R

class RefundFootV(data: CharSequence) : SingleAdapterV<CharSequence>(data) {
    override fun getItemLayoutId(): Int {
        return R.layout.foot_order_refund
    }

    override fun getItemViewType(position: Int): Int {
        return ItemType.refund_foot
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The CharSequence is passed to setText as it is, so it can carry spans.
        holder.setText(R.id.tv, data)
    }
}
