/*
 * Lets the user pick a place on a map and hands it back to the caller as an activity result. Once
 * location permission is granted, a one-shot location fix moves the camera. Each time the camera
 * stops moving, nearby points of interest around the new center are paged into the lower list.
 * Typing in the search box runs a debounced keyword search into a second list. Both lists feed
 * onPositionSelect, which either returns the chosen PoiItem under "POI_ITEM" or, when regeo is
 * set, reverse-geocodes it and returns a Location under "LOCATION". Each fresh query resets its
 * page counter to FIRST_PAGE, and each load-more callback increments the counter before querying
 * again.
 */
package com.belrofen.module_core.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.permissionx.guolindev.PermissionX
import com.belrofen.module_core.R
import com.belrofen.module_core.entity.h5.Location
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.event.AfterTextWatcher
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.util.hideInput
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_location_pick.*

class PickLocationActivity : ActivityCore() {
    // Assigned in initMap; the location listener and camera listener both use it, so they may only
    // fire after initMap has run.
    private lateinit var aMap: AMap
    // Backs the nearby list (rv_around); its contents are driven by searchAround and
    // aroundPageIndex.
    private lateinit var adapter: LocationAdapter
    // Backs the keyword results list (rv_search); created in initSearch, so clearSearchResult must
    // not run before initSearch.
    private lateinit var keyAdapter: LocationAdapter
    private var locationClient: AMapLocationClient? = null
    // Shared by the keyword debounce and the delayed finish in onPositionSelect;
    // removeCallbacksAndMessages(null) on it cancels both kinds of pending work at once.
    val handler = Handler(Looper.getMainLooper())
    private var geocoderSearch: GeocodeSearch? = null
    // Last successful device fix, written by the location listener.
    private var latLonPoint: LatLonPoint? = null
    // Center that nearby pages are queried around; load-more reuses it so that later pages belong
    // to the same search area as the first.
    private var centerPoint: LatLonPoint? = null
    private var aroundPageIndex = FIRST_PAGE
    var searchPageIndex = FIRST_PAGE
    // Chooses what a selection returns: false sends back the raw PoiItem, true reverse-geocodes
    // its coordinates first.
    private var regeo = false


