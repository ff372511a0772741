/*
 * Forces a FrameLayout into a width:height ratio. Every constructor calls init, which reads the
 * two ratios from XML attributes and defaults each to 1. onMeasure takes whichever dimension is
 * exact, derives the other from the ratio, and passes both as exact specs to the normal
 * FrameLayout measuring. setRatio changes the ratios and asks for a new layout pass, so the new
 * shape shows on the next measure.
 */
package com.belrofen.module_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrofen.module_core.R;

/**
 * 宽高比例布局
 */
public class RatioFrameLayout extends FrameLayout {

    private static final String TAG = "RatioFrameLayout";

    /**
     * Only the quotient of the two ratios matters, so 16 and 9 behave like 1.78 and 1; with both
     * at the default of 1 the layout is square.
     */
    private float widthRatio;
    private float heightRatio;

    public RatioFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout, defStyleAttr, defStyleRes);
        widthRatio = a.getFloat(R.styleable.RatioFrameLayout_widthRatio, 1f);
        heightRatio = a.getFloat(R.styleable.RatioFrameLayout_heightRatio, 1f);
        // The TypedArray must be recycled once both floats are read, because it is pooled by the
        // framework and cannot be used after this.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Width wins when both specs are exact. For example, an exact width of 300 with ratios 16
        // and 9 gives round(9 / 16 * 300) = round(168.75) = 169, and the height becomes EXACTLY so
        // children are measured against it.
        if (widthMode == MeasureSpec.EXACTLY) {
            height = (int) Math.round((heightRatio / widthRatio) * width);
            heightMode = MeasureSpec.EXACTLY;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            width = (int) Math.round((widthRatio / heightRatio) * height);
            widthMode = MeasureSpec.EXACTLY;
        } else {
            // When neither dimension is exact, the original specs are passed on unchanged and the
            // ratio has no effect.
            Log.w(TAG, "Width or height are not exact, so do nothing.");
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, heightMode)
        );
    }

    /**
     * Get width size ratio.
     *
     * @return Width ratio
     */
    public float getWidthRatio() {
        return widthRatio;
    }

    /**
     * Get height size ratio.
     *
     * @return Height ratio
     */
    public float getHeightRatio() {
        return heightRatio;
    }

    /**
     * Get ratio.
     *
     * @return Ratio = {@link #widthRatio} / {@link #heightRatio}
     */
    public float getRatio() {
        return widthRatio / heightRatio;
    }

    /**
     * Set width and height ratio.
     *
     * @param widthRatio  Width ratio
     * @param heightRatio Height ratio
     */
    public void setRatio(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        // Without requestLayout the new ratio would only apply whenever something else triggered a
        // measure.
        requestLayout();
    }

    /**
     * Set ratio.
     *
     * @param ratio Ratio = width / height
     */
    public void setRatio(float ratio) {
        // A ratio of 1.5 is stored as 1.5 : 1, so getRatio returns 1.5.
        setRatio(ratio, 1f);
    }
}
