/*
 * Base fragment that inflates getLayoutId() without attaching it to the container and calls
 * onCreated once the host activity has been created. It tracks whether it is resumed and cancels
 * its coroutine scope on destroy. The loading and toast helpers forward to the host only when the
 * host is an ActivityCore; otherwise they do nothing.
 */
package com.belrofen.module_core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class FragmentCore : Fragment(), CoroutineScope by MainScope() {
    /**
     * True between onResume and onPause; it is set before the super call in onResume.
     */
    var resumed: Boolean = false

    abstract fun getLayoutId(): Int

    abstract fun onCreated(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onCreated(savedInstanceState)
    }

    override fun onResume() {
        resumed = true
        super.onResume()
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    fun showLoading(){
        (context as? ActivityCore)?.showLoading()
    }

    fun dismissLoading(){
        (context as? ActivityCore)?.dismissLoading()
    }

    fun showToast(text:String?){
        (context as? ActivityCore)?.showToast(text)
    }
}
