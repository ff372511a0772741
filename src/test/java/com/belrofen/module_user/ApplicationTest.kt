/*
 * Runs the user module's store-joining flows end to end: a trial application from an account
 * without stores, its status page and edit form, the form's field checks, and applying an existing
 * store to join. The helpers chain together. openTrialForm signs in by phone, gives the device a
 * GPS position and reaches the form through the store list's no-store page. fillPerson completes
 * the personal fields and picks the region on the map screen. pickPhotos pushes generated PNGs
 * through the gallery's result path into one photo grid. After each submit, the tests read the
 * saved record back through UserService to check what the server stored.
 */
package com.belrofen.module_user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.gallery.activity.GalleryActivity
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.constant.image_host
import com.belrofen.module_core.entity.User
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.ui.activity.PickLocationActivity
import com.belrofen.module_core.widget.image.GridImageView
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.param.JoinIdParam
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Random

class ApplicationTest : AppTest() {

    /** An account known only by its phone; the store list screen fetches the rest. */
    private fun signedIn(phone: String) {
        // Both the phone key and the user object are set, so screens that read either one see the
        // same account; fields such as applyJoinId stay null until a screen refreshes the user,
        // which the tests later wait for.
        SpFile.phone = phone
        SpFile.user = User().apply { this.phone = phone }
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then, so delayed UI work
     * such as dialog dismissal or a screen finishing completes without real sleeping.
     */
    private fun idle(ms: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun RecyclerView.row(position: Int): View {
        // Rows are bound after layout, not when the adapter changes, so the holder may be missing
        // at first; the lookup is repeated afterwards because the lambda keeps nothing, and the !!
        // relies on waitUntil returning only once the predicate held.
        waitUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A noisy PNG large enough (> 100 KB) to be compressed before upload. */
    private fun photo(name: String): String {
        // Seeding from the name's hash makes a given name yield the same pixels on every run,
        // while different names give different files.
        val random = Random(name.hashCode().toLong())
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Random colours leave PNG's lossless compression almost nothing to remove, which keeps a
        // 300×300 image above the size limit; OR-ing 0xFF into the top byte forces alpha to 255 so
        // every pixel is opaque.
        for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, random.nextInt() or (0xFF shl 24))
        val file = File(app.cacheDir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** Taps the grid's camera slot, chooses the album and hands back the gallery's pick. */
    private fun ApplyTrialActivity.pickPhotos(grid: Int, vararg names: String) {
        val view = findViewById<GridImageView>(grid)
        // The grid's first child is its RecyclerView, and the camera slot is its last adapter
        // item, so clicking that row opens the chooser dialog; this only works while the grid
        // still has room and shows the slot.
        val rv = view.getChildAt(0) as RecyclerView
        // Captured before picking so the later wait can check that exactly the chosen photos were
        // added.
        val before = view.imageCount
        rv.row(rv.adapter!!.itemCount - 1).performClick()
        dialog().findViewById<LinearLayout>(R.id.ll_items).getChildAt(1).performClick() // 从相册选择
        // Popping the started intent both checks that the album entry led to GalleryActivity and
        // supplies the request whose code the result must carry.
        val request = shadowOf(app).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, request.component?.className)
        val result = Intent().putStringArrayListExtra("selectPhotos", ArrayList(names.map { photo(it) }))
        // Robolectric does not return results between activities by itself, so the test delivers
        // the gallery's reply: a "selectPhotos" list of file paths, as the gallery sends it.
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, result)
        // The grid may add the photos after the result is handled, so the test waits for its count
        // to rise by the number of names.
        waitUntil("photos in grid") { view.imageCount == before + names.size }
    }

    /** The no-store page's apply button, for an account without stores or application. */
    private fun openTrialForm(): ApplyTrialActivity {
        signedIn("13900000000")
        // A last known GPS location with the current time lets the map picker locate without a
        // real provider; fillPerson depends on it.
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.5447; longitude = 114.3325; time = System.currentTimeMillis()
        })
        ARouter.getInstance().build("/user/stores").navigation()
        val stores = next(SelectStoreActivity::class.java)
        // The no-store page and its apply button appear only after the account's store list has
        // been fetched and found empty, so the button is awaited before the click.
        waitUntil("no-store page") { stores.findViewById<View>(R.id.btn_apply) != null }
        stores.findViewById<View>(R.id.btn_apply).performClick()
        return next(ApplyTrialActivity::class.java)
    }

