package com.belrofen.gallery.view.longimage;

import android.net.Uri;

/**
 * Image source for SubsamplingScaleImageView: wraps the library's
 * (com.davemorrissey.labs:subsampling-scale-image-view-androidx) ImageSource, which is final.
 */
public final class ImageSource {

    private final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    /**
     * A file, content or asset URI.
     */
    public static ImageSource uri(Uri uri) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
    }

    com.davemorrissey.labs.subscaleview.ImageSource getSource() {
        return source;
    }
}
