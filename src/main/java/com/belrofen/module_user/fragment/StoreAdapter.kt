/*
 * Binds each MiniStore to one row of the store list. It shows the user's avatar, the store name,
 * the two income figures, the purchase order line and a join button whose label depends on whether
 * a join request exists. The store's trial status then changes parts of that row: an ended trial
 * masks the income texts, a running trial shows the remaining days, and any other status hides the
 * trial block. Taps on the two registered child buttons go to the hosting fragment's child-click
 * listener.
 */
package com.belrofen.module_user.fragment

import android.graphics.Color
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.MiniStore
import com.belrofen.module_core.entity.StoreIncome
import com.belrofen.module_core.entity.StoreStatus
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.qmui.round.QMUIRoundButton
import com.belrofen.module_core.util.qmui.round.QMUIRoundButtonDrawable
import com.belrofen.module_user.R

class StoreAdapter(data: MutableList<MiniStore>) : BaseQuickAdapter<MiniStore, BaseViewHolder>(R.layout.item_store, data) {

    init {
        // Registering these ids sends taps on the two buttons to setOnItemChildClickListener
        // rather than to the row's item click.
        addChildClickViewIds(R.id.btn_order)
        addChildClickViewIds(R.id.btn_apply)
    }

    override fun convert(holder: BaseViewHolder, item: MiniStore) {
        // The image comes from the logged-in user's head URL in SpFile, so every row shows the
        // same picture, not a per-store one.
        Glide.with(context).load(SpFile.user.headUrl).placeholder(R.mipmap.ic_photo_default)
            .into(holder.getView<ImageView>(R.id.iv))
        holder.setText(R.id.tv_store, item.store.storeName)
        // The same formatter is called with true here and with false below; its result is compared
        // with the no-data text to choose between the two colors.
        val dayIncome = StoreIncome.formatAmount(item.orderResp, true, "元")
        holder.setText(
            R.id.tv_income_day,
            SpanUtil().append("今日收入：").append(dayIncome)
                .setForegroundColor(Color.parseColor(if (dayIncome == "暂无") "#858A9C" else "#111734"))
                .create()
        )
        val monthIncome = StoreIncome.formatAmount(item.orderResp, false, "元")
        holder.setText(
            R.id.tv_income_month,
            SpanUtil().append("本月收入：").append(monthIncome)
                .setForegroundColor(Color.parseColor(if (monthIncome == "暂无") "#858A9C" else "#111734"))
                .create()
        )
        // When purchaseResp is null, both code and status come out null; the order button is
        // hidden in exactly that case.
        holder.setText(R.id.tv_order, "订单 ${item.purchaseResp?.code}")
        holder.setText(R.id.tv_status, item.purchaseResp?.purchaseStatus)
        holder.setGone(R.id.btn_order, item.purchaseResp == null)

        val btn = holder.getView<QMUIRoundButton>(R.id.btn_apply)
        // The cast needs btn_apply's background to be a QMUIRoundButtonDrawable; the trial
        // branches recolor it through bg.
        val bg: QMUIRoundButtonDrawable = btn.background as QMUIRoundButtonDrawable
        // StoreListFragment compares the button text with the first label exactly, so the two
        // strings must stay identical.
        btn.setText(if (item.joinStoreItem == null) "申请加盟" else "查看申请进度")
        val status = StoreStatus.findByName(item.store.storeStatus)
        if (status == StoreStatus.TRIAL_END) {
            //试用结束
            holder.setGone(R.id.ll_try, false)
            bg.setColor(Color.parseColor("#14BE4F"))
            holder.setText(R.id.tv_try_day, "试用已结束")
            // This overwrites the income texts set above, so an ended trial shows a masked amount
            // whatever formatAmount returned.
            holder.setText(R.id.tv_income_day, SpanUtil().append("今日收入：").append("xxxxx元").create())
            holder.setText(R.id.tv_income_month, SpanUtil().append("本月收入：").append("xxxxx元").create())

        } else if (status == StoreStatus.TRIAL_OPENING) {
            //试用中
            holder.setGone(R.id.ll_try, false)
            bg.setColor(Color.parseColor("#14BE4F"))
            // Example: 3 remaining days shows the count; 8 days or a negative value falls to the
            // else branch and leaves the text blank.
            if (item.trialRemainingDays <= 7 && item.trialRemainingDays >= 0) {
                holder.setText(
                    R.id.tv_try_day,
                    SpanUtil().append("试用期剩余").append(item.trialRemainingDays.toString())
                        .setForegroundColor("#14BE4F").append("天").create()
                )
            } else {
                holder.setText(R.id.tv_try_day, "")

            }
        } else {
            holder.setGone(R.id.ll_try, true)
        }
    }
}
