/*
 * Lists the section kinds a MainTitle can be assigned.
 */
package com.belrofen.module_goods.repository.entity

enum class Type{
    NewStore,
    MonthPromotion,
    HighProfit
}
