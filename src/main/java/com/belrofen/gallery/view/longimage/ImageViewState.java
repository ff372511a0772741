package com.belrofen.gallery.view.longimage;

import android.graphics.PointF;

/**
 * Scale, centre (source pixels) and orientation (0, 90, 180, 270) to open an image with; the
 * library's state class.
 */
public class ImageViewState extends com.davemorrissey.labs.subscaleview.ImageViewState {

    public ImageViewState(float scale, PointF center, int orientation) {
        super(scale, center, orientation);
    }
}
