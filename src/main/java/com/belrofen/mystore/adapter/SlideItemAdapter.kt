/*
 * Binds banner slides for a BaseQuickAdapter: each item's picUrl is loaded into the iv image
 * through Glide, with no placeholder or transform. A tap on the whole item navigates and posts a
 * click_banner event, following the same routing rules as MainImageListV. This adapter never
 * assigns index itself, so the event reports whatever index the BannerInfo already holds.
 */
package com.belrofen.mystore.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_goods.repository.entity.BannerInfo
import com.belrofen.mystore.R

class SlideItemAdapter(var mContext: Context, data: MutableList<BannerInfo>) :
    BaseQuickAdapter<BannerInfo, BaseViewHolder>(R.layout.item_slide, data) {
    override fun convert(holder: BaseViewHolder, item: BannerInfo) {

        val requestBuilder = Glide.with(mContext).load(item.picUrl)

        val iv = holder.getView<ImageView>(com.belrofen.module_core.R.id.iv)

        requestBuilder.into(iv)
        holder.itemView.setOnClickListener {
            var path: String = ""
            // A banner with null or empty carryContent does nothing on tap.
            if (!item.carryContent.isNullOrEmpty()) {

                // For TO_APP_ACTIVITY, carryContent "7" opens /promotion/subActivity with "id=7".
                // Otherwise carryContent "/b" with id 3 opens "/b" and records the path "/b?id=3".
                if(item.contentType=="TO_APP_ACTIVITY"){//跳转原生页
                     path = "/promotion/subActivity?id=" + item.carryContent

                    goH5ByRoute("/promotion/subActivity", "id=" + item.carryContent)
                }else{
                     goH5ByRoute(item.carryContent!!, "id=" + item.id)
                     path = item.carryContent + "?id=" + item.id
                }

                val value=EventValue()
                value.content=path
                value.type= "GO_TO_URL"
                value.index=item.index
                RxBus.getInstance().post(TrackEvent("click_banner", value))

            }
        }
    }
}
