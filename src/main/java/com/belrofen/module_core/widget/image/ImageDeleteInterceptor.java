package com.belrofen.module_core.widget.image;

/**
 * 删除图片拦截器
 */
public interface ImageDeleteInterceptor {

    /**
     * 删除图片
     *
     * @param postion 删除的位置
     * @param url     删除的地址
     */
    void deleteImage(int postion, String url);
}
