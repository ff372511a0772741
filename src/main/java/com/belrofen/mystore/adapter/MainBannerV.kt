/*
 * Presents a list of banners as one auto-playing carousel row. The constructor and
 * setDataAndNotify both stamp each banner with its list position. Binding sizes the container by
 * the stored ratio, builds a dot indicator and gives the slide view a fresh SlideItemAdapter over
 * a copy of the list. resetRatio only stores the value, so a new ratio appears at the next bind.
 */
package com.belrofen.mystore.adapter

import android.content.Context
import android.graphics.Color
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.widget.RatioFrameLayout
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_goods.repository.entity.BannerInfo
import com.belrofen.mystore.R
import com.belrofen.mystore.widget.slide.IndicatorView
import com.belrofen.mystore.widget.slide.SlideView

class MainBannerV(private var context: Context, data: List<BannerInfo>, ratio: Float) :
    SingleAdapterV<List<BannerInfo>>(data) {
    /**
     * These fields point at views and the adapter from the most recent bind. They stay null until
     * the first onBindViewHolder.
     */
    var v_slide: SlideView? = null
    var ratioLayout: RatioFrameLayout? = null
    var ratio: Float = 0f
    var adapter: SlideItemAdapter? = null

    init {
        // Numbers the banners in list order, so three banners get indexes 0, 1 and 2.
        var i = 0
        for (bannerInfo in data) {
            bannerInfo.index = i++
        }
        this.ratio = ratio
    }

    override fun getItemViewType(position: Int): Int {
        return ItemType.main_banner
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun getItemLayoutId(): Int {
        return R.layout.v_main_vp
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        v_slide = holder.getView<SlideView>(R.id.v_slide)

        ratioLayout = holder.getView<RatioFrameLayout>(R.id.ratioLayout)
        // The ratio is applied on every bind, which is how a value from resetRatio reaches the
        // layout.
        ratioLayout!!.ratio = ratio

        val indicatorView = IndicatorView(context)
            .setIndicatorSelectedRatio(2f)
            .setIndicatorRadius(2f)
            .setIndicatorSpacing(4f)
            .setIndicatorStyle(0)
            .setIndicatorColor(Color.GRAY)
            .setIndicatorSelectorColor(Color.WHITE)

        // toMutableList gives the slide adapter its own list, while the BannerInfo objects
        // themselves are shared. A new adapter is built on every bind.
        adapter = SlideItemAdapter(context, data.toMutableList())

        // Each setter returns the slide view, so autoplay, 6dp corners, indicator, horizontal
        // orientation and scroll duration are configured in one chain.
        v_slide!!
            .setAutoPlay(true)
            .setRoundCorners(dp2px(6f))
            .setIndicator(indicatorView)
            .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            .setPagerScrollDuration(800)
        v_slide!!.adapter = adapter
    }

    /**
     * Writes the list positions into the new banners, as init does for the first list.
     */
    override fun setDataAndNotify(data: List<BannerInfo>?) {
        // A null list skips the renumbering and is still passed on to the base class.
        data?.forEachIndexed { i, bannerInfo -> bannerInfo.index = i }
        super.setDataAndNotify(data)
    }

    /**
     * Nothing is notified here, so the view keeps its old ratio until it is bound again.
     */
    fun resetRatio(ratio: Float) {
        this.ratio = ratio
    }
}
