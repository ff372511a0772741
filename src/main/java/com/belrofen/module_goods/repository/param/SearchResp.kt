/*
 * Search result holding optional paging info and a list of Goods, empty by default.
 */
package com.belrofen.module_goods.repository.param

import com.belrofen.module_core.network.PageResponse
import com.belrofen.module_goods.repository.entity.Goods

class SearchResp {
    var pageResponse: PageResponse? = null
    var skuList: List<Goods> = ArrayList()
}
