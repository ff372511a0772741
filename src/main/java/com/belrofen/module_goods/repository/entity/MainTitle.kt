/*
 * Header model with fixed display texts and a mutable section Type.
 */
package com.belrofen.module_goods.repository.entity

class MainTitle {
    val title: String = "大标题"
    val subTitle: String = "小标题"
    val more: String = "更多"
    var type: Type = Type.NewStore
}
