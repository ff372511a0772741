/*
 * Shows a web page and bridges it to native features: scanning, location picking, photo upload,
 * WeChat and Alipay payment, and token and device data. Page requests come in through
 * WebJavascriptInterface. Each asynchronous request stores its JS callback name in map under its
 * type. A later native step (an activity result, a coroutine or the WeChat receiver) removes that
 * entry and replies through evaluateJavascript, which posts the call to the main thread. map is
 * saved and restored on recreation, and pageFinished and pageError steer onBackPressed.
 */
package com.belrofen.module_core.ui.web

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.alipay.sdk.app.PayTask
import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OnNavigationBarListener
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belrofen.gallery.Gallery
import com.belrofen.gallery.Style
import com.belrofen.gallery.Type
import com.belrofen.gallery.utils.GalleryUtil
import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.R
import com.belrofen.module_core.constant.RequestKey
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.constant.WXAppId
import com.belrofen.module_core.constant.h5_host
import com.belrofen.module_core.entity.h5.Info
import com.belrofen.module_core.entity.h5.Location
import com.belrofen.module_core.jsbridge.BaseJavascriptInterface
import com.belrofen.module_core.jsbridge.BridgeWebView
import com.belrofen.module_core.jsbridge.OnBridgeCallback
import com.belrofen.module_core.network.upload.compressImages
import com.belrofen.module_core.network.upload.uploadImages
import com.belrofen.module_core.ui.FragmentCore
import com.belrofen.module_core.ui.ScanActivity
import com.belrofen.module_core.ui.activity.PickLocationActivity
import com.belrofen.module_core.ui.dialog.ActionSheet
import com.belrofen.module_core.util.BeanUtil
import com.belrofen.module_core.util.getScreenInfo
import com.belrofen.module_core.widget.EmptyView
import com.belrofen.mystore.wxapi.WxPayReceiver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.abs

/**
 * Payment outcome texts; the WeChat receiver, onResume and pay() write the same texts as literals
 * rather than using these names.
 */
const val pay_success="支付成功"
const val pay_error="支付发生了错误"
const val pay_not="未支付"
const val pay_cancel="用户取消了支付"
const val pay_net_error="网络连接出错"
const val pay_error_unknown="未知错误"
const val paying="正在处理中"

/**
 * launch uses MainScope, so coroutine bodies start on the main thread; the scope is cancelled in
 * onDestroy.
 */
class WebFragment : FragmentCore(), CoroutineScope by MainScope() {

