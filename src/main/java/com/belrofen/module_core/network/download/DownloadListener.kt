package com.belrofen.module_core.network.download

/**
 * Events of a DownloadTask. They arrive on the download thread, not the main thread.
 */
interface DownloadListener {
    fun onStart()

    /**
     * @param progress 0..100, reported when the server gives the length
     */
    fun onProgress(progress: Int)

    fun onFinish(path: String)

    fun onCancel()

    fun onFail(msg: String)
}
