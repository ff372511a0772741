package com.belrofen.module_core.ui.activity

import android.view.View
import com.amap.api.services.core.PoiItem
import com.belrofen.module_core.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * POI rows of the location picker: title, address (city + district + street) and a check mark on
 * the row at selectedPosition (-1 = none).
 */
class LocationAdapter(data: MutableList<PoiItem>, var selectedPosition: Int) :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_location, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        holder.setText(R.id.tv_poi_title, item.title)
        holder.setText(R.id.tv_poi_address, "${item.cityName ?: ""}${item.adName ?: ""}${item.snippet ?: ""}")
        holder.getView<View>(R.id.tv_poi_check).visibility =
            if (holder.adapterPosition == selectedPosition) View.VISIBLE else View.INVISIBLE
    }
}
