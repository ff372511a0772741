package com.belrofen.module_core

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.PoiItem
import com.belrofen.module_core.ui.activity.LocationAdapter
import com.belrofen.module_core.ui.activity.PickLocationActivity
import com.belrofen.mystore.AppTest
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
        assertEquals(View.VISIBLE, list.visibility)
        search.setText("地铁")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val places = { (list.adapter as LocationAdapter).data as List<PoiItem> }
        waitUntil("results") { places().isNotEmpty() }
        assertTrue(places().all { it.title.contains("地铁") || it.snippet.contains("地铁") })
        assertTrue(places().any { it.title == "中南路地铁站" })

        pick.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(View.GONE, list.visibility)
        assertTrue(places().isEmpty())
    }
}
