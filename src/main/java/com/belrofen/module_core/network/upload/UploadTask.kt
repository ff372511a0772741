package com.belrofen.module_core.network.upload

import com.belrofen.module_core.constant.image_host
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.util.UUID

/**
 * Puts local files into the image store: HTTP PUT of the file bytes to image_host + key.
 */
class UploadTask {

    companion object {
        private val client by lazy { OkHttpClient() }
    }

    /**
     * Uploads localPath under remoteDir with a new unique name that keeps the file's extension.
     * Runs on the calling thread.
     *
     * @param flag callers always pass false; nothing depends on it
     * @return the key (remoteDir + name), or null when the upload failed
     */
    fun uploadByAli(localPath: String, remoteDir: String, flag: Boolean): String? {
        val file = File(localPath)
        val extension = if (file.extension.isEmpty()) "" else "." + file.extension
        val key = remoteDir + UUID.randomUUID().toString().replace("-", "") + extension
        val contentType = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        val request = Request.Builder()
            .url(image_host + key)
            .put(RequestBody.create(MediaType.parse(contentType), file))
            .build()
        return try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) key else null
            }
        } catch (e: IOException) {
            null
        }
    }
}
