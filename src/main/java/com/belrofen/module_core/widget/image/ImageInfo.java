package com.belrofen.module_core.widget.image;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One cell of GridImageView: a photo (ImageAdapter.TYPE_IMAGE) or the camera slot
 * (ImageAdapter.TYPE_CAMERA). A remote photo has a url; a local one has a path, and gets its url
 * once uploaded.
 */
public class ImageInfo implements MultiItemEntity {
    public int type;
    public String url;
    public String path;

    public ImageInfo(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public ImageInfo(String path, int type) {
        this.path = path;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
