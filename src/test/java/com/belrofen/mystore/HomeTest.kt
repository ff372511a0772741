/*
 * Robolectric tests of the home screen (MainActivity reached through "/home/main") that read what
 * it shows and where its taps lead. The shared helpers do the work: texts flattens every TextView
 * under a view, tapText clicks the nearest clickable view around a label, started consumes the
 * next queued activity start and checks its class, and serverStores asks the server directly for
 * expected values. Each test logs in as needed through AppTest.logIn, opens home, and waits for
 * asynchronous loads before it asserts. The tests cover the header and income, the order ticker,
 * banners and floors, login and store gating of modules, pull-to-refresh, switching store, and the
 * update dialog.
 */
package com.belrofen.mystore

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.MiniStore
import com.belrofen.module_core.entity.StoreIncome
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.ui.dialog.NewAppDialog
import com.belrofen.module_core.ui.web.WebActivity
import com.belrofen.module_goods.GoodsManagementActivity
import com.belrofen.module_user.LoginActivity
import com.belrofen.module_user.SelectStoreActivity
import com.belrofen.module_user.repository.UserService
import com.belrofen.mystore.adapter.FloorImageV
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** The account's stores as the server reports them now. */
fun serverStores(phone: String): List<MiniStore> = HttpClient.getInstance().create(UserService::class.java)
    .getAccountStoreByPhone(PhoneParam(phone)).blockingFirst().data!!.miniStores

/** Every text shown under [v]. */
fun texts(v: View): List<String> = when (v) {
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    is TextView -> listOf(v.text.toString())
    else -> emptyList()
}

/** The next activity the app started (not built), which must be a [type]. */
fun AppTest.started(type: Class<*>): Intent {
    // nextStartedActivity removes the intent it returns, so each call consumes one start, and
    // `also` keeps it only when it is non-null.
    var intent: Intent? = null
    waitUntil("start of ${type.simpleName}") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
    assertEquals(type.name, intent!!.component?.className)
    return intent!!
}

/** Taps the view showing [text] (or its nearest clickable parent). */
fun tapText(root: View, text: String) {
    // Depth-first search in child order, so the first matching TextView wins.
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    var v: View = find(root) ?: throw AssertionError("no view shows $text")
    // Climbs to the nearest clickable ancestor; if none is clickable the cast eventually fails and
    // the test errors out.
    while (!v.isClickable) v = v.parent as View
    assertTrue(v.performClick())
}

/**
 * A tall screen lets the home list lay out its header, modules, banners and floors at the same
 * time.
 */
@Config(qualifiers = "w360dp-h2000dp")
class HomeTest : AppTest() {

