package com.belrofen.module_user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Field for the 4-digit SMS code. It is a plain EditText (digits only, at most 4), drawn as a row
 * of 4 boxes with one digit in each; the box waiting for the next digit is outlined in green.
 */
class VerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private val count = 4
    private val density = resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private val digitPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val rect = RectF()

    init {
        filters = arrayOf(InputFilter.LengthFilter(count))
        inputType = InputType.TYPE_CLASS_NUMBER
        isCursorVisible = false
        isLongClickable = false
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // The caret always stays after the last digit, so digits are typed and deleted in order.
        val length = text?.length ?: 0
        if (selStart != length || selEnd != length) {
            setSelection(length)
        } else {
            super.onSelectionChanged(selStart, selEnd)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val code = text?.toString() ?: ""
        val gap = 12 * density
        val boxWidth = (width - paddingLeft - paddingRight - gap * (count - 1)) / count
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        digitPaint.textSize = textSize
        digitPaint.color = currentTextColor
        val baseline = (top + bottom) / 2 - (digitPaint.ascent() + digitPaint.descent()) / 2
        for (i in 0 until count) {
            val left = paddingLeft + i * (boxWidth + gap)
            rect.set(left, top + density, left + boxWidth, bottom - density)
            boxPaint.color = Color.parseColor(if (i == code.length) "#14BE4F" else "#C7C9D1")
            canvas.drawRoundRect(rect, 4 * density, 4 * density, boxPaint)
            if (i < code.length) {
                canvas.drawText(code, i, i + 1, rect.centerX(), baseline, digitPaint)
            }
        }
    }
}
