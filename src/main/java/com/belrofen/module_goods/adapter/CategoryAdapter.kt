/*
 * Binds categories into a sectioned list: header entries use the title layout through
 * convertHeader, the others use the item layout through convert, and only the content row whose
 * position equals selectedPosition shows its name as selected.
 */
package com.belrofen.module_goods.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_goods.R
import com.belrofen.module_goods.repository.entity.CategoryEntity

class CategoryAdapter(data: MutableList<CategoryEntity>?) : BaseSectionQuickAdapter<CategoryEntity, BaseViewHolder>(
    R.layout.item_category_title, R.layout.item_category_item, data) {
    /**
     * This is an adapter position that counts header rows, and -1 means no row is selected.
     * Assigning it does not redraw any rows.
     */
    var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: CategoryEntity) {
        helper.setText(R.id.tv_name, item.categoryName)
        helper.getView<TextView>(R.id.tv_name).setSelected(selectedPosition == helper.adapterPosition)
    }

    override fun convertHeader(helper: BaseViewHolder, item: CategoryEntity) {
        helper.setText(R.id.tv_name, item.categoryName)
    }
}
