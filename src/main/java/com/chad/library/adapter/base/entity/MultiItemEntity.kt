package com.chad.library.adapter.base.entity

/**
 * Item of a BaseMultiItemQuickAdapter: itemType picks the layout registered with addItemType.
 */
interface MultiItemEntity {
    val itemType: Int
}
