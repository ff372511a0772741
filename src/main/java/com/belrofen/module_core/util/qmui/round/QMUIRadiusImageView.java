/*
 * Each draw builds a clip path inset by half the border width and lets the ImageView paint inside
 * it. It then strokes the same path, so the border sits on the clip edge with its outer side on
 * the view bounds. The Path, RectF and Paint fields are reused on every draw, and the attrs are
 * read once in the constructor.
 */
package com.belrofen.module_core.util.qmui.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belrofen.module_core.R;

/**
 * An ImageView clipped to rounded corners (qmui_corner_radius) or to a circle (qmui_is_circle),
 * with an optional border (qmui_border_width, qmui_border_color).
 */
public class QMUIRadiusImageView extends AppCompatImageView {

    private boolean isCircle;
    private int cornerRadius;
    private int borderWidth;
    private int borderColor;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QMUIRadiusImageView, 0, 0);
        isCircle = a.getBoolean(R.styleable.QMUIRadiusImageView_qmui_is_circle, false);
        cornerRadius = a.getDimensionPixelSize(R.styleable.QMUIRadiusImageView_qmui_corner_radius, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.QMUIRadiusImageView_qmui_border_width, 0);
        borderColor = a.getColor(R.styleable.QMUIRadiusImageView_qmui_border_color, 0);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With a zero size, or with no circle, radius or border, there is nothing to clip, so the
        // image draws normally.
        if (width == 0 || height == 0 || (!isCircle && cornerRadius <= 0 && borderWidth <= 0)) {
            super.onDraw(canvas);
            return;
        }
        // The stroke is centred on the path; for example, borderWidth 4 insets by 2, so the border
        // covers 0–4 px from the edge and stays inside the view.
        float inset = borderWidth / 2f;
        rect.set(inset, inset, width - inset, height - inset);
        clipPath.reset();
        if (isCircle) {
            // The circle is centred on the view and sized from the shorter side of the inset rect;
            // for example, 100×80 with border 4 gives a 96×76 rect and radius 38.
            clipPath.addCircle(width / 2f, height / 2f, Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // save/restore limits the clip to the image, so the border below is drawn unclipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
