/*
 * Intro screen that loads three remote images and offers a call, a login, and a way into the home
 * screen without logging in. onCreated wires the buttons, and the login and home buttons post a
 * TrackEvent through RxBus before acting. The home button runs getToken, which asks
 * ApiService.generateToken for a token. On success it saves the token and its time in SpFile,
 * reinitialises HttpClient, opens /home/main and finishes this screen. On failure it shows the
 * server message as a toast.
 */
package com.belrofen.mystore

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.call
import com.belrofen.module_core.network.getRetrofit
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.ToastUtil
import com.belrofen.module_core.util.callPhone

import kotlinx.coroutines.launch

class IntroduceActivity : ActivityCore() {


    override fun onCreated(savedInstanceState: Bundle?) {
        val toolBar: View = findViewById(R.id.toolBar)
        setPaddingOfStatusBar(toolBar)

        // Posted on every run of onCreated, so a recreated screen logs this again.
        RxBus.getInstance().post(TrackEvent("app_introduce", EventValue()))

        findViewById<ImageButton>(R.id.back).setOnClickListener {
            onBackPressed()
        }


        findViewById<ImageButton>(R.id.right).setOnClickListener {
            // The title and the number dialled both come from the same phone string resource, so
            // the user sees the number that will be called.
            ConfirmDialog.Builder(this)
                    .setTitle(getString(com.belrofen.module_user.R.string.phone))
                    .setRight("呼叫")
                    .setRightCallBack(object : ConfirmDialog.DialogCallBack {
                        override fun onClick() {
                            callPhone(this@IntroduceActivity, getString(com.belrofen.module_user.R.string.phone))
                        }
                    })
                    .build().show()
        }



        findViewById<TextView>(R.id.btn_login).setOnClickListener {
            RxBus.getInstance().post(TrackEvent("app_login_or_register", EventValue()))
            // FROM_PAGE passes this screen's route to the login screen. The activity is not
            // finished here, so it stays under the login screen.
            ARouter.getInstance().build("/user/login")
                    .withString("FROM_PAGE", "/home/introduce")
                    .navigation()
        }

        findViewById<TextView>(R.id.btn_home).setOnClickListener {
            RxBus.getInstance().post(TrackEvent("app_go_first", EventValue()))
            getToken()
        }


        Glide.with(this)
                .load("https://images.app.example/image/2099/introduce_1.jpg")
                .into(findViewById<ImageView>(R.id.iv))


        Glide.with(this)
                .load("https://images.app.example/image/2099/introduce_2.jpg")
                .into(findViewById<ImageView>(R.id.iv2))


        Glide.with(this)
                .load("https://images.app.example/image/2099/introduce_3.jpg")
                .into(findViewById<ImageView>(R.id.iv3))


    }


    /**
     * The coroutine comes from the activity's own scope. A success with null data does nothing:
     * there is no navigation and no toast.
     */
    private fun getToken() {
        val param = TokenParam()
        launch {
            val response = call { getRetrofit().create(ApiService::class.java).generateToken(param) }

            if (response.isSuccess()) {
                response.data?.let {
                    // The token and its time are stored before HttpClient is reinitialised and
                    // main is opened, so the next screen starts after they are saved.
                    SpFile.putToken(it.token)
                    SpFile.setTokenTime(System.currentTimeMillis())
                    HttpClient.getInstance().initConfig()
                    ARouter.getInstance().build("/home/main").navigation()
                    // Finishing removes the intro screen, so pressing back from main does not
                    // return here.
                    finish()
                }
            } else {
                ToastUtil.show(ApplicationCore.getInstance(), response.message)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_introduce
    }
}
