/*
 * Contract the gallery screen calls for navigation to preview, crop and camera, and for current
 * album, mode and type.
 */
package com.belrofen.gallery.activity;

import com.belrofen.gallery.Type;
import com.belrofen.gallery.model.PhotoDir;

public interface GalleryPresenter {

    void toPreview(int position);

    void toCrop(String path);

    PhotoDir currentPhotoDir();

    void setPhotoDir(PhotoDir photoDir);

    void openCamera();

    GalleryActivity.Mode getMode();

    boolean showCamera();

    Type getType();
}
