package com.belrofen.mystore.widget.slide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Banner pager: a ViewPager2 that loops endlessly over the adapter's items, turns the page by
 * itself every few seconds when auto play is on (paused while touched or detached), and shows an
 * optional IndicatorView at its bottom centre. The setters chain.
 */
class SlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private var indicator: IndicatorView? = null
    private var realAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    private var autoPlay = false
    private var scrollDuration = 800
    private val interval = 3000L

    private val turnTask = object : Runnable {
        override fun run() {
            if (autoPlay && realCount() > 1) {
                turnPage()
                postDelayed(this, interval + scrollDuration)
            }
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val count = realCount()
                if (count > 0) indicator?.update(count, position % count)
            }
        })
    }

    /**
     * The items to show; the pager itself gets a looping wrapper around it.
     */
    @Suppress("UNCHECKED_CAST")
    var adapter: RecyclerView.Adapter<*>?
        get() = realAdapter
        set(value) {
            realAdapter = value as RecyclerView.Adapter<RecyclerView.ViewHolder>?
            pager.adapter = realAdapter?.let { LoopAdapter(it) }
            val count = realCount()
            // Starts in the middle of the loop on a page showing item 0, so it can turn both ways.
            if (count > 1) pager.setCurrentItem(count * LOOP / 2, false)
            indicator?.update(count, 0)
            restart()
        }

    fun setAutoPlay(autoPlay: Boolean): SlideView {
        this.autoPlay = autoPlay
        restart()
        return this
    }

    fun setRoundCorners(radius: Int): SlideView {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        clipToOutline = true
        return this
    }

    fun setIndicator(indicatorView: IndicatorView): SlideView {
        indicator?.let { removeView(it) }
        indicator = indicatorView
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        params.bottomMargin = (8 * resources.displayMetrics.density).toInt()
        addView(indicatorView, params)
        val count = realCount()
        indicatorView.update(count, if (count > 0) pager.currentItem % count else 0)
        return this
    }

    /**
     * 0 turns pages horizontally, 1 vertically (ViewPager2 orientations).
     */
    fun setOrientation(orientation: Int): SlideView {
        pager.orientation = orientation
        return this
    }

    /**
     * How long, in ms, an automatic page turn takes.
     */
    fun setPagerScrollDuration(duration: Int): SlideView {
        scrollDuration = duration
        return this
    }

    private fun realCount() = realAdapter?.itemCount ?: 0

    private fun restart() {
        removeCallbacks(turnTask)
        if (autoPlay && isAttachedToWindow) postDelayed(turnTask, interval)
    }

    /**
     * Drags the pager one page forward over scrollDuration, so the turn takes that long.
     */
    private fun turnPage() {
        val count = realCount()
        val loopCount = pager.adapter?.itemCount ?: 0
        // Near the end of the loop, jump back to the same item in the middle first.
        if (pager.currentItem >= loopCount - 2) {
            pager.setCurrentItem(count * LOOP / 2 + pager.currentItem % count, false)
        }
        val size = if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) pager.width else pager.height
        if (size == 0 || !pager.beginFakeDrag()) {
            pager.currentItem = pager.currentItem + 1
            return
        }
        var dragged = 0
        val animator = ValueAnimator.ofInt(0, size)
        animator.duration = scrollDuration.toLong()
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            if (pager.isFakeDragging) pager.fakeDragBy(-(value - dragged).toFloat())
            dragged = value
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (pager.isFakeDragging) pager.endFakeDrag()
            }
        })
        animator.start()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> removeCallbacks(turnTask)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> restart()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnTask)
        super.onDetachedFromWindow()
    }

    /**
     * Shows the real adapter's items LOOP times over, so paging never reaches an end.
     */
    private class LoopAdapter(val real: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = if (real.itemCount > 1) real.itemCount * LOOP else real.itemCount

        override fun getItemViewType(position: Int) = real.getItemViewType(position % real.itemCount)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = real.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            real.onBindViewHolder(holder, position % real.itemCount)

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = real.onAttachedToRecyclerView(recyclerView)

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = real.onDetachedFromRecyclerView(recyclerView)
    }

    companion object {
        private const val LOOP = 1000
    }
}
