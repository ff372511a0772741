package com.belrofen.module_core.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belrofen.module_core.ApplicationCore;

/**
 * Builds styled text piece by piece: each append starts a piece, and the set* calls that follow
 * style that last piece only. create() returns the text.
 */
public class SpanUtil {
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the last appended piece; it runs to the end of the text.
     */
    private int start;

    public SpanUtil append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtil appendLine() {
        return append("\n");
    }

    /**
     * Appends count space characters.
     */
    public SpanUtil appendSpace(int count) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < count; i++) {
            spaces.append(' ');
        }
        return append(spaces);
    }

    public SpanUtil appendImage(@DrawableRes int resId) {
        return appendImage(resId, ALIGN_BOTTOM);
    }

    /**
     * Appends the drawable at its own size.
     *
     * @param align ALIGN_BOTTOM, ALIGN_BASELINE or ALIGN_CENTER
     */
    public SpanUtil appendImage(@DrawableRes int resId, int align) {
        Drawable drawable = ContextCompat.getDrawable(ApplicationCore.instance, resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        append(" ");
        return setSpan(new ImageSpan(drawable, align));
    }

    /**
     * Appends text as a small label: textColor on a rounded bgColor box, text size textSize px,
     * centred on the line.
     */
    public SpanUtil appendTag(String text, int textColor, int bgColor, int textSize) {
        append(text);
        return setSpan(new TagSpan(textColor, bgColor, textSize));
    }

    public SpanUtil setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    /**
     * @param color "#rrggbb" or "#aarrggbb"
     */
    public SpanUtil setForegroundColor(String color) {
        return setForegroundColor(Color.parseColor(color));
    }

    /**
     * Text size in dp.
     */
    public SpanUtil setFontSize(int size) {
        return setFontSize(size, true);
    }

    /**
     * @param isDp true: size in dp, false: size in px
     */
    public SpanUtil setFontSize(int size, boolean isDp) {
        return setSpan(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtil setBold() {
        return setSpan(new StyleSpan(Typeface.BOLD));
    }

    public SpanUtil setStrikethrough() {
        return setSpan(new StrikethroughSpan());
    }

    /**
     * The TextView needs a LinkMovementMethod for the click to work.
     */
    public SpanUtil setClickSpan(ClickableSpan span) {
        return setSpan(span);
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    private SpanUtil setSpan(Object span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Draws its text in a rounded box instead of the normal text.
     */
    private static class TagSpan extends ReplacementSpan {
        private final int textColor;
        private final int bgColor;
        private final int textSize;

        TagSpan(int textColor, int bgColor, int textSize) {
            this.textColor = textColor;
            this.bgColor = bgColor;
            this.textSize = textSize;
        }

        private Paint tagPaint(Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(textSize);
            return p;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(tagPaint(paint).measureText(text, start, end) + textSize / 2f);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            Paint p = tagPaint(paint);
            float padding = textSize / 4f;
            float width = p.measureText(text, start, end) + padding * 2;
            Paint.FontMetrics metrics = p.getFontMetrics();
            float height = metrics.descent - metrics.ascent;
            float centerY = (top + bottom) / 2f;
            p.setColor(bgColor);
            canvas.drawRoundRect(new RectF(x, centerY - height / 2, x + width, centerY + height / 2), padding, padding, p);
            p.setColor(textColor);
            canvas.drawText(text, start, end, x + padding, centerY - (metrics.ascent + metrics.descent) / 2, p);
        }
    }
}
