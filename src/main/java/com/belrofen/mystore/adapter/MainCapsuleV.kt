/*
 * Shows one capsule-shaped banner image. A tap routes to the banner's content and then posts a
 * "click_banner" tracking event describing where it went.
 */
package com.belrofen.mystore.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.R
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_goods.repository.entity.BannerInfo

class MainCapsuleV(data: BannerInfo?) : SingleAdapterV<BannerInfo>(data) {
    override fun getItemLayoutId(): Int {
        return com.belrofen.mystore.R.layout.v_main_capsule
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        Glide.with(holder.itemView.context)
            .load(data.picUrl)
            .fitCenter()
            .into(
                DrawableImageViewTarget(holder.getView<ImageView>(R.id.iv)).waitForLayout()
            )

        holder.itemView.setOnClickListener {
            // Like the image list, a capsule without content neither navigates nor is tracked.
            if (data.carryContent.isNullOrEmpty()) return@setOnClickListener
            // target records the same route and query that goH5ByRoute receives, joined with "?",
            // for the tracking event. For example, carryContent "/a/b" with id 7 gives
            // "/a/b?id=7".
            val target: String
            if (data.contentType == "TO_APP_ACTIVITY") {
                target = "/promotion/subActivity?id=${data.carryContent}"
                goH5ByRoute("/promotion/subActivity", "id=${data.carryContent}")
            } else {
                target = "${data.carryContent!!}?id=${data.id}"
                goH5ByRoute(data.carryContent!!, "id=${data.id}")
            }

            // The event is posted after the navigation call and carries the capsule's index.
            RxBus.getInstance().post(
                TrackEvent(
                    "click_banner",
                    EventValue().apply {
                        content = target
                        type = "GO_TO_URL"
                        index = data.index
                    }
                )
            )
        }
    }
}
