/*
 * Hosts a web form page behind a location-permission gate and adds navigation and call shortcuts
 * around it. On creation it posts a tracking event and asks for fine and coarse location together.
 * Only a full grant leads to initView, which builds the toolbar, loads a WebFragment from the
 * launching intent's extras and wires the buttons. Any denial shows a toast and closes the screen,
 * so the web content is never loaded without both permissions.
 */
package com.belrofen.module_user

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import com.alibaba.android.arouter.launcher.ARouter
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.belrofen.module_core.jsbridge.AndroidBug5497Workaround
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.ui.web.WebFragment
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.ToastUtil
import com.belrofen.module_core.util.callPhone

/**
 * 金数据
 */
class GoldDataActivity : ActivityCore() {
    /**
     * Assigned only inside initView, so it stays uninitialized when permission is refused, and
     * reading it before a full grant throws UninitializedPropertyAccessException.
     */
    lateinit var webFragment: WebFragment

    override fun getLayoutId(): Int = R.layout.activity_gold_data

    @SuppressLint("CheckResult")
    override fun onCreated(savedInstanceState: Bundle?) {
        RxBus.getInstance().post(TrackEvent("app_Information_entry", EventValue()))
        // Both location permissions are requested in one call and answered in one callback.
        // Anything still denied permanently is sent to a settings dialog before the result
        // arrives.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    "请允许应用获取以下权限",
                    "允许",
                    "拒绝"
                )
            }.request(object : RequestCallback {
                override fun onResult(
                    allGranted: Boolean,
                    grantedList: MutableList<String>,
                    deniedList: MutableList<String>
                ) {
                    // allGranted must cover both permissions, so granting only coarse location
                    // still takes the else branch and finishes the activity.
                    if (allGranted) {
                        initView()
                    } else {
                        ToastUtil.show(this@GoldDataActivity, "请开启定位权限!")
                        finish()
                    }
                }
            })
    }

    private fun initView() {
        val toolBar = findViewById<View>(R.id.toolBar)
        this.setPaddingOfStatusBar(toolBar)
        //解决浮层被输入法遮挡
        AndroidBug5497Workaround.assistActivity(this)

        webFragment = WebFragment()
        // Both extras are optional: a missing url falls back to a fixed form address, and missing
        // params become an empty string.
        webFragment.url = intent.getStringExtra("url")?:"https://forms.example/f/form1"
        webFragment.params = intent.getStringExtra("params")?:""
        // replace rather than add, so the container holds a single WebFragment.
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, webFragment)
            .commit()

        findViewById<ImageButton>(R.id.btn_floating).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Routes to the main home screen by path, then finishes so this page is not left
                // on the back stack.
                ARouter.getInstance().build("/home/main").navigation()
                finish()
            }
        })
        this.findViewById<ImageButton>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        this.findViewById<ImageButton>(R.id.right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog title and the dialed number both come from R.string.phone, so
                // changing that resource changes both at once.
                ConfirmDialog.Builder(this@GoldDataActivity)
                    .setTitle(getString(R.string.phone))
                    .setRight("呼叫")
                    .setRightCallBack(object : ConfirmDialog.DialogCallBack{
                        override fun onClick() {
                            callPhone(this@GoldDataActivity,getString(R.string.phone))
                        }
                    })
                    .build()
                    .show()
            }
        })
    }
}
