/*
 * Declares adding image strings, clearing images, and an upload reporting through
 * UploadImageListener.
 */
package com.belrofen.module_core.widget.image;

import java.util.List;

public interface ImagesInterface {
    void addImages(List<String> images);

    void clearImages();

    void uploadImage(GridImageView.UploadImageListener uploadImages);
}
