/*
 * Sku holds a product's identity, image, prices and an optional promotion list. getPriceText turns
 * these into two styled lines for display. Only logisticsSellingPrice and promotion prices are
 * rendered there, and a missing price is shown as "**".
 */
package com.belrofen.module_goods.repository.entity

import android.graphics.Color

import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.format

import java.math.BigDecimal

class Sku {
    var id: Long = 0
    var skuName: String = ""
    var skuNo: String = ""
    var imageUrl: String = ""
    /**
     * sellingPrice is not read by getPriceText.
     */
    var sellingPrice: BigDecimal? = null
    var logisticsSellingPrice: BigDecimal? = null

    var promotionInfo: List<PromotionInfo>? = null


    /**
     * Two price lines: without promotions the purchase price; with a DISCOUNT promotion the
     * promotion price and the struck-through purchase price; otherwise a "买送" tag and the purchase price.
     */
    fun getPriceText(): List<CharSequence> {
        // A null list and an empty list both take this branch. The first line is then an empty
        // string, so callers always receive two entries.
        return if (promotionInfo.isNullOrEmpty()) {
            arrayOf(
                    "",
                    SpanUtil().append("¥${logisticsSellingPrice?.format() ?: "**"}").setForegroundColor(Color.parseColor("#FF5319"))
                            .append(" 进货价").setForegroundColor(Color.parseColor("#A5A9B8")).setFontSize(10)
                            .create()
            ).asList()
        } else {
            var hasPromotionPrice = false
            var promotionPrice: BigDecimal? = null
            // The loop does not stop early, so the last DISCOUNT entry wins. With DISCOUNT prices
            // 9.9 then 8.8, the promotion line shows 8.8.
            promotionInfo?.forEach {
                if (it?.promotionSubType == "DISCOUNT") {
                    hasPromotionPrice = true
                    promotionPrice = it.promotionPrice
                }
            }
            // The flag is needed apart from promotionPrice. A DISCOUNT entry with a null price
            // still selects this branch and shows "**".
            if (hasPromotionPrice) {
                arrayOf(
                        SpanUtil().appendTag("促销价", Color.parseColor("#ffffff"), Color.parseColor("#FF5319"), dp2px(10f))
                                .append("¥${promotionPrice?.format() ?: "**"}").create(),
                        SpanUtil().append("进货价：¥${logisticsSellingPrice?.format() ?: "**"}").setForegroundColor(Color.parseColor("#A5A9B8")).setStrikethrough().setFontSize(10)
                                .create()
                ).asList()
            } else {
                // Reached when promotions exist but none has the subtype DISCOUNT.
                arrayOf(
                        SpanUtil().appendTag("买送", Color.parseColor("#ffffff"), Color.parseColor("#FF5319"), dp2px(10f)).appendLine()
                                .create(),
                        SpanUtil().append("¥${logisticsSellingPrice?.format() ?: "**"}").setForegroundColor(Color.parseColor("#FF5319")).setFontSize(10)
                                .append(" 进货价").setForegroundColor(Color.parseColor("#A5A9B8")).setFontSize(10)
                                .create()
                ).asList()
            }
        }
    }

}
