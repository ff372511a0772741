package com.belrofen.gallery.utils;

import android.content.Context;

import java.io.File;

public class PictureUtils {

    /**
     * Folder for compressed images (created if missing), in the external cache when there is one.
     */
    public static String getCompressPath(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        File dir = new File(cache, "compress");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Remote (http) URLs get the Aliyun OSS processing query for a small thumbnail: a resized
     * image, or the first frame of a video. Local paths, empty values and URLs that already carry a
     * query are returned as they are.
     */
    public static String thumbnailByOss(String url) {
        if (url == null || !url.startsWith("http") || url.contains("?")) {
            return url;
        }
        if (GalleryUtil.isVideo(url)) {
            return url + "?x-oss-process=video/snapshot,t_0,f_jpg,w_300,m_fast";
        }
        return url + "?x-oss-process=image/resize,m_lfit,w_300";
    }
}
