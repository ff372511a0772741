/*
 * An image view that keeps the width it is offered and derives its height from the drawable's
 * intrinsic aspect ratio. With no drawable, normal ImageView measuring applies.
 */
package com.belrofen.module_core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可调整大小的ImageView
 */
@Deprecated
public class ResizableImageView extends AppCompatImageView {


    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The spec size is used whatever its mode. For example, width 400 with a 200x100
            // drawable gives ceil(400 * 100 / 200) = 200; ceil rounds a fractional height up.
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
