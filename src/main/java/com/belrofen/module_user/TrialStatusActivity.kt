/*
 * Shows the progress and details of one trial (join-store) application, whose id arrives as the
 * "id" intent extra. onCreated reads that id and calls getDetail, which requests the record
 * through UserService and passes the returned joinStore to fillData on success. fillData builds
 * the three-step status timeline from the record's timestamps and applyStatus, then copies every
 * form field into disabled, read-only widgets. The commit button opens the "/user/trial" route
 * with the same id, and fillData makes that button visible only for a PENDING application.
 */
package com.belrofen.module_user

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.util.DateUtil
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.StringUtil
import com.belrofen.module_core.util.qmui.round.QMUIRoundButton
import com.belrofen.module_core.widget.image.GridImageView
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.entity.PosType
import com.belrofen.module_user.repository.param.JoinIdParam
import com.belrofen.module_user.repository.param.JoinResp
import com.belrofen.module_user.repository.param.JoinStore

class TrialStatusActivity : ActivityCore() {
    override fun getLayoutId(): Int {
        return R.layout.activity_trial_status
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        setPaddingOfStatusBar(findViewById(R.id.toolBar))//设置 状态栏 和 导航栏的 间距
        findViewById<TextView>(R.id.tv_title).text = "申请进度"
        findViewById<ImageButton>(R.id.back).setOnClickListener {
            finish()
        }

        // A missing extra yields 0, and that 0 is still sent to the server as the application id.
        val id = intent.getLongExtra("id", 0)
        getDetail(id)
        // The click listener is attached regardless of status; whether the button can be seen is
        // decided later by fillData, which shows it only in the PENDING branch.
        findViewById<QMUIRoundButton>(R.id.btn_commit).setOnClickListener {
                    ARouter.getInstance()
                            .build("/user/trial")
                            .withLong("id", id)
                            .navigation()
        }
    }

    /* 获取 试用申请详情
   */
    private fun getDetail(id: Long) {
        // Both callback branches call dismissLoading, so the indicator shown here is cleared
        // whether the request succeeds or fails.
        showLoading()
        val obj = HttpClient.getInstance().create(UserService::class.java).joinStoreDetail(param = JoinIdParam(id = id))
        rxJavaCall
                .execute(obj, object : HttpCallback<JoinResp?>() {
                    override fun onSuccess(data: JoinResp?) {
                        dismissLoading()
                        // A null response and a response without joinStore both reach fillData as
                        // null, which then leaves every view at its layout default.
                        fillData(data?.joinStore)
                    }

                    override fun onFail(msg: String) {
                        dismissLoading()
                        showToast(msg)
                    }
                })
    }

    private fun fillData(data: JoinStore?) {
        if (data == null) return
        val status1 = SpanUtil().append("待处理")
                .appendLine()
                .append(formatDate(data.createTime))
                .setFontSize(12)
                .create()
        findViewById<TextView>(R.id.tv_status_1).text = status1
        // Declared as var because the REFUSED and PASSED branches reuse it to build the third
        // step's text.
        var sb = SpanUtil()
                .append("受理中")
        // Any status other than PENDING, including an unrecognised one, adds the accept time under
        // the second step; formatDate turns a null acceptTime into an empty line.
        if (data.applyStatus != "PENDING") {
            sb.appendLine().append(formatDate(data.acceptTime)).setFontSize(12)
        }
        findViewById<TextView>(R.id.tv_status_2).text = sb.create()

        // A status matching none of these four cases leaves the status image, the result text and
        // the third step as the layout defines them.
        when (data.applyStatus) {
            "PENDING" -> {
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_apply_status_1)
                findViewById<TextView>(R.id.et_result).text = "待处理"
                findViewById<TextView>(R.id.tv_status_3).text = "已审核"
                findViewById<QMUIRoundButton>(R.id.btn_commit).visibility = View.VISIBLE
            }
            "TO_ACCEPT" -> {
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_apply_status_2)
                findViewById<TextView>(R.id.et_result).text = "受理中"
                findViewById<TextView>(R.id.tv_status_3).text = "已审核"
            }
            "REFUSED" -> {
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_apply_status_3)
                findViewById<TextView>(R.id.et_result).text = "审核失败"
                // REFUSED and PASSED build the same third-step text stamped with updateTime and
                // reveal the same result and reason sections; they differ only in the result text.
                sb = SpanUtil()
                        .append("已审核")
                        .appendLine()
                        .append(formatDate(data.updateTime))
                        .setFontSize(12)
                findViewById<TextView>(R.id.tv_status_3).text = sb.create()

