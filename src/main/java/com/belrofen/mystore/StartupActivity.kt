/*
 * Gates app start behind a fixed chain of checks, then routes to the right screen. onCreate starts
 * a session and posts a launch event. Consent (SpFile.accepted) must exist before the storage
 * permission is requested, and the version check runs only once that permission is granted.
 * initView is reached only when no update is offered or the version request fails, and the account
 * lookup runs only for a stored user. The SpFile preferences carry state between launches, and the
 * version request's subscription is kept so onDestroy can dispose it.
 */
package com.belrofen.mystore

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.permissionx.guolindev.PermissionX
import com.tencent.bugly.crashreport.CrashReport
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.upgrade.MaxVersionParam
import com.belrofen.module_core.network.DaPengClient
import com.belrofen.module_core.network.DaPengResponse
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.RxJavaCall
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.ui.dialog.NewAppDialog
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.AppVersionUtil
import com.belrofen.module_core.util.DeviceUtil
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.ToastUtil
import com.belrofen.module_core.util.span.ColorClickableSpan
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.entity.NewApp
import com.belrofen.module_user.repository.param.UserStoreResp

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StartupActivity : AppCompatActivity() {
    /**
     * Runs the account lookup request in getAccountStoreByPhone.
     */
    val rxJavaCall = RxJavaCall()

    /**
     * Holds the version check subscription from onSubscribe, so onDestroy can dispose it and stop
     * its callbacks after the activity is gone.
     */
    var disposable: Disposable? = null
    /**
     * Lazy, so the dialog is built only when an update is actually offered.
     */
    val newAppDialog by lazy {
        NewAppDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation, before the launch event is posted.
        DeviceUtil.generateSessionId()
        RxBus.getInstance().post(
            TrackEvent(
                "app_launch",
                EventValue()
            )
        )
        // Once consent is stored, later launches skip the dialog and go straight to the permission
        // request.
        if (SpFile.accepted)
            checkPermission()
        else
            showAcceptDialog()
    }

    /**
     * The message holds two clickable spans, each opening its agreement page through the
     * "/core/web" route. Rejecting closes the startup screen, and accepting continues the chain.
     */
    private fun showAcceptDialog() {
        val msgBuilder = SpanUtil()
        val msgSpan = msgBuilder.append("请您仔细阅读并充分理解")
            .append("《服务协议》").setClickSpan(object :
                ColorClickableSpan(Color.parseColor("#14BE4F")) {
                override fun onClick(widget: View) {
                    ARouter.getInstance()
                        .build("/core/web")
                        .withString("url", "http://h5.example/service_agreement.html")
                        .navigation()
                }
            })
            .append("和").append("《隐私政策》").setClickSpan(object :
                ColorClickableSpan(Color.parseColor("#14BE4F")) {
                override fun onClick(widget: View) {
                    ARouter.getInstance()
                        .build("/core/web")
                        .withString("url", "http://h5.example/privacy_policy.html")
                        .navigation()
                }
            })
            .append("中的相关条款. 如您同意, 请点击\"同意\"开始接受我们的服务. ")
            .create()
        ConfirmDialog.Builder(this)
            .setTitle("服务协议和隐私政策")
            .setMsg(msgSpan, Gravity.LEFT)
            .setLeft("拒绝")
            .setRight("同意")
            .setLeftCallBack(object : ConfirmDialog.DialogCallBack {
                override fun onClick() {
                    finish()
                }

            })
            .setRightCallBack(object : ConfirmDialog.DialogCallBack {
                override fun onClick() {
                    // Consent is saved before the permission request, so even if permission is
                    // then denied and the activity finishes, the next launch will not show this
                    // dialog again.
                    SpFile.accepted = true
                    checkPermission()
                }
            })
            .build()
            .show()
    }

    /**
     * Only external storage write access is asked for. A permanently denied request leads to the
     * settings dialog, and anything short of a full grant shows a toast and ends startup.
     */
    private fun checkPermission() {
        PermissionX.init(this)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    "请允许应用获取以下权限", "允许", "拒绝"
                )
            }.request { allGranted, _, _ ->
                if (allGranted) {
                    checkVersion()
                } else {
                    ToastUtil.show(this, "请开启存储权限!")
                    finish()
                }
            }
    }

    /**
     * An empty SpFile.user_2 means no stored login. The introduce screen replaces this one, so
     * back navigation will not return here.
     */
    private fun initView() {
        if (SpFile.user_2.isEmpty()) {
            //未登陆
            ARouter.getInstance().build("/home/introduce").navigation()
            finish()
        } else {
            getAccountStoreByPhone()
        }
    }

    /**
     * 用户信息加载
     */
    private fun getAccountStoreByPhone() {
        // The lookup is keyed by the phone number kept in SpFile.
        val observable = HttpClient.getInstance().create(UserService::class.java)
            .getAccountStoreByPhone(PhoneParam(SpFile.phone))
        rxJavaCall.execute(observable, object : HttpCallback<UserStoreResp>() {
            override fun onSuccess(data: UserStoreResp?) {
                // The account is only usable when miniAccount is present. storeCount is the list
                // size, so three returned stores give 3, and applyJoinId stays null when there is
                // no joinStore.
                if (data != null && data.miniAccount != null) {
                    val account = data.miniAccount
                    account!!.storeCount = data.miniStores.size
                    account.applyJoinId = data.joinStore?.id
                    SpFile.user = account//用户信息
                    // When selectedStore returns true for the returned stores, the main screen
                    // opens. Otherwise the user is sent to the store list.
                    if (SpFile.selectedStore(data.miniStores))
                        ARouter.getInstance().build("/home/main").navigation()
                    else
                        ARouter.getInstance().build("/user/stores").navigation()
                    finish()
                } else {
                    // With no account the activity stays open on the startup screen, and the
                    // problem is reported to Bugly as a caught exception.
                    ToastUtil.show(this@StartupActivity, "用户缺失")
                    CrashReport.postCatchedException(Exception("getAccountStoreByPhone接口:用户缺失"))
                }
            }

            // A failed request is reported and shown as a toast, and no navigation happens.
            override fun onFail(msg: String) {
                CrashReport.postCatchedException(Exception(msg))
                ToastUtil.show(this@StartupActivity, msg)
            }
        })
    }

    /**
     * 检查App版本更新
     */
    private fun checkVersion() {
        // The installed version is sent, and the server's reply decides whether an update is
        // offered.
        val version = AppVersionUtil.getAppVersion(this)
        val body = MaxVersionParam()
        body.version = version
        val service = DaPengClient.getInstance().create(UserService::class.java)
        val map = body.bean2Map()
        service.getNewApp(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<DaPengResponse<NewApp>> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(newAppDpResponse: DaPengResponse<NewApp>) {
                    // Only a successful response with a non-null payload shows the update dialog.
                    // Every other reply falls through to the normal login routing.
                    if (newAppDpResponse.isSuccess && newAppDpResponse.success != null) {
                        showUpdateDialog(newAppDpResponse.success ?: NewApp())
                    } else {
                        initView()
                    }
                }

                // A network or parse error does not block startup, and it continues as if no
                // update exists.
                override fun onError(e: Throwable) {
                    initView()
                }

                // Routing is already decided in onNext or onError.
                override fun onComplete() {}
            })
    }

    /**
     * Fills the dialog with the new version, download URL and change notes. Startup does not
     * continue to initView from here.
     */
    private fun showUpdateDialog(newApp: NewApp) {
        newAppDialog.setData(newApp.currentVersion, newApp.downUrl, newApp.updateContent)
        newAppDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
