/*
 * Tests of IntroduceActivity: the home button gets a guest token, records when it got it, stores
 * no user, starts MainActivity and reports an app_go_first event. The support button asks for
 * confirmation before it starts a dial intent for the app's phone number.
 */
package com.belrofen.mystore

import android.content.Intent
import android.view.View
import com.belrofen.module_core.constant.SpFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class IntroduceTest : AppTest() {

    @Test
    fun guestGetsTokenAndEntersHome() {
        val intro = Robolectric.buildActivity(IntroduceActivity::class.java).setup().get()
        // The time is taken before the tap, so the stored token time must be at or after it.
        val before = System.currentTimeMillis()
        intro.findViewById<View>(R.id.btn_home).performClick()

        next(MainActivity::class.java)
        assertTrue(intro.isFinishing)
        assertTrue(SpFile.token.startsWith("tk"))
        assertTrue(SpFile.tokenTime >= before)
        // A guest leaves the stored user empty.
        assertEquals("", SpFile.user_2)
        waitUntil("app_go_first event") { server.events().any { it["event_name"] == "app_go_first" } }
    }

    @Test
    fun callSupportConfirmsThenOpensDialer() {
        val intro = Robolectric.buildActivity(IntroduceActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.right).performClick()
        val number = app.getString(com.belrofen.module_user.R.string.phone)
        assertEquals(number, dialog().text(R.id.tv_confirm_title))
        assertEquals("呼叫", dialog().text(R.id.tv_right))

        // The right button is the one labelled "呼叫".
        dialog().click(R.id.tv_right)
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:$number", dial.dataString)
    }
}
