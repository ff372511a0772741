/*
 * Checks the location picker reached through its /core/location route. Typing a keyword fills the
 * search list with matching places, and cancel hides and empties it. A last known network fix
 * loads nearby places a page at a time until the list reports its end. Results arrive
 * asynchronously, so each check polls with waitUntil.
 */
package com.belrofen.module_core

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.PoiItem
import com.belrofen.module_core.ui.activity.LocationAdapter
import com.belrofen.module_core.ui.activity.PickLocationActivity
import com.belrofen.mystore.AppTest
import com.chad.library.adapter.base.module.LoadMoreStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class PickLocationTest : AppTest() {

    @Test
    fun keywordSearchListsMatchingPlaces() {
        ARouter.getInstance().build("/core/location").navigation()
        val pick = next(PickLocationActivity::class.java)
        val search = pick.findViewById<EditText>(R.id.et_search)
        val list = pick.findViewById<RecyclerView>(R.id.rv_search)
        search.requestFocus()
        // Focusing the search box is what shows the search list.
        assertEquals(View.VISIBLE, list.visibility)
        search.setText("地铁")
        // Advances the main looper 500 ms so the typed keyword is acted on before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Read again on each call, because the adapter's data is replaced as results arrive.
        val places = { (list.adapter as LocationAdapter).data as List<PoiItem> }
        waitUntil("results") { places().isNotEmpty() }
        assertTrue(places().all { it.title.contains("地铁") || it.snippet.contains("地铁") })
        assertTrue(places().any { it.title == "中南路地铁站" })

        pick.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(View.GONE, list.visibility)
        assertTrue(places().isEmpty())
    }

    @Test
    fun nearbyPlacesOfTheFixLoadPageByPage() {
        val lm = app.getSystemService(LocationManager::class.java)
        // The nearby search starts from this network fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 30.5447; longitude = 114.3325; time = System.currentTimeMillis()
        })
        ARouter.getInstance().build("/core/location").navigation()
        val pick = next(PickLocationActivity::class.java)
        val around = pick.findViewById<RecyclerView>(R.id.rv_around)
        val adapter = around.adapter as LocationAdapter
        // The first load fills exactly one page, with the nearest place first.
        waitUntil("first page") { adapter.data.size == PickLocationActivity.PAGE_SIZE }
        assertEquals("洪山广场", adapter.data[0].title)

        // scrolling to the end loads the 4 places left within 500 m, and nothing after them
        around.scrollToPosition(adapter.itemCount - 1)
        // 24 is one full page plus the 4 places left, so PAGE_SIZE is 20. Nothing beyond them
        // loads, and the module ends in End.
        waitUntil("second page") { adapter.data.size == 24 }
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
        // zipWithNext pairs neighbours, so the distances never decrease and none passes 500 m.
        assertTrue(adapter.data.map { it.distance }.zipWithNext().all { (a, b) -> a <= b && b <= 500 })
    }
}