    /** Name, ID number and the region: the map locates at the device's fix and the nearest place is picked. */
    private fun ApplyTrialActivity.fillPerson() {
        findViewById<EditText>(R.id.et_name).setText("李华")
        findViewById<EditText>(R.id.et_identity).setText("420106199001011234")
        // The region row opens PickLocationActivity, and the region text is filled only from that
        // screen's result.
        findViewById<View>(R.id.tv_map_address).performClick()
        val pick = next(PickLocationActivity::class.java)
        pick.findViewById<RecyclerView>(R.id.rv_around).row(0).performClick()
        // Gives the picker time to set its result and finish after the row click; the next
        // assertion checks that it did.
        idle(100)
        assertTrue(pick.isFinishing)
        // The picker's own start intent is passed as the request, so the form receives the result
        // code and data that the picker set.
        shadowOf(this).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        assertEquals("武汉市武昌区中南路与中北路交汇处", findViewById<TextView>(R.id.tv_map_address).text.toString())
    }

    @Test
    fun applyForTrialWithMapRegionAndPhotosThenViewAndEditIt() {
        val trial = openTrialForm()
        // The phone field is prefilled from the signed-in account and is not typed by the test.
        assertEquals("13900000000", trial.findViewById<EditText>(R.id.et_phone).text.toString())
        trial.fillPerson()

        trial.findViewById<EditText>(R.id.et_address).setText("中南路1号")
        // Choosing "has store" and "has POS" adds required fields, so the next submit stops at the
        // missing POS type; the toasts that follow show the order in which the form checks its
        // fields.
        trial.findViewById<RadioButton>(R.id.radio_has_store).performClick()
        trial.findViewById<RadioButton>(R.id.radio_has_pos).performClick()
        trial.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("请选择收银机系统", toast())
        trial.findViewById<View>(R.id.tv_pos_type).performClick()
        val options = dialog().findViewById<RecyclerView>(R.id.rv)
        options.row(0).performClick()
        // One idle lets the row's selected state show before the dialog closes; the second lets
        // the choice reach the form's label.
        idle(100)
        assertTrue("chosen option shows", options.row(0).isSelected)
        idle(100)
        assertEquals("android", trial.findViewById<TextView>(R.id.tv_pos_type).text.toString())
        trial.findViewById<EditText>(R.id.et_pos_model).setText("T2")
        trial.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("请上传营业执照", toast())
        // Both the business licence and the food licence are picked before a submit, so this run
        // shows that the door photo is checked after both licences.
        trial.pickPhotos(R.id.images_license, "licence")
        trial.pickPhotos(R.id.images_food_license, "permit")
        trial.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("请上传门头照", toast())
        trial.pickPhotos(R.id.images_store, "door1", "door2")
        trial.findViewById<View>(R.id.btn_commit).performClick()

        // Submitting uploads the photos and then posts the form, so success shows up as a toast
        // after network calls rather than right after the click.
        waitUntil("submitted") { toast() == "提交成功" }
        assertTrue(trial.isFinishing)
        val home = next(MainActivity::class.java)
        // The application id reaches SpFile only after the home screen refreshes the account;
        // later steps read it from there.
        waitUntil("account refreshed") { SpFile.user.applyJoinId != null }
        val id = SpFile.user.applyJoinId!!
        // Reads the record straight from the service with blockingFirst, so the assertions check
        // what the server stored, not what the screen shows.
        val saved = HttpClient.getInstance().create(UserService::class.java)
            .joinStoreDetail(JoinIdParam(id)).blockingFirst().data!!.joinStore!!
        assertEquals("420106", saved.areaCode)
        assertEquals("4201", saved.cityCode)
        assertEquals("ANDROID", saved.cashSystem)
        // doorPic holds the uploaded URLs joined by commas, one for each of the two door photos
        // picked.
        assertEquals(2, saved.doorPic!!.split(",").size)
        // the photos went to the image store, compressed to JPEG
        val licence = URL(saved.businessLicense).readBytes()
        // JPEG files start with the bytes FF D8, and the source was a PNG, so this shows the
        // licence was re-encoded before upload.
        assertTrue(licence.size > 2 && licence[0] == 0xFF.toByte() && licence[1] == 0xD8.toByte())

        // the home page's floating button now opens the application's status
        home.findViewById<View>(R.id.btn_apply).performClick()
        // The home button leads to the status page instead of the form because the account now has
        // an application id.
        val status = next(TrialStatusActivity::class.java)
        waitUntil("status") { status.findViewById<TextView>(R.id.et_name).text.isNotEmpty() }
        // The first step's label is followed by a newline and further text, so only the prefix is
        // checked.
        assertTrue(status.findViewById<TextView>(R.id.tv_status_1).text.startsWith("待处理\n"))
        assertEquals("待处理", status.findViewById<TextView>(R.id.et_result).text.toString())
        assertEquals(id.toString(), status.findViewById<TextView>(R.id.et_number).text.toString())
        assertEquals("android", status.findViewById<TextView>(R.id.tv_pos_type).text.toString())
        assertEquals(2, status.findViewById<GridImageView>(R.id.images_store).imageCount)
        // A disabled radio button shows that the status page is read-only.
        assertTrue(!status.findViewById<View>(R.id.radio_has_store).isEnabled)

        // while pending, its button opens the form filled in for editing
        status.findViewById<View>(R.id.btn_commit).performClick()
        val edit = next(ApplyTrialActivity::class.java)
        waitUntil("form filled") { edit.findViewById<EditText>(R.id.et_name).text.isNotEmpty() }
        // The edit form reloads the saved photos into their grids, one licence here.
        assertEquals(1, edit.findViewById<GridImageView>(R.id.images_license).imageCount)
        edit.findViewById<EditText>(R.id.et_address).setText("中南路2号")
        edit.findViewById<View>(R.id.btn_commit).performClick()
        // Both conditions are needed: the toast proves the save succeeded, and isFinishing shows
        // that the form closed after it.
        waitUntil("edit saved") { toast() == "提交成功" && edit.isFinishing }
        val edited = HttpClient.getInstance().create(UserService::class.java)
            .joinStoreDetail(JoinIdParam(id)).blockingFirst().data!!.joinStore!!
        assertEquals("中南路2号", edited.address)
        // The licence was left alone during the edit, so its saved URL must stay the same.
        assertEquals(saved.businessLicense, edited.businessLicense)
    }

