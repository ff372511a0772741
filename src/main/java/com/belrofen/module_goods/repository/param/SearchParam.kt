/*
 * Search request needing a store code; category, name, city and paging start null.
 */
package com.belrofen.module_goods.repository.param

import com.belrofen.module_core.network.PageRequest

class SearchParam(var storeCode: String) {
    var miniCategoryCode: String? = null
    var skuName: String? = null
    var cityCode: String? = null
    var pageRequest: PageRequest? = null
}
