/*
 * Shows the signed-in user's profile screen: head image, store name and app version, with actions
 * to call a phone number, switch store, check for an update, change the head image and log out.
 * Store and photo choices open other screens for a result, and onActivityResult continues the
 * flow. A new photo is compressed, uploaded, and its URL is saved to the account through
 * updateAccountById. Only then is the cached SpFile.user updated and the image reloaded. The
 * version check keeps its RxJava subscription in a field so onDestroy can dispose it.
 */
package com.belrofen.module_user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.belrofen.gallery.Gallery
import com.belrofen.gallery.Style
import com.belrofen.gallery.utils.GalleryUtil
import com.belrofen.module_core.constant.RequestKey
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.upgrade.MaxVersionParam
import com.belrofen.module_core.network.DaPengClient
import com.belrofen.module_core.network.DaPengResponse
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.upload.compressImages
import com.belrofen.module_core.network.upload.uploadImages
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.ActionSheet
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.ui.dialog.NewAppDialog
import com.belrofen.module_core.util.AppVersionUtil
import com.belrofen.module_core.util.callPhone
import com.belrofen.module_core.util.qmui.round.QMUIRadiusImageView
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.entity.NewApp
import com.belrofen.module_user.repository.param.UserParam
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

class MineActivity : ActivityCore() {
    /**
     * Used only for the account update; the version check builds its own service from DaPengClient
     * instead.
     */
    private val userService = HttpClient.getInstance().create(UserService::class.java)

    override fun getLayoutId() = R.layout.activity_mine

    override fun onCreated(savedInstanceState: Bundle?) {
        setPaddingOfStatusBar(findViewById(R.id.toolBar))
        findViewById<TextView>(R.id.tv_title).text = "个人信息"
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        // Shows the head URL cached in SpFile.user, with the default photo while loading or when
        // it cannot be loaded.
        Glide.with(this).load(SpFile.user.headUrl).placeholder(R.mipmap.ic_photo_default).into(findViewById<QMUIRadiusImageView>(R.id.iv))

        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener {
            ConfirmDialog.Builder(this)
                    .setTitle(getString(R.string.phone)).setRight("呼叫")
                    .setRightCallBack(object : ConfirmDialog.DialogCallBack {
                        override fun onClick() {
                            callPhone(this@MineActivity, getString(R.string.phone))
                        }
                    }).build().show()
        }
        findViewById<LinearLayout>(R.id.ll_store).setOnClickListener {
            // Opened for a result under RequestKey.STORE, so onActivityResult can refresh the
            // store name when that screen returns RESULT_OK.
            ARouter.getInstance().build("/user/stores").withBoolean("GO_MAIN", true).navigation(this, RequestKey.STORE)
        }

        findViewById<LinearLayout>(R.id.ll_version).setOnClickListener {
            checkVersion()
        }

        findViewById<LinearLayout>(R.id.ll_photo).setOnClickListener {
            ActionSheet(this, listOf("拍照", "从相册选择"), Gravity.BOTTOM,
                    object : ActionSheet.CallBack {
                        override fun callBack(index: Int) {
                            // Index 0 is the first sheet item and opens the camera-only gallery;
                            // index 1 opens the full gallery; any other index does nothing. Both
                            // paths report back under RequestKey.SELECT_PHOTOS.
                            when (index) {
                                0 -> {
                                    Gallery.Builder().setStyle(Style.cameraOnly).builder().start(this@MineActivity, RequestKey.SELECT_PHOTOS)
                                }
                                1 -> {
                                    Gallery.Builder().builder().start(this@MineActivity, RequestKey.SELECT_PHOTOS)
                                }
                                else -> {
                                }
                            }
                        }

                    }).show()
        }

        findViewById<TextView>(R.id.tv_version).text = "当前系统版本 v ${AppVersionUtil.getAppVersion(this)}"
        findViewById<TextView>(R.id.tv_store).text = SpFile.store.storeName
        findViewById<TextView>(R.id.btn_exit).setOnClickListener {
            ConfirmDialog.Builder(this).setTitle("您确定要退出当前帐号?").setRightCallBack(object : ConfirmDialog.DialogCallBack {
                override fun onClick() {
                    // Clears the stored session first, then starts the intro screen in a cleared
                    // new task, and finishAffinity closes every activity of this task.
                    SpFile.logout()
                    ARouter.getInstance().build("/home/introduce").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                    finishAffinity()
                }
            }).build().show()
        }
    }

