/*
 * A vlayout delegate adapter base class for a single list. The subclass supplies the item layout
 * id and fills each holder in convert, while this class inflates the views, reports the item count
 * from data and returns one linear layout helper that it creates once.
 */
package com.belrofen.module_core.widget.vlayout

import android.view.LayoutInflater
import android.view.ViewGroup

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LinearAdapterV<T>(data: List<T>) :
    DelegateAdapter.Adapter<BaseViewHolder>() {
    protected var data: List<T> = data
    private val helper: LayoutHelper = LinearLayoutHelper()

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
        convert(holder, data[position])
    }

    /**
     * Swaps in the new list reference without copying it, then redraws every item, because no
     * per-item change is worked out.
     */
    open fun setDataAndNotify(data: List<T>) {
        this.data = data
        notifyDataSetChanged()
    }

    abstract fun getItemLayoutId(viewType: Int = 0): Int
    abstract fun convert(holder: BaseViewHolder, item: T)
}
