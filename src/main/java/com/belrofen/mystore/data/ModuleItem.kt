/*
 * Pairs a mutable title string with an integer icon value.
 */
package com.belrofen.mystore.data

data class ModuleItem(
    var title: String,
    var icon: Int
)
