package com.belrofen.module_core.network.upload;

import com.belrofen.module_core.widget.image.ImageInfo;

import java.util.List;

import io.reactivex.Observable;

/**
 * Uploads ImageInfo items to the image store.
 */
public class UploadManager {

    private static UploadManager instance;

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Uploads each item's local path (on the subscribing thread) and sets its url to HOST + key.
     * An item whose upload fails keeps a null url. Emits the same list once.
     */
    public Observable<List<ImageInfo>> uploadImages(List<ImageInfo> images) {
        return Observable.fromCallable(() -> {
            UploadTask task = new UploadTask();
            for (ImageInfo image : images) {
                String key = task.uploadByAli(image.path, UploadUtilKt.getREMOTE_IMAGE_DIR(), false);
                if (key != null) {
                    image.url = UploadUtilKt.getHOST() + key;
                }
            }
            return images;
        });
    }
}