    /**
     * Holds only the latest version-check subscription; a second tap overwrites it, so onDestroy
     * disposes just the most recent request.
     */
    var disposable: Disposable? = null
    private fun checkVersion() {
        val param = MaxVersionParam().apply {
            // The current app version is sent so the server can decide whether a newer one exists.
            version = AppVersionUtil.getAppVersion(this@MineActivity)
        }
        DaPengClient.getInstance().create(UserService::class.java).getNewApp(param.bean2Map())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<DaPengResponse<NewApp>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(newAppDpResponse: DaPengResponse<NewApp>) {
                        // An update dialog needs both a success flag and a non-null body; any
                        // other response, including one with isSuccess false, shows the "already
                        // latest" dialog with only one button.
                        if (newAppDpResponse.isSuccess && newAppDpResponse.success != null) {
                            showUpdateDialog(newAppDpResponse.success ?: NewApp())
                        } else {
                            ConfirmDialog.Builder(this@MineActivity).setTitle("当前已是最新版本").hideLeft(true).build().show()
                        }
                    }

                    override fun onComplete() {}
                    // Network or parsing errors show the exception message, or a generic text when
                    // it has none.
                    override fun onError(e: Throwable) {
                        showToast(e.message ?: "未知的请求错误")
                    }
                })
    }

    /**
     * Created on first use and reused, so each later check only refills the same dialog with new
     * data.
     */
    val newAppDialog: NewAppDialog by lazy { NewAppDialog(this) }
    private fun showUpdateDialog(newApp: NewApp) {
        newAppDialog.setData(newApp.currentVersion, newApp.downUrl, newApp.updateContent)
        newAppDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestKey.STORE) {
                findViewById<TextView>(R.id.tv_store).text = SpFile.store.storeName
            } else if (requestCode == RequestKey.SELECT_PHOTOS) {
                // The gallery returns the chosen paths under the "selectPhotos" key; the list may
                // be null if the extra is absent.
                val selectedPhotos: List<String>? = data?.getStringArrayListExtra("selectPhotos")

                launch {
                    showLoading()
                    val urls = GalleryUtil.convertRealPath(this@MineActivity, selectedPhotos)
                    // An empty or missing selection ends the coroutine after hiding the loading
                    // view, so nothing is compressed or uploaded.
                    if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                        dismissLoading()
                        return@launch
                    }

                    //1、压缩图片
                    val compressFiles = compressImages(this@MineActivity, urls)
                    //2、上传图片
                    val filePaths = mutableListOf<String>()
                    // Upload works on paths, so each compressed file is turned into its absolute
                    // path.
                    compressFiles.forEach { file -> filePaths.add(file.absolutePath) }
                    val uploadResultList = uploadImages(filePaths)

                    // An empty result list is treated as a failed upload.
                    if (uploadResultList.isEmpty()) {
                        showToast("上传失败,请稍后再试!")
                        dismissLoading()
                    } else {
                        // Only the first uploaded URL becomes the head image, even if several
                        // photos were picked.
                        // updateAccountById closes the loading when its request ends.
                        updateAccountById(uploadResultList[0])
                    }
                }
            }
        }
    }

    /**
     * The change is saved to the server first; the cached user and the image change only after
     * success, so a failed request leaves the old head image in place.
     */
    private fun updateAccountById(url: String) {
        val userParam = UserParam().apply {
            id = SpFile.user.id
            headUrl = url
        }
        val observable = userService.updateAccountById(userParam)
        showLoading()
        rxJavaCall.execute(observable, object : HttpCallback<Unit?>() {
            override fun onSuccess(t: Unit?) {
                val temp = SpFile.user
                temp.headUrl = url
                // Assigning the changed user back to SpFile.user stores the new head URL, so the
                // next onCreated loads it.
                SpFile.user = temp
                dismissLoading()
                Glide.with(this@MineActivity).load(temp.headUrl).placeholder(R.mipmap.ic_photo_default).into(findViewById<QMUIRadiusImageView>(R.id.iv))
            }

            // Hides the loading view opened earlier in the photo flow and shows the server's
            // message.
            override fun onFail(msg: String) {
                dismissLoading()
                showToast(msg)
            }
        })
    }

    override fun onDestroy() {
        // Disposing before super stops a pending version check from showing dialogs on a destroyed
        // activity.
        disposable?.dispose()
        super.onDestroy()
    }
}
