/*
 * Landing screen for a user with no store in operation. It greets the user by the name stored in
 * SpFile.user and loads three introduction images. It offers two ways out: go to the home route
 * and close the current activity, or start or check a trial application. Which trial screen opens
 * depends on whether SpFile.user already holds an application id.
 */
package com.belrofen.module_user.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.ui.FragmentCore
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_user.R

class NoStoreFragment: FragmentCore() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_no_store
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val name = SpFile.user.name
        // The greeting line is set to size 18, followed by a line break and the waiting notice.
        view!!.findViewById<TextView>(R.id.tv_tips).text = SpanUtil()
            .append("${name}您好 暂无营业中小店")
            .setFontSize(18)
            .appendLine()
            .append("如您已申请，工作人员将在1个工作日内联系您，请耐心等待～")
            .create()

        // Glide.with(this) binds each request to this fragment's lifecycle, so loads are paused or
        // cleared along with it.
        Glide.with(this)
            .load("https://banner-images.example/image/2099/introduce_1.jpg")
            .into(view!!.findViewById<ImageView>(R.id.iv))
        Glide.with(this)
            .load("https://banner-images.example/image/2099/introduce_2.jpg")
            .into(view!!.findViewById<ImageView>(R.id.iv2))
        Glide.with(this)
            .load("https://banner-images.example/image/2099/introduce_3.jpg")
            .into(view!!.findViewById<ImageView>(R.id.iv3))

        view!!.findViewById<TextView>(R.id.btn_home).setOnClickListener {
            ARouter.getInstance()
                .build("/home/main")
            .navigation()
            // Finishing after navigation keeps this screen off the back stack. The safe call skips
            // it when the fragment is detached.
            activity?.finish()
        }
        view!!.findViewById<TextView>(R.id.btn_apply).setOnClickListener {
            RxBus.getInstance().post(TrackEvent("app_apply_trial", EventValue()))
            // A null id means no application exists yet, so the form opens. Otherwise the status
            // screen receives that id as the long extra "id".
            if (SpFile.user.applyJoinId == null){
                ARouter.getInstance().build("/user/trial")
                    .navigation()
            } else {
                ARouter.getInstance().build("/user/trial_status")
                    .withLong("id", SpFile.user.applyJoinId!!)
                    .navigation()
            }
        }
    }
}
