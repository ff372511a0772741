/*
 * Shows one vlayout row that scrolls home orders through an AdTextSwitcher, one line per order
 * with its code and purchase status. onBindViewHolder looks up the switcher and its container,
 * then sets a tap handler. The handler posts app_order_tip_click with the tapped order's status
 * and opens the purchase-order H5 page filtered to delivery. onBindViewHolder then fills the
 * switcher from data. fillSwitcher can be called later to swap in new orders; before the first
 * bind, ad is null, so the orders are only stored.
 */
package com.belrofen.mystore.adapter

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.entity.HomeOrder
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.widget.AdTextSwitcher
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.mystore.R

class MainOrderV(data: List<HomeOrder>?) : SingleAdapterV<List<HomeOrder>>(data) {
    var ad: AdTextSwitcher? = null
    lateinit var cl_switcher: ConstraintLayout
    override fun getItemViewType(position: Int): Int {
        return ItemType.main_order
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        ad = holder.getView(R.id.ad)
        cl_switcher=holder.getView(R.id.cl_switcher)
        ad?.setOnItemClickListener(object : AdTextSwitcher.OnItemClickListener {
            override fun onItemClick(index: Int) {

                //点击订单播报
                val eventValue=EventValue()
                // The switcher's index reads the current data, which fillSwitcher may have
                // replaced since the text was set.
                eventValue.order_status=data[index].purchaseStatus
                RxBus.getInstance().post(TrackEvent("app_order_tip_click",eventValue))
                ARouter.getInstance().build("/core/web")
                    .withString("url", "/goodsPurchase/purchaseOrderList?type=delivery")
                    .navigation()

            }
        })
        fillSwitcher(data)
    }

    fun fillSwitcher(orders: List<HomeOrder>?) {
        data = orders
        // A null or empty list stores the orders but leaves the switcher's previous text and
        // scrolling as they were.
        if (data?.isNotEmpty() == true) {
            val list1 = mutableListOf<CharSequence>()
            for (order in data!!) {
                val span = SpanUtil()
                    .append("订单 ${order.code}")
                    .append("　${order.purchaseStatus}")
                    .setForegroundColor(Color.parseColor("#14BE4F"))
                    .create()
                list1.add(span)
            }

            ad?.setTextList(list1)
            ad?.startAutoScroll()
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.v_main_order
    }

}
