/*
 * Drives the photo album end to end under Robolectric. Each test writes real image and video files
 * into the camera folder and registers them through the in-memory MediaProvider. It then opens the
 * album from the trial form's photo grids, the web bridge or the avatar screen, and checks what
 * comes back. Finished activities hand their results back through returnTo, and settle advances
 * the main looper between taps so adapters and pagers lay out. Album cells are indexed newest
 * first because the provider sorts by date_added descending. Uploads are verified by downloading
 * the returned addresses from server.baseUrl() and comparing bytes.
 */
package com.belrofen.gallery

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.gallery.activity.GalleryActivity
import com.belrofen.gallery.activity.PreviewActivity
import com.belrofen.gallery.activity.VideoActivity
import com.belrofen.module_core.ui.web.WebActivity
import com.belrofen.module_core.ui.web.WebFragment
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.User
import com.belrofen.module_core.widget.image.GridImageView
import com.belrofen.module_core.widget.image.ImageAdapter
import com.belrofen.module_user.ApplyTrialActivity
import com.belrofen.module_user.MineActivity
import com.belrofen.mystore.AppTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.net.URLConnection
import java.time.Duration
import javax.imageio.ImageIO

class GalleryTest : AppTest() {

    /**
     * Evaluated on every access, so the folder is created before any file is written into it.
     */
    private val camera get() = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }

    @Before
    fun deviceMedia() {
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    }

    @Test
    fun pickTwoImagesIntoTrialGrid() {
        val a = addImage("a.png", 100)
        val b = addImage("b.png", 200)
        addImage("c.png", 300)
        val trial = trial()
        // Ticking positions 2 then 1 selects a then b, which is also the order confirm is expected
        // to return.
        val gallery = openAlbum(trial, R.id.images_store)
        gallery.tick(2, 1) // newest first: c, b, a
        val picked = gallery.confirm(trial)

        assertEquals(listOf(a.path, b.path), picked)
        // The grid is updated after the result is handled, so the count is polled instead of read
        // at once.
        waitUntil("photos in the grid") { trial.grid(R.id.images_store).imageCount == 2 }
        assertEquals(listOf(a.path, b.path), trial.grid(R.id.images_store).images.filter { it.type == ImageAdapter.TYPE_IMAGE }.map { it.path })
    }

    @Test
    fun gridOffersOnlyItsFreeSlotsAndMaxCountStopsAThird() {
        (1..6).forEach { addImage("p$it.png", it * 100L) }
        // The six photos are dated 100 to 600, so the album lists p6 first, and picking positions
        // 0, 1 and 2 puts p6, p5 and p4 in the store grid.
        val trial = trial()
        val grid = trial.grid(R.id.images_store)
        pick(trial, R.id.images_store, 0, 1, 2)

        val gallery = openAlbum(trial, R.id.images_store) // 5 per grid, 3 taken
        // With 5 slots and 3 taken, only 2 may be chosen. The tick on position 5 is refused with a
        // toast, and the label stays at 2 of 2.
        gallery.tick(3, 4, 5)
        assertEquals("最多只能选择2个", toast())
        assertEquals("确定(2/2)", gallery.findViewById<TextView>(R.id.btn_confirm).text.toString())
        assertEquals(2, gallery.confirm(trial).size)
        waitUntil("grid full") { grid.imageCount == 5 }
        assertTrue("a full grid has no camera slot", grid.images.none { it.type == ImageAdapter.TYPE_CAMERA })
    }

    @Test
    fun previewSwipesBetweenPhotosAndTapCloses() {
        val a = addImage("a.png", 100)
        val b = addImage("b.png", 200)
        val trial = trial()
        // b is newer, so it sits at album position 0. Picking 1 then 0 adds a then b, which makes
        // grid cell 1 the photo b.
        pick(trial, R.id.images_store, 1, 0)
        assertTrue(trial.grid(R.id.images_store).cell(1).performClick())

        val preview = next(PreviewActivity::class.java)
        settle()
        // The preview receives every grid path in grid order, and its pager opens at the tapped
        // index, 1.
        assertEquals(listOf(a.path, b.path), preview.intent.getSerializableExtra("previewUrl"))
        val pager = preview.findViewById<ViewPager>(R.id.vp)
        assertEquals(1, pager.currentItem)
        // A positive direction drags towards the previous page, so the pager moves from page 1 to
        // 0, and -1 brings it back.
        pager.swipe(+1)
        assertEquals(0, pager.currentItem)
        pager.swipe(-1)
        assertEquals(1, pager.currentItem)
        // Tapping the photo itself finishes the preview.
        assertTrue(pager.page().findViewById<View>(R.id.photo_view).performClick())
        assertTrue(preview.isFinishing)
    }

    @Test
    fun gridUploadFillsAddressesServedByImageStore() {
        val a = addImage("a.png", 100)
        val b = addImage("b.png", 200)
        val trial = trial()
        // The album order is b then a, so the license grid gets b, the food-license grid gets a,
        // and the store grid gets b then a.
        pick(trial, R.id.images_license, 0)
        pick(trial, R.id.images_food_license, 1)
        pick(trial, R.id.images_store, 0, 1)
        trial.findViewById<EditText>(R.id.et_name).setText("王小明")
        trial.findViewById<EditText>(R.id.et_identity).setText("420106199001011234")
        trial.findViewById<EditText>(R.id.et_address).setText("中南路1号")
        // The region is filled from a map-screen result supplied by pickRegion, not typed.
        pickRegion(trial)

        assertTrue(trial.findViewById<View>(R.id.btn_commit).performClick())
        // The form counts as submitted once the activity finishes. The grid entries are then
        // expected to carry their upload addresses.
        waitUntil("trial submitted") { trial.isFinishing }
        val store = trial.grid(R.id.images_store).images.filter { it.type == ImageAdapter.TYPE_IMAGE }
        assertEquals(listOf(b.path, a.path), store.map { it.path })
        for (image in store + trial.grid(R.id.images_license).images[0]) {
            // Each address must lie under the server's image/myStore/ path and serve exactly the
            // bytes of the local file, so no image was altered on upload.
            assertTrue(image.url, image.url.startsWith(server.baseUrl() + "image/myStore/"))
            assertArrayEquals(File(image.path).readBytes(), get(image.url))
        }
    }

    @Test
    fun cameraPhotoLandsInGrid() {
        val trial = trial()
        openSheet(trial, R.id.images_store, "拍照")
        val gallery = next(GalleryActivity::class.java)
        // The camera intent is only recorded and not launched, so the test plays the camera app
        // itself.
        val capture = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // the camera app writes its picture to the file shared with it (file_paths.xml: external_files = external files dir)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output uri has to come from the app's file provider, since the test resolves its
        // path against the external files dir.
        assertEquals("com.belrofen.mystore.fileprovider", output.authority)
        // A 64x48 JPEG is written at the uri's path with its external_files root removed, which is
        // the file the album handed to the camera.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
            File(app.getExternalFilesDir(null), output.path!!.substringAfter("/external_files/")))
        // RESULT_OK arrives with no data intent, so the album has to rely on the file it named in
        // EXTRA_OUTPUT.
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, null)

        // The captured photo comes back as the single selectPhotos entry, and a non-empty file
        // shows it was written.
        val photo = File(gallery.returnTo(trial)!!.getStringArrayListExtra("selectPhotos")!!.single())
        assertTrue(photo.length() > 0)
        waitUntil("photo in the grid") { trial.grid(R.id.images_store).imageCount == 1 }
        assertEquals(photo.path, trial.grid(R.id.images_store).images[0].path)
    }

    @Test
    fun h5AlbumPreviewsAndPlaysVideoThenUploadsItUncompressed() {
        addImage("a.png", 100)
        val video = addVideo("v.mp4", 200)
        // Opens the web page and calls its jsBridge interface the way the page's script would: an
        // album of images and videos, up to 9 items, answered through onUpload.
        ARouter.getInstance().build("/core/web").withString("url", "/goodsPurchase/index").navigation()
        val web = next(WebActivity::class.java)
        val webView = web.findViewById<WebView>(R.id.webView)
        (shadowOf(webView).getJavascriptInterface("jsBridge") as WebFragment.WebJavascriptInterface)
            .getData("""{"type":"upload","mode":"albumOnly","uploadType":"all","maxCount":9}""", "onUpload")

        val gallery = next(GalleryActivity::class.java)
        settle()
        assertTrue(gallery.cell(0).performClick()) // the video, newest
        settle()
        // The preview pager shows the tapped video with a visible play button.
        val page = gallery.findViewById<ViewPager>(R.id.vp_preview).page()
        assertTrue(page.findViewById<View>(R.id.iv_play).isShown)
        assertTrue(page.findViewById<View>(R.id.iv_play).performClick())
        val player = next(VideoActivity::class.java)
        // The player is handed the video's MediaStore content uri, not its file path.
        assertTrue(player.intent.getStringExtra("previewUrl")!!.startsWith("content://media/external/video/"))
        assertTrue(player.findViewById<PlayerView>(R.id.playerView).player != null)

        // Back closes the preview so the album's cells can be ticked again.
        gallery.onBackPressed()
        // Position 0 is the video (date 200) and position 1 is the image (date 100).
        gallery.tick(0, 1)
        // The result holds both paths, and only the .mp4 entry is compared.
        assertEquals(listOf(video.path), gallery.confirm(web).filter { it.endsWith(".mp4") })
        waitUntil("upload answer") { shadowOf(webView).lastEvaluatedJavascript?.startsWith("javascript:onUpload(") == true }
        // The answer has the form javascript:onUpload('[...]'). The text between (' and the last
        // ') is parsed as a JSON array of addresses.
        val urls = Gson().fromJson(shadowOf(webView).lastEvaluatedJavascript.substringAfter("('").substringBeforeLast("')"), Array<String>::class.java)
        assertEquals(2, urls.size)
        // Two addresses come back, one per picked file. The first serves the video's exact bytes,
        // so the 150 KB video skipped compression.
        assertArrayEquals(video.readBytes(), get(urls[0]))
    }

    @Test
    fun albumShowsAndCompressesACameraSizedPhotoForTheAvatar() {
        // a 470 KB photo, as a phone's camera leaves it
        val random = java.util.Random(1)
        val image = BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 1000) for (y in 0 until 800) image.setRGB(x, y, random.nextInt())
        val photo = addImage("big.jpg", 100, image)
        logIn("13800000000", "S0001")
        ARouter.getInstance().build("/user/mine").navigation()
        val mine = next(MineActivity::class.java)
        mine.findViewById<View>(com.belrofen.module_user.R.id.ll_photo).performClick()
        choose("从相册选择")
        val gallery = next(GalleryActivity::class.java).also { settle() }
        val thumb = gallery.cell(0).findViewById<ImageView>(R.id.iv_photo)
        // The thumbnail loads asynchronously. A BitmapDrawable shows that the large JPEG was
        // decoded for its cell.
        waitUntil("thumbnail") { thumb.drawable is BitmapDrawable }

        // The old headUrl is kept so the wait can tell when the upload replaced it.
        val before = SpFile.user.headUrl
        assertTrue(gallery.cell(0).performClick()) // one photo: a tap returns it
        gallery.returnTo(mine)
        waitUntil("new avatar") { SpFile.user.headUrl != before }
        // The avatar served from the new address must be smaller than the original file, which
        // shows it was compressed before upload.
        assertTrue(get(SpFile.user.headUrl).size < photo.length())
    }

    // ------------------------------------------------------------------ helpers

    /** A real picture (PNG or JPEG by its name) in the camera folder and its MediaStore row, as the phone's camera app leaves them. */
    private fun addImage(name: String, added: Long, image: BufferedImage = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)): File {
        // The file's extension selects the ImageIO writer, so the name must end in a format
        // ImageIO writes, such as png or jpg.
        val file = File(camera, name)
        ImageIO.write(image, file.extension, file)
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            // These are the columns the album reads. date_added alone decides the order, and
            // higher values are listed first.
            put("_data", file.path); put("mime_type", URLConnection.guessContentTypeFromName(name))
            put("width", image.width); put("height", image.height)
            put("bucket_display_name", "Camera"); put("date_added", added)
        })
        return file
    }

    /** The trial form, reached by its route, with "has a shop" ticked so the photo grids show. */
    private fun trial(): ApplyTrialActivity {
        // A stored user is set before navigating, so the form opens for account 1001.
        SpFile.user = User().apply { id = 1001; name = "王小明"; phone = "13800000000" }
        ARouter.getInstance().build("/user/trial").navigation()
        val trial = next(ApplyTrialActivity::class.java)
        trial.findViewById<RadioButton>(R.id.radio_has_store).performClick()
        settle()
        return trial
    }

    private fun Activity.grid(id: Int) = findViewById<GridImageView>(id)

    /** Taps the grid's camera slot and 从相册选择 in its sheet: the album the grid starts. */
    private fun openAlbum(host: Activity, gridId: Int): GalleryActivity {
        openSheet(host, gridId, "从相册选择")
        return next(GalleryActivity::class.java).also { settle() }
    }

    /**
     * findViewHolderForAdapterPosition gives null for cells not laid out, so only cells on screen
     * can be used, and !! turns a missing cell into a failure.
     */
    private fun GalleryActivity.cell(position: Int): View =
        findViewById<RecyclerView>(R.id.rv_photos).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * settle after each tap lets the selection be processed before the next one.
     */
    private fun GalleryActivity.tick(vararg positions: Int) = positions.forEach {
        assertTrue(cell(it).findViewById<View>(R.id.tv_check).performClick())
        settle()
    }

    /** Taps 确定 and hands the album's result back to [host]; returns the picked paths. */
    private fun GalleryActivity.confirm(host: Activity): List<String> {
        assertTrue(findViewById<View>(R.id.btn_confirm).performClick())
        // selectPhotos is the result extra that carries the picked file paths.
        return returnTo(host)!!.getStringArrayListExtra("selectPhotos")!!
    }

    /** Delivers this finished activity's result to [host], as the system does. */
    private fun Activity.returnTo(host: Activity): android.content.Intent? {
        // The activity must already have called finish. Its recorded code and intent are then
        // delivered to host, with this activity's start intent as the request being answered.
        assertTrue(isFinishing)
        val result = shadowOf(this).resultIntent
        shadowOf(host).receiveResult(intent, shadowOf(this).resultCode, result)
        return result
    }


    /**
     * The content is a byte counter that wraps every 256 bytes. Only its size and its bytes coming
     * back unchanged matter to the upload check.
     */
    private fun addVideo(name: String, added: Long): File {
        // over ignoreBy(100 KB), so only the filter keeps it from being compressed
        val file = File(camera, name).apply { writeBytes(ByteArray(150 * 1024) { it.toByte() }) }
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path); put("mime_type", "video/mp4"); put("width", 640); put("height", 480)
            put("bucket_display_name", "Camera"); put("date_added", added); put("duration", 3000)
        })
        return file
    }

    /**
     * The grid's first child is the RecyclerView that holds its cells.
     */
    private fun GridImageView.cell(position: Int): View =
        (getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /** Taps the grid's camera slot and [option] in the sheet it shows. */
    private fun openSheet(host: Activity, gridId: Int, option: String) {
        val grid = host.grid(gridId)
        // The camera slot is the grid's last item, at index images.size - 1.
        assertTrue(grid.cell(grid.images.size - 1).performClick())
        choose(option)
    }

    /** Taps [option] in the action sheet on screen. */
    private fun choose(option: String) {
        val items = dialog().findViewById<ViewGroup>(R.id.ll_items)
        // Picks the sheet row whose text equals option. first throws NoSuchElementException if no
        // row matches.
        assertTrue((0 until items.childCount).map { items.getChildAt(it) as TextView }.first { it.text == option }.performClick())
    }

    /** Picks the album cells at [positions] into the grid and waits until they show there. */
    private fun pick(trial: ApplyTrialActivity, gridId: Int, vararg positions: Int) {
        val before = trial.grid(gridId).imageCount
        val gallery = openAlbum(trial, gridId)
        // An album opened for a one-photo grid hides its check marks. Then the single position is
        // tapped and returned at once, and single() fails if more than one position was passed.
        if (gallery.cell(positions[0]).findViewById<View>(R.id.tv_check).visibility == View.GONE) {
            assertTrue(gallery.cell(positions.single()).performClick()) // a one-photo grid: a tap returns it
            gallery.returnTo(trial)
        } else {
            gallery.tick(*positions)
            gallery.confirm(trial)
        }
        // Waits for the grid to grow by exactly the number of positions, for example from 1 to 3
        // when two are picked.
        waitUntil("photos in the grid") { trial.grid(gridId).imageCount == before + positions.size }
        settle()
    }

    /** The region field, answered as the map screen answers: with a place of the place list. */
    private fun pickRegion(trial: ApplyTrialActivity) {
        assertTrue(trial.findViewById<View>(R.id.tv_map_address).performClick())
        // The map screen is only recorded as started. Its request intent is kept so the answer can
        // be matched to it.
        val request = shadowOf(trial).nextStartedActivityForResult
        var place: PoiItem? = null
        // A real asynchronous keyword search supplies the place, and its first result is returned
        // as the POI_ITEM extra.
        PoiSearch(app, PoiSearch.Query("洪山广场", "", "")).apply {
            setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult, rCode: Int) { place = result.pois[0] }
                override fun onPoiItemSearched(item: PoiItem, rCode: Int) {}
            })
        }.searchPOIAsyn()
        waitUntil("place found") { place != null }
        shadowOf(trial).receiveResult(request.intent, Activity.RESULT_OK, android.content.Intent().putExtra("POI_ITEM", place))
    }

    /** Drags the pager by most of a page ([direction] +1 = towards the previous page) and lets it settle. */
    private fun ViewPager.swipe(direction: Int) {
        assertTrue(beginFakeDrag())
        // Six drags of a tenth of the width, 16 ms apart, move the pager by 60% of a page. On a
        // 1000 px pager with direction +1, that is six 100 px steps.
        repeat(6) { fakeDragBy(direction * width / 10f); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        endFakeDrag()
        settle()
    }

    /** The page the pager shows now. */
    private fun ViewPager.page(): View = (0 until childCount).map { getChildAt(it) }.first { it.left == scrollX }

    /**
     * A blocking OkHttp download run on the test thread. body()!! fails the test if the response
     * has no body.
     */
    private fun get(url: String): ByteArray = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()

    /**
     * Advances the main looper's clock by 100 ms, running the posted work and animations due in
     * that time.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * MediaStore as the device holds it: the image and video rows the test inserts (their files are
     * real), queried (newest first, only-today's selection) and opened like the system provider.
     */
    class MediaProvider : ContentProvider() {
        private val tables = mutableMapOf<String, MutableList<ContentValues>>()
        // One counter serves both tables, so ids are unique across images and video and start at
        // 1.
        private var lastId = 0L

        override fun onCreate() = true

        // content://media/external/<images|video>/media[/id]
        private fun rows(uri: Uri): List<ContentValues> = tables[uri.pathSegments[1]].orEmpty()
            .filter { uri.pathSegments.size < 4 || it.getAsLong("_id") == ContentUris.parseId(uri) }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // The values are copied before the id is added, so the caller's ContentValues are left
            // unchanged.
            val row = ContentValues(values).apply { put("_id", ++lastId) }
            tables.getOrPut(uri.pathSegments[1]) { mutableListOf() }.add(row)
            return ContentUris.withAppendedId(uri, lastId)
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // no thumbnails made yet: loaders fall back to the media itself
            if (uri.pathSegments[2] == "thumbnails") return MatrixCursor(projection ?: arrayOf("_data"))
            var rows = rows(uri)
            // Only a query with no selection or with date_added>=? is handled, and any other
            // selection throws. For example, args ["150"] keeps the rows dated 200 and 300.
            when (selection) {
                null -> {}
                "date_added>=?" -> rows = rows.filter { it.getAsLong("date_added") >= args!![0].toLong() }
                else -> throw IllegalArgumentException(selection)
            }
            // Only this exact sort string is applied. Any other keeps insertion order.
            if (sort == "date_added DESC") rows = rows.sortedByDescending { it.getAsLong("date_added") }
            val columns = projection ?: arrayOf("_id", "_data", "mime_type")
            // Columns a row lacks become null cells.
            return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row.get(it) }) } }
        }

        // rows matches a single id only for uris with four path segments, such as
        // external/images/media/7. A table uri gives the type of its first row.
        override fun getType(uri: Uri): String? = rows(uri).firstOrNull()?.getAsString("mime_type")

        // The row's real file is opened read-only for any mode. An unknown id gives null.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
            rows(uri).firstOrNull()?.let { ParcelFileDescriptor.open(File(it.getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY) }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    }
}
