/*
 * fromAttributeSet reads the QMUIRoundButton attrs once, fills and strokes the drawable, and picks
 * the corner rule. After that, radiusAdjustBounds decides whether each bounds change recomputes
 * the radius. With no background colour the fill is colour 0, and a border is set only when both
 * the width is above 0 and a colour is given.
 */
package com.belrofen.module_core.util.qmui.round;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.belrofen.module_core.R;

/**
 * Background of QMUIRoundButton: a filled rectangle with an optional border. A qmui_radius gives
 * fixed corners; without it the corners are half of the shorter side (a capsule) unless
 * qmui_isRadiusAdjustBounds is false.
 */
public class QMUIRoundButtonDrawable extends GradientDrawable {

    /**
     * When true the corner radius follows the bounds at half the shorter side; for example, 300×80
     * gives 40, a capsule shape.
     */
    private boolean radiusAdjustBounds = true;

    public void setIsRadiusAdjustBounds(boolean isRadiusAdjustBounds) {
        this.radiusAdjustBounds = isRadiusAdjustBounds;
        if (isRadiusAdjustBounds) {
            // Applies the rule at once with the current bounds; empty bounds give radius 0 until
            // onBoundsChange supplies a real size.
            Rect r = getBounds();
            setCornerRadius(Math.min(r.width(), r.height()) / 2f);
        }
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (radiusAdjustBounds) {
            setCornerRadius(Math.min(r.width(), r.height()) / 2f);
        }
    }

    public static QMUIRoundButtonDrawable fromAttributeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QMUIRoundButton, defStyleAttr, 0);
        ColorStateList bgColor = a.getColorStateList(R.styleable.QMUIRoundButton_qmui_backgroundColor);
        ColorStateList borderColor = a.getColorStateList(R.styleable.QMUIRoundButton_qmui_borderColor);
        int borderWidth = a.getDimensionPixelSize(R.styleable.QMUIRoundButton_qmui_borderWidth, 0);
        boolean isRadiusAdjustBounds = a.getBoolean(R.styleable.QMUIRoundButton_qmui_isRadiusAdjustBounds, true);
        int radius = a.getDimensionPixelSize(R.styleable.QMUIRoundButton_qmui_radius, 0);
        a.recycle();

        QMUIRoundButtonDrawable bg = new QMUIRoundButtonDrawable();
        bg.setColor(bgColor != null ? bgColor : ColorStateList.valueOf(0));
        if (borderWidth > 0 && borderColor != null) {
            bg.setStroke(borderWidth, borderColor);
        }
        // A fixed radius wins: the flag is forced to false so that later bounds changes do not
        // overwrite it.
        if (radius > 0) {
            bg.setCornerRadius(radius);
            bg.setIsRadiusAdjustBounds(false);
        } else {
            bg.setIsRadiusAdjustBounds(isRadiusAdjustBounds);
        }
        return bg;
    }
}
