/*
 * Told the camera cell's position after the grid starts the picker.
 */
package com.belrofen.module_core.widget.image;

/**
 * 拍照
 */
public interface ImageTakeListener {
    void takePhoto(int postion);
}
