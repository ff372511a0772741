/*
 * Category tree node, with children holding the next level down.
 */
package com.belrofen.module_goods.repository.entity

import com.chad.library.adapter.base.entity.SectionEntity

class CategoryEntity(isHeader: Boolean) : SectionEntity {

    var sort = -1
    var categoryCode = ""
    var level = -1       //当前分类级别
    var categoryName = ""
    var imageUrl = "" //分类图片
    var parentCode = ""  //父分类code
    var parentId = -1   //父分类
    var categoryTag: String? = null //标签
    var stencil: String? = null //模版
    var children: List<CategoryEntity>? = null

    /**
     * Kept mutable from the constructor, and the section adapter reads it to pick the header or
     * the item layout.
     */
    override var isHeader = isHeader
}
