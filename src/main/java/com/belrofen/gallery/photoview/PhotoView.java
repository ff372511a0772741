package com.belrofen.gallery.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable ImageView of com.github.chrisbanes.photoview:library. Its attacher takes the touches,
 * so a click listener set here is also called on a single tap.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    private OnClickListener clickListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
        applyTapListener();
    }

    /**
     * Attaching again creates a new attacher, which needs the tap listener again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (clickListener != null) {
            applyTapListener();
        }
    }

    private void applyTapListener() {
        final OnClickListener l = clickListener;
        setOnViewTapListener(l == null ? null : (view, x, y) -> l.onClick(view));
    }
}
