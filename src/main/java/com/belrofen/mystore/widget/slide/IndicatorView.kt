/*
 * Draws one rounded shape per page in a row, the current one in selectorColor and, with style 0,
 * widened by selectedRatio. update stores count and position; onMeasure and onDraw use the same
 * widths, so the measured size fits the drawn row. The setters do not redraw by themselves.
 */
package com.belrofen.mystore.widget.slide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * Page dots for SlideView. With style 0 the current dot is stretched into a pill of
 * selectedRatio times its width; other styles draw plain dots. Sizes are set in dp.
 */
class IndicatorView(context: Context) : View(context) {
    private val density = resources.displayMetrics.density
    private var selectedRatio = 1f
    private var radius = 3 * density
    private var spacing = 4 * density
    private var style = 0
    private var color = Color.GRAY
    private var selectorColor = Color.WHITE
    private var count = 0
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setIndicatorSelectedRatio(ratio: Float): IndicatorView {
        selectedRatio = ratio
        return this
    }

    fun setIndicatorRadius(dp: Float): IndicatorView {
        radius = dp * density
        return this
    }

    fun setIndicatorSpacing(dp: Float): IndicatorView {
        spacing = dp * density
        return this
    }

    fun setIndicatorStyle(style: Int): IndicatorView {
        this.style = style
        return this
    }

    fun setIndicatorColor(color: Int): IndicatorView {
        this.color = color
        return this
    }

    fun setIndicatorSelectorColor(color: Int): IndicatorView {
        selectorColor = color
        return this
    }

    /**
     * Called by SlideView when its pages change: count pages, the one at position shown.
     */
    fun update(count: Int, position: Int) {
        // Only a change in page count changes the measured width, so a new position alone just
        // redraws.
        val resize = count != this.count
        this.count = count
        current = position
        if (resize) requestLayout()
        invalidate()
    }

    private fun selectedWidth() = if (style == 0) 2 * radius * selectedRatio else 2 * radius

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Nothing to draw for a single page.
        if (count < 2) {
            setMeasuredDimension(0, 0)
            return
        }
        // Example: 4 pages, radius 3 dp and spacing 4 dp at density 2 give 6 px and 8 px; with
        // style 0 and ratio 2 the current pill is 24 px wide, so width = 3 * (12 + 8) + 24 = 84 px
        // and height 12 px.
        val width = (count - 1) * (2 * radius + spacing) + selectedWidth()
        setMeasuredDimension(Math.ceil(width.toDouble()).toInt(), Math.ceil(2.0 * radius).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        if (count < 2) return
        var left = 0f
        for (i in 0 until count) {
            val w = if (i == current) selectedWidth() else 2 * radius
            rect.set(left, 0f, left + w, 2 * radius)
            paint.color = if (i == current) selectorColor else color
            // The corner radius is half the height, so plain dots come out as circles and a wider
            // current dot as a pill.
            canvas.drawRoundRect(rect, radius, radius, paint)
            left += w + spacing
        }
    }
}