    @Test
    fun trialWithoutShopNeedsNoPhotosAndShowsItsStatus() {
        val trial = openTrialForm()
        // No store radio is chosen here, so the form accepts a submit without any photos.
        trial.fillPerson()
        trial.findViewById<EditText>(R.id.et_address).setText("中南路1号")
        trial.findViewById<View>(R.id.btn_commit).performClick()
        waitUntil("submitted") { toast() == "提交成功" }
        next(MainActivity::class.java)
        waitUntil("account refreshed") { SpFile.user.applyJoinId != null }

        // The same apply button on the no-store page now opens the status page, because the
        // account holds an application.
        ARouter.getInstance().build("/user/stores").navigation()
        val stores = next(SelectStoreActivity::class.java)
        waitUntil("no-store page") { stores.findViewById<View>(R.id.btn_apply) != null }
        stores.findViewById<View>(R.id.btn_apply).performClick()
        val status = next(TrialStatusActivity::class.java)
        waitUntil("status") { status.findViewById<TextView>(R.id.et_address).text.isNotEmpty() }
        assertTrue(status.findViewById<RadioButton>(R.id.radio_has_store_not).isChecked)
        // ll_hidden holds the store-only section, so it is collapsed for an application without a
        // store, both here and in the edit form.
        assertEquals(View.GONE, status.findViewById<View>(R.id.ll_hidden).visibility)
        status.findViewById<View>(R.id.btn_commit).performClick()
        val edit = next(ApplyTrialActivity::class.java)
        waitUntil("form filled") { edit.findViewById<EditText>(R.id.et_address).text.isNotEmpty() }
        assertEquals(View.GONE, edit.findViewById<View>(R.id.ll_hidden).visibility)

        // made a shop application, its photo grids start empty; the licence grid takes one photo
        edit.findViewById<RadioButton>(R.id.radio_has_store).performClick()
        edit.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("请上传营业执照", toast())
        edit.pickPhotos(R.id.images_license, "licence")
        // With one licence photo the adapter has one item and no camera slot, so the licence grid
        // holds a single photo and pickPhotos cannot add more to it.
        assertEquals("no camera slot", 1, (edit.findViewById<GridImageView>(R.id.images_license).getChildAt(0) as RecyclerView).adapter!!.itemCount)
        edit.pickPhotos(R.id.images_food_license, "permit")
        edit.pickPhotos(R.id.images_store, "door")
        // a failed upload saves nothing; tried again, the photos are uploaded and the edit saved
        image_host = "http://localhost:1/"
        edit.findViewById<View>(R.id.btn_commit).performClick()
        waitUntil("upload failed") { toast() == "上传图片失败,请稍后重试" }
        // After the failure the loading dialog must be closed so the user can submit again.
        assertTrue("loading closed", edit.loadingDialog.dialog?.isShowing != true)
        // Restores the test server's image endpoint so the retry can upload.
        image_host = server.baseUrl() + "image/"
        edit.findViewById<View>(R.id.btn_commit).performClick()
        waitUntil("edit saved") { toast() == "提交成功" && edit.isFinishing }
        val saved = HttpClient.getInstance().create(UserService::class.java)
            .joinStoreDetail(JoinIdParam(SpFile.user.applyJoinId!!)).blockingFirst().data!!.joinStore!!
        // isShop() reports "SHOP" only because the edit switched the application to having a
        // store.
        assertEquals("SHOP", saved.isShop())
        // The uploaded files are stored under the "myStore/" folder of the image host.
        assertTrue(saved.businessLicense!!.startsWith(image_host + "myStore/"))
    }

