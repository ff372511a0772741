package com.belrofen.module_core.util.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * Clickable text drawn in the given colour, underlined only when asked. The user writes onClick.
 */
public abstract class ColorClickableSpan extends ClickableSpan {
    private final int color;
    private final boolean underline;

    public ColorClickableSpan(int color) {
        this(color, false);
    }

    public ColorClickableSpan(int color, boolean underline) {
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