    val TAG = "WebFragment"
    /**
     * True when url was already absolute (file or http prefix); back then always finishes the
     * activity.
     */
    var outUrl = false
    var url = ""
    var params = ""
    /**
     * Set when the navigation bar changes while the fragment is not resumed, so that onResume
     * sends the screen info instead.
     */
    var navigationBarChanged = false
    val gson by lazy { Gson() }
    /**
     * Set by onPageFinished and cleared by shouldOverrideUrlLoading; while false, back finishes
     * the activity.
     */
    var pageFinished = false
    /**
     * Set on a main-frame load or HTTP error; cleared only by shouldOverrideUrlLoading.
     */
    var pageError = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_web
    }

    lateinit var webView: BridgeWebView
    /**
     * File-chooser callback kept until the H5_CHOOSE_FILE result delivers URIs, or null on cancel,
     * and then cleared.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * Pending JS callbacks keyed by request type. For pay the value is "payType#callback", e.g.
     * "wechat#onPay", which evaluateJavascript turns into a call to onPay. Removing the entry is
     * how a reply claims it, so each stored request gets at most one reply.
     */
    var map: MutableMap<String, String> = mutableMapOf()
    /**
     * Main-looper handler for JS calls, token writes and the delayed WeChat fallback; onDestroy
     * clears its queue.
     */
    var handler = Handler(Looper.getMainLooper())
    lateinit var wxPayReceiver: WxPayReceiver

    override fun onCreated(savedInstanceState: Bundle?) {
        // Maps the WeChat result code to a message and replies with (success, message). For
        // example, ERR_USER_CANCEL gives the call cb(false,'<cancel text>').
        wxPayReceiver = WxPayReceiver { code: Int, str: String ->
            Log.d(TAG, "微信回调" + str)
            val message = when (code) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> "用户取消了支付"
                BaseResp.ErrCode.ERR_OK -> "支付成功"
                BaseResp.ErrCode.ERR_COMM -> "支付发生了错误"
                else -> "未知错误"
            }
            // Removing the entry here means the one-second fallback in onResume later finds
            // nothing and sends no second reply.
            val methodName = map.remove("pay")
            evaluateJavascript(methodName ?: "", code == BaseResp.ErrCode.ERR_OK, message)
        }
        // Paired with unRegister in onDestroy.
        WxPayReceiver.register(context!!, wxPayReceiver)
        // Restores pending callbacks saved by onSaveInstanceState, so a result arriving after
        // recreation can still find its callback name.
        savedInstanceState?.let {
            map = gson.fromJson(
                it.getString("map"),
                object : TypeToken<MutableMap<String, String>>() {}.type
            )
        }
        ImmersionBar.with(this).titleBar(view!!.findViewById<View>(R.id.toolBar))
            .statusBarDarkFont(true).setOnNavigationBarListener(object : OnNavigationBarListener {
                override fun onNavigationBarChange(show: Boolean) {
                    // The 500 ms delay runs before the screen info is read and sent as JSON to the
                    // page's navigationBarChanged.
                    if (resumed) {
                        launch {
                            delay(500)
                            evaluateJavascript(
                                "navigationBarChanged",
                                gson.toJson(getScreenInfo(context ?: ApplicationCore.instance))
                            )
                        }
                    } else {
                        navigationBarChanged = true
                    }
                }

            }).init()

        webView = view!!.findViewById<BridgeWebView>(R.id.webView)
        initWebView()
        // Pages reach getData, refreshToken and send as window.jsBridge; it is added before
        // loadUrl so the first page can use it.
        webView.addJavascriptInterface(WebJavascriptInterface(webView.callbacks), "jsBridge")
        val store = SpFile.store
        val query = "city=${store.cityCode}&store=${store.storeCode}"
        // Absolute URLs load as given. A route such as "order/list" with params "id=3" becomes
        // h5_host + "order/list?city=<city>&store=<store>&id=3".
        if (url.startsWith("file") || url.startsWith("http")) {
            outUrl = true
        } else {
            outUrl = false
            url = "$h5_host$url"
            url = appendUrl(url, query)
            url = appendUrl(url, params)
        }
        Log.d("h5_url", url)
        webView.loadUrl(url)
    }


    /**
     * Adds query with "?" or, when url already has one, "&": ("a?x=1", "b=2") gives "a?x=1&b=2".
     * An empty query returns url unchanged.
     */
    private fun appendUrl(url: String, query: String): String {
        if (query.isEmpty()) {
            return url
        }
        val prefix = if (url.contains("?")) "&" else "?"
        return "$url$prefix$query"
    }

    /**
     * Covers the web view with a white 404 view. Retry hides it and reloads, and pageError stays
     * set until the next shouldOverrideUrlLoading.
     */
    private fun show404() {
        view!!.findViewById<EmptyView>(R.id.emptyView).setBackgroundColor(Color.parseColor("#ffffff"))
        view!!.findViewById<EmptyView>(R.id.emptyView)
            .setOnRetryListener(View.OnClickListener {
                view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
                webView.reload()
            })
        view!!.findViewById<EmptyView>(R.id.emptyView)
            .show404()
        view!!.findViewById<EmptyView>(R.id.emptyView)
            .visibility = View.VISIBLE
    }

    private fun initWebView() {
        // Appends ";today android" to the default user agent, which pages can read.
        val userAgentString = webView.settings.userAgentString + ";today android"
        webView.settings.userAgentString = userAgentString
        webView.setGson(gson)
        webView.isLongClickable = true
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener {
            true
        }
        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                Log.d(TAG, "加载进度" + newProgress)
                // The bar tracks progress and is hidden once it reaches 100.
                this@WebFragment.view!!.findViewById<ProgressBar>(R.id.progress).progress = newProgress
                this@WebFragment.view!!.findViewById<ProgressBar>(R.id.progress).visibility =
                    if (newProgress == 100) View.GONE else View.VISIBLE
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                // Returning true commits to calling this callback later, which the H5_CHOOSE_FILE
                // branch of onActivityResult does.
                uploadMessageAboveL = filePathCallback

                openImageChooserActivity()
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // Grants geolocation to the requesting origin without retaining the grant (third
                // argument false).
                callback?.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures show the 404 view and set pageError; failing
                // sub-resources are only logged.
                if (request?.isForMainFrame == true) {
                    pageError = true
                    show404()
                }
                Log.d(TAG, "onReceivedError-" + (request?.isForMainFrame == true))
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (request?.isForMainFrame == true) {
                    pageError = true
                    show404()
                }
                Log.d(TAG, "onReceivedHttpError-" + (request?.isForMainFrame == true))
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pageFinished = true
                Log.d(TAG, "onPageFinished")
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling the handler stops loading the resource with the certificate error.
                handler?.cancel()
                Log.d(TAG, "onReceivedSslError")
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Log.d(TAG, "shouldOverrideUrlLoading")
                // Every navigation resets both flags and loads in this same WebView; returning
                // true stops the default handling.
                pageError = false
                pageFinished = false
                view!!.loadUrl(request!!.url.toString())
                return true
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch removes its own map entry before replying. On a non-OK scan or photo result
        // the entry is dropped and no reply is sent.
        if (requestCode == RequestKey.SCAN) {
            if (resultCode != Activity.RESULT_OK) {
                map.remove("scan")
                return
            }
            val result = data?.getStringExtra("barcode")
            val methodName = map.remove("scan") ?: ""
            evaluateJavascript(methodName, result)
        } else if (requestCode == RequestKey.SELECT_PHOTOS) {
            if (resultCode != Activity.RESULT_OK) {
                map.remove("upload")
                return
            }
            val array = data?.getStringArrayListExtra("selectPhotos")
            launch {
                showLoading()
                // Gallery URIs are turned into file paths, compressed and uploaded, and the upload
                // response goes back to JS as JSON under a loading indicator.
                val paths = GalleryUtil.convertRealPath(context, array)
                if (array == null || array.isEmpty()) {
                    dismissLoading()
                    return@launch
                }
                val files = compressImages(
                    context ?: ApplicationCore.instance,
                    paths
                ).map {
                    it.absolutePath
                }.toMutableList()
                val response = uploadImages(files)
                val methodName = map.remove("upload") ?: ""
                evaluateJavascript(methodName, gson.toJson(response))
                dismissLoading()
            }
        } else if (requestCode == RequestKey.H5_CHOOSE_FILE) {
            // results stays null on cancel, which tells the WebView nothing was picked. When both
            // clipData and dataString exist, the single dataString URI wins.
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK && data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                if (clipData != null) {
                    results = Array(clipData.itemCount)
                    { i -> clipData.getItemAt(i).uri }
                }
                if (dataString != null) results = arrayOf(Uri.parse(dataString))
            }
            // The callback must be cleared after use, since the WebView allows one reply per
            // chooser request.
            uploadMessageAboveL!!.onReceiveValue(results)
            uploadMessageAboveL = null
        } else if (requestCode == RequestKey.LOCATION) {
            if (resultCode == Activity.RESULT_OK) {
                // A Location extra is used as is; otherwise a PoiItem extra is turned into a
                // Location. Nothing is sent unless the result is OK.
                val lo = data?.getParcelableExtra<Location>("LOCATION") ?: data?.getParcelableExtra<PoiItem>("POI_ITEM")?.let { Location.transform(it) }
                val methodName = map.remove("location") ?: ""
                evaluateJavascript(methodName, gson.toJson(lo))
            }
        }
    }

    fun onBackPressed() {
        // Finishes when the page is external, failed, or not yet finished loading. Otherwise the
        // page decides, through the call webviewGoBack(null), since the single null vararg becomes
        // a literal null argument.
        if (outUrl || pageError || !pageFinished) {
            (context as Activity).finish()
        } else {
            evaluateJavascript("webviewGoBack", null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // map is stored as JSON, the form onCreated reads back.
        outState.putString("map", gson.toJson(map))
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Sends the screen info deferred while the fragment was not resumed.
        if (navigationBarChanged) {
            evaluateJavascript(
                "navigationBarChanged",
                gson.toJson(getScreenInfo(context ?: ApplicationCore.instance))
            )
        }
        // Returning from WeChat resumes the fragment. If no WeChat result has taken the pay entry
        // within one second, the page gets a single "not paid" message. A later receiver callback
        // then finds no entry and replies with no callback name.
        map["pay"]?.takeIf { p ->
            p.isNotEmpty()
        }?.let { pendingPay ->
            if (pendingPay.startsWith("wechat#")) {
                handler.postDelayed({
                    if (map.containsKey("pay")) {
                        val methodName = map.remove("pay")
                        evaluateJavascript(methodName ?: "", "未支付")
                    }
                }, 1000)

            }
        }
    }

    override fun onDestroy() {
        // Clearing the handler also drops a pending one-second pay fallback; cancelling the scope
        // stops running coroutines such as an upload.
        webView.destroy()
        handler.removeCallbacksAndMessages(null)
        WxPayReceiver.unRegister(context!!, wxPayReceiver)
        this.cancel()
        super.onDestroy()
    }

    inner class WebJavascriptInterface(callbacks: Map<String, OnBridgeCallback>) :
        BaseJavascriptInterface(callbacks) {

        /**
         * Synchronous lookup whose return value goes straight back to the page. "back" finishes
         * the activity and returns "", and an unknown type returns a message naming that type.
         */
        @JavascriptInterface
        fun getData(type: String): String {
            return when (type) {
                "user" -> {
                    SpFile.user_2
                }
                "token" -> {
                    SpFile.token
                }
                "info" -> {
                    gson.toJson(Info())
                }
                "store" -> {
                    SpFile.gsonStore
                }
                "back" -> {
                    (context as Activity).finish()
                    ""
                }
                "deviceInfo" -> {
                    gson.toJson(getScreenInfo(context ?: ApplicationCore.instance))
                }
                else -> {
                    "无法识别:$type"
                }
            }
        }

        @JavascriptInterface
        fun refreshToken(token: String) {
            // The token write is posted to the main thread.
            handler.post {
                SpFile.putToken(token)
            }
        }

        @JavascriptInterface
        fun getData(param: String, callback: String) {
            // Malformed JSON gives an empty JsParam instead of an exception, so that request falls
            // through to the unrecognised-type reply.
            val entity = try {
                gson.fromJson(param, JsParam::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }.let {
                it ?: JsParam()
            }
            if (entity.type == "pay") {
                // Only one payment runs at a time, and a second request made while the entry
                // exists is ignored without a reply.
                if (map.containsKey("pay")) {
                    return
                }
                launch {
                    // The entry is written inside the main-thread coroutine, just before pay
                    // starts.
                    map.put(entity.type, entity.payType + "#" + callback)
                    pay(entity)
                }
            } else {
                // The callback name is stored first, so the result handlers and the replies below
                // can claim it by type.
                map.put(entity.type, callback)
                when (entity.type) {
                    "location" -> {
                        startActivityForResult(
                            Intent(context, PickLocationActivity::class.java),
                            RequestKey.LOCATION
                        )
                    }
                    "upload" -> {
                        upload(entity)
                    }
                    "token" -> {
                        // The token is answered at once, so the entry is removed right after it is
                        // stored.
                        val methodName = map.remove(entity.type)
                        evaluateJavascript(methodName ?: "", SpFile.token)
                    }
                    "scan" -> {
                        startActivityForResult(Intent(context, ScanActivity::class.java), RequestKey.SCAN)
                    }
                    else -> {
                        val methodName = map.remove(entity.type)
                        evaluateJavascript(methodName ?: "", "无法识别type:${entity.type}")
                    }
                }
            }
        }

        /**
         * Fixed reply for every send call, whatever data holds.
         */
        override fun send(data: String): String {
            return "java 收到了"
        }
    }

    private fun upload(entity: JsParam) {
        val style = Style.find(entity.mode)
        val type = Type.find(entity.uploadType)
        // abs turns a negative maxCount into a positive limit, e.g. -9 becomes 9.
        val maxCount = abs(entity.maxCount)
        when (style) {
            Style.cameraOnly -> {
                // Camera cannot take "all", so Type.all becomes image here.
                Gallery.Builder().setStyle(Style.cameraOnly)
                    .setType(if (type === Type.all) Type.image else type).builder()
                    .start(this, RequestKey.SELECT_PHOTOS)
                return
            }
            Style.albumOnly -> {
                Gallery.Builder().setMaxCount(maxCount).setType(type).builder()
                    .start(this, RequestKey.SELECT_PHOTOS)
                return
            }
            else -> {

            }
        }
        // Other styles show a sheet whose choices depend on type: photo and album for image, video
        // and album for video, all three otherwise.
        val list =
            when (type) {
                Type.image -> listOf("拍照", "从相册选择")
                Type.video -> listOf("录视频", "从相册选择")
                else -> listOf("拍照", "录视频", "从相册选择")
            }
        ActionSheet(context, list, Gravity.BOTTOM, object : ActionSheet.CallBack {
            override fun callBack(position: Int) {
                if (position < 0 || position >= list.size) {
                    return
                }
                // Choices are matched by their label text, so these labels must equal those in
                // list.
                when (list[position]) {
                    "拍照" -> {
                        Gallery.Builder().setStyle(Style.cameraOnly).setType(Type.image)
                            .builder().start(this@WebFragment, RequestKey.SELECT_PHOTOS)
                    }
                    "录视频" -> {
                        Gallery.Builder().setStyle(Style.cameraOnly).setType(Type.video)
                            .builder().start(this@WebFragment, RequestKey.SELECT_PHOTOS)
                    }
                    "从相册选择" -> {
                        Gallery.Builder().setMaxCount(maxCount).setType(type).builder()
                            .start(this@WebFragment, RequestKey.SELECT_PHOTOS)
                    }
                }
            }
        }).show()
    }

    suspend fun pay(entity: JsParam) {
        // A null payType returns without a reply, and the pay entry stays in map.
        when (entity.payType ?: return) {
            "wechat" -> {
                // The WeChat result arrives later through wxPayReceiver, not from this call.
                // WXAppId is set to the order's appId before sending.
                withContext(Dispatchers.IO) {
                    val payReq = PayReq()
                    BeanUtil.copyProperties(entity.info?.wxPayInfo, payReq)
                    val wxApi = WXAPIFactory.createWXAPI(context, null)
                    wxApi.registerApp(payReq.appId)
                    WXAppId = payReq.appId
                    // When sendReq fails the entry is removed and the failure is reported to
                    // Bugly; the page gets no reply.
                    if (!wxApi.sendReq(payReq)) {
                        map.remove("pay")
                        CrashReport.postCatchedException(Exception("微信支付 sendReq() 返回 false"))
                    }
                }
            }
            "alipay" -> {
                // payV2 blocks until the Alipay flow ends, so it runs on the IO dispatcher.
                val result = withContext(Dispatchers.IO) {
                    val payTask = PayTask(context as Activity)
                    payTask.payV2(entity.info?.aliPayInfo, true)
                }
                // Only "9000" counts as success. For example "6001" gives the call
                // cb(false,'<cancel text>'), and any unlisted status gives the unknown-error text.
                val message = when (result["resultStatus"]) {
                    "4000" -> "支付发生了错误"
                    "6001" -> "用户取消了支付"
                    "6002" -> "网络连接出错"
                    "6004" -> "正在处理中"
                    "8000" -> "正在处理中"
                    "9000" -> "支付成功"
                    else -> "未知错误"
                }
                val methodName = map.remove("pay")
                evaluateJavascript(methodName ?: "", result["resultStatus"] == "9000", message)
                Log.d(TAG, result.toString())
            }
        }
    }

    private fun openImageChooserActivity() {
        // Limits the system content picker to openable images; the result comes back as
        // H5_CHOOSE_FILE.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), RequestKey.H5_CHOOSE_FILE)
    }

    /**
     * Builds a JS call from a callback name and arguments. Text before the first "#" is dropped,
     * so "wechat#onPay" calls onPay.
     */
    fun evaluateJavascript(function: String, vararg param: Any?) {
        var methodName = function
        if (methodName.contains("#")) {
            methodName = methodName.substringAfter("#")
        }
        var call = ""
        // No arguments gives "name()". Strings are escaped and single-quoted, and other values use
        // their text form, null as null. For example ("cb", true, "it's") gives cb(true,'it\'s').
        if (param.isEmpty()) {
            call = "$methodName()"
        } else {
            val paramBuff = StringBuilder()
            for (i in param.indices) {
                val any = param[i]
                paramBuff.append(if (i == 0) "" else ",")
                if (any is String) {
                    // escape so the value stays inside the single-quoted JS literal
                    val escaped = any.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r")
                    paramBuff.append("'${escaped}'")
                } else {
                    paramBuff.append(any)
                }
            }
            call = "$methodName($paramBuff)"
        }
        // Posted to the main thread because callers include JavaScript-interface methods on
        // background threads; the call's result is only logged.
        handler.post {
            webView.evaluateJavascript("javascript:$call") {
                Log.d(TAG, "${call}方法返回:$it")
            }
        }
    }
}
