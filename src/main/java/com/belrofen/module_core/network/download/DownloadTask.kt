/*
 * Built once per download and run on a worker thread, while cancelTask may be called from another
 * thread; the two volatile fields carry that request across. run streams the body in 8 KB chunks
 * into the file, reports each new whole percent, and after onStart ends with onFinish, onFail or
 * onCancel; a task cancelled before it starts reports only onCancel.
 */
package com.belrofen.module_core.network.download

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * Downloads url to filePath when run (on an executor thread) and reports the progress in percent.
 * A failed or cancelled download leaves no file behind.
 */
class DownloadTask(
    private val url: String?,
    private val filePath: String?,
    private val listener: DownloadListener
) : Runnable {

    companion object {
        /**
         * One client, created on first use, is shared by all tasks.
         */
        private val client by lazy { OkHttpClient() }
    }

    @Volatile
    private var cancelled = false

    @Volatile
    private var call: Call? = null

    fun cancelTask() {
        cancelled = true
        // Aborting the call makes a blocked read throw, which run reports as a cancel.
        call?.cancel()
    }

    override fun run() {
        if (cancelled) {
            listener.onCancel()
            return
        }
        listener.onStart()
        val file = File(filePath ?: "")
        try {
            file.parentFile?.mkdirs()
            // A null url throws here and, caught below, ends in onFail.
            val newCall = client.newCall(Request.Builder().url(url!!).build())
            call = newCall
            newCall.execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    // Returning inside use still closes the response; no file is opened yet.
                    listener.onFail("下载失败(${response.code()})")
                    return
                }
                val total = body.contentLength()
                var done = 0L
                var lastProgress = -1
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            // Checked only after a read returned data; the partial file is closed
                            // and deleted before onCancel.
                            if (cancelled) {
                                output.close()
                                file.delete()
                                listener.onCancel()
                                return
                            }
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                // Example: total 2000000 and done 1000000 give 50; an unknown
                                // length (-1) reports no progress.
                                val progress = (done * 100 / total).toInt()
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    listener.onProgress(progress)
                                }
                            }
                        }
                    }
                }
            }
            listener.onFinish(file.absolutePath)
        } catch (e: Exception) {
            file.delete()
            if (cancelled) {
                listener.onCancel()
            } else {
                listener.onFail(e.message ?: "下载失败")
            }
        }
    }
}
