package com.belrofen.gallery.view.longimage;

/**
 * @Description: 解析decoder工厂接口
 */
public interface DecoderFactory<T> {
    /**
     * Produce a new instance of whatever class implements the interface.
     */
    T make() throws IllegalAccessException, InstantiationException;
}
