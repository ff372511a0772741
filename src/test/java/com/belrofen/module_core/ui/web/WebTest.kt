package com.belrofen.module_core.ui.web

import android.webkit.WebView
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_user.repository.UserService
import com.belrofen.mystore.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebTest : AppTest() {

    /** Logs 13800000000 in with store S0001 and its token, through the app's own services. */
    private fun logIn() {
        SpFile.phone = "13800000000"
        val resp = HttpClient.getInstance().create(UserService::class.java)
            .getAccountStoreByPhone(PhoneParam(SpFile.phone)).blockingFirst().data
        SpFile.user = resp.miniAccount!!
        SpFile.selectedStore(resp.miniStores)
        SpFile.setStore(resp.miniStores.first { it.store.storeCode == "S0001" })
        SpFile.putToken(HttpClient.getInstance().create(ApiService::class.java)
            .generateTokenByCustom(TokenParam(SpFile.user.id, "S0001")).blockingFirst().data.token)
    }

    private fun open(route: String, params: String = ""): WebActivity {
        goH5ByRoute(route, params)
        return next(WebActivity::class.java)
    }

    private val WebActivity.web: WebView get() = webFragment.webView

    private fun WebActivity.bridge() =
        shadowOf(web).getJavascriptInterface("jsBridge") as WebFragment.WebJavascriptInterface

    /** The last script the app ran in the page, after the main looper has run. */
    private fun WebActivity.lastJs(): String? {
        waitUntil { true }
        return shadowOf(web).lastEvaluatedJavascript
    }

    @Test
    fun routeOpensPageWithCityStoreAndParams() {
        logIn()
        val page = open("/promotion/subActivity", "id=7")
        assertEquals(
            "${server.baseUrl()}home/#/promotion/subActivity?city=${SpFile.store.cityCode}&store=S0001&id=7",
            shadowOf(page.web).lastLoadedUrl
        )
    }

    @Test
    fun userTokenAndStoreReachThePage() {
        logIn()
        val page = open("/goodsPurchase/index")
        val bridge = page.bridge()
        assertEquals(SpFile.user_2, bridge.getData("user"))
        assertEquals(SpFile.gsonStore, bridge.getData("store"))
        assertEquals(SpFile.token, bridge.getData("token"))
        bridge.getData("""{"type":"token"}""", "onToken")
        assertEquals("javascript:onToken('${SpFile.token}')", page.lastJs())
    }
}
