package com.belrofen.module_core.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.belrofen.module_core.R

/**
 * A small centred spinner that blocks the screen while a request runs.
 */
class LoadingDialog : DialogFragment() {

    init {
        isCancelable = false
        setStyle(STYLE_NO_TITLE, 0)
    }

    /**
     * Shows the dialog and returns it, so callers can keep the result and dismiss it later.
     */
    fun show(fm: FragmentManager): LoadingDialog {
        if (!isAdded) {
            show(fm, "LoadingDialog")
        }
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }
}
