/*
 * Shows the progress of a join application, fetched by id from the user service. onCreated sets up
 * the toolbar and reads the id, and getDetail sends the request with a loading indicator. On
 * success fillData fills in a three-step timeline, a status icon and result text, and the store
 * details. formatDate turns the server's time strings into two-line labels.
 */
package com.belrofen.module_user

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.util.DateUtil
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.param.JoinIdParam
import com.belrofen.module_user.repository.param.JoinResp

/**
 * 申请进度
 */
class JoinStatusActivity : ActivityCore() {
    override fun getLayoutId() = R.layout.activity_join_status

    override fun onCreated(savedInstanceState: Bundle?) {
        this.setPaddingOfStatusBar(findViewById(R.id.toolBar))
        findViewById<TextView>(R.id.tv_title).text = "申请进度"
        findViewById<ImageButton>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Falls back to 0 when the launching intent carries no "id" extra, and 0 is still sent to
        // the server.
        val id = intent.getLongExtra("id", 0)
        getDetail(id)
    }

    @SuppressLint("CheckResult")
    private fun getDetail(id: Long) {
        showLoading()
        HttpClient.instance.create(UserService::class.java).joinStoreDetail(JoinIdParam(id))
            .also {
                // Both callbacks dismiss the loading indicator first, so it closes whether the
                // request succeeds or fails.
                rxJavaCall.execute(it, object : HttpCallback<JoinResp>() {
                    override fun onSuccess(data: JoinResp?) {
                        dismissLoading()
                        fillData(data)
                    }

                    override fun onFail(msg: String) {
                        dismissLoading()
                        showToast(msg)
                    }
                })
            }
    }

    private fun fillData(data: JoinResp?) {
        // A successful response with no body leaves the layout's default texts in place. A null
        // joinStore or miniStore skips only its own block.
        if (data == null) return
        data.joinStore?.let {
            findViewById<TextView>(R.id.tv_status_1).text =
                SpanUtil().append("待处理").appendLine().append(formatDate(it.createTime))
                    .setFontSize(12).create()

            val status2 = SpanUtil().append("受理中")
            // The accept time is appended for every status except PENDING, because a pending
            // application has not been accepted yet.
            if (it.applyStatus != "PENDING") {
                status2.appendLine().append(formatDate(it.acceptTime)).setFontSize(12)
            }
            findViewById<TextView>(R.id.tv_status_2).text = status2.create()

            // An applyStatus outside these four values leaves the icon, the result text and step
            // three unchanged. The reason and number below are still filled in.
            when (it.applyStatus) {
                "PENDING" -> {
                    findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_apply_status_1)
                    findViewById<TextView>(R.id.et_result).text = "待处理"
                    findViewById<TextView>(R.id.tv_status_3).text = "已审核"
                }
                "TO_ACCEPT" -> {
                    findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_apply_status_2)
                    findViewById<TextView>(R.id.et_result).text = "受理中"
                    findViewById<TextView>(R.id.tv_status_3).text = "已审核"
                }
                "REFUSED" -> {
                    findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_apply_status_3)
                    findViewById<TextView>(R.id.et_result).text = "审核失败"
                    // REFUSED and PASSED share the same icon and timeline layout and differ only
                    // in the result text. Only these two statuses reveal the result and reason
                    // sections.
                    findViewById<TextView>(R.id.tv_status_3).text =
                        SpanUtil().append("已审核").appendLine().append(formatDate(it.updateTime))
                            .setFontSize(12).create()
                    findViewById<ConstraintLayout>(R.id.cl_result).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cl_reason).visibility = View.VISIBLE
                }
                "PASSED" -> {
                    findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_apply_status_3)
                    findViewById<TextView>(R.id.et_result).text = "审核通过"
                    findViewById<TextView>(R.id.tv_status_3).text =
                        SpanUtil().append("已审核").appendLine().append(formatDate(it.updateTime))
                            .setFontSize(12).create()
                    findViewById<ConstraintLayout>(R.id.cl_result).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cl_reason).visibility = View.VISIBLE
                }
            }
            // Set for every status, but it is only visible when REFUSED or PASSED made cl_reason
            // visible.
            findViewById<TextView>(R.id.et_reason).text = it.auditReason
            findViewById<TextView>(R.id.et_number).text = it.id.toString()
        }
        data.miniStore?.let {
            findViewById<TextView>(R.id.et_store_code).text = it.storeCode
            findViewById<TextView>(R.id.et_store_name).text = it.storeName
        }
    }

    /**
     * A null time gives an empty string, so the timeline shows just the step label. With the
     * pattern "M月d日\nHH:mm", 5 March at 14:07 renders as "3月5日" on one line and "14:07" on the
     * next.
     */
    private fun formatDate(str: String?): String {
        if (str == null) return ""
        return DateUtil.getFormatDate(DateUtil.getTimestamp(str), "M月d日\nHH:mm")

    }
}
