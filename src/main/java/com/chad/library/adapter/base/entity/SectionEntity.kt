package com.chad.library.adapter.base.entity

/**
 * Item of a BaseSectionQuickAdapter: headers use the section header layout, the rest the item
 * layout.
 */
interface SectionEntity : MultiItemEntity {
    val isHeader: Boolean

    override val itemType: Int
        get() = if (isHeader) HEADER_TYPE else NORMAL_TYPE

    companion object {
        const val HEADER_TYPE = -99
        const val NORMAL_TYPE = -100
    }
}
