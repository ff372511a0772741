/*
 * When set, replaces the grid's picker launch on a camera-cell tap.
 */
package com.belrofen.module_core.widget.image;

/**
 * 拍照拦截器
 */
public interface ImageTakeInterceptor {
    void takeImage(int position);
}
