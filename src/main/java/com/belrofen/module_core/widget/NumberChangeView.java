/*
 * Builds a horizontal row of three TextViews: a minus button, the value and a plus button. Taps go
 * through change, which stores the value, redraws and notifies the listener. setMax and initNum
 * write num directly and only redraw. updateViews is the single place that turns num and max into
 * the shown text, the enabled state of each button and the dimming of a button that cannot be
 * used.
 */
package com.belrofen.module_core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrofen.module_core.util.ViewUtilKt;

/**
 * A "−  n  +" stepper between 0 and max. Only taps report changes; initNum does not.
 */
public class NumberChangeView extends LinearLayout {

    private final TextView tvMinus;
    private final TextView tvNum;
    private final TextView tvPlus;
    /**
     * Kept within 0..max by the click guards, setMax and initNum.
     */
    private int num;
    /**
     * Starts with no practical upper limit until setMax is called.
     */
    private int max = Integer.MAX_VALUE;
    private OnNumberChangedListener listener;

    public NumberChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvMinus = createText("−", ViewUtilKt.dp2px(28f));
        tvNum = createText("0", ViewUtilKt.dp2px(36f));
        tvPlus = createText("+", ViewUtilKt.dp2px(28f));
        addView(tvMinus);
        addView(tvNum);
        addView(tvPlus);
        // The guard means a tap at 0 does nothing and sends no callback. A disabled view also
        // receives no clicks.
        tvMinus.setOnClickListener(v -> {
            if (num > 0) {
                change(num - 1);
            }
        });
        tvPlus.setOnClickListener(v -> {
            if (num < max) {
                change(num + 1);
            }
        });
        updateViews();
    }

    private TextView createText(String text, int width) {
        TextView tv = new TextView(getContext());
        // All three cells are 28dp tall; the value cell is wider (36dp) to fit multi-digit
        // numbers.
        tv.setLayoutParams(new LayoutParams(width, ViewUtilKt.dp2px(28f)));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#111734"));
        tv.setText(text);
        return tv;
    }

    /**
     * Only the click handlers call this, so the listener fires once per tap with the new value.
     */
    private void change(int newNum) {
        num = newNum;
        updateViews();
        if (listener != null) {
            listener.onNumberChanged(this, num);
        }
    }

    private void updateViews() {
        tvNum.setText(String.valueOf(num));
        tvMinus.setEnabled(num > 0);
        // At max the plus button is disabled and drawn at 30% alpha; the minus button behaves the
        // same way at 0.
        tvPlus.setEnabled(num < max);
        tvMinus.setAlpha(num > 0 ? 1f : 0.3f);
        tvPlus.setAlpha(num < max ? 1f : 0.3f);
    }

    public void setListener(OnNumberChangedListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        // The value is pulled down without notifying the listener. For example, setMax(3) with num
        // 5 gives 3, and a negative max gives 0.
        if (num > max) {
            num = Math.max(max, 0);
        }
        updateViews();
    }

    public void initNum(int num) {
        // The value is clamped into 0..max and the listener is not called. With max 5, initNum(7)
        // shows 5 and initNum(-2) shows 0.
        this.num = Math.max(0, Math.min(num, max));
        updateViews();
    }

    public interface OnNumberChangedListener {
        void onNumberChanged(View view, int num);
    }
}
