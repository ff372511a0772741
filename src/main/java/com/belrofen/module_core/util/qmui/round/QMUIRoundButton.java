package com.belrofen.module_core.util.qmui.round;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button whose background is a {@link QMUIRoundButtonDrawable} built from its qmui_* attrs
 * (qmui_backgroundColor, qmui_borderColor, qmui_borderWidth, qmui_radius,
 * qmui_isRadiusAdjustBounds).
 */
public class QMUIRoundButton extends AppCompatButton {

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        // No platform button style: size, padding and colours come from the layout.
        this(context, attrs, 0);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackground(QMUIRoundButtonDrawable.fromAttributeSet(context, attrs, defStyleAttr));
        setGravity(Gravity.CENTER);
    }
}
