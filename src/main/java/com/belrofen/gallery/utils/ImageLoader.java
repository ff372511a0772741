package com.belrofen.gallery.utils;

import android.content.Context;
import android.widget.ImageView;

import com.belrofen.gallery.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * Loads a file path, URL or content URI string. width and height above 0 decode at that size
     * (centre-cropped); -1 keeps the original size.
     */
    public static void load(Context context, String path, ImageView imageView, int width, int height) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.gallery_placeholder);
        if (width > 0 && height > 0) {
            options = options.override(width, height).centerCrop();
        }
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
