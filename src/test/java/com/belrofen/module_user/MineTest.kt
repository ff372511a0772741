/*
 * Tests the profile screen reached from home: store and version display, the store row, the
 * version check and update install, logout, and avatar upload. The version test drives the update
 * dialog through a bad package and then a package the package manager accepts. The avatar test
 * switches image_host between an unreachable address and the test server to cover failure and
 * success. logIn and openMine set up each test.
 */
package com.belrofen.module_user

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.gallery.activity.GalleryActivity
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.constant.image_host
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.ui.dialog.NewAppDialog
import com.belrofen.module_core.util.FileUtil
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.IntroduceActivity
import com.belrofen.mystore.MainActivity
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.network.HttpClient
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

/**
 * The tall screen size gives the page enough height for rows far down to be laid out and
 * clickable.
 */
@Config(qualifiers = "w360dp-h2000dp")
class MineTest : AppTest() {

    private fun openMine(): MineActivity {
        ARouter.getInstance().build("/user/mine").navigation()
        return next(MineActivity::class.java)
    }

    @Test
    fun homeOpensProfileWithStoreAndVersion() {
        logIn("13800000000", "S0001")
        ARouter.getInstance().build("/home/main").navigation()
        val home = next(MainActivity::class.java)
        // The first child of the home list is its header, which holds the profile icon.
        val head = home.findViewById<RecyclerView>(com.belrofen.mystore.R.id.rv).getChildAt(0)
        head.findViewById<View>(com.belrofen.mystore.R.id.iv_right).performClick()
        val mine = next(MineActivity::class.java)
        assertEquals("小明便利店(光谷店)", mine.findViewById<TextView>(R.id.tv_store).text.toString())
        assertEquals("当前系统版本 v 1.4.11.1", mine.findViewById<TextView>(R.id.tv_version).text.toString())
        // the store row opens the store list for a result
        mine.findViewById<View>(R.id.ll_store).performClick()
        // The store row starts the list for a result, and request code 7 is what the profile
        // screen will match when the list returns.
        val stores = shadowOf(mine).nextStartedActivityForResult
        assertEquals(SelectStoreActivity::class.java.name, stores.intent.component?.className)
        assertEquals(7, stores.requestCode)
    }

    @Test
    fun versionRowSaysCurrentOrDownloadsAndInstallsUpdate() {
        logIn("13800000000", "S0001")
        val mine = openMine()
        mine.findViewById<View>(R.id.ll_version).performClick()
        // The reply arrives after a network call, so the test waits for the confirm dialog before
        // reading its title.
        waitUntil("reply") { ShadowDialog.getLatestDialog() is ConfirmDialog }
        assertEquals("当前已是最新版本", dialog().text(R.id.tv_confirm_title))
        dialog().dismiss()

        server.setNewestVersion("1.4.12.1")
        mine.findViewById<View>(R.id.ll_version).performClick()
        waitUntil("update dialog") { dialog() is NewAppDialog }
        val update = dialog()
        assertEquals("v1.4.12.1", update.text(R.id.tv_version))
        val labels = mutableListOf<String>()
        // Records every label the dialog's button shows, so the whole sequence of download
        // progress and outcome can be checked at the end.
        update.findViewById<TextView>(R.id.tv_ok).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { labels.add(s.toString()) }
        })
        // the stand-in server's download is no package of this app: the dialog offers to retry
        update.click(R.id.tv_ok)
        // The first download is rejected as a package of this app, and the button offers a new
        // download.
        waitUntil("bad package") { update.text(R.id.tv_ok) == "安装包错误, 点击重新下载" }
        // the package manager reads the next download as this app's package: the installer opens
        val apk = File(FileUtil.getDiskCacheDir(app, NewAppDialog.APK_PATH), "app.apk")
        // Registers package info for the file the dialog downloads, so the next check finds this
        // app's package name and accepts it.
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.path, PackageInfo().apply { packageName = app.packageName })
        update.click(R.id.tv_ok)
        var install: Intent? = null
        // Keeps the first started activity, which is the installer intent.
        waitUntil("installer") { shadowOf(app).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // Progress percentages below 100% vary in number between runs, so they are dropped and
        // only 100% and the result labels are compared.
        assertEquals(listOf("100%", "安装包错误, 点击重新下载", "100%", "立即安装"), labels.filter { !it.endsWith("%") || it == "100%" })
        assertTrue(apk.readText().startsWith("stub apk"))
    }

    @Test
    fun logoutClearsSessionAndOpensIntroInNewTask() {
        logIn("13800000000", "S0001")
        val mine = openMine()
        mine.findViewById<View>(R.id.btn_exit).performClick()
        assertEquals("您确定要退出当前帐号?", dialog().text(R.id.tv_confirm_title))
        dialog().click(R.id.tv_right)

        // Concatenating the four values and comparing with "" checks that each one is empty.
        assertEquals("", SpFile.user_2 + SpFile.store_2 + SpFile.token + SpFile.phone)
        val intro = shadowOf(app).nextStartedActivity
        assertEquals(IntroduceActivity::class.java.name, intro.component?.className)
        // Masking the flags ignores any others set on the intent and checks only that both
        // new-task and clear-task are present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            intro.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertTrue(mine.isFinishing)
    }

    @Test
    fun avatarFromAlbumIsUploadedAndSaved() {
        logIn("13800000000", "S0001")
        val mine = openMine()
        val photo = File(app.cacheDir, "photo.png")
        photo.writeBytes(Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AQAAygDJmcpdfgAAAABJRU5ErkJggg=="))
        val picked = Intent().putStringArrayListExtra("selectPhotos", arrayListOf(photo.path))

        // Runs the whole album path: the photo row, the album entry at index 1 of the chooser, and
        // a gallery reply with request code 3.
        fun pickFromAlbum() {
            mine.findViewById<View>(R.id.ll_photo).performClick()
            assertTrue(dialog().findViewById<ViewGroup>(R.id.ll_items).getChildAt(1).performClick())
            val gallery = shadowOf(mine).nextStartedActivityForResult
            assertEquals(GalleryActivity::class.java.name, gallery.intent.component?.className)
            assertEquals(3, gallery.requestCode)
            // what GalleryActivity hands back for one chosen photo
            shadowOf(mine).receiveResult(gallery.intent, Activity.RESULT_OK, picked)
        }

        val before = SpFile.user.headUrl
        // the image store is unreachable: nothing is saved
        image_host = "http://127.0.0.1:1/"
        pickFromAlbum()
        waitUntil("upload failure") { toast() == "上传失败,请稍后再试!" }
        assertEquals(before, SpFile.user.headUrl)

        image_host = server.baseUrl() + "image/"
        pickFromAlbum()
        // The avatar counts as saved only when the stored user's headUrl changes, which happens
        // after the upload and the profile update.
        waitUntil("new avatar") { SpFile.user.headUrl != before }
        val url = SpFile.user.headUrl
        // The URL keeps the .png extension, so the avatar is stored in its original format.
        assertTrue(url, url.startsWith(image_host + "myStore/") && url.endsWith(".png"))
        val stored = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()
        // Comparing the downloaded bytes with the file shows the image was uploaded without
        // re-encoding.
        assertArrayEquals(photo.readBytes(), stored)
        val account = HttpClient.getInstance().create(UserService::class.java)
            .getAccountStoreByPhone(PhoneParam("13800000000")).blockingFirst().data!!.miniAccount!!
        // The server's account record holds the same URL, so the change was saved remotely and not
        // only in SpFile.
        assertEquals(url, account.headUrl)
    }
}