    /**
     * The controller is returned so tests can drive the lifecycle later, as the store-switching
     * test does.
     */
    private fun openHome(): ActivityController<MainActivity> {
        ARouter.getInstance().build("/home/main").navigation()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * The header is the list's first row; its first text is the store name and owner joined by a
     * newline.
     */
    private fun MainActivity.head() = texts(findViewById<RecyclerView>(R.id.rv).getChildAt(0))

    @Test
    fun storeOwnerSeesIncomeOrdersBannersAndFloors() {
        logIn("13800000000", "S0001")
        val home = openHome().get()
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        // Floors and the three-item carousel load asynchronously, so both are awaited before
        // anything is read.
        waitUntil("floors") { texts(rv).contains("新店必备") && home.mainBannerV.v_slide?.adapter?.itemCount == 3 }

        // The expected amounts come from the server and the app's own formatter, so no income
        // figure is hard-coded; true is expected in the second header text and false in the third.
        val income = serverStores("13800000000").first { it.store.storeCode == "S0001" }.orderResp
        val head = home.head()
        assertEquals("小明便利店(光谷店)\n王小明", head[0])
        assertTrue(head[1].endsWith("\n" + StoreIncome.formatAmount(income, true)))
        assertTrue(head[2].endsWith("\n" + StoreIncome.formatAmount(income, false)))
        // the purchase-order ticker scrolls through the store's orders
        assertTrue(texts(rv).contains("订单 CG202400001　待发货"))
        // Advancing the looper clock by 3 seconds lets the ticker move on to the next order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(texts(rv).contains("订单 CG202400002　配送中"))
        // banner positions: carousel A0101, image list A0102, capsule A0103
        assertEquals(2, home.mainImageListV.itemCount)
        assertEquals("加盟有礼", home.mainCapsuleV.data.picName)
        // floors: promotion and common floors with title and goods; the goods-less category floor as one image
        assertTrue(texts(rv).containsAll(listOf("本月促销", "当月活动4个...  ", "农夫山泉饮用天然水550ml", "促销价¥1.00", "开店好帮手", "康师傅红烧牛肉面")))
        // Floor images are found by type among the delegate adapter's sub-adapters; exactly one is
        // expected.
        val images = (0 until home.delegateAdapter.adaptersCount).map { home.delegateAdapter.findAdapterByIndex(it) }.filterIsInstance<FloorImageV>()
        // image_host points at the test server, so picture URLs start with its base URL.
        assertEquals(listOf(server.baseUrl() + "image/seed/floor_cate.png"), images.map { it.data.picUrl })
        waitUntil("app_order_tip_show event") { server.events().any { it["event_name"] == "app_order_tip_show" } }
    }

    @Test
    fun modulesAreGatedByLoginThenStore() {
        // No logIn, so the home screen runs as a guest.
        val home = openHome().get()
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        waitUntil("modules") { texts(rv).contains("本店商品") }
        assertEquals("游客", home.head()[0])
        tapText(rv, "本店商品")
        started(LoginActivity::class.java)
        // the guest's floating "try" button asks for login too
        assertTrue(home.findViewById<View>(R.id.btn_apply).performClick())
        started(LoginActivity::class.java)
        tapText(rv, "商品采购")
        // Purchasing needs no login and opens the web page with a relative URL.
        assertEquals("/goodsPurchase/index", started(WebActivity::class.java).getStringExtra("url"))

        // Logged in but with no store, the same tap leads to store selection instead of login.
        logIn("13900000000")
        tapText(rv, "本店商品")
        started(SelectStoreActivity::class.java)

        logIn("13800000000", "S0001")
        tapText(rv, "本店商品")
        started(GoodsManagementActivity::class.java)
    }

    @Test
    fun pullToRefreshReloadsAccount() {
        logIn("13800000000", "S0001")
        val home = openHome().get()
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        waitUntil("floors") { texts(rv).contains("新店必备") }
        // the account is renamed elsewhere
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "stores/stores/open/updateAccountById")
            .header("token", "Bearer " + SpFile.token)
            .post(RequestBody.create(MediaType.parse("application/json"), """{"id":1001,"name":"王大明"}""")).build())
            .execute().close()
        val layout = home.findViewById<View>(R.id.refresh_layout)
        // All four events share one down time; the drag from y 100 to 600 pulls the list down 500
        // px.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 160f,
                MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        waitUntil("renamed header") { home.head()[0] == "小明便利店(光谷店)\n王大明" }
        // The refresh also writes the reloaded account back into SpFile.
        assertEquals("王大明", SpFile.user.name)
    }

    @Test
    fun switchingStoreReloadsOrders() {
        logIn("13800000000", "S0001")
        val controller = openHome()
        val home = controller.get()
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        waitUntil("orders") { texts(rv).contains("订单 CG202400001　待发货") }
        // the floating "join" button of a storeType 3 store opens the store list
        assertTrue(home.findViewById<View>(R.id.btn_apply).performClick())
        val stores = next(SelectStoreActivity::class.java)
        // Home is paused and stopped, as the system would do when the store list covers it.
        controller.pause().stop()
        waitUntil("store list") { texts(stores.window.decorView).contains("小明便利店(街道口店)") }
        tapText(stores.window.decorView, "小明便利店(街道口店)")
        val intent = started(MainActivity::class.java)
        assertTrue(intent.getBooleanExtra("STORE_CHANGED", false))
        // the singleTask home gets the intent and comes back to the front
        controller.newIntent(intent).restart().resume()
        waitUntil("orders of S0002") { texts(rv).contains("订单 CG202400003　待付款") }
        assertEquals("小明便利店(街道口店)\n王小明", home.head()[0])
        // The S0002 store gets no floating button.
        assertEquals(View.GONE, home.findViewById<View>(R.id.btn_apply).visibility)
    }

    @Test
    fun newerVersionShowsUpdateDialogOnResume() {
        // A version newer than the app's makes home show the update dialog.
        server.setNewestVersion("1.5.0.1")
        openHome()
        waitUntil("update dialog") { ShadowDialog.getLatestDialog() is NewAppDialog }
        assertEquals("v1.5.0.1", dialog().text(com.belrofen.module_core.R.id.tv_version))
    }
}
