package com.chad.library.adapter.base

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Adapter of sections: header items (isHeader) use sectionHeadResId and are bound by
 * convertHeader, the rest use layoutResId and convert. In a grid a header takes a whole row.
 */
abstract class BaseSectionQuickAdapter<T : SectionEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes sectionHeadResId: Int,
    @LayoutRes layoutResId: Int,
    data: List<T>? = null
) : BaseMultiItemQuickAdapter<T, VH>(data) {

    init {
        addItemType(SectionEntity.HEADER_TYPE, sectionHeadResId)
        addItemType(SectionEntity.NORMAL_TYPE, layoutResId)
    }

    protected abstract fun convertHeader(helper: VH, item: T)

    override fun isFixedViewType(type: Int): Boolean {
        return super.isFixedViewType(type) || type == SectionEntity.HEADER_TYPE
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == SectionEntity.HEADER_TYPE) {
            convertHeader(holder, getItem(position - headerLayoutCount))
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