    @Test
    fun trialFormChecksItsFieldsInOrder() {
        signedIn("13900000000")
        // Goes straight to the form without a GPS position; the region check is therefore reached
        // unfilled.
        ARouter.getInstance().build("/user/trial").navigation()
        val trial = next(ApplyTrialActivity::class.java)
        val commit = trial.findViewById<View>(R.id.btn_commit)
        commit.performClick()
        assertEquals("请输入姓名", toast())
        trial.findViewById<EditText>(R.id.et_name).setText("李华")
        // Both an empty number and a 17-character one get the same toast.
        for (number in listOf("", "42010619900101123")) { // the field takes at most 18
            trial.findViewById<EditText>(R.id.et_identity).setText(number)
            commit.performClick()
            assertEquals("请输入正确的身份证号", toast())
        }
        trial.findViewById<EditText>(R.id.et_identity).setText("420106199001011234")
        commit.performClick()
        assertEquals("请选择所在区域", toast())
        // A failed check only shows a toast and leaves the form open.
        assertTrue(!trial.isFinishing)
    }

    @Test
    fun applyToJoinThenViewProgress() {
        signedIn("13800000000")
        ARouter.getInstance().build("/user/stores").navigation()
        val stores = next(SelectStoreActivity::class.java)
        // The list is awaited until all three of this account's stores are shown, so the row
        // positions below are stable.
        waitUntil("store list") { stores.findViewById<RecyclerView>(R.id.rv)?.adapter?.itemCount == 3 }
        val rv = stores.findViewById<RecyclerView>(R.id.rv)
        val apply = rv.row(0).findViewById<Button>(R.id.btn_apply)
        assertEquals("申请加盟", apply.text.toString())
        apply.performClick()
        assertEquals("申请转为加盟店", dialog().text(R.id.tv_confirm_title))
        // tv_right is the dialog's confirm button; the request is sent only after it is clicked.
        dialog().click(R.id.tv_right)
        waitUntil("applied") { toast() == "已提交申请" }
        // After the request the row's button changes from applying to viewing progress, so the
        // same button then opens JoinStatusActivity.
        waitUntil("label") { rv.row(0).findViewById<Button>(R.id.btn_apply).text == "查看申请进度" }

        rv.row(0).findViewById<Button>(R.id.btn_apply).performClick()
        val progress = next(JoinStatusActivity::class.java)
        waitUntil("progress") { progress.findViewById<TextView>(R.id.et_store_code).text.isNotEmpty() }
        // Step one shows the label, a month-day date and an HH:mm time on three lines; the regex
        // checks that layout without tying the test to a date.
        assertTrue(progress.findViewById<TextView>(R.id.tv_status_1).text.matches(Regex("待处理\n\\d+月\\d+日\n\\d\\d:\\d\\d")))
        assertEquals("受理中", progress.findViewById<TextView>(R.id.tv_status_2).text.toString())
        assertEquals("待处理", progress.findViewById<TextView>(R.id.et_result).text.toString())
        assertEquals("S0001", progress.findViewById<TextView>(R.id.et_store_code).text.toString())
        assertEquals("小明便利店(光谷店)", progress.findViewById<TextView>(R.id.et_store_name).text.toString())

        // the other store's application is being handled: its accept time shows
        rv.row(1).findViewById<Button>(R.id.btn_apply).performClick()
        val handled = next(JoinStatusActivity::class.java)
        // Waits on the application number rather than any text, because the second status page
        // loads its own record after it opens.
        waitUntil("progress") { handled.findViewById<TextView>(R.id.et_number).text.toString() == "5001" }
        assertTrue(handled.findViewById<TextView>(R.id.tv_status_2).text.startsWith("受理中\n"))
        assertEquals("受理中", handled.findViewById<TextView>(R.id.et_result).text.toString())
    }
}
