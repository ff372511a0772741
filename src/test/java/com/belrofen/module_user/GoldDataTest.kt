/*
 * Checks that the goldData route opens a page whose WebFragment loads the form URL, and that the
 * floating button starts MainActivity and finishes the page.
 */
package com.belrofen.module_user

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.ui.web.WebFragment
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GoldDataTest : AppTest() {

    @Test
    fun formOpensAndFloatingButtonGoesHome() {
        ARouter.getInstance().build("/user/goldData").navigation()
        val gold = next(GoldDataActivity::class.java)
        // The fragment is added into fl_fragment and its web view loads only after it resumes, so
        // the test waits for that before reading the URL.
        waitUntil("form page") { (gold.supportFragmentManager.findFragmentById(R.id.fl_fragment) as? WebFragment)?.isResumed == true }
        // lastLoadedUrl comes from Robolectric's WebView shadow, which records the URL instead of
        // rendering the page.
        assertEquals("https://forms.example/f/form1", shadowOf(gold.webFragment.webView).lastLoadedUrl)

        gold.findViewById<View>(R.id.btn_floating).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(gold.isFinishing)
    }
}
