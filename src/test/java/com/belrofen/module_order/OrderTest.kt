/*
 * Tests the sales order screens under Robolectric: the order list with its totals, the filter
 * screen, the detail screen and the part-refund screen. Each test starts from openOrderList, which
 * logs in and taps 销售订单 on the home grid, then moves between screens with next and hands each
 * finished screen's result back with returnResult. Rows are found by their visible text through a
 * walk of the view tree, and taps go to the nearest clickable view outwards. The asserted totals
 * are linked: the amount received is the order total minus the refund total, e.g. 110.50 − 16.00 =
 * 94.50.
 */
package com.belrofen.module_order

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.widget.NumberChangeView
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.MainActivity
import com.belrofen.mystore.adapter.MainModuleV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/** A tall screen, so that every row of these short lists is laid out without scrolling. */
@Config(qualifiers = "w360dp-h2000dp")
class OrderTest : AppTest() {

    /** Logs 13800000000 in with store S0001 as the store list would, then taps 销售订单 on the home page. */
    private fun openOrderList(): OrderListActivity {
        SpFile.accepted = true
        logIn("13800000000", "S0001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var modules: RecyclerView? = null
        // No manual layout is done here; the grid is searched until it exists.
        waitUntil("home modules") {
            modules = views(main).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is MainModuleV.ModuleAdapter }
            modules != null
        }
        val position = MainModuleV.all.indexOfFirst { it.title == "销售订单" }
        // The module is scrolled into view, and the click waits until its view holder is bound.
        modules!!.scrollToPosition(position)
        waitUntil("销售订单 shown") { modules!!.findViewHolderForAdapterPosition(position) != null }
        modules!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val list = next(OrderListActivity::class.java)
        // Both the adapter data and the count text must be filled, so the totals the tests assert
        // are already on screen.
        waitUntil("orders") { list.orderListV.data.isNotEmpty() && list.text(R.id.tv_order_count).isNotEmpty() }
        return list
    }

    /**
     * Depth-first: the view first, then each child's subtree in order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun views(a: Activity) = views(a.window.decorView)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    /** The shown text view reading [text], or null. */
    private fun Activity.find(text: String) =
        views(this).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

