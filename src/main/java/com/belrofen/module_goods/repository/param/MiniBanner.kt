/*
 * Plain banner record whose id starts at zero and every text field starts empty.
 */
package com.belrofen.module_goods.repository.param

class MiniBanner {
    var id: Long = 0
    var bannerType: String = ""
    var bannerName: String = ""
    var bannerStatus: String = ""
    var cityScope: String = ""
    var endTime: String = ""
    var positionCode: String = ""
    var positionName: String = ""
}
