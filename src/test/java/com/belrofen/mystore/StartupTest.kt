/*
 * Tests of StartupActivity's first screen and of ARouter routing. Accepting the agreement dialog
 * stores the acceptance, starts IntroduceActivity, finishes startup and sends app_launch.
 * Declining finishes the activity without storing or starting anything. A newer server version
 * keeps startup open on the update dialog, and route paths resolve to their activities.
 */
package com.belrofen.mystore

import android.content.pm.ApplicationInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.R
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.ui.web.WebActivity
import com.belrofen.module_goods.GoodsManagementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartupTest : AppTest() {

    @Test
    fun firstLaunchAgreesAndReachesIntroPage() {
        // In a fresh app SpFile.accepted is unset, so the agreement dialog shows straight away.
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val agreement = dialog()
        assertEquals("服务协议和隐私政策", agreement.text(R.id.tv_confirm_title))
        // its pages (and the app's images and server) are plain http
        assertTrue(app.applicationInfo.flags and ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC != 0)
        agreement.click(R.id.tv_right)

        assertTrue(SpFile.accepted)
        next(IntroduceActivity::class.java)
        assertTrue(startup.isFinishing)
        waitUntil("app_launch event") { server.events().any { it["event_name"] == "app_launch" } }
    }

    @Test
    fun declineFinishesAndStoresNothing() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // The left button declines.
        dialog().click(R.id.tv_left)

        assertTrue(startup.isFinishing)
        assertFalse(SpFile.accepted)
        // Declining starts no other activity.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun newerVersionHoldsStartOnUpdateDialog() {
        // Marks the agreement as accepted so startup goes straight on to the version check.
        SpFile.accepted = true
        server.setNewestVersion("9.0.0.1")
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // The version check answers asynchronously, so the test waits until the latest dialog is
        // the one holding tv_ok.
        waitUntil("update dialog") { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.tv_ok) != null }
        assertTrue(dialog().text(R.id.tv_version).contains("9.0.0.1"))
        // Startup stays open while the update dialog is shown.
        assertFalse(startup.isFinishing)
    }

    @Test
    fun routePathReachesItsActivity() {
        // Each navigation only queues a start, and the queued intent names the target class.
        ARouter.getInstance().build("/goods/management").navigation()
        assertEquals(GoodsManagementActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        ARouter.getInstance().build("/core/web").withString("url", "/goodsPurchase/index").navigation()
        assertEquals(WebActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
