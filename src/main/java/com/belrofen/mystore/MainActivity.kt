/*
 * Hosts the store home screen: one RecyclerView whose DelegateAdapter stacks fixed section
 * adapters (header, orders, modules, banner, image list, capsule), followed by floor adapters
 * rebuilt from each non-null floor response. A pull-to-refresh, started automatically on creation,
 * sends four independent requests: account and stores by phone, home orders, banners and floors,
 * each writing into its own section. Banner and floor requests run as cancellable jobs so a newer
 * refresh replaces an older one, while account and order requests go through rxJavaCall callbacks.
 * Values cached in SpFile (phone, user, store) decide which requests run and which floating apply
 * button is shown, and onResume and onNewIntent re-run parts of this flow.
 */
package com.belrofen.mystore

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.tencent.bugly.crashreport.CrashReport
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.api.param.StoreCodeParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.HomeOrder
import com.belrofen.module_core.entity.JoinStoreItem
import com.belrofen.module_core.entity.MiniStore
import com.belrofen.module_core.entity.Store
import com.belrofen.module_core.entity.upgrade.MaxVersionParam
import com.belrofen.module_core.network.DaPengClient
import com.belrofen.module_core.network.DaPengResponse
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.getRetrofit
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.NewAppDialog
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.AppVersionUtil
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.VLayoutUtil
import com.belrofen.module_core.util.getImageRatio
import com.belrofen.module_core.widget.pulltorefresh.PullToRefreshLayout
import com.belrofen.module_core.widget.pulltorefresh.PullToRefreshListener
import com.belrofen.module_goods.repository.GoodsService
import com.belrofen.module_goods.repository.entity.BannerInfo
import com.belrofen.module_goods.repository.entity.FloorInfo
import com.belrofen.module_goods.repository.param.BannerParam
import com.belrofen.module_goods.repository.param.BannerResp
import com.belrofen.module_goods.repository.param.FloorResp
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.entity.NewApp
import com.belrofen.module_user.repository.param.JoinId
import com.belrofen.module_user.repository.param.JoinParam
import com.belrofen.module_user.repository.param.UserStoreResp
import com.belrofen.mystore.adapter.FloorBannerV
import com.belrofen.mystore.adapter.FloorGoodsV
import com.belrofen.mystore.adapter.FloorImageV
import com.belrofen.mystore.adapter.FloorTitleV
import com.belrofen.mystore.adapter.MainBannerV
import com.belrofen.mystore.adapter.MainCapsuleV
import com.belrofen.mystore.adapter.MainHeadV
import com.belrofen.mystore.adapter.MainImageListV
import com.belrofen.mystore.adapter.MainModuleV
import com.belrofen.mystore.adapter.MainOrderV

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainActivity : ActivityCore() {

    /**
     * Holds the section adapters in insertion order; fillFloor appends floor adapters after
     * whatever adapters are already present.
     */
    lateinit var delegateAdapter: DelegateAdapter
    lateinit var mainHeadV: MainHeadV
    lateinit var mainOrderV: MainOrderV
    lateinit var mainModuleV: MainModuleV
    lateinit var mainBannerV: MainBannerV
    lateinit var mainImageListV: MainImageListV
    lateinit var mainCapsuleV: MainCapsuleV
    /**
     * Built on first access; onDestroy reads isShowing, which creates the dialog even if no update
     * was ever shown.
     */
    val newAppDialog by lazy { NewAppDialog(this@MainActivity) }
    var userService: UserService = HttpClient.getInstance().create(UserService::class.java)
    /**
     * Subscription of the latest version check, set in onSubscribe on every checkVersion call and
     * disposed in onDestroy.
     */
    var disposable: Disposable? = null
    /**
     * Kept so a repeated refresh can cancel the earlier floor or banner request before starting a
     * new one.
     */
    var floorJob: Job? = null
    var bannerJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val v = findViewById<View>(R.id.v_header)
        setPaddingOfStatusBar(v)
        RxBus.getInstance().post(TrackEvent("app_home", EventValue()))
        // Each of the banner, floor and order callbacks calls finishRefresh; the account request
        // does not.
        findViewById<PullToRefreshLayout>(R.id.refresh_layout).setOnPullListener(object : PullToRefreshListener() {
            override fun onRefresh() {
                getAccountStoreByPhone()
                getOrder()
                getBanner()
                getFloor()
            }

            // Paging is not used on this screen.
            override fun onLoadMore() {}
        })
        findViewById<PullToRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // DelegateAdapter is created with hasConsistItemType false, so each sub-adapter keeps its
        // own view types.
        val manager = VirtualLayoutManager(this)
        delegateAdapter = DelegateAdapter(manager, false)
        findViewById<RecyclerView>(R.id.rv).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv).adapter = delegateAdapter
        // Sections are added in display order; the header starts from the cached store, the others
        // start with an empty list, a zero argument or null until responses fill them.
        mainHeadV = MainHeadV(this, SpFile.store)
        delegateAdapter.addAdapter(mainHeadV)
        mainOrderV = MainOrderV(ArrayList())
        delegateAdapter.addAdapter(mainOrderV)
        mainModuleV = MainModuleV(0f)
        delegateAdapter.addAdapter(mainModuleV)
        mainBannerV = MainBannerV(this, ArrayList(), 16f / 9)
        delegateAdapter.addAdapter(mainBannerV)
        mainImageListV = MainImageListV(this, ArrayList(), 16f / 9)
        delegateAdapter.addAdapter(mainImageListV)
        mainCapsuleV = MainCapsuleV(null)
        delegateAdapter.addAdapter(mainCapsuleV)
        // Sets the floating button from cached values before any network response arrives.
        checkFloatingButton()
    }

    /**
     * Cancels any running banner job, then starts a new one; the second lambda builds the request
     * from a default BannerParam, the first receives the success flag, response and message.
     */
    private fun getBanner() {
        bannerJob?.cancel()
        bannerJob = launch {
            suspendCall.execute({ success, resp, msg ->
                if (this.isActive) {
                    findViewById<PullToRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    if (success) {
                        fillBanner(resp)
                    } else {
                        showToast(msg)
                    }
                }
            }, {
                val goodsService = getRetrofit().create(GoodsService::class.java)
                val data = BannerParam()
                goodsService.listBannerByBannerType(data)
            })
        }
    }

    /**
     * Same pattern as getBanner, with its own job so banner and floor refreshes cancel
     * independently; it also sends a default BannerParam.
     */
    private fun getFloor() {
        floorJob?.cancel()
        floorJob = launch {
            suspendCall.execute({ success, resp, msg ->
                if (this.isActive) {
                    findViewById<PullToRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    if (success) {
                        fillFloor(resp)
                    } else {
                        showToast(msg)
                    }
                }
            }, {
                val goodsService = getRetrofit().create(GoodsService::class.java)
                val data = BannerParam()
                goodsService.getFloorAreaData(data)
            })
        }
    }

    private fun fillFloor(data: FloorResp?) {
        // A null response leaves the previous floors in place.
        if (data == null) {
            return
        }
        // Floor adapters are collected first and removed in one call, because removing them while
        // walking by index would shift later indices.
        val count = delegateAdapter.adaptersCount
        val list = ArrayList<DelegateAdapter.Adapter<*>>()
        for (i in 0 until count) {
            val adapter = delegateAdapter.findAdapterByIndex(i)
            if (adapter is FloorTitleV || adapter is FloorBannerV || adapter is FloorGoodsV || adapter is FloorImageV) {
                list.add(adapter)
            }
        }
        delegateAdapter.removeAdapters(list.toList())
        // With no floors, a single image built from defaultPicUrl is shown instead.
        if (data.floorVoList.isEmpty()) {
            val bannerInfo = BannerInfo()
            bannerInfo.picUrl = data.defaultPicUrl
            delegateAdapter.addAdapter(FloorImageV(bannerInfo))
        } else {
            data.floorVoList.forEachIndexed { i, v ->
                v.index = i
                // A CATE_FLOOR without skus becomes one image from replaceImgUrl; every other
                // floor gets the full three sections. E.g. floors [CATE_FLOOR with no skus, any
                // other] produce FloorImageV, then FloorTitleV, FloorBannerV, FloorGoodsV.
                if (v.layoutType == "CATE_FLOOR") {
                    if (v.skuNoList.isNullOrEmpty()) {
                        val bannerInfo = BannerInfo()
                        bannerInfo.picUrl = v.replaceImgUrl
                        delegateAdapter.addAdapter(FloorImageV(bannerInfo))
                    } else {
                        addFloor(v)
                    }
                } else {
                    addFloor(v)
                }
            }
        }
        // One full notify after all removals and additions.
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * Each floor takes three consecutive adapters: title, banner images and goods, the last two
     * sharing the floor's bearContentUrl and index.
     */
    private fun addFloor(v: FloorInfo) {
        delegateAdapter.addAdapter(FloorTitleV(v))
        delegateAdapter.addAdapter(FloorBannerV(v.bannerImgUrlList, v.bearContentUrl, v.index))
        delegateAdapter.addAdapter(FloorGoodsV(v.skuNoList, v.bearContentUrl, v.index))
    }

    /**
     * Dispatches each response by position code to its section while recording every code seen. A
     * null position records an empty string, and null data records nothing.
     */
    private fun fillBanner(data: List<BannerResp>?) {
        val hashSet = HashSet<String>()
        data?.forEach { bR ->
            hashSet.add(bR.position?.code ?: "")
            when (bR.position?.code) {
                "A0101" -> fillVpAdapter(bR)
                "A0102" -> fillImageListAdapter(bR)
                "A0103" -> fillCapsuleAdapter(bR)
                else -> {}
            }
        }
        // Any of the three sections whose code was absent is cleared, so a refresh that drops a
        // position empties it; with null data all three are cleared. A code present with an empty
        // picture list leaves its section as it was.
        val count = delegateAdapter.adaptersCount
        for (i in 0 until count) {
            val adapter = delegateAdapter.findAdapterByIndex(i)
            if (!hashSet.contains("A0101") && adapter is MainBannerV) {
                adapter.setDataAndNotify(ArrayList())
            }
            if (!hashSet.contains("A0102") && adapter is MainImageListV) {
                adapter.setDataAndNotify(ArrayList(), 16f / 9)
            }
            if (!hashSet.contains("A0103") && adapter is MainCapsuleV) {
                adapter.setDataAndNotify(null)
            }
        }
    }

    /**
     * Empty or missing picture lists are skipped; otherwise the aspect ratio is taken from the
     * position size via getImageRatio before the data is set and the adapter is passed to
     * reAddAdapter.
     */
    private fun fillVpAdapter(bannerResp: BannerResp) {
        val bannerList = bannerResp.po?.miniBannerPics
        if (!bannerList.isNullOrEmpty()) {
            mainBannerV.resetRatio(getImageRatio("${bannerResp.position?.size}"))
            mainBannerV.setDataAndNotify(bannerList)
            VLayoutUtil.reAddAdapter(delegateAdapter, mainBannerV)
        }
    }

    /**
     * Same as fillVpAdapter, but the ratio is passed together with the data in one call.
     */
    private fun fillImageListAdapter(bannerResp: BannerResp) {
        val bannerList = bannerResp.po?.miniBannerPics
        if (!bannerList.isNullOrEmpty()) {
            mainImageListV.setDataAndNotify(bannerList, getImageRatio("${bannerResp.position?.size}"))
            VLayoutUtil.reAddAdapter(delegateAdapter, mainImageListV)
        }
    }

    private fun fillCapsuleAdapter(bannerResp: BannerResp) {
        val bannerList = bannerResp.po?.miniBannerPics
        if (!bannerList.isNullOrEmpty()) {
            // The capsule shows only the first picture of the list.
            mainCapsuleV.setDataAndNotify(bannerList[0])
            VLayoutUtil.reAddAdapter(delegateAdapter, mainCapsuleV)
        }
    }

    private fun getAccountStoreByPhone() {
        // Without a cached phone there is nothing to look up.
        if (SpFile.phone.isEmpty()) {
            return
        }
        val observable = userService.getAccountStoreByPhone(PhoneParam(SpFile.phone))
        rxJavaCall.execute(observable, object : HttpCallback<UserStoreResp?>() {
            override fun onSuccess(data: UserStoreResp?) {
                if (data != null && data.miniAccount != null) {
                    val miniUser = data.miniAccount!!
                    // Store count and pending join id are copied onto the account before it is
                    // cached, so SpFile.user carries both.
                    miniUser.storeCount = data.miniStores.size
                    val joinStore = data.joinStore
                    // applyJoinId stays null when there is no join, which checkFloatingButton uses
                    // to choose between the trial form and its status page.
                    miniUser.applyJoinId = joinStore?.id
                    SpFile.setUser(miniUser)
                    // The store is refreshed and the button re-evaluated only after the new user
                    // is cached, since both read SpFile.
                    refreshStore(data.miniStores)
                    checkFloatingButton()
                } else {
                    showToast("用户缺失")
                    // A missing account is both shown to the user and reported to Bugly as a
                    // caught exception.
                    CrashReport.postCatchedException(Exception("getAccountStoreByPhone接口:用户缺失"))
                }
            }

            override fun onFail(msg: String) {
                CrashReport.postCatchedException(Exception(msg))
                showToast(msg)
            }
        })
    }

    /**
     * 检测用户操作按钮的显示
     */
    private fun checkFloatingButton() {
        // A missing cached user or store shows the trial button; otherwise a store with storeType
        // 3 shows the join button and any other store hides it.
        if (SpFile.user_2.isEmpty() || SpFile.store_2.isEmpty()) {
            // 显示试用门店入驻
            findViewById<ImageButton>(R.id.btn_apply).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.btn_apply).setImageResource(R.mipmap.ic_apply_try)
            // The listener reads SpFile when tapped, not when set, so it follows login changes
            // made after this call.
            findViewById<ImageButton>(R.id.btn_apply).setOnClickListener {
                RxBus.getInstance().post(TrackEvent("app_apply_float", EventValue()))
                // Not logged in goes to login; logged in without an applyJoinId goes to the trial
                // form, and with one to its status page carrying that id.
                if (SpFile.user_2.isEmpty()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    if (SpFile.user.applyJoinId == null) {
                        ARouter.getInstance().build("/user/trial").navigation()
                    } else {
                        ARouter.getInstance().build("/user/trial_status").withLong("id", SpFile.user.applyJoinId!!).navigation()
                    }
                }
            }
        } else if (SpFile.store_2.isNotEmpty()) {
            val store = SpFile.store
            if (store.storeType == 3) {
                // 显示申请入驻
                findViewById<ImageButton>(R.id.btn_apply).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.btn_apply).setImageResource(R.mipmap.ic_apply_join)
                findViewById<ImageButton>(R.id.btn_apply).setOnClickListener {
                        RxBus.getInstance().post(TrackEvent("app_apply_float", EventValue()))
                        ARouter.getInstance().build("/user/stores").navigation()
                    }
            } else {
                // 隐藏
                findViewById<ImageButton>(R.id.btn_apply).visibility = View.GONE
            }
        } else {
            findViewById<ImageButton>(R.id.btn_apply).visibility = View.GONE
        }
    }

    private fun goApplyJoinDetail(st: Store) {
        // Falls back to id 0 when the store has no join item.
        ARouter.getInstance().build("/user/join_status").withLong("id", st.joinStoreItem?.joinStoreId ?: 0).navigation()
    }

    /**
     * Loading is dismissed on both paths; on success only the passed store object is marked with a
     * PENDING join item holding the returned id.
     */
    private fun applyJoin(st: Store) {
        showLoading()
        val joinParam = JoinParam(SpFile.user.id, st.storeCode)
        val observable = HttpClient.getInstance().create(UserService::class.java).applyJoin(joinParam)
        rxJavaCall.execute(observable, object : HttpCallback<JoinId?>() {
            override fun onSuccess(joinId: JoinId?) {
                dismissLoading()
                showToast("已提交申请")
                val joinStoreItem = JoinStoreItem()
                joinStoreItem.joinStoreId = joinId?.id
                joinStoreItem.applyStatus = "PENDING"
                st.joinStoreItem = joinStoreItem
            }

            override fun onFail(msg: String) {
                dismissLoading()
                showToast(msg)
            }
        })
    }

    /**
     * Matches by the cached store's code and updates the cache and header for the first match
     * only; with no match both stay unchanged.
     */
    private fun refreshStore(miniStores: List<MiniStore>) {
        val oldStCode = SpFile.store.storeCode
        for (miniStore in miniStores) {
            if (miniStore.store.storeCode == oldStCode) {
                SpFile.setStore(miniStore)
                mainHeadV.setDataAndNotify(miniStore.transform())
                break
            }
        }
    }

    private fun getOrder() {
        // Skipped without a cached store, since the request needs its code.
        if (SpFile.store_2.isEmpty()) {
            return
        }
        val param = StoreCodeParam()
        param.storeCode = SpFile.store.storeCode
        val observable = userService.listPurchaseOrderForAppHome(param)
        rxJavaCall.execute(observable, object : HttpCallback<List<HomeOrder>?>() {
            override fun onSuccess(data: List<HomeOrder>?) {
                findViewById<PullToRefreshLayout>(R.id.refresh_layout).finishRefresh()
                // The tracking event fires only when orders exist, but the adapter is given the
                // data even when it is null or empty.
                if (!data.isNullOrEmpty()) {
                    RxBus.getInstance().post(TrackEvent("app_order_tip_show", EventValue()))
                }
                mainOrderV.setDataAndNotify(data)
            }

            override fun onFail(msg: String) {
                showToast(msg)
                findViewById<PullToRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        })
    }

    /**
     * Sends the installed version through DaPengClient; only a successful response with a non-null
     * payload opens the dialog, and errors are ignored.
     */
    private fun checkVersion() {
        val version = AppVersionUtil.getAppVersion(this)
        val param = MaxVersionParam()
        param.version = version
        val daPengService = DaPengClient.getInstance().create(UserService::class.java)
        daPengService.getNewApp(param.bean2Map())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<DaPengResponse<NewApp>> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(newApp: DaPengResponse<NewApp>) {
                    if (newApp.isSuccess && newApp.success != null) {
                        showUpdateDialog(newApp.success ?: NewApp())
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun showUpdateDialog(newApp: NewApp) {
        newAppDialog.setData(newApp.currentVersion, newApp.downUrl, newApp.updateContent)
        newAppDialog.show()
    }

    /**
     * Runs on every return to the screen: a fresh version check, then the button and header
     * rebuilt from the currently cached user and store.
     */
    override fun onResume() {
        super.onResume()
        checkVersion()
        checkFloatingButton()
        mainHeadV.setDataAndNotify(SpFile.store)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing intent or extra counts as false.
        val storeChanged = intent?.getBooleanExtra("STORE_CHANGED", false) ?: false
        val userChanged = intent?.getBooleanExtra("USER_CHANGED", false) ?: false
        // A store change reloads the store-scoped sections, a user change reloads the account;
        // when both flags are set only the store branch runs.
        if (storeChanged) {
            getOrder()
            getBanner()
            getFloor()
        } else if (userChanged) {
            getAccountStoreByPhone()
        }
    }

    override fun onDestroy() {
        // Stops the order section's auto scroll and closes the dialog, then disposes the
        // version-check subscription before the activity is torn down.
        mainOrderV.ad?.stopAutoScroll()
        if (newAppDialog.isShowing) {
            newAppDialog.dismiss()
        }
        disposable?.dispose()
        super.onDestroy()
    }
}
