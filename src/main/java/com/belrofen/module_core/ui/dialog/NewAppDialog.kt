/*
 * Shows an update prompt that cannot be cancelled, then downloads the APK at url into the cache's
 * apk folder on a background thread. Once the download finishes, it installs the file only if the
 * file's package name matches this app's. setData must be called before the dialog is created,
 * because afterOnCreate builds the file path from url. Download callbacks are posted to a
 * main-thread handler, which is cleared when the window detaches.
 */
package com.belrofen.module_core.ui.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belrofen.module_core.R
import com.belrofen.module_core.network.download.DownloadListener
import com.belrofen.module_core.network.download.DownloadTask
import com.belrofen.module_core.util.ApkUtil
import com.belrofen.module_core.util.FileUtil
import kotlinx.android.synthetic.main.dialog_version.*
import java.io.File
import java.util.concurrent.Executors

class NewAppDialog(context: Context) : BaseDialog(context) {
    companion object {
        const val APK_PATH = "apk"
    }

    private var newVersion: String? = null
    var url: String? = null
    private var content: String? = null

    override fun setContentLayoutId(): Int {
        return R.layout.dialog_version
    }

    private var filePath: String? = null

    override fun afterOnCreate() {
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        tv_version.text = "v$newVersion"
        tv_new_content.text = content

        // The path is the cache apk directory plus the file name taken from url. An existing file
        // only changes the button label, and a click still starts a download.
        filePath = FileUtil.getDiskCacheDir(context, APK_PATH).toString() + File.separator + FileUtil.getFileName(url)
        if (File(filePath).exists()){
            tv_ok.text = "立即安装"
        }

        tv_ok.setOnClickListener {
            downloadApk()
        }
    }

    fun setData(newVersion: String?, url: String?, content: String?) {
        this.url = url
        this.newVersion = newVersion
        this.content = content
    }

    private val handler = Handler(Looper.getMainLooper())
    private var task: DownloadTask? = null
    private fun downloadApk() {
        // Cancels any earlier task before a new one replaces it.
        task?.cancelTask()

        task = DownloadTask(url, filePath, object : DownloadListener {
            override fun onStart() {
            }

            override fun onProgress(progress: Int) {
                handler.post {
                    updateProgress(progress)
                }
            }

            override fun onFinish(path: String) {
                handler.post {
                    installApk(path)
                }
            }

            override fun onCancel() {
            }

            override fun onFail(msg: String) {
                handler.post {
                    downloadFailed(msg)
                }
            }
        })
        // Runs the task on a one-thread executor. shutdown() still lets the submitted task run,
        // and it frees the thread afterwards.
        Executors.newSingleThreadExecutor().apply { submit(task) }.shutdown()
    }

    private fun downloadFailed(msg: String?) {
        dismiss()
    }

    /**
     * 安装
     */
    private fun installApk(path: String?) {
        val info = ApkUtil.getLocalApkInfo(path,context)

        // If the APK info can't be read or the package name differs, the whole apk cache folder is
        // deleted so the next click downloads again.
        if (info != null && context.packageName == info.packageName) {
            tv_ok.text = "立即安装"
            clearOtherFiles()
            ApkUtil.installApk(path, context)
        } else {
            tv_ok.text = "安装包错误, 点击重新下载"
            FileUtil.removeFile(FileUtil.getDiskCacheDir(context, APK_PATH).absolutePath)
        }
    }

    /**
     * 删除旧文件
     */
    private fun clearOtherFiles() {
        // Keeps only the file whose name matches the current url, so older downloads are deleted
        // before installing.
        val files = FileUtil.getDiskCacheDir(context, APK_PATH).listFiles({file, filename->filename != FileUtil.getFileName(url)})
        if (files != null){
            for (file in files){
                FileUtil.removeFile(file.absolutePath)
            }
        }
    }

    private fun updateProgress(progress: Int) {
        tv_ok.text = "$progress%"
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the task and drops queued handler posts, so pending progress or install
        // callbacks do not reach the views after detach.
        task?.cancelTask()
        handler.removeCallbacksAndMessages(null)
    }
}
