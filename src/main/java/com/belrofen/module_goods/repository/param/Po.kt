/*
 * Bundles an optional MiniBanner with its BannerInfo pictures, empty by default.
 */
package com.belrofen.module_goods.repository.param

import com.belrofen.module_goods.repository.entity.BannerInfo

class Po {
    var miniBanner: MiniBanner? = null
    var miniBannerPics: List<BannerInfo> = ArrayList()
}
