/*
 * Carries one page of simple orders with its paging data; both start out empty.
 */
package com.belrofen.module_order.repository.param

import com.belrofen.module_core.network.PageResponse
import com.belrofen.module_order.repository.entity.SimpleOrder

class OrderListResp {
    var appOrderList : List<SimpleOrder> = arrayListOf()
    var pageResponse : PageResponse = PageResponse()
}
