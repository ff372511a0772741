/*
 * Exercises the web page screen and its jsBridge interface. Each test opens a route with
 * goH5ByRoute, calls the bridge the way the page's script would, and reads the script the app runs
 * back into the page. Requests that open another screen, such as the scanner, album, camera or
 * location picker, are answered by delivering that screen's result to the web activity by hand.
 * The callback name sent with a request is the function the answer calls, as in
 * javascript:onScan('...'). The webFragment's map is also checked, to see that request entries are
 * removed once they are answered or dropped.
 */
package com.belrofen.module_core.ui.web

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.TextView
import com.belrofen.gallery.activity.GalleryActivity
import com.belrofen.module_core.ui.ScanActivity
import com.belrofen.module_core.util.DeviceUtil
import com.belrofen.module_core.widget.EmptyView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import android.os.Looper
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.module_core.R
import com.belrofen.module_core.ui.activity.PickLocationActivity
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.util.goH5ByRoute
import com.belrofen.mystore.AppTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Base64

class WebTest : AppTest() {

    private fun open(route: String, params: String = ""): WebActivity {
        goH5ByRoute(route, params)
        return next(WebActivity::class.java)
    }

    /**
     * The WebView belongs to the activity's webFragment, not the activity.
     */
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
        logIn("13800000000", "S0001")
        val page = open("/promotion/subActivity", "id=7")
        // The address is the server's home/ page with the route as hash path. City and store from
        // the logged-in store come before the route's own params.
        assertEquals(
            "${server.baseUrl()}home/#/promotion/subActivity?city=4201&store=S0001&id=7",
            shadowOf(page.web).lastLoadedUrl
        )
    }

    @Test
    fun userTokenAndStoreReachThePage() {
        logIn("13800000000", "S0001")
        val page = open("/goodsPurchase/index")
        val bridge = page.bridge()
        // A plain key is answered directly with the stored value, as a return value and with no
        // script.
        assertEquals(SpFile.user_2, bridge.getData("user"))
        assertEquals(SpFile.gsonStore, bridge.getData("store"))
        assertEquals(SpFile.token, bridge.getData("token"))
        assertEquals("""{"deviceId":"${DeviceUtil.getDeviceId()}","type":"android"}""", bridge.getData("info"))
        // A JSON request with a callback is answered by running that callback in the page.
        bridge.getData("""{"type":"token"}""", "onToken")
        assertEquals("javascript:onToken('${SpFile.token}')", page.lastJs())

        // The page's token replaces the stored one.
        bridge.refreshToken("h5-token")
        waitUntil("new token stored") { SpFile.token == "h5-token" }
        // "back" returns an empty string and finishes the activity.
        assertEquals("", bridge.getData("back"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun scannedCodeReachesThePage() {
        val page = open("/goodsPurchase/index")
        page.bridge().getData("""{"type":"scan"}""", "onScan")
        val scan = next(ScanActivity::class.java)
        // The scanner is fed a decoded EAN-13 result. Its recorded result then reaches the page as
        // onScan with the code text.
        scan.handleResult(Result("6920000000001", null, null, BarcodeFormat.EAN_13))
        shadowOf(page).receiveResult(scan.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals("javascript:onScan('6920000000001')", page.lastJs())
    }

    @Test
    fun pickedPhotosAreUploadedAndTheirAddressesReachThePage() {
        val page = open("/goodsPurchase/index")
        page.bridge().getData("""{"type":"upload","mode":"albumOnly","uploadType":"image","maxCount":3}""", "onUpload")
        // The album is only recorded as started, so the test supplies its selectPhotos result
        // itself.
        val gallery = shadowOf(app).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component?.className)
        val png = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AQAAygDJmcpdfgAAAABJRU5ErkJggg==")
        // The PNG bytes are written to a cache file, and the same bytes must come back from the
        // uploaded address.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(png) }
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("selectPhotos", arrayListOf(photo.path)))
        waitUntil("upload answer") { shadowOf(page.web).lastEvaluatedJavascript != null }

        // The answer must hold exactly one address, inside a JSON array passed to onUpload.
        val answer = Regex("""javascript:onUpload\('\["([^"]+)"]'\)""").matchEntire(page.lastJs()!!)
        val url = answer!!.groupValues[1]
        assertTrue(url, url.startsWith("${server.baseUrl()}image/myStore/"))
        assertArrayEquals(png, URL(url).readBytes())
    }

    @Test
    fun cameraOnlyUploadAsksTheCameraForThePagesType() {
        val page = open("/goodsPurchase/index")
        // The page asks twice. Each cameraOnly request opens the album, which starts the capture
        // action matching uploadType.
        for ((uploadType, action) in listOf("image" to MediaStore.ACTION_IMAGE_CAPTURE, "video" to MediaStore.ACTION_VIDEO_CAPTURE)) {
            page.bridge().getData("""{"type":"upload","mode":"cameraOnly","uploadType":"$uploadType","maxCount":1}""", "onUpload")
            val camera = next(GalleryActivity::class.java)
            assertEquals(action, shadowOf(camera).nextStartedActivityForResult.intent.action)
        }
    }

    @Test
    fun placePickedOnTheMapReachesThePageAsLocation() {
        val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.54478; longitude = 114.33258; time = System.currentTimeMillis()
        }
        // A simulated GPS fix gives the picker a position to list nearby places from.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        val page = open("/goodsPurchase/index")
        page.bridge().getData("""{"type":"location"}""", "onLocation")
        val pick = next(PickLocationActivity::class.java)
        val around = pick.findViewById<RecyclerView>(R.id.rv_around)
        waitUntil("nearby places") { around.findViewHolderForAdapterPosition(0) != null }
        // Tapping the first nearby place finishes the picker with that place as its result.
        around.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(pick.isFinishing)
        shadowOf(page).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)

        // The place reaches the page as a JSON object with its address, coordinates and region
        // codes.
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
        // When the wechat payType cannot be carried out, the pending "pay" entry is removed and no
        // script runs in the page.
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
        // The alipay request ends with onPay(false, message), and its pending entry is removed.
        assertEquals("javascript:onPay(false,'用户取消了支付')", page.lastJs())
        assertFalse(page.webFragment.map.containsKey("pay"))
    }

    @Test
    fun unknownRequestTypesAreNamed() {
        val page = open("/goodsPurchase/index")
        // An unknown plain key and an unknown JSON type are each named in the reply, and nothing
        // is left pending.
        assertEquals("无法识别:share", page.bridge().getData("share"))
        page.bridge().getData("""{"type":"share"}""", "onShare")
        assertEquals("javascript:onShare('无法识别type:share')", page.lastJs())
        assertTrue(page.webFragment.map.isEmpty())
    }

    @Test
    fun fileInputBackAndLoadErrors() {
        val page = open("/goodsPurchase/index")
        val web = page.web
        var picked: Array<Uri>? = null
        // The chrome client's file chooser is called directly with hand-made params. Its callback
        // records the uris it is given.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { picked = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val image = Uri.parse("content://media/external/images/media/7")
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(image))
        // The chooser result's data uri reaches the callback as a one-element array.
        assertArrayEquals(arrayOf(image), picked)

        // Once the page has finished loading, back is passed to the page's webviewGoBack function
        // instead of closing the activity.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        page.onBackPressed()
        assertEquals("javascript:webviewGoBack(null)", page.lastJs())
        assertFalse(page.isFinishing)

        val mainFrame = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(shadowOf(web).lastLoadedUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // An HTTP error on the main frame shows the empty view with the status code as its
        // message.
        shadowOf(web).webViewClient.onReceivedHttpError(web, mainFrame,
            WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null))
        val empty = page.findViewById<EmptyView>(R.id.emptyView)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("404", empty.findViewById<TextView>(R.id.tv_msg).text.toString())
        // The button hides the empty view and reloads the page exactly once.
        empty.findViewById<View>(R.id.btn).performClick()
        assertEquals(View.GONE, empty.visibility)
        assertEquals(1, shadowOf(web).reloadInvocations)
        // After the load error, back closes the activity.
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