    // Most recently selected item from either list.
    private var poiItem: PoiItem? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_location_pick
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Everything else in the screen is set up only inside the granted branch, so nothing
        // touches the map until both location permissions are held.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList, "请允许应用获取以下权限", "允许", "拒绝")
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    initView(savedInstanceState)
                } else {
                    // Without permission the screen closes at once and no result is set.
                    showToast("请开启定位权限!")
                    finish()
                }
            }
    }

    // Order matters: adapters exist before the map can trigger searchAround, and initLocation must
    // create the client before startLocation, whose safe calls would otherwise silently do
    // nothing.
    private fun initView(savedInstanceState: Bundle?) {
        // The MapView must receive onCreate before its map is read in initMap.
        mapView.onCreate(savedInstanceState)
        setPaddingOfStatusBar(toolBar)
        tv_title.text = "选择门店地址"
        back.setOnClickListener {
            finish()
        }
        initAdapter()
        initMap()
        initLocation()
        startLocation()
        initSearch()
    }

    private fun initMap() {
        aMap = mapView.map
        val uiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isMyLocationButtonEnabled = true
        aMap.uiSettings.isGestureScaleByMapCenter = true // 设置缩放以地图中心点
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {}
            // Fires once panning or zooming settles, so each gesture restarts the nearby list from
            // the first page around the new center.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                centerPoint =
                    LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude)
                aroundPageIndex = FIRST_PAGE
                searchAround(centerPoint)
            }
        })
        // The marker is placed only after the map has loaded, because converting the camera target
        // to screen pixels needs a laid-out map.
        aMap.setOnMapLoadedListener { addMarkerInScreenCenter() }
        aMap.isMyLocationEnabled = true
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point))
        myLocationStyle.strokeColor(resources.getColor(R.color.color_map_circle))
        myLocationStyle.strokeWidth(10f)
        myLocationStyle.radiusFillColor(resources.getColor(R.color.color_map_circle))
        aMap.myLocationStyle = myLocationStyle.myLocationType(6)
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(info: RegeocodeResult?, i: Int) {
                dismissLoading()
                // Only code 1000 is treated as success; any other code is shown raw in a toast.
                if (i == 1000) {
                    if (info != null && info.regeocodeAddress != null && info.regeocodeAddress.formatAddress != null
                    ) {
                        val intent = Intent()
                        intent.putExtra(
                            "LOCATION",
                            Location.transform(
                                info.regeocodeQuery.point,
                                info.regeocodeAddress
                            )
                        )
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        showToast("未找到当前位置")
                    }
                } else {
                    showToast(i.toString())
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult, i: Int) {}
        })
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private fun addMarkerInScreenCenter() {
        // Takes the current camera target and converts it to the pixel where it appears, which is
        // the screen center.
        val latLng = aMap.cameraPosition.target
        val screenPosition = aMap.projection.toScreenLocation(latLng)
        // Positioning by pixels ties the pin to that screen spot instead of a coordinate, so it
        // marks whatever point the camera centers on.
        aMap.addMarker(
            MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin))
        )
            .setPositionByPixels(screenPosition.x, screenPosition.y)
    }

    private fun initLocation() {
        locationClient = AMapLocationClient(applicationContext)
        locationClient?.apply {
            setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation?) {
                    // An errorCode of 0 marks a usable fix; anything else, or a null location, is
                    // only logged.
                    if (location != null && location.errorCode == 0) {
                        val latLng = LatLng(location.latitude, location.longitude)
                        latLonPoint = LatLonPoint(location.latitude, location.longitude)
                        centerPoint = latLonPoint
                        // Moves the camera to the fix at zoom level 17 and immediately loads the
                        // first nearby page around it.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
                        aroundPageIndex = FIRST_PAGE
                        searchAround(centerPoint)
                    } else {
                        Log.d(
                            TAG,
                            "定位失败: " + (if (location == null) "" else "${location.errorCode}: ${location.errorInfo}")
                        )
                    }
                }

            })
        }
    }

    private fun initSearch() {
        et_search.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                rv_search.visibility = View.VISIBLE
            }
        }
        tv_cancel.setOnClickListener {
            et_search.clearFocus()
            et_search.setText("")
            clearSearchResult()
            rv_search.visibility = View.GONE
            hideInput(this, et_search)
        }
        et_search.addTextChangedListener(object : AfterTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Trimming drops spaces and control characters at both ends, so input made only of
                // blanks counts as empty and clears the results.
                val keywords = s.toString().trim { it <= ' ' }
                if (!keywords.isEmpty()) {
                    // Debounce: typing "c", "ca", "caf" in quick succession cancels the first two
                    // posts, so only "caf" is searched, 500 ms after the last keystroke.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        searchPageIndex = FIRST_PAGE
                        searchKeywords(keywords)
                    }, 500)
                } else {
                    clearSearchResult()
                }
            }
        })

        keyAdapter = LocationAdapter(ArrayList(), -1)
        keyAdapter.setOnItemClickListener { _, _, position ->
            onPositionSelect(keyAdapter, position)
        }
        // Reads the box text again instead of capturing it, so the next page always matches what
        // is currently typed.
        keyAdapter.loadMoreModule.setOnLoadMoreListener {
            ++searchPageIndex
            val keywords = et_search.text.toString().trim { it <= ' ' }
            searchKeywords(keywords)
        }
        rv_search.adapter = keyAdapter
        rv_search.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    // Besides emptying the list, this cancels a pending debounced search so that stale results do
    // not reappear after the box is cleared.
    fun clearSearchResult() {
        keyAdapter.replaceData(ArrayList())
        handler.removeCallbacksAndMessages(null)
    }

    private fun initAdapter() {
        adapter = LocationAdapter(ArrayList(), 0)
        adapter.setOnItemClickListener { _, _, position ->
            onPositionSelect(adapter, position)
        }
        // Next nearby page around the same centerPoint; the page counter is reset only by a new
        // camera position or a new fix.
        adapter.loadMoreModule.setOnLoadMoreListener {
            ++aroundPageIndex
            searchAround(centerPoint)
        }
        rv_around.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Draws 1-pixel dividers inset 16 dp on the left and 0 on the right.
        rv_around.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .size(1).margin(16f.dp2px(), 0).build()
        )
        rv_around.adapter = adapter
    }

    private fun startLocation() {
        // 设置定位参数
        locationClient?.setLocationOption(getOption())
        // 启动定位
        locationClient?.startLocation()
    }

    /**
     * 默认的定位参数
     */
    private fun getOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy // 高精度模式
        mOption.httpTimeOut = 30000 // 设置网络请求超时时间为30秒
        mOption.isNeedAddress = true // 设置返回逆地理地址信息
        mOption.isLocationCacheEnable = false // 设置不使用缓存定位
        mOption.isOnceLocation = true // 设置单次定位
        return mOption
    }

    // A blank keyword with a circular bound asks for any POIs within AROUND_RADIUS of the center;
    // the final true requests results sorted by distance.
    private fun searchAround(centerPoint: LatLonPoint?) {
        val query = PoiSearch.Query("", "", "")
        query.setPageSize(PAGE_SIZE)
        query.pageNum = aroundPageIndex
        val poiSearch = PoiSearch(this, query)
        poiSearch.setBound(
            PoiSearch.SearchBound(
                centerPoint,
                AROUND_RADIUS,
                true
            )
        ) // 设置搜索区域为centerPoint为中心，500米为半径的圆形区域
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem, rCode: Int) {}
            override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
                // A failed search passes a null result with its error code.
                Log.d(
                    TAG,
                    "onPoiSearched() called with: poiResult = [" + result?.pois + "], resultCode = [" + resultCode + "]" + "index:" + aroundPageIndex
                )
                if (resultCode == 1000) {
                    // A success code is assumed to come with a non-null result.
                    if (result!!.pois.size > 0) {
                        val data: List<PoiItem> = result.pois
                        // The first page replaces the list. Later pages append, and the short-page
                        // check only runs here: with PAGE_SIZE 20, a page 3 holding 7 items ends
                        // load-more, while a full page of 20 leaves it open.
                        if (aroundPageIndex == FIRST_PAGE) {
                            adapter.replaceData(data)
                        } else {
                            adapter.addData(data)
                            if (result.pois.size < PAGE_SIZE) {
                                adapter.loadMoreModule.loadMoreEnd()
                            } else {
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // An empty first page clears stale items from the previous center; an
                        // empty later page just ends load-more.
                        if (aroundPageIndex == FIRST_PAGE) {
                            adapter.replaceData(ArrayList())
                        } else {
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                } else {
                    showToast("搜索失败，错误 $resultCode")
                }
            }
        })
        poiSearch.searchPOIAsyn()
    }

    // Same paging flow as searchAround, but driven by the typed keywords with no area bound.
    fun searchKeywords(keywords: String) {
        val query = PoiSearch.Query(keywords, "", "")
        query.setPageSize(PAGE_SIZE)
        query.pageNum = searchPageIndex
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem, rCode: Int) {}
            override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
                Log.d(
                    TAG, "onPoiSearched() called with: poiResult = [" + result + "], resultCode =" +
                            " [" + resultCode + "]" + "index:" + searchPageIndex + "keywords:" + keywords
                )
                if (resultCode == 1000) {
                    if (result!!.pois.size > 0) {
                        val data: List<PoiItem> = result.pois
                        if (searchPageIndex == FIRST_PAGE) {
                            keyAdapter.replaceData(data)
                        } else {
                            keyAdapter.addData(data)
                        }
                        // Unlike the nearby list, the short-page check also applies to the first
                        // page, so 12 hits on page 1 ends load-more immediately.
                        if (result.pois.size < PAGE_SIZE) {
                            keyAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            keyAdapter.loadMoreModule.loadMoreComplete()
                        }
                        keyAdapter.notifyDataSetChanged()
                    } else {
                        if (searchPageIndex == FIRST_PAGE) {
                            keyAdapter.replaceData(ArrayList())
                        } else {
                            keyAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                } else {
                    showToast("搜索失败，错误 $resultCode")
                }
            }
        })
        poiSearch.searchPOIAsyn()
    }

    /**
     * 逆地理编码查询
     */
    private fun searchByLatLon(latLonPoint: LatLonPoint) {
        showLoading()
        // Looks up the address within 200 metres of the point, with coordinates given in the map's
        // own ("autonavi") system; the answer arrives in onRegeocodeSearched set up in initMap.
        val query = RegeocodeQuery(latLonPoint, 200f, "autonavi")
        if (geocoderSearch != null) {
            geocoderSearch!!.getFromLocationAsyn(query)
        }
    }

    /**
     * 选择地址后点击返回
     */
    private fun onPositionSelect(adapter: LocationAdapter, position: Int) {
        // The same handler serves both lists, so the item is read from whichever adapter was
        // tapped.
        val item = adapter.getItem(position)
        // Marks the tapped row as selected so the adapter can redraw it highlighted.
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        poiItem = item
        if (regeo) {
            val latLonPoint = item!!.latLonPoint
            searchByLatLon(latLonPoint)
        } else {
            // The 100 ms delay lets the highlighted row be drawn before the screen closes with the
            // POI as its result.
            handler.postDelayed({
                val intent = Intent()
                intent.putExtra("POI_ITEM", item)
                setResult(RESULT_OK, intent)
                finish()
            }, 100)
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    // Clearing the handler stops a pending debounced search or delayed finish from running after
    // destruction.
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        handler.removeCallbacksAndMessages(null)
        destroyLocation()
    }

    /**
     * 销毁定位
     */
    private fun destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient?.onDestroy()
            // Nulling the client makes a repeated call a no-op and lets the safe calls in
            // startLocation skip it.
            locationClient = null
        }
    }

    companion object {
        private val TAG = "PickLocationActivity"
        /**
         * Page numbering starts at 1, and each query asks for PAGE_SIZE items; AROUND_RADIUS is
         * the nearby search radius in metres.
         */
        val FIRST_PAGE = 1
        val PAGE_SIZE = 20
        val AROUND_RADIUS = 500
    }
}
