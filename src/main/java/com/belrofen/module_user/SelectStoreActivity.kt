/*
 * Lets the user pick a store. On creation it either shows the empty-store screen straight away or
 * asks the server for the account and its stores by the saved phone. A good reply is saved to
 * SpFile.user and then shows NoStoreFragment or StoreListFragment in fl_fragment. Back navigation
 * stays blocked through canBack until enableGoBack runs. The no-store path also fetches a token
 * when none is saved, then calls HttpClient's initConfig.
 */
package com.belrofen.module_user

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.tencent.bugly.crashreport.CrashReport
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.api.param.TokenResp
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.MiniStore
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.getRetrofit
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.callPhone
import com.belrofen.module_user.fragment.NoStoreFragment
import com.belrofen.module_user.fragment.StoreListFragment
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.param.UserStoreResp
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SelectStoreActivity : ActivityCore() {

    private var userService: UserService =
        HttpClient.getInstance().create(UserService::class.java)

    /**
     * Read by onBackPressed; starts false so the user cannot leave, and only enableGoBack sets it
     * true.
     */
    var canBack = false

    override fun getLayoutId(): Int {
        return R.layout.activity_select_store
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        setPaddingOfStatusBar(findViewById(R.id.toolBar))
        // Posts a tracking event through RxBus on each creation.
        RxBus.getInstance().post(TrackEvent("app_choose_store", EventValue()))
        val back = findViewById<ImageButton>(R.id.back)
        // The back button starts hidden; enableGoBack shows it at the same time as it sets
        // canBack.
        back.visibility = View.GONE
        findViewById<ImageButton>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        // The right button opens a confirm dialog whose right action dials the number from the
        // phone string resource.
        findViewById<ImageButton>(R.id.right).setOnClickListener {
            ConfirmDialog.Builder(this)
                .setTitle(getString(R.string.phone))
                .setRight("呼叫")
                .setRightCallBack(object : ConfirmDialog.DialogCallBack {
                    override fun onClick() {
                        callPhone(this@SelectStoreActivity, getString(R.string.phone))
                    }
                })
                .build()
                .show()
        }

        // With SpFile.user_2 empty, the account request is skipped and the empty-store screen is
        // shown directly.
        if (SpFile.user_2.isEmpty()) {
            showNoStore()
        } else {
            getAccountStoreByPhone()
        }
    }

    private fun getAccountStoreByPhone() {
        // The request is keyed by the phone stored in SpFile, and the reply arrives on the
        // HttpCallback below.
        val observable = userService.getAccountStoreByPhone(PhoneParam(SpFile.phone))
        rxJavaCall.execute(observable, object : HttpCallback<UserStoreResp>() {
            override fun onSuccess(data: UserStoreResp?) {
                dismissLoading()
                // A missing account is reported to Bugly as a handled exception and leaves back
                // disabled.
                if (data == null || data.miniAccount == null) {
                    showToast("用户缺失")
                    CrashReport.postCatchedException(Exception("getAccountStoreByPhone接口:用户缺失"))
                } else {
                    val miniAccount = data.miniAccount!!
                    // The account is filled in before saving; for example, three stores give
                    // storeCount 3, and applyJoinId stays null when joinStore is null.
                    miniAccount.storeCount = data.miniStores.size
                    miniAccount.applyJoinId = data.joinStore?.id
                    SpFile.user = miniAccount
                    try {
                        // The try block keeps a failure in setting the crash user id from stopping
                        // the routing below.
                        CrashReport.setUserId(SpFile.phone)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (data.miniStores.isNullOrEmpty()) {
                        showNoStore()
                        enableGoBack()
                    } else {
                        // The list is shown either way, but back is enabled only when
                        // selectedStore returns true.
                        if (SpFile.selectedStore(data.miniStores)) {
                            enableGoBack()
                        }
                        showStoreList(data.miniStores)
                    }
                }
            }

            override fun onFail(msg: String) {
                // On failure the message is reported and toasted, and the current screen and back
                // state stay unchanged.
                CrashReport.postCatchedException(Exception(msg))
                dismissLoading()
                showToast(msg)
            }

        })
    }

    private fun enableGoBack() {
        canBack = true
        val back = findViewById<ImageButton>(R.id.back)
        back.visibility = View.VISIBLE
    }

    private fun showStoreList(stores: List<MiniStore>) {
        val right = findViewById<ImageButton>(R.id.right)
        right.visibility = View.GONE
        val bundle = Bundle()
        // The fragment gets the GO_MAIN flag and the stores copied into an ArrayList, the type
        // that putParcelableArrayList takes.
        bundle.putBoolean("GO_MAIN", true)
        bundle.putParcelableArrayList("STORES", ArrayList(stores))
        val storeListFragment = StoreListFragment.newInstance(bundle)
        // commitAllowingStateLoss lets the swap go through even if the reply arrives after the
        // activity state was saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment, storeListFragment)
            .commitAllowingStateLoss()
    }

    private fun showNoStore() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment, NoStoreFragment())
            .commitAllowingStateLoss()
        // A token is requested only when none is stored.
        if (SpFile.token.isEmpty()) {
            getToken()
        }
    }

    private fun getToken() {
        val tokenParam = TokenParam()
        launch {
            suspendCall.execute(
                ({ success: Boolean, data: TokenResp?, msg: String? ->
                    if (this.isActive) {
                        if (success) {
                            if (data != null) {
                                // The token and the time it was fetched are saved before
                                // initConfig runs.
                                SpFile.putToken(data.token)
                                SpFile.tokenTime = System.currentTimeMillis()
                                HttpClient.getInstance().initConfig()
                            }
                        } else {
                            showToast(msg)
                        }
                    }
                }), {
                    // The second lambda builds the request from getRetrofit's ApiService, not from
                    // the HttpClient instance.
                    getRetrofit().create(ApiService::class.java).generateToken(tokenParam)
                }
            )

        }
    }


    /**
     * Back presses are ignored while canBack is false.
     */
    override fun onBackPressed() {
        if (canBack) {
            super.onBackPressed()
        }
    }


}
