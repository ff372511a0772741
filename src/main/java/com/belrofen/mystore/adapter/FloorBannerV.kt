/*
 * Shows one promotional floor cell holding either one centered image or two side-by-side images,
 * taken from the URL list. Every visible image, when tapped, posts a click tracking event carrying
 * the floor index and then opens the floor's jump route. Images are loaded with Glide, scaled to
 * fit and given rounded corners.
 */
package com.belrofen.mystore.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.mystore.R

class FloorBannerV(data: List<String>, val jump: String, val floorIndex: Int) :
    SingleAdapterV<List<String>>(data) {
    override fun getItemViewType(position: Int): Int {
        return ItemType.floor_banner
    }

    override fun getItemLayoutId(): Int {
        return R.layout.v_floor_banner
    }

    /**
     * With two or more URLs only the first two are shown, left and right, and the center view is
     * hidden. Otherwise data[0] fills the center, so the list must hold at least one URL.
     * Listeners are set on all three views on every bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (data.size > 1) {
            loadImage(holder.getView(R.id.iv_left), data[0])
            loadImage(holder.getView(R.id.iv_right), data[1])
            holder.setGone(R.id.iv_center, true)
            holder.setGone(R.id.iv_left, false)
            holder.setGone(R.id.iv_right, false)
        } else {
            loadImage(holder.getView(R.id.iv_center), data[0])
            holder.setGone(R.id.iv_center, false)
            holder.setGone(R.id.iv_left, true)
            holder.setGone(R.id.iv_right, true)
        }
        holder.getView<ImageView>(R.id.iv_center).setOnClickListener {
            onBannerClick()
        }
        holder.getView<ImageView>(R.id.iv_left).setOnClickListener {
            onBannerClick()
        }
        holder.getView<ImageView>(R.id.iv_right).setOnClickListener {
            onBannerClick()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadImage(iv: ImageView, url: String) {
        Log.d("floor_banner", "loadImage: $url")
        val request = Glide.with(iv.context).load(url)
            .apply(
                RequestOptions()
                    .transform(FitCenter(), RoundedCorners(dp2px(6f)))
            )
        // waitForLayout makes the target wait for the view's layout pass before reading its size
        // for the request.
        val target = fun DrawableImageViewTarget.() {
            waitForLayout()
        }
        request.into(DrawableImageViewTarget(iv).apply(target))
    }

    /**
     * Every image shares this handler, so the tracked index and destination are the same whichever
     * image was tapped.
     */
    private fun onBannerClick() {
        RxBus.getInstance().post(
            TrackEvent(
                "app_floor_click",
                EventValue().apply {
                    index = floorIndex
                }
            )
        )
        goH5ByRoute(jump)
    }
}
