/*
 * Shows one banner as a rounded, fit-centred image and turns a tap into a route to a web page. The
 * single BannerInfo given at construction is read both when the image loads and when the click
 * handler runs.
 */
package com.belrofen.mystore.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.R
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_goods.repository.entity.BannerInfo

class FloorImageV(data: BannerInfo) : SingleAdapterV<BannerInfo>(data) {
    override fun getItemViewType(position: Int): Int {
        return ItemType.floor_image
    }

    override fun getItemLayoutId(): Int {
        return com.belrofen.mystore.R.layout.v_floor_image
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // FitCenter runs before RoundedCorners, so the 6dp corners (converted to pixels by dp2px)
        // are cut on the fitted bitmap. waitForLayout makes the target wait for the view to be
        // measured before loading.
        Glide.with(holder.itemView.context)
            .load(data.picUrl)
            .apply(
                RequestOptions()
                    .transform(FitCenter(), RoundedCorners(dp2px(6f)))
            )
            .into(
                DrawableImageViewTarget(holder.getView<ImageView>(R.id.iv)).waitForLayout()
            )

        holder.itemView.setOnClickListener {
            val carryContent = data.carryContent
            // A banner whose carryContent is null or empty ignores taps.
            if (carryContent.isNullOrEmpty()) return@setOnClickListener
            // For "TO_APP_ACTIVITY", carryContent is the id passed to a fixed sub-activity route.
            // Otherwise carryContent is the route itself and the banner's own id is sent. For
            // example, carryContent "42" opens "/promotion/subActivity" with "id=42".
            if (data.contentType == "TO_APP_ACTIVITY") {
                goH5ByRoute("/promotion/subActivity", "id=${data.carryContent}")
            } else {
                goH5ByRoute(data.carryContent!!, "id=${data.id}")
            }
        }
    }
}
