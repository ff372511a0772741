/*
 * Told the position and url of an image after the grid removes it.
 */
package com.belrofen.module_core.widget.image;

/**
 * 删除图片
 */
public interface ImageDeleteListener {
    void deleteImage(int postion, String url);
}
