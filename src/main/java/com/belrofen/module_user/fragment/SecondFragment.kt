/*
 * Second login step, where the user enters a verification code for the number held in `phone`. A
 * 60-second countdown starts when the view is created and keeps the retry text disabled until it
 * finishes. Each code edit toggles the OK button, and a code of four or more characters triggers
 * login immediately. All user actions go to the ViewTouchListener, which must be set before any of
 * them happen. onDestroy stops the countdown and drops pending keyboard requests.
 */
package com.belrofen.module_user.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.belrofen.module_core.ui.FragmentCore
import com.belrofen.module_core.util.showInput
import com.belrofen.module_user.R
import com.belrofen.module_user.widget.VerificationCodeView

class SecondFragment: FragmentCore() {

    /**
     * lateinit, so a back, retry or login event before setViewTouchListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: ViewTouchListener
    /**
     * Displayed and sent with the code. The host must assign it before onResume for it to show.
     */
    var phone: String = ""

    /**
     * Bound to the main looper, so posted work runs on the UI thread after the current message
     * finishes.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    private val timer: CountDownTimer = object: CountDownTimer(60 * 1000L, 1000L){
        override fun onTick(millisUntilFinished: Long) {

            // Converts the remaining milliseconds to whole seconds; for example, 45300 ms shows
            // 45.
            val second: Long = (millisUntilFinished / 1000) % 60

            view!!.findViewById<TextView>(R.id.tv_retry).apply {
                isEnabled = false
                text = "重新获取（ $second ）"
            }

        }

        override fun onFinish() {
            view!!.findViewById<TextView>(R.id.tv_retry).apply {
                isEnabled = true
                text = "重新获取"
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_second
    }

    /**
     * The countdown starts here, as soon as the view exists.
     */
    override fun onCreated(savedInstanceState: Bundle?) {

        view!!.findViewById<VerificationCodeView>(R.id.et_code).isFocusable = true
        view!!.findViewById<VerificationCodeView>(R.id.et_code).isFocusableInTouchMode = true


        timer.start()


        view!!.findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            mListener.onBackTouch()
        }
        view!!.findViewById<VerificationCodeView>(R.id.et_code).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                view!!.findViewById<Button>(R.id.btn_ok).apply {
                    // Greater than 3 means four or more characters. The same threshold below also
                    // fires login automatically.
                    isEnabled = s.length > 3
                }
                // Log in automatically once the code is complete
                if (s.length > 3) {
                    mListener.onLoginTouch(s.toString(), phone)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
        view!!.findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            mListener.onRetryTouch()
            // Retry is enabled only after onFinish, so this restarts a countdown that has already
            // ended.
            timer.start()
        }
        view!!.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            mListener.onLoginTouch(view!!.findViewById<VerificationCodeView>(R.id.et_code).text.toString(), phone)
        }
    }

    override fun onResume() {
        super.onResume()
        showSoftInput()

        // Refreshed on every resume, so a phone assigned after creation still appears.
        view!!.findViewById<TextView>(R.id.tv_phone).text = phone
    }

    fun showSoftInput() {
        if (context != null && view!!.findViewById<VerificationCodeView>(R.id.et_code) != null) {
            // Posting defers the keyboard request until the current layout pass is done, when the
            // code view can take focus.
            handler.post { showInput(context!!, view!!.findViewById<VerificationCodeView>(R.id.et_code)) }
        }
    }


    override fun onDestroy() {
        // Cancelling stops ticks that would otherwise touch the view through view!! after
        // destruction. Removing callbacks drops any keyboard request still queued.
        timer.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Callbacks to the host: resend the code, go back, or log in with the entered code and phone.
     */
    interface ViewTouchListener {
        fun onRetryTouch()
        fun onBackTouch()
        fun onLoginTouch(code: String, phone: String)
    }

     fun setViewTouchListener(l: ViewTouchListener){
        this.mListener = l
    }

}
