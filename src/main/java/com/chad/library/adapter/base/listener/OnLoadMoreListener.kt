/*
 * Callback run when the adapter's load-more module wants the next page.
 */
package com.chad.library.adapter.base.listener

fun interface OnLoadMoreListener {
    fun onLoadMore()
}
