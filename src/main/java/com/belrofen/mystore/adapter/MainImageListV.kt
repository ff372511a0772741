/*
 * Shows a vertical list of banner images in a vlayout section, each image sized by one shared
 * aspect ratio and loaded through Glide with a placeholder and 6dp rounded corners. Tapping an
 * image opens the banner's target through goH5ByRoute and posts a click_banner tracking event with
 * the route and the banner's position. setDataAndNotify replaces both the ratio and the list
 * contents, renumbers every banner's index and redraws all rows. The init block numbers the
 * constructor list in the same way, so index matches position from the start.
 */
package com.belrofen.mystore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_core.widget.RatioFrameLayout
import com.belrofen.module_goods.repository.entity.BannerInfo
import com.belrofen.mystore.R

class MainImageListV(var context: Context, private val datas: MutableList<BannerInfo>, var ratio: Float) :
    DelegateAdapter.Adapter<BaseViewHolder>() {
    private val layoutHelper: LayoutHelper
    override fun getItemViewType(position: Int): Int {
        return ItemType.main_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.v_main_rv, parent, false)

        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val info = datas[position]
        (holder.itemView as RatioFrameLayout).ratio = ratio
        val iv: ImageView = holder.getView(com.belrofen.module_core.R.id.iv)
        Glide.with(context)
            .load(info.picUrl)
            .placeholder(R.mipmap.place_holder)
            .apply(
                RequestOptions()
                    .transform(RoundedCorners(dp2px(6f)))
            )
            .into(DrawableImageViewTarget(holder.getView<ImageView>(com.belrofen.module_core.R.id.iv)).waitForLayout())
        // If carryContent is null or empty, a tap does nothing: there is no navigation and no
        // tracking event.
        iv.setOnClickListener {
            var path: String = ""
            if (!info.carryContent.isNullOrEmpty()) {
                // For TO_APP_ACTIVITY, carryContent is an id. For example, "12" opens
                // /promotion/subActivity with "id=12". Otherwise carryContent is the route and the
                // banner's own id is the query, so route "/a" with id 5 gives the path "/a?id=5".
                if (info.contentType == "TO_APP_ACTIVITY") {//跳转原生页
                    path = "/promotion/subActivity?id=" + info.carryContent

                    goH5ByRoute("/promotion/subActivity", "id=" + info.carryContent)
                } else {
                    goH5ByRoute(info.carryContent!!, "id=" + info.id)
                    path = info.carryContent!! + "?id=" + info.id
                }

                val value = EventValue()
                value.content = path
                value.type = "GO_TO_URL"
                value.index = info.index
                RxBus.getInstance().post(TrackEvent("click_banner", value))

            }
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    fun setDataAndNotify(list: List<BannerInfo>, ratio: Float) {
        this.ratio = ratio
        datas.clear()
        datas.addAll(list)
        // Renumbering after the copy keeps each index equal to its row, which click_banner
        // reports.
        datas.forEachIndexed { index, bannerInfo -> bannerInfo.index = index }
        // A full refresh is used because the whole list and the ratio may have changed.
        notifyDataSetChanged()
    }

    init {
        layoutHelper = LinearLayoutHelper()

        // Index is set from the list position so click_banner reports which banner was tapped,
        // here and in setDataAndNotify.
        datas.forEachIndexed { index, bannerInfo ->
            bannerInfo.index = index
        }
    }
}
