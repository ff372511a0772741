/*
 * A single ValueAnimator steps an index from 0 to 11 every 600 ms, and each update stores it and
 * redraws. onDraw rotates the whole wheel by index × 30°, so the brightest spoke jumps round slot
 * by slot. stoppedByCaller separates a caller's stop from a lifecycle stop: detaching or hiding
 * tears the animator down, while attaching or showing rebuilds it only while that flag is clear.
 */
package com.belrofen.module_core.util.qmui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belrofen.module_core.R;

/**
 * iOS-style spinner: 12 spokes of rising opacity that step round while running. It runs by itself
 * while attached and visible, unless stop() was called (until the next start()).
 * Attrs: qmui_loading_view_size (default 32dp), android:color (default grey).
 */
public class QMUILoadingView extends View {

    private static final int LINE_COUNT = 12;
    /**
     * 360 / 12 gives 30 degrees between neighbouring spokes.
     */
    private static final int DEGREE_PER_LINE = 360 / LINE_COUNT;

    private int size;
    private int paintColor;
    private int animateValue = 0;
    private ValueAnimator animator;
    private Paint paint;
    /**
     * True from stop() until the next start(); attach and visibility changes check it before
     * restarting.
     */
    private boolean stoppedByCaller;

    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QMUILoadingView, 0, 0);
        // The default is 32dp rounded to px; for example, density 3 gives 96.5, truncated to 96.
        size = a.getDimensionPixelSize(R.styleable.QMUILoadingView_qmui_loading_view_size, (int) (32 * density + 0.5f));
        paintColor = a.getColor(R.styleable.QMUILoadingView_android_color, Color.GRAY);
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        stoppedByCaller = false;
        startAnimator();
    }

    public void stop() {
        stoppedByCaller = true;
        stopAnimator();
    }

    private void startAnimator() {
        if (animator == null) {
            // The animated value is a whole number from 0 to 11, so the wheel turns in 30° jumps
            // rather than sweeping smoothly.
            animator = ValueAnimator.ofInt(0, LINE_COUNT - 1);
            animator.addUpdateListener(animation -> {
                animateValue = (int) animation.getAnimatedValue();
                invalidate();
            });
            animator.setDuration(600);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    private void stopAnimator() {
        if (animator != null) {
            // The listener is removed before cancel so no further invalidate is queued; nulling
            // the field makes the next startAnimator build a fresh animator.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps size unless the parent's spec forces an exact size or caps it lower.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The wheel fits the shorter side. Each spoke runs from lineWidth/2 inside the edge, which
        // keeps the round cap in bounds, to half the radius; a 96 px view gives radius 48, width
        // 8, and a spoke from cy−44 to cy−24.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float lineWidth = radius / 6f;
        paint.setColor(paintColor);
        paint.setStrokeWidth(lineWidth);
        int baseAlpha = Color.alpha(paintColor);
        canvas.save();
        // Starting rotation of animateValue × 30° is what makes the brightest spoke move as the
        // index steps.
        canvas.rotate(animateValue * DEGREE_PER_LINE, cx, cy);
        for (int i = 0; i < LINE_COUNT; i++) {
            // Integer alpha ramp: spoke i gets baseAlpha·(i+1)/12, so an opaque colour gives 21
            // for the first spoke and 255 for the last.
            paint.setAlpha(baseAlpha * (i + 1) / LINE_COUNT);
            canvas.drawLine(cx, cy - radius + lineWidth / 2, cx, cy - radius / 2, paint);
            canvas.rotate(DEGREE_PER_LINE, cx, cy);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stoppedByCaller && getVisibility() == VISIBLE) {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility belongs to changedView, which may be an ancestor, so this view's own
        // visibility and attachment are checked too; any other case stops the animator but leaves
        // stoppedByCaller unchanged.
        if (visibility == VISIBLE && getVisibility() == VISIBLE && isAttachedToWindow()) {
            if (!stoppedByCaller) {
                startAnimator();
            }
        } else {
            stopAnimator();
        }
    }
}
