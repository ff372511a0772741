/*
 * Base activity that wraps each subclass layout in a shared shell and supplies common helpers.
 * onCreate sets the shell layout, inflates getLayoutId() into its fl_content container and styles
 * the status bar before calling onCreated, so subclasses can already find their views there.
 * onResume starts TokenService when the stored token time is more than a day old. onDestroy
 * cancels the activity's coroutines, disposes the Rx calls and closes the loading dialog.
 */
package com.belrofen.module_core.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.belrofen.module_core.R
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.RxJavaCall
import com.belrofen.module_core.network.SuspendCall
import com.belrofen.module_core.service.TokenService
import com.belrofen.module_core.util.ToastUtil
import com.belrofen.module_core.util.qmui.QMUIStatusBarHelper
import com.belrofen.module_core.widget.LoadingDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class ActivityCore : AppCompatActivity(), CoroutineScope by MainScope() {
    val loadingDialog = LoadingDialog()
    val rxJavaCall by lazy { RxJavaCall() }
    val suspendCall by lazy{ SuspendCall()}
    private val statusBarHeight by lazy { QMUIStatusBarHelper.getStatusbarHeight(this) }
    private val contentView by lazy { findViewById<ViewGroup>(R.id.fl_content) }

    abstract fun getLayoutId(): Int

    abstract fun onCreated(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_core)
        LayoutInflater.from(this).inflate(getLayoutId(), contentView)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        onCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Refresh the token once the stored one is older than a day
        if (System.currentTimeMillis() - SpFile.tokenTime > 24 * 60 * 60 * 1000) {
            startService(Intent(this, TokenService::class.java))
            Log.d("tokenService", "startService")
        }
    }

    override fun onDestroy() {
        // Stops any coroutines still running in this activity's MainScope before the activity goes
        // away.
        cancel()
        rxJavaCall.dispose()
        dismissLoading()
        super.onDestroy()
    }

    fun setPaddingOfStatusBar(view: View) {
        val layoutParams = view.layoutParams
        // The view's height grows by the status bar height and its top padding takes the same
        // amount, so its content sits below the translucent status bar; for example, a height of
        // 56 with a 24 px bar becomes 80 with 24 top padding.
        layoutParams.height = layoutParams.height + statusBarHeight
        view.layoutParams = layoutParams
        view.setPadding(0, statusBarHeight, 0, 0)
    }

    fun showToast(text: String?) {
        ToastUtil.show(this, text)
    }

    fun showLoading(){
        // Returns early when the dialog is already visible, so repeated calls do not show it a
        // second time.
        if (loadingDialog.dialog!=null && loadingDialog.dialog!!.isShowing){
            return
        }
        loadingDialog.show(supportFragmentManager)
    }

    fun dismissLoading(){
        loadingDialog.dialog?.run {
            if (isShowing){
                loadingDialog.dismissAllowingStateLoss()
            }
        }
    }
}
