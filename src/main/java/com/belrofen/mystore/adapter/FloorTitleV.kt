/*
 * Renders a floor's header: the main and sub titles, a "more" label and a coloured tag styled by
 * the floor's layout type. Tapping the label posts a tracking event and then opens the floor's
 * content URL.
 */
package com.belrofen.mystore.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_goods.repository.entity.FloorInfo
import com.belrofen.module_goods.repository.entity.FloorType
import com.belrofen.mystore.R

class FloorTitleV(data: FloorInfo) : SingleAdapterV<FloorInfo>(data) {
    var count = 0

    override fun getItemViewType(position: Int): Int {
        return ItemType.floor_title
    }

    override fun getItemLayoutId(): Int {
        return R.layout.v_floor_title
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.tv_title, data.titleMain)
        holder.setText(R.id.tv_sub_title, data.titleAffiliate)
        // The layout type arrives as a name and is looked up once. The result drives both the
        // label style and the tag colour below.
        val type = FloorType.findByName(data.layoutType)
        when (type) {
            // Promotion floors show the month's activity count in red on a pink background with a
            // red tag. For example, promotionNum 3 gives "当月活动3个...  ".
            FloorType.PROMOTION_FLOOR -> {
                holder.setText(R.id.tv_more, "当月活动${data.promotionNum}个...  ")
                holder.setTextColor(R.id.tv_more, Color.parseColor("#F02020"))
                holder.setBackgroundResource(R.id.tv_more, R.drawable.bg_pink)
                holder.setBackgroundResource(R.id.v_color, R.drawable.bg_red_tag)
            }

            else -> {
                holder.setText(R.id.tv_more, "更多...")
                holder.setTextColor(R.id.tv_more, Color.parseColor("#41465D"))
                holder.setBackgroundColor(R.id.tv_more, Color.parseColor("#ffffff"))
                holder.setBackgroundResource(
                    R.id.v_color, when (type) {
                        // COMMON_FLOOR gets the green tag, and any other non-promotion type gets
                        // yellow.
                        FloorType.COMMON_FLOOR -> R.drawable.bg_green_tag
                        else -> R.drawable.bg_yellow_tag
                    }
                )
            }
        }

        // Only the "more" label is clickable, not the whole header.
        holder.getView<TextView>(R.id.tv_more).setOnClickListener {
            // The event carries the floor's index and is posted before navigation starts.
            RxBus.getInstance().post(
                TrackEvent(
                    "app_floor_click", EventValue().apply { index = data.index }
                )
            )
            goH5ByRoute(data.bearContentUrl)
        }
    }
}
