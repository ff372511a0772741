/*
 * Hosts a WebFragment in fl_content, giving it the url and params intent extras ("" when absent).
 * It applies AndroidBug5497Workaround first and passes back presses to the fragment, which chooses
 * between finishing and page navigation.
 */
package com.belrofen.module_core.ui.web

import android.os.Bundle

import com.belrofen.module_core.R
import com.belrofen.module_core.jsbridge.AndroidBug5497Workaround
import com.belrofen.module_core.ui.ActivityCore

class WebActivity:ActivityCore() {
    lateinit var webFragment: WebFragment

    override fun getLayoutId()= R.layout.activity_web

    override fun onCreated(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        webFragment = WebFragment()
        webFragment.url = intent.getStringExtra("url") ?: ""
        webFragment.params = intent.getStringExtra("params") ?: ""

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_content, webFragment)
                .commit()
    }

    /**
     * Super is not called, so all back handling is left to WebFragment.onBackPressed.
     */
    override fun onBackPressed() {
        webFragment.onBackPressed()
    }
}
