/*
 * Pairs an optional BannerPosition with an optional Po; both start null.
 */
package com.belrofen.module_goods.repository.param

class BannerResp {
    var position: BannerPosition? = null
    var po: Po? = null
}
