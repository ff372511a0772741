package com.belrofen.module_goods.repository.entity

/**
 * Both lists start empty rather than null.
 */
class FloorInfo {
    var index = 0
    var bearContentUrl = "" //楼层图片
    var replaceImgUrl = "" //代码位的图片
    var layoutType = "" //Layout对应的模版
    var titleMain = "" //主标题
    var titleAffiliate = "" //副标签
    var promotionNum = 0 //促销商品的个数
    var skuNoList: List<Sku> = ArrayList() //商品条码
    var bannerImgUrlList: List<String> = ArrayList() //轮播图
}
