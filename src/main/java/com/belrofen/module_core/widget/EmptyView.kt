/*
 * A frame layout that inflates one placeholder layout and switches it between loading, empty-data,
 * retry and 404 states by changing the visibility of a spinner, an image, a message and a button.
 * Each show method sets the visibility of all four children, so the most recent call decides what
 * is visible, and no state is kept between calls. The retry listener is attached to the button,
 * which only the retry and 404 states make visible.
 */
package com.belrofen.module_core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.belrofen.module_core.R
import com.belrofen.module_core.util.qmui.QMUILoadingView
import com.belrofen.module_core.util.qmui.round.QMUIRoundButton

class EmptyView : FrameLayout {
    private val ivLogo: ImageView
    private val tvMsg: TextView
    private val btn: QMUIRoundButton
    private val loadingView: QMUILoadingView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating with attachToRoot true adds the layout as children of this view and returns
        // this view, so the lookups below search the inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_empty, this, true)
        ivLogo = view.findViewById(R.id.iv_logo)
        tvMsg = view.findViewById(R.id.tv_msg)
        btn = view.findViewById(R.id.btn)
        loadingView = view.findViewById(R.id.loading)
    }

    /**
     * 显示加载中中
     */
    fun showLoading(loading: Boolean = true) {
        // Passing false hides the spinner too, which leaves every child hidden; INVISIBLE keeps a
        // child's space, while GONE on the button frees it.
        loadingView.visibility = if (loading) VISIBLE else INVISIBLE
        ivLogo.visibility = INVISIBLE
        tvMsg.visibility = INVISIBLE
        btn.visibility = GONE
    }

    /**
     * 显示空空如也
     */
    fun showEmptyData() {
        tvMsg.text = "暂无数据"
        ivLogo.visibility = VISIBLE
        ivLogo.setImageResource(R.mipmap.ic_empty)
        loadingView.visibility = INVISIBLE
        tvMsg.visibility = VISIBLE
        btn.visibility = GONE
    }


    fun showRetry() {
        tvMsg.text = "暂无数据"
        loadingView.visibility = INVISIBLE
        tvMsg.visibility = VISIBLE
        ivLogo.visibility = VISIBLE
        ivLogo.setImageResource(R.mipmap.ic_empty)
        btn.visibility = VISIBLE
    }

    /**
     * Same steps as showRetry, apart from the message text and the image resource.
     */
    fun show404() {
        tvMsg.text = "404"
        loadingView.visibility = INVISIBLE
        tvMsg.visibility = VISIBLE
        ivLogo.visibility = VISIBLE
        ivLogo.setImageResource(R.mipmap.ic_404)
        btn.visibility = VISIBLE
    }

    fun setOnRetryListener(listener: View.OnClickListener?) {
        btn.setOnClickListener(listener)
    }

}
