/*
 * Holds a default picture URL and a list of FloorInfo, initially empty.
 */
package com.belrofen.module_goods.repository.param

import com.belrofen.module_goods.repository.entity.FloorInfo

class FloorResp {
    var defaultPicUrl: String = ""
    var floorVoList: List<FloorInfo> = ArrayList()
}
