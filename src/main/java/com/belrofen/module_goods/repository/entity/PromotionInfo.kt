/*
 * Holds one promotion's price and its subtype string.
 */
package com.belrofen.module_goods.repository.entity

import java.math.BigDecimal

class PromotionInfo {

    var promotionPrice: BigDecimal? = null
    var promotionSubType: String = ""

}
