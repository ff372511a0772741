/*
 * Robolectric tests of the store list screen opened through the route "/user/stores". loggedIn
 * puts a phone and account into SpFile the way login does, openStores builds the
 * SelectStoreActivity that the route starts, and rows waits for the StoreListFragment list to
 * fill. The first test checks each store row's state and that tapping an open store switches to
 * it. The second test checks that an account without stores and a guest both get the no-store
 * page, each with its own token.
 */
package com.belrofen.module_user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_user.fragment.NoStoreFragment
import com.belrofen.module_user.fragment.StoreListFragment
import com.belrofen.module_user.repository.UserService
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * A tall screen lets the RecyclerView lay out every store row as a child at once, which rows() and
 * the row map depend on.
 */
@Config(qualifiers = "w360dp-h2000dp")
class StoreTest : AppTest() {

    /** What LoginActivity leaves behind for [phone]: the phone and the account, no store yet. */
    private fun loggedIn(phone: String) {
        // Unlike AppTest.logIn, this sets neither storeCount nor a store nor a token, so the
        // screen under test has to handle all three.
        val account = HttpClient.getInstance().create(UserService::class.java)
            .getAccountStoreByPhone(PhoneParam(phone)).blockingFirst().data!!.miniAccount!!
        SpFile.phone = phone
        SpFile.user = account
    }

    private fun openStores(): SelectStoreActivity {
        ARouter.getInstance().build("/user/stores").navigation()
        // navigation() only queues the start under Robolectric, so the activity is built from that
        // queued intent.
        return next(SelectStoreActivity::class.java)
    }

    private fun SelectStoreActivity.rows(): RecyclerView {
        var rv: RecyclerView? = null
        // The list comes from a network reply on another thread, so this runs the looper until the
        // fragment's list has at least one laid-out row.
        waitUntil("store rows") {
            rv = supportFragmentManager.fragments.filterIsInstance<StoreListFragment>().firstOrNull()
                ?.view?.findViewById(R.id.rv)
            (rv?.childCount ?: 0) > 0
        }
        // Cannot be null here, because the wait ends only once childCount is above 0 and that
        // needs rv.
        return rv!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun storeRowsShowStateAndTapSwitchesToStore() {
        loggedIn("13800000000")
        val stores = openStores()
        val rv = stores.rows()
        // For an account with stores the back button is hidden, while the no-store page shows it
        // (see the second test).
        assertEquals(View.GONE, stores.findViewById<View>(R.id.back).visibility)
        // Rows are keyed by store name, and with a duplicate name associateBy keeps the last row.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.associateBy { it.text(R.id.tv_store) }

        val open = row.getValue("小明便利店(光谷店)")
        // An open store shows its real income, not the "xxxxx" mask that the ended trial gets
        // below.
        assertTrue(open.text(R.id.tv_income_day).startsWith("今日收入："))
        assertFalse(open.text(R.id.tv_income_day).contains("xxxxx"))
        assertEquals(View.GONE, open.findViewById<View>(R.id.ll_try).visibility)
        assertEquals("申请加盟", open.text(R.id.btn_apply))

        val trial = row.getValue("小明便利店(街道口店)")
        assertEquals("试用期剩余5天", trial.text(R.id.tv_try_day))
        assertEquals("查看申请进度", trial.text(R.id.btn_apply))

        val ended = row.getValue("小明便利店(汉口店)")
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.ll_try).visibility)
        assertEquals("试用已结束", ended.text(R.id.tv_try_day))
        assertEquals("今日收入：xxxxx元", ended.text(R.id.tv_income_day))
        assertEquals("本月收入：xxxxx元", ended.text(R.id.tv_income_month))

        // Saved so the test can show that the tap obtained a new, store-bound token.
        val oldToken = SpFile.token
        assertTrue(open.performClick())
        // next asserts that the started activity is MainActivity and consumes that start.
        val home = next(MainActivity::class.java)
        assertTrue(home.intent.getBooleanExtra("STORE_CHANGED", false))
        assertTrue(stores.isFinishing)
        assertEquals("S0001", SpFile.store.storeCode)
        assertNotEquals(oldToken, SpFile.token)
        assertTrue(SpFile.token.startsWith("tk"))
        // The event is posted asynchronously, so the test waits for the server to record it.
        waitUntil("app_choose_store event") { server.events().any { it["event_name"] == "app_choose_store" } }
    }

    @Test
    fun accountWithoutStoresAndGuestSeeNoStorePage() {
        // An account that the server reports without stores.
        loggedIn("13900000000")
        val stores = openStores()
        // The wait requires the fragment's view, not just the fragment, because the back button
        // check needs the page inflated.
        waitUntil("no-store page") { stores.supportFragmentManager.fragments.any { it is NoStoreFragment && it.view != null } }
        assertEquals(View.VISIBLE, stores.findViewById<View>(R.id.back).visibility)
        // the account's own token, for no store
        waitUntil("account token") { SpFile.token.startsWith("tk") }
        // The token is resolved on the server, and its owner must be this account's id.
        assertEquals(SpFile.user.id, server.tokenOwner(SpFile.token).get("accountId").asLong)

        // After logout the same screen hands out a guest token, whose owner id is 0.
        SpFile.logout()
        val guest = openStores()
        waitUntil("guest token") { SpFile.token.startsWith("tk") }
        assertEquals(0L, server.tokenOwner(SpFile.token).get("accountId").asLong)
        assertTrue(guest.supportFragmentManager.fragments.any { it is NoStoreFragment })
        assertEquals(View.GONE, guest.findViewById<View>(R.id.back).visibility)
    }
}
