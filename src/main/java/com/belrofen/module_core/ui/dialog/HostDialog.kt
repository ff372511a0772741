/*
 * Lets the user view and edit the API and H5 base addresses kept in global variables. Reset
 * refills the fields with the build defaults, and confirm checks their format before saving. Saved
 * values go to the globals and SpFile before HttpClient.instance.initConfig() runs.
 */
package com.belrofen.module_core.ui.dialog

import android.content.Context
import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.R
import com.belrofen.module_core.constant.api_host
import com.belrofen.module_core.constant.h5_host
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.util.ToastUtil
import kotlinx.android.synthetic.main.dialog_host.*

/**
 * 服务器地址设置
 */
class HostDialog(context: Context) : BaseDialog(context) {
    override fun afterOnCreate() {
        et_api.setText(api_host)
        et_h5.setText(h5_host)

        // Reset only refills the text fields; nothing is stored until confirm passes the check
        // below.
        btn_reset.setOnClickListener {
            et_api.setText(ApplicationCore.instance.getBuildApiUrl())
            et_h5.setText(ApplicationCore.instance.getBuildH5Url())
        }

        btn_confirm.setOnClickListener {
            val api = et_api.text.toString().trim()
            val h5 = et_h5.text.toString().trim()

            if (!api.startsWith("http:")
                    || !h5.startsWith("http:")
                    || !api.endsWith("/")
                    || !h5.endsWith("#")) {
                ToastUtil.show(context, "必须以http:开头,以/结尾,h5以#结尾")
                return@setOnClickListener
            }

            // The globals are set first because SpFile copies them and initConfig runs afterwards.
            api_host = api
            h5_host = h5
            SpFile.api_url = api_host
            SpFile.h5_url = h5_host

            HttpClient.instance.initConfig()
            ToastUtil.show(context, "修改成功")
            dismiss()
        }
    }

    override fun setContentLayoutId(): Int {
        return R.layout.dialog_host
    }
}
