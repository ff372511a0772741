package com.belrofen.module_goods.repository.param

import com.belrofen.module_core.constant.SpFile

/**
 * Requests app banners for the saved store's city.
 */
class BannerParam {
    /**
     * Fixed at "APP" and read-only, unlike BannerPosition's mutable bannerType.
     */
    val bannerType: String = "APP"
    // Falls back to a default city code when no store has been saved
    var cityCode: String = if (SpFile.store_2.isEmpty()) "4201" else SpFile.store.cityCode
}
