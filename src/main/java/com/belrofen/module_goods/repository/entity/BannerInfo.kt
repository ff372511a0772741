/*
 * Mutable holder for one banner entry, whose fields default to zero, empty strings or null.
 */
package com.belrofen.module_goods.repository.entity

class BannerInfo {
    var id = 0L
    var displayOrder = 0
    var deleted = 0
    var picUrl = "" //图片
    var picName = ""
    var carryContent: String? = null
    var contentType = ""

    var index = 0  //banner图片的索引

}
