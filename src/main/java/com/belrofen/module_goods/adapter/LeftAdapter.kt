/*
 * Renders a single-type category list where the row at currPosition shows its name as selected and
 * its v marker as visible.
 */
package com.belrofen.module_goods.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_goods.R
import com.belrofen.module_goods.repository.entity.CategoryEntity

class LeftAdapter(data: MutableList<CategoryEntity>) : BaseQuickAdapter<CategoryEntity, BaseViewHolder>(R.layout.item_left, data) {
    /**
     * Starts at 0, so the first row is highlighted, and rows reflect a change only once they are
     * rebound.
     */
    var currPosition = 0


    override fun convert(holder: BaseViewHolder, item: CategoryEntity) {
        holder.setText(R.id.tv_name, item.categoryName)
        holder.getView<TextView>(R.id.tv_name).setSelected(currPosition == holder.adapterPosition)
        holder.setVisible(R.id.v, currPosition == holder.adapterPosition)

    }
}
