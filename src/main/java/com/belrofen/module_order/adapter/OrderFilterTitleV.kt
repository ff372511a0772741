/*
 * Displays one title string as a single row of the order filter, and always reports
 * ItemType.filter_title as its view type.
 */
package com.belrofen.module_order.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_order.R

class OrderFilterTitleV(data: String) : SingleAdapterV<String>(data) {

    override fun getItemLayoutId(): Int {
        return R.layout.item_order_filter_title
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.tv, data)
    }

    override fun getItemViewType(position: Int): Int {
        return ItemType.filter_title
    }
}
