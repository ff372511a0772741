/*
 * Tests the tracking events that the app posts to the server, which records them as string maps
 * with the JSON payload in event_value. One test follows a launch and a module tap and checks the
 * session, device, user and site fields, and checks that the device id becomes the user id after
 * logout. The other waits for the order ticker and carousel to turn, then checks that taps report
 * the item shown, by status or index. It also checks that a capsule with nothing to open starts no
 * activity when tapped.
 */
package com.belrofen.mystore

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.util.DeviceUtil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@Config(qualifiers = "w360dp-h2000dp")
class TrackingTest : AppTest() {

    /**
     * Depth-first search in child order that returns the first TextView showing exactly the text.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /** Taps the home module titled [title] (its row is the item view around the title). */
    private fun MainActivity.tapModule(title: String) {
        var label: View? = null
        waitUntil("module $title") { label = findViewById<RecyclerView>(R.id.rv).withText(title); label != null }
        // The module row, which is the title's parent, takes the click.
        assertTrue((label!!.parent as View).performClick())
    }

    /**
     * Returns the earliest recorded event with this name, so with repeats the first one is
     * checked.
     */
    private fun event(name: String): Map<String, String> {
        waitUntil("event $name") { server.events().any { it["event_name"] == name } }
        return server.events().first { it["event_name"] == name }
    }

    @Test
    fun launchAndHomeModuleTapAreSentWithSessionAndDeviceIds() {
        // Accepted and logged in, startup skips the agreement and goes on to home.
        SpFile.accepted = true
        logIn("13800000000", "S0001")

        Robolectric.buildActivity(StartupActivity::class.java).setup()
        val home = next(MainActivity::class.java)
        home.tapModule("本店商品")

        val device = DeviceUtil.getDeviceId()
        for (name in listOf("app_launch", "app_store_goods")) {
            val e = event(name)
            assertEquals(DeviceUtil.sessionId, e["session_id"])
            assertEquals(device, e["deviceid"])
            // 1001 is the logged-in account's id.
            assertEquals("1001", e["user_id"])
            assertEquals("10009", e["idsite"])
            assertTrue(e["ua"]!!.contains("android"))
            assertTrue(e["event_value"]!!.startsWith("{"))
            assertTrue(e["timestamp"]!!.toLong() > 0)
        }

        // logged out, the device id stands in for the user id
        SpFile.logout()
        home.tapModule("商品采购")
        assertEquals(device, event("app_shopping_mall")["user_id"])
    }

    @Test
    fun bannerAndOrderTickerTapsReportWhatIsShown() {
        logIn("13800000000", "S0001")
        ARouter.getInstance().build("/home/main").navigation()
        val home = next(MainActivity::class.java)
        waitUntil("carousel and ticker") { home.mainBannerV.v_slide?.adapter?.itemCount == 3 && !home.mainOrderV.data.isNullOrEmpty() }

        // both have turned to their second item
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(home.mainOrderV.ad!!.performClick())
        // The reported status must match the order shown at index 1.
        assertEquals(home.mainOrderV.data!![1].purchaseStatus, json(event("app_order_tip_click"))["order_status"].asString)
        val pager = home.mainBannerV.v_slide!!.getChildAt(0) as ViewPager2
        // The position is reduced modulo the three banners, so position 4 would also count as
        // index 1.
        assertEquals(1, pager.currentItem % 3)
        // The pager's first child is its inner RecyclerView, which holds the view for the current
        // position.
        assertTrue((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick())
        assertEquals(1, json(event("click_banner"))["index"].asInt)

        // so does the second picture of the image list
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        // Index of the image list among the delegate's sub-adapters; adding 1 to its start
        // position gives its second picture.
        val list = (0 until home.delegateAdapter.adaptersCount).first { home.delegateAdapter.findAdapterByIndex(it) === home.mainImageListV }
        val second = home.delegateAdapter.findAdapterPositionByIndex(list) + 1
        waitUntil("image list") { rv.findViewHolderForAdapterPosition(second) != null }
        assertTrue(rv.findViewHolderForAdapterPosition(second)!!.itemView.findViewById<View>(com.belrofen.module_core.R.id.iv).performClick())
        // The count reaches 2 because the carousel tap already sent one click_banner.
        waitUntil("second click_banner") { server.events().count { it["event_name"] == "click_banner" } == 2 }
        assertEquals(1, json(server.events().last { it["event_name"] == "click_banner" })["index"].asInt)

        // a capsule without content to open stays put when tapped, as the image list does
        home.mainCapsuleV.data.apply { contentType = "GO_TO_URL"; carryContent = null }
        // The capsule's list position is the sum of the item counts of the sub-adapters before it,
        // e.g. 1, 1 and 2 items before it put it at position 4.
        val capsule = (0 until home.delegateAdapter.adaptersCount).map { home.delegateAdapter.findAdapterByIndex(it) }
            .takeWhile { it !== home.mainCapsuleV }.sumOf { it.itemCount }
        rv.scrollToPosition(capsule)
        waitUntil("capsule") { rv.findViewHolderForAdapterPosition(capsule) != null }
        // Clears earlier starts so that only the capsule tap is checked.
        shadowOf(app).clearNextStartedActivities()
        assertTrue(rv.findViewHolderForAdapterPosition(capsule)!!.itemView.performClick())
        // Runs any work the click posted before checking that nothing was started.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * event_value holds a JSON object as text.
     */
    private fun json(event: Map<String, String>) = JsonParser.parseString(event["event_value"]).asJsonObject
}
