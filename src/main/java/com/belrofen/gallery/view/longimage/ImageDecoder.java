package com.belrofen.gallery.view.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * @Description: 解析图片的接口
 */
public interface ImageDecoder {
	/**
	 * 解析图片
	 */
	Bitmap decode(Context context, Uri uri) throws Exception;
}
