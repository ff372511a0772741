package com.belrofen.module_order

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_order.repository.entity.SimpleOrder
import com.belrofen.module_user.repository.UserService
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.MainActivity
import com.belrofen.mystore.adapter.MainModuleV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class OrderTest : AppTest() {

    /** Logs 13800000000 in with store S0001 as the store list would, then taps 销售订单 on the home page. */
    private fun openOrderList(): OrderListActivity {
        SpFile.accepted = true
        SpFile.phone = "13800000000"
        val account = HttpClient.getInstance().create(UserService::class.java)
            .getAccountStoreByPhone(PhoneParam(SpFile.phone)).blockingFirst().data!!
        SpFile.user = account.miniAccount!!
        val store = account.miniStores.first { it.store.storeCode == "S0001" }
        SpFile.putToken(HttpClient.getInstance().create(ApiService::class.java)
            .generateTokenByCustom(TokenParam(SpFile.user.id, "S0001")).blockingFirst().data!!.token)
        SpFile.setStore(store)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var modules: RecyclerView? = null
        waitUntil("home modules") {
            modules = views(main.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.adapter is MainModuleV.ModuleAdapter }
            modules != null
        }
        val position = MainModuleV.all.indexOfFirst { it.title == "销售订单" }
        modules!!.scrollToPosition(position)
        waitUntil("销售订单 shown") { modules!!.findViewHolderForAdapterPosition(position) != null }
        modules!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return next(OrderListActivity::class.java)
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun OrderListActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun OrderListActivity.orderNos() = orderListV.data.map { it.orderNo }

    @Test
    fun listShowsTodaysOrdersAndTotals() {
        val list = openOrderList()
        waitUntil("today's totals") { list.text(R.id.tv_order_count).isNotEmpty() }
        assertEquals("110.50\n订单总额", list.text(R.id.tv_order_amount))
        assertEquals("16.00\n退款总额", list.text(R.id.tv_refund_amount))
        assertEquals("8\n订单笔数", list.text(R.id.tv_order_count))
        assertEquals("94.50\n实收金额", list.text(R.id.tv_actual_amount))
        waitUntil("orders") { list.orderListV.data.isNotEmpty() }
        assertEquals((1..8).map { "200100000$it" }.toSet(), list.orderNos().toSet())
    }
}
