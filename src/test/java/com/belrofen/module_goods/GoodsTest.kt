/*
 * Drives the goods screens end to end under Robolectric: each test logs in, opens a screen from
 * the home module grid, and checks the category lists, search, add, edit, delete and detail
 * against what `server` returns. The private helpers work as a small toolkit: fromHome and
 * management reach a screen, relayout and row force a RecyclerView to bind rows in a fixed 480×800
 * window, the goods and text helpers read adapters and views, and returnTo hands an activity
 * result back. Asynchronous work is awaited with waitUntil and the main looper is advanced
 * explicitly, so the order of typing, focus changes and idling matters.
 */
package com.belrofen.module_goods

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.gallery.activity.GalleryActivity
import com.belrofen.gallery.activity.PreviewActivity
import com.belrofen.module_core.constant.image_host
import com.belrofen.module_core.ui.ScanActivity
import com.belrofen.module_goods.adapter.RightAdapter
import com.belrofen.module_goods.repository.entity.Goods
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.MainActivity
import com.belrofen.mystore.adapter.MainModuleV
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GoodsTest : AppTest() {

    /** Taps a module of the home page and returns the screen it opens. */
    private fun <T : Activity> fromHome(title: String, type: Class<T>): T {
        // Runs logIn with store S0001 before MainActivity is created, so the home screen opens
        // already signed in.
        logIn("13800000000", "S0001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var modules: RecyclerView? = null
        // The module grid may not exist yet, so the whole view tree is searched on each check
        // until a RecyclerView whose adapter is a MainModuleV.ModuleAdapter appears.
        waitUntil("home modules") {
            modules = main.window.decorView.all().firstOrNull { (it as? RecyclerView)?.adapter is MainModuleV.ModuleAdapter } as RecyclerView?
            modules != null
        }
        // The position is the title's index in MainModuleV.all; row scrolls there and lays out
        // before the click, and next(type) returns the activity that click started.
        modules!!.row(MainModuleV.all.indexOfFirst { it.title == title }).performClick()
        return next(type)
    }

    /** 本店商品 with its first category's goods loaded. */
    private fun management(): GoodsManagementActivity {
        val list = fromHome("本店商品", GoodsManagementActivity::class.java)
        // Twenty goods in the right-hand list count as a full first page in every test below.
        waitUntil("first page") { list.goods().size == 20 }
        return list
    }

    /**
     * Depth-first list of this view and all its descendants, parent before children; a plain View
     * yields only itself.
     */
    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /** Lays the window out again, as the next frame would. */
    private fun View.relayout() {
        val root = rootView
        // Measures the root at exactly 480×800 pixels and lays it out there, so RecyclerViews bind
        // view holders for the rows that fit; idling the main looper then runs posted work.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RecyclerView.row(position: Int): View {
        // findViewHolderForAdapterPosition sees only bound rows, so the list is scrolled and laid
        // out first; the !! throws if the row is still unbound.
        scrollToPosition(position)
        relayout()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls to the end and lets time pass, as a user would while reading the list. */
    private fun RecyclerView.scrollToEnd() {
        // The first layout and 100 ms of looper time let pending work settle before the jump to
        // itemCount - 1, whose second layout binds the end of the list, which the tests use to
        // start the next page.
        relayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        scrollToPosition(adapter!!.itemCount - 1)
        relayout()
    }

    private fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Both goods helpers read the data list of the RightAdapter behind each screen's goods list.
     */
    private fun GoodsManagementActivity.goods(): List<Goods> = (rv(R.id.rv_right).adapter as RightAdapter).data
    private fun SearchActivity.goods(): List<Goods> = (rv(R.id.rv).adapter as RightAdapter).data
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** The empty view's message once it shows one (hidden while loading). */
    private fun View.message() = findViewById<TextView>(com.belrofen.module_core.R.id.tv_msg).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * performClick returns true only when a click listener ran, so a tap on a view without one
     * fails the test.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    /** Hands the finished screen's result back to the screen that started it for one. */
    private fun Activity.returnTo(caller: Activity) {
        // A result is read only from a finishing activity; its own start intent goes back as the
        // request, with the result code and data it set.
        assertTrue(isFinishing)
        shadowOf(caller).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
    }

    private fun waitToast(text: String) = waitUntil("toast $text") { toast() == text }

    @Test
    fun browseCategoriesAndLoadSecondPage() {
        val list = management()
        // Checks the top categories, the first left category and the first row's name, price and
        // number text exactly as rendered.
        assertEquals(listOf("休闲食品", "酒水饮料", "日用百货"), list.topAdapter.data.map { it.categoryName })
        assertEquals("饼干糕点", list.leftAdapter.data[0].categoryName)
        val first = list.rv(R.id.rv_right).row(0)
        assertEquals("苏打饼干 25号", first.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("售价￥3.50", first.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("货号：P101025 \n条码：6920000000025", first.findViewById<TextView>(R.id.tv_skuNo).text.toString())

        // the second page fails (the token ran out and a new one is refused): its footer offers a retry
        recodeStore("S0009")
        server.expireTokens()
        val right = list.rv(R.id.rv_right)
        right.scrollToEnd()
        // The footer is the last adapter position; the helper gives null while that row is unbound
        // or not a TextView.
        fun footer() = right.findViewHolderForAdapterPosition(right.adapter!!.itemCount - 1)?.itemView as? TextView
        // relayout inside the check keeps the footer bound while the request fails.
        waitUntil("failed page") { right.relayout(); footer()?.text == "加载失败，点击重试" }
        recodeStore("S0001")
        assertTrue(footer()!!.performClick())
        // 20 rows plus a second page of 5 give 25, ending with 苏打饼干 1号.
        waitUntil("second page") { list.goods().size == 25 }
        assertEquals("苏打饼干 1号", list.goods().last().skuName)

        list.rv(R.id.rv_left).row(1).performClick()
        waitUntil("糖果巧克力") { list.goods().map { it.skuName } == listOf("德芙丝滑牛奶巧克力43g") }
        // a category without goods says so, with no retry button
        list.rv(R.id.rv_left).row(3).performClick()
        waitUntil("方便速食") { list.emptyView.message() == "暂无数据" }
        assertEquals(View.GONE, list.emptyView.findViewById<View>(com.belrofen.module_core.R.id.btn).visibility)
        // The second top category brings its own left categories and loads the first of them, 饮用水.
        list.rv(R.id.rv_top).row(1).performClick()
        waitUntil("饮用水") { list.goods().map { it.skuName } == listOf("农夫山泉饮用天然水550ml") }
        assertEquals(listOf("饮用水", "碳酸饮料", "啤酒", "乳饮料"), list.leftAdapter.data.map { it.categoryName })
    }

    @Test
    fun searchByNameAsTypedOrByKeyboard() {
        val list = management()
        // Tapping the list's search field opens SearchActivity rather than typing in place.
        list.click(R.id.et_search)
        val search = next(SearchActivity::class.java)
        search.type(R.id.et_search, "可乐")
        // 300 ms of real time plus an idle looper is still short of the 500 ms named in the
        // assertion below, so no results may show yet.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("no search before 500 ms", search.goods().isEmpty())
        // Advancing the looper clock by 500 ms lets the delayed search run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitUntil("可乐") { search.goods().map { it.skuName } == listOf("可口可乐330ml") }

        search.type(R.id.et_search, "饼干")
        // The keyboard search is sent right after the new text, before its delayed search runs.
        search.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // the search as typed still follows 500 ms later and starts the list over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitUntil("饼干") { search.goods().size == 20 }
        // scrolled to the end (again, as a user would, until the next page has come)
        waitUntil("second page") { search.rv(R.id.rv).scrollToEnd(); search.goods().size == 25 }
    }

    @Test
    fun addByBarcodeLookupWithPhotoAndFindInList() {
        val list = management()
        // R.id.right on the list opens GoodsEditActivity in add mode, titled 添加商品.
        list.click(R.id.right)
        val edit = next(GoodsEditActivity::class.java)
        assertEquals("添加商品", edit.text(R.id.tv_title))
        val barcode = edit.findViewById<EditText>(R.id.et_barcode)
        // The barcode is typed while focused and focus then moves to the store barcode field; the
        // lookup is awaited only after that focus change.
        barcode.requestFocus()
        barcode.setText("6920459905012")
        edit.findViewById<EditText>(R.id.et_store_barcode).requestFocus()
        waitUntil("lookup") { edit.text(R.id.et_name) == "康师傅红烧牛肉面" }
        assertEquals("方便速食", edit.text(R.id.tv_category))
        assertEquals("4.50", edit.text(R.id.et_sell_price))
        assertEquals("P104001", edit.text(R.id.tv_sku_no))
        // Once a known goods is found, the barcode field is disabled.
        assertFalse(barcode.isEnabled)

        edit.click(R.id.iv_camera)
        // Child 1 of the dialog's items starts GalleryActivity, as checked right below.
        dialog().findViewById<ViewGroup>(com.belrofen.module_core.R.id.ll_items).getChildAt(1).performClick()
        val gallery = shadowOf(app).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component?.className)
        // A real 40×30 PNG is written to the cache dir, so the returned path names a readable
        // image.
        val photo = File(app.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The path comes back under selectPhotos with RESULT_OK, as the result for the gallery
        // intent.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("selectPhotos", arrayListOf(photo.absolutePath)))
        waitUntil("photo shown") { edit.findViewById<View>(R.id.iv_delete).visibility == View.VISIBLE }

        // the image store is unreachable: nothing is saved
        image_host = "http://localhost:1/"
        edit.click(R.id.btn_commit)
        waitToast("图片上传失败")
        // With the host set to the server's image path, the same commit succeeds.
        image_host = server.baseUrl() + "image/"
        edit.click(R.id.btn_commit)
        waitToast("提交成功")
        edit.returnTo(list)
        // The new goods belongs to 方便速食, reached as left row 3.
        list.rv(R.id.rv_left).row(3).performClick()
        waitUntil("new row") { list.goods().map { it.skuName } == listOf("康师傅红烧牛肉面") }
        val image = list.goods()[0].skuImageUrl!!
        // The stored image URL must sit under the server's image/myStore/ path.
        assertTrue(image, image.startsWith(server.baseUrl() + "image/myStore/"))
    }

    @Test
    fun editPriceFromRow() {
        val list = management()
        list.rv(R.id.rv_right).row(0).findViewById<View>(R.id.btn_edit).performClick()
        val edit = next(GoodsEditActivity::class.java)
        waitUntil("goods loaded") { edit.text(R.id.et_name) == "苏打饼干 25号" }
        assertEquals("编辑商品", edit.text(R.id.tv_title))
        val price = edit.findViewById<EditText>(R.id.et_sell_price)
        price.setText("4.80")
        // Appending a third decimal to 4.80 leaves the text unchanged.
        price.append("5")
        assertEquals("two decimals at most", "4.80", price.text.toString())

        edit.click(R.id.btn_commit)
        waitToast("提交成功")
        edit.returnTo(list)
        // After the result comes back, the list reloads a full page of 20 with the new price on
        // row 0.
        waitUntil("reloaded") { list.goods().size == 20 && list.goods()[0].sellingPrice.toString() == "4.80" }
        assertEquals("售价￥4.80", list.rv(R.id.rv_right).row(0).findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun deleteAfterConfirm() {
        val list = management()
        list.rv(R.id.rv_right).row(0).findViewById<View>(R.id.btn_delete).performClick()
        assertEquals("请确认是否删除？", dialog().text(com.belrofen.module_core.R.id.tv_confirm_title))
        // tv_right confirms; removing 苏打饼干 25号 leaves 19 rows headed by 24号.
        dialog().click(com.belrofen.module_core.R.id.tv_right)
        waitUntil("row removed") { list.goods().size == 19 }
        assertEquals("苏打饼干 24号", list.goods()[0].skuName)
        // the next page starts after the rows still shown
        list.rv(R.id.rv_right).scrollToEnd()
        // 19 rows plus 5 more give 24; index 19 is 苏打饼干 5号, the next row after the 19 shown.
        waitUntil("second page") { list.goods().size == 24 }
        assertEquals("苏打饼干 5号", list.goods()[19].skuName)
        // Tapping left row 0 again reloads the category from its first page.
        list.rv(R.id.rv_left).row(0).performClick()
        waitUntil("reloaded") { list.goods().size == 20 && list.goods()[0].skuName == "苏打饼干 24号" }
    }

    @Test
    fun commitChecksEmptyFieldsThenSavesWithPickedCategory() {
        val edit = fromHome("商品添加", GoodsEditActivity::class.java)
        // The commit checks run in this order: barcode or store code, price, name, then category,
        // each with its own toast.
        edit.click(R.id.btn_commit)
        assertEquals("请填写条码或店内码", toast())
        val barcode = edit.findViewById<EditText>(R.id.et_barcode)
        barcode.requestFocus()
        barcode.setText("6900000000007")
        edit.findViewById<EditText>(R.id.et_store_barcode).requestFocus()
        // An unknown barcode leaves the form for manual entry.
        waitToast("未找到相关商品，请手动录入")
        edit.click(R.id.btn_commit)
        assertEquals("请填写售价", toast())
        edit.type(R.id.et_sell_price, "6.5")
        edit.click(R.id.btn_commit)
        assertEquals("请填写商品名称", toast())
        edit.type(R.id.et_name, "自制酸梅汤")
        edit.click(R.id.btn_commit)
        assertEquals("请选择类目", toast())

        edit.click(R.id.tv_category)
        val category = next(CategoryActivity::class.java)
        // The category picker lists 13 entries, and position 7 is 碳酸饮料.
        waitUntil("categories") { category.rv(R.id.rv).adapter!!.itemCount == 13 }
        val picked = category.rv(R.id.rv).row(7)
        assertEquals("碳酸饮料", picked.findViewById<TextView>(R.id.tv_name).text.toString())
        picked.performClick()
        // The picked category comes back as a result and shows on the form before the commit.
        category.returnTo(edit)
        assertEquals("碳酸饮料", edit.text(R.id.tv_category))
        edit.click(R.id.btn_commit)
        waitToast("提交成功")
        assertTrue(edit.isFinishing)
    }

    @Test
    fun scanFillsBarcodeAndLooksItUp() {
        val edit = fromHome("商品添加", GoodsEditActivity::class.java)
        edit.click(R.id.btn_scan)
        val scan = next(ScanActivity::class.java)
        // The Result carries the code with no raw bytes and no result points, fed to handleResult
        // as a scan would be.
        scan.handleResult(Result("6902083881085", null, null, BarcodeFormat.EAN_13))
        scan.returnTo(edit)
        assertEquals("6902083881085", edit.text(R.id.et_barcode))
        waitUntil("lookup") { edit.text(R.id.et_name) == "娃哈哈AD钙奶220g" }
        assertEquals("乳饮料", edit.text(R.id.tv_category))
        // a known goods locks the scan button, which then looks disabled
        val scanButton = edit.findViewById<TextView>(R.id.btn_scan)
        assertFalse(scanButton.isEnabled)
        // The colour values are checked as they stand: one while the scan button is locked,
        // another after R.id.right clears the form.
        assertEquals(0xFFC4C6CF.toInt(), scanButton.currentTextColor)

        // cleared, a typed barcode is looked up again
        edit.click(R.id.right)
        assertEquals(0xFFF65455.toInt(), scanButton.currentTextColor)
        val barcode = edit.findViewById<EditText>(R.id.et_barcode)
        barcode.requestFocus()
        barcode.setText("6920459905012")
        edit.findViewById<EditText>(R.id.et_store_barcode).requestFocus()
        waitUntil("second lookup") { edit.text(R.id.et_name) == "康师傅红烧牛肉面" }
    }

    @Test
    fun detailShowsFieldsPreviewAndEdit() {
        val list = management()
        // Top row 1 and then left row 1 narrow the list to the single goods 可口可乐330ml.
        list.rv(R.id.rv_top).row(1).performClick()
        waitUntil("饮用水") { list.goods().size == 1 }
        list.rv(R.id.rv_left).row(1).performClick()
        waitUntil("碳酸饮料") { list.goods().map { it.skuName } == listOf("可口可乐330ml") }
        list.rv(R.id.rv_right).row(0).performClick()
        val detail = next(GoodsDetailActivity::class.java)
        waitUntil("detail") { detail.text(R.id.tv_name) == "可口可乐330ml" }
        assertEquals("6928804011173", detail.text(R.id.tv_barcode))
        assertEquals("3.00", detail.text(R.id.tv_sell_price))
        assertEquals("1.90", detail.text(R.id.tv_buy_price))
        assertEquals("P202001", detail.text(R.id.tv_skuNo))
        assertEquals("碳酸饮料", detail.text(R.id.tv_category))

        // Tapping the image opens PreviewActivity with the goods image URL under previewUrl.
        detail.click(R.id.iv)
        val preview = next(PreviewActivity::class.java)
        assertEquals(listOf(server.baseUrl() + "image/seed/sku_2.png"), preview.intent.getStringArrayListExtra("previewUrl"))
        // R.id.right on the detail opens the edit screen already filled with this goods.
        detail.click(R.id.right)
        val edit = next(GoodsEditActivity::class.java)
        assertEquals("编辑商品", edit.text(R.id.tv_title))
        assertEquals("可口可乐330ml", edit.text(R.id.et_name))
    }
}
