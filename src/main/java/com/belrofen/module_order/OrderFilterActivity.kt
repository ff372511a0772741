/*
 * Lets the user edit an OrderFilter received under the FILTER extra and hands it back as the
 * activity result. onCreated reads the filter, then stacks a head section and two titled option
 * lists, for order status and payment method, into one vlayout DelegateAdapter, each built from
 * that same filter object. Confirm checks the date range before returning the filter with
 * RESULT_OK, and reset clears the shared filter and redraws every section. The back button only
 * calls onBackPressed, so it never reaches setResult.
 */
package com.belrofen.module_order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.util.DateUtil
import com.belrofen.module_core.util.qmui.round.QMUIRoundButton
import com.belrofen.module_order.adapter.OrderFilterHeadV
import com.belrofen.module_order.adapter.OrderFilterTitleV
import com.belrofen.module_order.adapter.OrderFilterV
import com.belrofen.module_order.repository.entity.OrderFilter

class OrderFilterActivity : ActivityCore() {
    override fun getLayoutId(): Int {
        return R.layout.activity_order_filter
    }

    private lateinit var filter: OrderFilter
    private lateinit var virtualLayoutManager: VirtualLayoutManager
    private lateinit var delegateAdapter: DelegateAdapter
    override fun onCreated(savedInstanceState: Bundle?) {
        val toolbar = findViewById<View>(R.id.toolBar)
        setPaddingOfStatusBar(toolbar)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "筛选"
        // The cast throws if the launching screen did not put an OrderFilter under FILTER, so
        // callers must always supply one.
        filter = intent.getSerializableExtra("FILTER") as OrderFilter
        virtualLayoutManager = VirtualLayoutManager(this)
        delegateAdapter = DelegateAdapter(virtualLayoutManager, true)
        findViewById<RecyclerView>(R.id.rv).layoutManager = virtualLayoutManager
        findViewById<RecyclerView>(R.id.rv).adapter = delegateAdapter
        findViewById<ImageButton>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        findViewById<QMUIRoundButton>(R.id.btn_confirm).setOnClickListener {
            confirm()
        }
        findViewById<QMUIRoundButton>(R.id.btn_reset).setOnClickListener {
            reset()
        }
        delegateAdapter.addAdapter(OrderFilterHeadV(filter))
        delegateAdapter.addAdapter(OrderFilterTitleV("按订单状态"))
        delegateAdapter.addAdapter(OrderFilterV(
                mutableListOf("支付完成", "全部退款",
                        "部分退款", "取消交易"), filter.orderStatusList))
        delegateAdapter.addAdapter(OrderFilterTitleV("按支付方式"))
        delegateAdapter.addAdapter(OrderFilterV(
                mutableListOf("移动支付", "现金支付", "美团外卖",
                        "饿了么外卖", "银行卡", "微信收款码", "支付宝收款码", "团购", "混合支付"
                ), filter.orderTradeTypeList))
    }

    private fun confirm() {
        // Only one end of the date range is set
        if (filter.startDate.isNullOrEmpty() && filter.endDate.isNotEmpty()) {
            showToast("请选择正确的时间段")
            return
        }
        if (filter.endDate.isNullOrEmpty() && filter.startDate.isNotEmpty()) {
            showToast("请选择正确的时间段")
            return
        }
        // With both dates set, a gap above 14 from DateUtil.getDateBetween is rejected, and the
        // message names 15 days; a negative gap is rejected as a wrong period.
        if (filter.startDate.isNotEmpty() && filter.endDate.isNotEmpty()) {
            val first = DateUtil.getTimestamp(filter.startDate)
            val second = DateUtil.getTimestamp(filter.endDate)
            val dateBetween = DateUtil.getDateBetween(first, second)
            if (dateBetween > 14) {
                showToast("最长可以选择15天")
                return
            }
            if (dateBetween < 0) {
                showToast("请选择正确的时间段")
                return
            }

        }
        // Reached only when neither or both dates are set and the gap is 0 to 14; the same filter
        // object goes back for the caller to read from FILTER.
        val intent = Intent()
        intent.putExtra("FILTER", filter)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Clears the filter in place and refreshes the whole adapter, because the head and option
     * sections were built around this same object.
     */
    fun reset() {
        filter.reset()
        delegateAdapter.notifyDataSetChanged()
    }

}
