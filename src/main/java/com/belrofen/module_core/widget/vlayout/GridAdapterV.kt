/*
 * A vlayout delegate adapter base class that lays its items out in a grid. For each view type it
 * inflates the layout id chosen by the subclass and wraps it in a plain view holder, then passes
 * each bound item to the subclass's convert. The grid helper is created once and returned for
 * every layout request.
 */
package com.belrofen.module_core.widget.vlayout

import android.view.LayoutInflater
import android.view.ViewGroup

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class GridAdapterV<T>(data: List<T>, spanCount: Int = 3) :
    DelegateAdapter.Adapter<BaseViewHolder>() {
    protected var data: List<T> = data
    protected val helper = GridLayoutHelper(spanCount).apply {
        setAutoExpand(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(getItemLayoutId(viewType), parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onCreateLayoutHelper(): LayoutHelper {
        return helper
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The position indexes data directly, so data must match the count last reported to the
        // list.
        convert(holder, data[position])
    }

    abstract fun getItemLayoutId(viewType: Int): Int
    abstract fun convert(holder: BaseViewHolder, item: T)
}
