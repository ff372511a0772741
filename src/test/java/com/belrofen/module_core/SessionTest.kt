package com.belrofen.module_core

import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.service.TokenService
import com.belrofen.module_core.widget.pulltorefresh.PullToRefreshLayout
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.IntroduceActivity
import com.belrofen.mystore.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SessionTest : AppTest() {

    @Test
    fun dayOldTokenIsRenewedByTokenServiceOnResume() {
        logIn("13800000000", "S0001")
        SpFile.tokenTime = System.currentTimeMillis() - 23 * 60 * 60 * 1000L
        Robolectric.buildActivity(IntroduceActivity::class.java).setup()
        assertNull(shadowOf(app).nextStartedService)

        SpFile.tokenTime = System.currentTimeMillis() - 25 * 60 * 60 * 1000L
        Robolectric.buildActivity(IntroduceActivity::class.java).setup()
        val intent = shadowOf(app).nextStartedService
        assertEquals(TokenService::class.java.name, intent.component?.className)
        val old = SpFile.token
        Robolectric.buildIntentService(TokenService::class.java, intent).create().handleIntent()
        assertNotEquals(old, SpFile.token)
        assertOwnedBy1001AtS0001(SpFile.token)
    }

    /** The token is the logged-in account's, for the chosen store (not a guest's). */
    private fun assertOwnedBy1001AtS0001(token: String) {
        val owner = server.tokenOwner(token)
        assertEquals(1001L, owner.get("accountId").asLong)
        assertEquals("S0001", owner.get("storeCode").asString)
    }

    @Test
    fun tokenInvalidReplyRefreshesTokenAndReplaysCallOnce() {
        // logged in with store S0001 as the store list leaves it
        logIn("13800000000", "S0001")
        val old = SpFile.token
        server.expireTokens()

        ARouter.getInstance().build("/home/main").navigation()
        val home = next(MainActivity::class.java)
        // orders come through RxJavaCall, banners and floors through SuspendCall: all were refused,
        // then replayed after one refresh each (6 fixed sections, then the floors)
        waitUntil("replayed orders, banners and floors") {
            !home.mainOrderV.data.isNullOrEmpty() && !home.mainBannerV.data.isNullOrEmpty() &&
                home.delegateAdapter.adaptersCount > 6
        }
        assertNotEquals(old, SpFile.token)
        assertOwnedBy1001AtS0001(SpFile.token)

        ShadowToast.reset()
        server.expireTokens()
        home.findViewById<PullToRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitUntil("no second refresh") { toast() == "token无效或已过期，请重新登录" }
    }

    @Test
    fun refusedTokenRefreshEndsTheWaitingCallsAndIsTriedAgain() {
        logIn("13800000000", "S0001")
        // a store the server no longer has: the token for it is refused
        recodeStore("S0009")
        server.expireTokens()
        ShadowToast.reset()
        ARouter.getInstance().build("/home/main").navigation()
        val home = next(MainActivity::class.java)
        // both refreshes refused and their calls ended: the banners' and floors' jobs are done, and five toasts
        // (each refresh's 门店不存在, the banners' and floors' refusals, the orders' 门店不存在)
        waitUntil("refused refreshes") {
            home.bannerJob?.isCompleted == true && home.floorJob?.isCompleted == true && ShadowToast.shownToastCount() >= 5
        }
        assertTrue(ShadowToast.showedToast("门店不存在"))

        // the refused calls have ended, so the page can be pulled again; the next refusal refreshes anew
        recodeStore("S0001")
        home.findViewById<PullToRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitUntil("replayed orders and banners") { !home.mainOrderV.data.isNullOrEmpty() && !home.mainBannerV.data.isNullOrEmpty() }
        assertOwnedBy1001AtS0001(SpFile.token)
    }
}
