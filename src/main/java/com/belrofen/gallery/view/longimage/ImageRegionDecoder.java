package com.belrofen.gallery.view.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * @Description: 解析大图的接口
 */
public interface ImageRegionDecoder {
    /**
     * Initialise the decoder. Must return the original (unrotated) dimensions of the source image.
     * 初始化decoder,返回图片实际的大小
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     * 解析某部分图片
     * sampleSize 采样率
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Status check. Should return false if init() has not been called or recycle() has been called.
     * 是否加载好了
     */
    boolean isReady();

    /**
     * Called when the image is no longer required. Implementation should do any cleanup needed.
     */
    void recycle();
}