                findViewById<ConstraintLayout>(R.id.cl_result).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_reason).visibility = View.VISIBLE

            }
            "PASSED" -> {
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_apply_status_3)
                findViewById<TextView>(R.id.et_result).text = "审核通过"
                sb = SpanUtil()
                        .append("已审核")
                        .appendLine()
                        .append(formatDate(data.updateTime))
                        .setFontSize(12)
                findViewById<TextView>(R.id.tv_status_3).text = sb.create()

                findViewById<ConstraintLayout>(R.id.cl_result).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_reason).visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.et_reason).text = data.auditReason
        findViewById<TextView>(R.id.et_number).text = data.id.toString()
        findViewById<TextView>(R.id.et_name).text = data.name
        findViewById<TextView>(R.id.et_phone).text = data.phone
        findViewById<TextView>(R.id.et_identity).text = data.idNumber
        findViewById<TextView>(R.id.tv_map_address).text = data.area
        findViewById<TextView>(R.id.et_address).text = data.address
        // check() sets the selection before the buttons are disabled, so the isChecked tests
        // further down reflect isShop == "SHOP" and isCash == "CASH".
        findViewById<RadioGroup>(R.id.radio_group_store).check(if (data.isShop == "SHOP") R.id.radio_has_store else R.id.radio_has_store_not)
        findViewById<RadioGroup>(R.id.radio_group_pos).check(if (data.isCash == "CASH") R.id.radio_has_pos else R.id.radio_has_pos_not)
        findViewById<RadioButton>(R.id.radio_has_store).isEnabled = false
        findViewById<RadioButton>(R.id.radio_has_store_not).isEnabled = false
        findViewById<RadioButton>(R.id.radio_has_pos).isEnabled = false
        findViewById<RadioButton>(R.id.radio_has_pos_not).isEnabled = false
        findViewById<EditText>(R.id.et_pos_model).isEnabled = false
        findViewById<TextView>(R.id.et_remark).text = data.remark
        // A null cashSystem is passed to findByName as an empty string rather than as null.
        findViewById<TextView>(R.id.tv_pos_type).text = PosType.findByName(data.cashSystem ?: "").desc
        findViewById<EditText>(R.id.et_pos_model).setText(data.cashModel)
        // These sections are only ever made visible here, never hidden, so they keep their layout
        // visibility whenever the record answers no.
        if (findViewById<RadioButton>(R.id.radio_has_store).isChecked) findViewById<View>(R.id.ll_hidden).visibility = View.VISIBLE
        if (findViewById<RadioButton>(R.id.radio_has_pos).isChecked) {
            findViewById<ConstraintLayout>(R.id.cl_pos_type).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_pos_model).visibility = View.VISIBLE
        }
        // Each single licence value is wrapped in a one-item list, while doorPic goes through
        // StringUtil.parseListStr because it may hold several pictures.
        findViewById<GridImageView>(R.id.images_license).init(true, listOf(data.businessLicense))
        findViewById<GridImageView>(R.id.images_food_license).init(true, listOf(data.foodCirculationPermit))
        findViewById<GridImageView>(R.id.images_store).init(true, StringUtil.parseListStr(data.doorPic))
    }

    /**
     * Turns a server date string into the two-line "month-day, then hour:minute" text used under
     * each timeline step.
     */
    private fun formatDate(str: String?): String {
        if (str == null) return ""
        // The !! throws a NullPointerException if DateUtil.getFormatDate returns null for this
        // timestamp.
        return DateUtil.getFormatDate(DateUtil.getTimestamp(str), "M月d日\nHH:mm")!!
    }
}
