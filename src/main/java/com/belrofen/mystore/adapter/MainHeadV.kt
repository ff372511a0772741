/*
 * Renders the home header: the store and user names (or a guest label) and today's and this
 * month's income, with taps routed by login state. Binding reads everything from SpFile rather
 * than from the Store passed to the constructor. Each bind also stores the views in the fields, so
 * later rebinding refreshes the shown values from SpFile.
 */
package com.belrofen.mystore.adapter

import android.content.Context
import android.widget.TextView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.Store
import com.belrofen.module_core.entity.StoreIncome
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.mystore.R

class MainHeadV(private var context: Context, data: Store) : SingleAdapterV<Store>(data) {
    /**
     * tv_store_name is lateinit, so reading it before the first bind throws. The income views stay
     * null until then.
     */
    lateinit var tv_store_name: TextView
    var tv_income_day: TextView? = null
    var tv_income_month: TextView? = null

    override fun getItemViewType(position: Int): Int {
        return ItemType.main_head
    }

    override fun getItemLayoutId(): Int {
        return R.layout.v_main_head
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        tv_store_name = holder.getView(R.id.tv_store_name)
        tv_income_day = holder.getView(R.id.tv_income_day)
        tv_income_month = holder.getView(R.id.tv_income_month)

        // Income taps act only when both user_2 and store_2 are non-empty; otherwise they do
        // nothing. Both income views post "app_income" and then open the report page.
        tv_income_day!!.setOnClickListener {
            if (SpFile.user_2.isNotEmpty() && SpFile.store_2.isNotEmpty()) {
                RxBus.getInstance().post(TrackEvent("app_income", EventValue()))
                goH5ByRoute("/promotion/report")
            }
        }
        tv_income_month!!.setOnClickListener {
            if (SpFile.user_2.isNotEmpty() && SpFile.store_2.isNotEmpty()) {
                RxBus.getInstance().post(TrackEvent("app_income", EventValue()))
                goH5ByRoute("/promotion/report")
            }
        }

        // The right icon and the store name behave the same way: with no user_2 they open the
        // login page, otherwise the user's own page.
        holder.getView<View>(R.id.iv_right)
            .setOnClickListener {
                if (SpFile.user_2.isEmpty()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/user/mine").navigation()
                }
            }

        holder.getView<View>(R.id.tv_store_name)
            .setOnClickListener {
                if (SpFile.user_2.isEmpty()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/user/mine").navigation()
                }
            }

        // 游客
        if (SpFile.store_2.isEmpty()) {
            // Without a store, only the guest label is shown at size 18 in bold. Otherwise the
            // store name is styled the same way and followed, on a new line, by the user's name.
            tv_store_name.text = SpanUtil()
                .append("游客")
                .setFontSize(18)
                .setBold()
                .create()
        } else {
            tv_store_name.text = SpanUtil()
                .append(SpFile.store.storeName)
                .setFontSize(18)
                .setBold()
                .appendLine()
                .append(SpFile.user.name)
                .create()
        }

        // Both amounts come from the same orderResp. true is passed for the today line and false
        // for the month line.
        val orderResp = SpFile.store.orderResp
        // Each income text is a label, a centred white triangle icon, a line break and then the
        // amount at size 22 in bold.
        val day = SpanUtil()
            .append("今天收入(元) ")
            .appendImage(R.mipmap.ic_triangle_white, SpanUtil.ALIGN_CENTER)
            .appendLine()
            .append(StoreIncome.formatAmount(orderResp, true))
            .setFontSize(22, true)
            .setBold()
            .create()
        val month = SpanUtil()
            .append("本月收入(元) ")
            .appendImage(R.mipmap.ic_triangle_white, SpanUtil.ALIGN_CENTER)
            .appendLine()
            .append(StoreIncome.formatAmount(orderResp, false))
            .setFontSize(22, true)
            .setBold()
            .create()
        // The texts are replaced on every bind, so the amounts follow whatever SpFile holds at
        // that moment.
        tv_income_day!!.text = day
        tv_income_month!!.text = month
    }
}
