package com.belrofen.gallery.view.longimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tiled, zoomable view for very large or long images: the view of
 * com.davemorrissey.labs:subsampling-scale-image-view-androidx, taking this package's
 * ImageSource.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setImage(ImageSource imageSource, ImageViewState state) {
        super.setImage(imageSource.getSource(), state);
    }
}
