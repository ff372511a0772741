/*
 * First step of a phone login: the user types a phone number, and the next button is enabled once
 * the text is longer than 10 characters. Tapping the button posts a tracking event on RxBus and
 * passes the raw text to the listener the host installs through setOnNextListener. The screen also
 * offers a confirmation dialog that dials the number stored in the phone string resource. It also
 * builds an agreement line with two clickable segments that open the core web route. Focus returns
 * to the phone field on every resume.
 */
package com.belrofen.module_user.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.ui.FragmentCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.ui.dialog.HostDialog
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.callPhone
import com.belrofen.module_core.util.span.ColorClickableSpan
import com.belrofen.module_user.R

class FirstFragment: FragmentCore() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_first
    }

    /**
     * Every lookup here uses view!!, so this relies on the fragment's view already existing when
     * onCreated runs; otherwise it throws.
     */
    override fun onCreated(savedInstanceState: Bundle?) {

        // Making the field focusable in touch mode lets the requestFocus call in onResume actually
        // move focus to it.
        view!!.findViewById<EditText>(R.id.et_phone).isFocusable = true
        view!!.findViewById<EditText>(R.id.et_phone).isFocusableInTouchMode = true

        view!!.findViewById<TextView>(R.id.tv_no_account).setOnClickListener {
            // A detached fragment has no context, so the tap does nothing. Otherwise the number is
            // dialed only after the user confirms with the dialog's right button.
            if (context != null) {
                // Ask for confirmation before dialing the support number
                ConfirmDialog.Builder(context)
                    .setTitle(getString(R.string.phone))
                    .setRight("呼叫")
                    .setRightCallBack(object : ConfirmDialog.DialogCallBack {
                        override fun onClick() {
                            callPhone(context, getString(R.string.phone))
                        }
                    })
                    .build()
                    .show()
            }
        }
        view!!.findViewById<Button>(R.id.btn_get).setOnClickListener {
            // The event goes out before the listener runs, so any RxBus subscriber sees the login
            // attempt even if the host ignores the number.
            RxBus.getInstance().post(TrackEvent("app_login", EventValue()))
            val phone = view!!.findViewById<EditText>(R.id.et_phone).text.toString()

            // This passes the text as typed. If the host never called setOnNextListener, the
            // default listener below runs and nothing happens.
            onNextListener.invoke(phone)
        }
        view!!.findViewById<EditText>(R.id.et_phone).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                view!!.findViewById<Button>(R.id.btn_get).apply {
                    // The button is enabled only when the length exceeds 10, so 11 characters
                    // enable it and 10 leave it disabled. The check re-runs on every edit, so
                    // deleting a character disables it again.
                    isEnabled = s.length > 10
                }

            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        initAgreement()
    }

    /**
     * Builds one styled text: an agreement segment, a " | " separator and a privacy segment. Each
     * segment gets its own click span right after it is appended. Both spans use the same color
     * and open the "/core/web" ARouter route with a different "url" extra.
     */
    private fun initAgreement(){
        val util = SpanUtil()
        util.append("服务协议")
            .setClickSpan(object : ColorClickableSpan(Color.parseColor("#14BE4F"), true){
                override fun onClick(widget: View) {
                    ARouter.getInstance().build("/core/web")
                        .withString("url", "http://web.example/service_agreement.html")
                        .navigation()
                }
            })
            .append(" | ")
            .append("隐私政策")
            .setClickSpan(object : ColorClickableSpan(Color.parseColor("#14BE4F"), true){
                override fun onClick(widget: View) {
                    ARouter.getInstance().build("/core/web")
                        .withString("url", "http://web.example/privacy_policy.html")
                        .navigation()
                }
            })
        // Without LinkMovementMethod the TextView does not dispatch taps to the spans' onClick
        // handlers, so the segments would be colored but inert.
        view!!.findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        view!!.findViewById<TextView>(R.id.tv_agreement).text = util.create()
    }

    private fun showHostDialogOnWelcomeLongClick(){
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        view!!.findViewById<TextView>(R.id.tv_welcome).setOnLongClickListener {
            HostDialog(context!!).show()
            true
        }
    }

    override fun onResume() {
        super.onResume()

        view!!.findViewById<EditText>(R.id.et_phone).requestFocus()


    }

    /**
     * A no-op default, so a click before setOnNextListener is called simply does nothing.
     */
    private var onNextListener: (phone: String) -> Unit = {

    }

    /**
     * Replaces any earlier listener; only the last one set is kept.
     */
    fun setOnNextListener(l: (phone: String) -> Unit){
        onNextListener = l
    }



}
