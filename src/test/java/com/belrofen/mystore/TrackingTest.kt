package com.belrofen.mystore

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.util.DeviceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h2000dp")
class TrackingTest : AppTest() {

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /** Taps the home module titled [title] (its row is the item view around the title). */
    private fun MainActivity.tapModule(title: String) {
        var label: View? = null
        waitUntil("module $title") { label = findViewById<RecyclerView>(R.id.rv).withText(title); label != null }
        assertTrue((label!!.parent as View).performClick())
    }

    private fun event(name: String): Map<String, String> {
        waitUntil("event $name") { server.events().any { it["event_name"] == name } }
        return server.events().first { it["event_name"] == name }
    }

    @Test
    fun launchAndHomeModuleTapAreSentWithSessionAndDeviceIds() {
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
}
