/*
 * Binds goods rows with a name, a rounded image, a price and SKU number and barcode text, and
 * supports load-more paging. The edit and delete buttons report through the adapter's child click
 * listener.
 */
package com.belrofen.module_goods.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_goods.R
import com.belrofen.module_goods.repository.entity.Goods

class RightAdapter(data: MutableList<Goods>) : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_right, data), LoadMoreModule {

    init {
        // Without these ids registered, taps on the buttons would not reach the child click
        // listener.
        addChildClickViewIds(R.id.btn_edit, R.id.btn_delete)
    }

    override fun convert(holder: BaseViewHolder, item: Goods) {
        holder.setText(R.id.tv_name, item.skuName)
        // CenterCrop runs before RoundedCorners, so the 6dp radius, converted to pixels, rounds
        // the cropped image, and the placeholder shows until loading finishes.
        Glide.with(context).load(item.skuImageUrl)
            .placeholder(R.mipmap.place_holder)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(6f.dp2px()))).into(holder.getView<ImageView>(R.id.iv))
        // A null sellingPrice leaves only the prefix.
        val util: SpanUtil = SpanUtil().append("售价￥").append(item.sellingPrice?.toString() ?: "").setFontSize(16, true)
        holder.setText(R.id.tv_price, util.create()).setText(R.id.tv_skuNo, "货号：${item.skuNo} \n条码：${item.skuBarcode}")
    }
}
