/*
 * Adapts BaseQuickAdapter for a vlayout list. Each adapter creates one LinearLayoutHelper and
 * returns that same instance from every onCreateLayoutHelper call, so items stack linearly.
 */
package com.chad.library.adapter.base

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseVAdapter<T> (
    layoutResId: Int, data: MutableList<T>
) : BaseQuickAdapter<T, BaseViewHolder>(
    layoutResId, data
) {
    private var layoutHelper: LinearLayoutHelper = LinearLayoutHelper()
    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }
}