    /** The row of a list (the child of its RecyclerView) holding the text [text]. */
    private fun Activity.row(text: String): View {
        // find gives only a shown TextView, so hidden or missing text throws here; the climb stops
        // at the view whose parent is the RecyclerView, which is the row's item view.
        var v: View = find(text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Taps [v] where a finger would land: the first clickable view from it outwards. */
    private fun tap(v: View?) {
        var target = v!!
        // Climbs parents until one is clickable, so a tap on a label reaches the view that handles
        // it.
        while (!target.isClickable) target = target.parent as View
        assertTrue(target.performClick())
    }

    private fun OrderListActivity.orderNos() = orderListV.data.map { it.orderNo }

    /** Hands [child]'s result to [parent], as the system does when [child] finishes. */
    private fun returnResult(child: Activity, parent: Activity) {
        // Only a finishing activity has a final result; its start intent, result code and data go
        // to the parent.
        assertTrue(child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** Picks the day [daysAgo] days before today in the DateDialog that [button] opens. */
    private fun OrderFilterActivity.pickDate(button: Int, daysAgo: Int) {
        click(button)
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the fields pass
        // through unchanged; a date six days back on the 3rd falls in the previous month.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }
        val picker = dialog().findViewById<DatePicker>(R.id.date_picker)
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog().click(R.id.tv_confirm)
    }

    private fun openFilter(list: OrderListActivity): OrderFilterActivity {
        list.click(R.id.right)
        return next(OrderFilterActivity::class.java)
    }

    private fun openDetail(list: OrderListActivity, orderNo: String): OrderDetailActivity {
        // The row is found by its 订单号 label, and the detail counts as loaded once it shows the
        // same number.
        assertTrue(list.row("订单号：$orderNo").performClick())
        val detail = next(OrderDetailActivity::class.java)
        waitUntil("detail of $orderNo") { detail.find("订单号：$orderNo") != null }
        return detail
    }

    @Test
    fun listShowsTodaysOrdersAndTotals() {
        val list = openOrderList()
        // 110.50 ordered minus 16.00 refunded gives 94.50 received over 8 orders, 2001000001 to
        // 2001000008, compared as a set so their order does not matter.
        assertEquals("110.50\n订单总额", list.text(R.id.tv_order_amount))
        assertEquals("16.00\n退款总额", list.text(R.id.tv_refund_amount))
        assertEquals("8\n订单笔数", list.text(R.id.tv_order_count))
        assertEquals("94.50\n实收金额", list.text(R.id.tv_actual_amount))
        assertEquals((1..8).map { "200100000$it" }.toSet(), list.orderNos().toSet())
        val row = list.row("订单号：2001000005")
        assertEquals("部分退款", row.findViewById<TextView>(R.id.tv_order_status).text.toString())
        assertEquals("微信收款码", row.findViewById<TextView>(R.id.tv_pay_type).text.toString())
        assertEquals("¥26.00", row.findViewById<TextView>(R.id.tv_amount).text.toString())

        list.click(R.id.btn_question)
        assertTrue(dialog().isShowing)
        assertTrue(dialog().text(R.id.tv_tip_content).contains("今日退款总额（元）"))
    }

    @Test
    fun statusAndDateRangeNarrowTheList() {
        val list = openOrderList()
        val filter = openFilter(list)
        // 部分退款 over six days back to today gives 2001000005, one of today's eight, and 2001000011,
        // which is not among them.
        tap(filter.find("部分退款"))
        filter.pickDate(R.id.btn_start, 6)
        filter.pickDate(R.id.btn_end, 0)
        filter.click(R.id.btn_confirm)
        returnResult(filter, list)

        // The filter button reads 已筛选 once a filter applies.
        assertEquals("已筛选", list.text(R.id.right))
        waitUntil("filtered orders") { list.orderNos() == listOf("2001000005", "2001000011") }

        val again = openFilter(list)
        // Reset brings back the quick range options, which are awaited before 7天内 and 现金支付 are
        // tapped; together they leave only 2001000003.
        again.click(R.id.btn_reset)
        waitUntil("reset") { again.find("7天内") != null }
        tap(again.find("7天内"))
        tap(again.find("现金支付"))
        again.click(R.id.btn_confirm)
        returnResult(again, list)
        assertEquals("已筛选", list.text(R.id.right))
        waitUntil("cash orders of 7 days") { list.orderNos() == listOf("2001000003") }
    }

    @Test
    fun badDateRangesAreRefused() {
        val filter = openFilter(openOrderList())
        // A start alone and an end before the start are both refused; 15 days back to today is
        // refused as too long, while 14 days back is accepted and finishes the screen.
        filter.pickDate(R.id.btn_start, 15)
        filter.click(R.id.btn_confirm)
        assertEquals("请选择正确的时间段", toast())
        filter.pickDate(R.id.btn_end, 16)
        filter.click(R.id.btn_confirm)
        assertEquals("请选择正确的时间段", toast())
        filter.pickDate(R.id.btn_end, 0)
        filter.click(R.id.btn_confirm)
        assertEquals("最长可以选择15天", toast())
        assertFalse(filter.isFinishing)

        filter.pickDate(R.id.btn_start, 14)
        filter.click(R.id.btn_confirm)
        assertTrue(filter.isFinishing)
    }

    @Test
    fun fullRefundReloadsDetailAndList() {
        val list = openOrderList()
        val detail = openDetail(list, "2001000001")
        assertEquals("支付完成", detail.text(R.id.tv_order_status))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_refund_all).visibility)

        // A full refund of 2001000001 adds 9.50: the list then shows 16.00 + 9.50 = 25.50 refunded
        // and 110.50 − 25.50 = 85.00 received.
        detail.click(R.id.btn_refund_all)
        assertEquals("是否对该笔订单进行\n全部退款操作？", dialog().text(R.id.tv_confirm_title))
        dialog().click(R.id.tv_right)
        waitUntil("refunded detail") { detail.text(R.id.tv_order_status) == "全部退款" }
        assertEquals("退款成功", toast())
        assertEquals("9.50\n退款金额", detail.text(R.id.tv_refund_amount))
        // After a full refund, both the full-refund button and ll_refund are hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btn_refund_all).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_refund).visibility)

        detail.click(R.id.back)
        // Back finishes the detail, and its result makes the list reload its totals and row
        // status.
        returnResult(detail, list)
        waitUntil("list refreshed") { list.text(R.id.tv_refund_amount) == "25.50\n退款总额" }
        assertEquals("85.00\n实收金额", list.text(R.id.tv_actual_amount))
        waitUntil("row status") {
            list.row("订单号：2001000001").findViewById<TextView>(R.id.tv_order_status).text.toString() == "全部退款"
        }
    }

    @Test
    fun partRefundOfOneItemChangesDetailAndTotals() {
        val list = openOrderList()
        val detail = openDetail(list, "2001000008")
        assertEquals("订单部分退款后，不可再进行全部退款。", detail.text(R.id.tv_refund_tips))
        detail.click(R.id.btn_refund_part)
        val refund = next(OrderRefundActivity::class.java)

        // Reads the 合计 row as count and amount after idling the looper, e.g. "2 ¥8.12".
        fun total() = refund.row("合计").also { shadowOf(Looper.getMainLooper()).idle() }.let {
            it.findViewById<TextView>(R.id.tv_num).text.toString() + " " + it.findViewById<TextView>(R.id.tv_amount).text
        }
        // Child 2 of the beer's NumberChangeView raises the quantity and child 0 lowers it, as the
        // totals below show.
        fun beer(button: Int) = tap(refund.row("青岛啤酒500ml\nP203001").findViewById<NumberChangeView>(R.id.number_view).getChildAt(button))
        assertEquals("0 ¥0.00", total())
        // Confirm stays disabled while nothing is chosen.
        assertFalse(refund.findViewById<View>(R.id.btn_confirm).isEnabled)
        // Three raises stop at 2, the count on the order, giving 2 × 4.06 = 8.12; one lower leaves
        // 1 at 4.06.
        beer(2)
        beer(2)
        beer(2)
        assertEquals("2 ¥8.12", total())
        beer(0)
        assertEquals("1 ¥4.06", total())
        assertTrue(refund.findViewById<View>(R.id.btn_confirm).isEnabled)

        refund.click(R.id.btn_confirm)
        dialog().click(R.id.tv_right)
        // The refund screen finishes itself once the refund succeeds.
        waitUntil("refund done") { refund.isFinishing }
        assertEquals("退款成功", toast())
        returnResult(refund, detail)
        waitUntil("reloaded detail") { detail.text(R.id.tv_order_status) == "部分退款" }
        assertEquals("4.06\n退款金额", detail.text(R.id.tv_refund_amount))
        // The detail row shows the bought count minus the refunded count, as 2-1.
        assertEquals("2-1", detail.row("青岛啤酒500ml\nP203001").findViewById<TextView>(R.id.tv_num).text.toString())

        detail.click(R.id.back)
        returnResult(detail, list)
        // Refunds become 16.00 + 4.06 = 20.06, and 110.50 − 20.06 = 90.44 is received.
        waitUntil("list refreshed") { list.text(R.id.tv_refund_amount) == "20.06\n退款总额" }
        assertEquals("90.44\n实收金额", list.text(R.id.tv_actual_amount))
    }
}
