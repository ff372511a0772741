/*
 * Shows categories with an image and a name, and highlights the row at currPosition by selecting
 * its name and showing its indicator view.
 */
package com.belrofen.module_goods.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_goods.R
import com.belrofen.module_goods.repository.entity.CategoryEntity

class TopAdapter(data: MutableList<CategoryEntity>) : BaseQuickAdapter<CategoryEntity, BaseViewHolder>(R.layout.item_top, data) {
    /**
     * Defaults to 0, so the first category stays highlighted until the caller changes it and
     * rebinds.
     */
    var currPosition = 0


    override fun convert(holder: BaseViewHolder, item: CategoryEntity) {
        holder.setText(R.id.tv_name, item.categoryName)
        holder.getView<TextView>(R.id.tv_name).setSelected(currPosition == holder.adapterPosition)
        holder.setVisible(R.id.v_indicator, currPosition == holder.adapterPosition)
        // The placeholder stays until the image loads.
        Glide.with(context).load(item.imageUrl).placeholder(R.mipmap.place_holder).into(holder.getView<ImageView>(R.id.iv))
    }
}
