/*
 * Shows one floor cell holding a horizontally scrolling row of SKU cards. Holder creation sets up
 * the layout manager, the spacing decoration, the inner GoodsAdapter and, when there are four or
 * more SKUs, a "more" footer. Each bind replaces the click handlers and reloads the SKU list.
 * Tapping any card or the footer posts the same tracking event with the floor index and opens the
 * floor's jump route.
 */
package com.belrofen.mystore.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.widget.divider.LinearDecoration
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_goods.repository.entity.Sku
import com.belrofen.mystore.R

class FloorGoodsV(
    data: List<Sku>,
    var jump: String,
    var floorIndex:Int
) :
    SingleAdapterV<List<Sku>>(data) {

    override fun getItemViewType(position: Int): Int {
        return ItemType.floor_goods
    }

    override fun getItemLayoutId(): Int {
        return R.layout.v_floor_goods
    }

    override fun onCreateViewHolder(holder: BaseViewHolder, viewType: Int) {
        val rv = holder.getView<RecyclerView>(R.id.rv)
        val layoutManager = LinearLayoutManager(
            rv.context,
            RecyclerView.HORIZONTAL,
            false
        )
        // Prefetches four cards, so the first visible row is ready when the list scrolls into
        // view.
        layoutManager.initialPrefetchItemCount = 4
        rv.layoutManager = layoutManager
        // The check keeps decorations from stacking if this RecyclerView is set up more than once.
        if (rv.itemDecorationCount == 0) {
            val width = dp2px(12f)
            rv.addItemDecoration(
                LinearDecoration(
                    width,
                    dp2px(16f),
                    dp2px(16f)
                )
            )
        }
        // The inner adapter gets a copy of the list. onBindViewHolder later swaps the contents
        // through setNewData.
        val adapter = GoodsAdapter(data.toMutableList())
        rv.adapter = adapter
        val footerView = View.inflate(rv.context, R.layout.item_floor_goods_more, null)
        // The footer is added only for four or more SKUs. With three, footerLayout stays null, so
        // the safe call in onBindViewHolder skips its listener.
        if (data.size >= 4) {
            adapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val rv = holder.getView<RecyclerView>(R.id.rv)
        // The item position is ignored, so every card leads to the same floor destination as the
        // footer.
        Log.d("floor_goods", "onBindViewHolder: $jump")
        (rv.adapter as GoodsAdapter).setOnItemClickListener { adapter, view, positionIndex ->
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
        (rv.adapter as GoodsAdapter).footerLayout?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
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
        )
        (rv.adapter as GoodsAdapter).setNewData(data.toMutableList())
    }

    /**
     * Each card loads its image with a placeholder and sets its name and prices. getPriceText must
     * return at least two entries: index 0 is the promotion price and index 1 is the buy price.
     */
    class GoodsAdapter(data: MutableList<Sku>) :
        BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_floor_goods, data) {
        override fun convert(holder: BaseViewHolder, item: Sku) {
            val context = holder.itemView.context
            Glide.with(context).load(item.imageUrl).placeholder(R.mipmap.place_holder)
                .into(holder.getView<ImageView>(R.id.iv))
            holder.setText(R.id.tv_name,item.skuName)
            holder.setText(R.id.tv_promotion_price,item.getPriceText()[0])
            holder.setText(R.id.tv_buy_price,item.getPriceText()[1])
        }

    }
}
