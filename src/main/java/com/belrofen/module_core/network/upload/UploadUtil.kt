/*
 * Uploads local files through UploadTask.uploadByAli on the IO dispatcher, turning each returned
 * path into a full URL by prefixing HOST, and compresses images with Luban into the gallery
 * compress directory. Every upload uses REMOTE_IMAGE_DIR; the list helpers differ in how they
 * handle failed uploads.
 */
package com.belrofen.module_core.network.upload

import android.content.Context
import com.belrofen.gallery.luban.Luban
import com.belrofen.gallery.utils.GalleryUtil
import com.belrofen.gallery.utils.PictureUtils
import com.belrofen.module_core.constant.image_host
import com.belrofen.module_core.widget.image.ImageAdapter
import com.belrofen.module_core.widget.image.ImageInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A getter, so image_host is read on every access rather than once.
 */
val HOST get() = image_host
val REMOTE_IMAGE_DIR = "myStore/"


suspend fun uploadFile(
    filePath: String
) = withContext(Dispatchers.IO) {
    // A null upload result becomes an empty string, so callers detect failure by checking for
    // empty.
    UploadTask().uploadByAli(filePath, REMOTE_IMAGE_DIR, false)?.let { HOST + it } ?: ""
}

/**
 * 网络图片的不上传
 */
suspend fun uploadFiles(
    list: MutableList<ImageInfo>
) = withContext(Dispatchers.IO) {
    list.forEach {
        if (it.type != ImageAdapter.TYPE_CAMERA && it.url.isNullOrEmpty()) {
            // A failed upload leaves url null, so the same item is attempted again on a later
            // call.
            it.url = UploadTask().uploadByAli(it.path, REMOTE_IMAGE_DIR, false)?.let { url -> HOST + url }
        }
    }
}


suspend fun uploadImages(
    urls: MutableList<String>
) = withContext(Dispatchers.IO) {
    val uploadTask = UploadTask()
    val uploaded = mutableListOf<String>()
    urls.forEach {
        // Failed uploads are dropped, so the result can be shorter than urls and positions may not
        // match the input.
        uploadTask.uploadByAli(it, REMOTE_IMAGE_DIR, false)?.let { url ->
            uploaded.add( HOST+ url)
        }
    }
    uploaded
}


/**
 * Behaves the same as uploadImages.
 */
suspend fun convert(urls: MutableList<String>) = withContext(Dispatchers.IO) {
    val uploadTask = UploadTask()
    val uploaded = mutableListOf<String>()
    urls.forEach {
        uploadTask.uploadByAli(it, REMOTE_IMAGE_DIR, false)?.let {
            uploaded.add(HOST+ it)
        }
    }
    uploaded
}


suspend fun compressImage(
    context: Context,
    url: String
): List<File> = withContext(Dispatchers.IO) {
    // Videos are left uncompressed and come back as they are, one file per input; inputs
    // under 100 KB stay uncompressed.
    Luban.with(context)
        .load(url)
        .filter {
            !GalleryUtil.isVideo(it)
        }
        .ignoreBy(100)
        .setTargetDir(PictureUtils.getCompressPath(context))
        .get()
}


suspend fun compressImages(
    context: Context,
    list: MutableList<String>
): List<File> = withContext(Dispatchers.IO) {
    // Uses the same filter, size threshold and target directory as compressImage, applied to a
    // whole list.
    Luban.with(context)
        .load(list)
        .filter {
            !GalleryUtil.isVideo(it)
        }
        .ignoreBy(100)
        .setTargetDir(PictureUtils.getCompressPath(context))
        .get()
}
