/*
 * Holds a banner position's code and size, with type defaulting to APP.
 */
package com.belrofen.module_goods.repository.param

class BannerPosition {
    var bannerType: String = "APP"
    var code: String = ""
    var size: String = ""
}
