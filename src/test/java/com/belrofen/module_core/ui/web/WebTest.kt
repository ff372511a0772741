package com.belrofen.module_core.ui.web

import android.location.LocationManager
import android.os.Looper
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.module_core.R
import com.belrofen.module_core.ui.activity.PickLocationActivity
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.module_user.repository.UserService
import com.belrofen.mystore.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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

    @Test
    fun placePickedOnTheMapReachesThePageAsLocation() {
        val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.54478; longitude = 114.33258; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        val page = open("/goodsPurchase/index")
        page.bridge().getData("""{"type":"location"}""", "onLocation")
        val pick = next(PickLocationActivity::class.java)
        val around = pick.findViewById<RecyclerView>(R.id.rv_around)
        waitUntil("nearby places") { around.findViewHolderForAdapterPosition(0) != null }
        around.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(pick.isFinishing)
        shadowOf(page).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)

        assertEquals(
            "javascript:onLocation('{\"address\":\"武汉市武昌区中南路与中北路交汇处\",\"latitude\":30.54478," +
                "\"longitude\":114.33258,\"provinceCode\":\"42\",\"cityCode\":\"4201\",\"areaCode\":\"420106\"," +
                "\"streetCode\":\"420104008\"}')",
            page.lastJs()
        )
    }

    @Test
    fun wechatPaymentWithoutWeChatEndsUnpaid() {
        val page = open("/goodsPurchase/index")
        page.bridge().getData(
            """{"type":"pay","payType":"wechat","info":{"wxPayInfo":{"appId":"wx0001","partnerId":"1900000109",""" +
                """"prepayId":"wx201410272009395522657a690389285100","packageValue":"Sign=WXPay","nonceStr":"5K8264ILTKCH16CQ",""" +
                """"timeStamp":"1412000000","sign":"C380BEC2BFD727A4B6845133519F3AD6"}}}""",
            "onPay"
        )
        waitUntil("pending pay dropped") { !page.webFragment.map.containsKey("pay") }
        assertNull(page.lastJs())
    }

    @Test
    fun alipayPaymentEndsCancelled() {
        val page = open("/goodsPurchase/index")
        page.bridge().getData(
            """{"type":"pay","payType":"alipay","info":{"aliPayInfo":"app_id=2015052600090779&biz_content=%7B%22out_trade_no%22%3A%2270501111111S001111119%22%2C%22total_amount%22%3A%229.00%22%7D&method=alipay.trade.app.pay&sign=x"}}""",
            "onPay"
        )
        waitUntil("pay answer") { shadowOf(page.web).lastEvaluatedJavascript != null }
        assertEquals("javascript:onPay(false,'用户取消了支付')", page.lastJs())
        assertFalse(page.webFragment.map.containsKey("pay"))
    }

    @Test
    fun unknownRequestTypesAreNamed() {
        val page = open("/goodsPurchase/index")
        assertEquals("无法识别:share", page.bridge().getData("share"))
        page.bridge().getData("""{"type":"share"}""", "onShare")
        assertEquals("javascript:onShare('无法识别type:share')", page.lastJs())
        assertTrue(page.webFragment.map.isEmpty())
    }
}
