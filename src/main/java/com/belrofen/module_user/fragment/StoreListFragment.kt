/*
 * Lists the stores handed in through the fragment arguments and lets the user either enter one
 * store or apply to turn it into a join store. A row tap requests a token for that store, stores
 * the token and the store in SpFile, opens /home/main in a cleared task and finishes this
 * activity. The apply button branches on its current label: it either confirms and posts a join
 * request, or opens the join-status screen. On success the request updates the same MiniStore
 * object in place and refreshes the adapter, which flips the button label. Each request shows
 * loading first and dismisses it in both callbacks.
 */
package com.belrofen.module_user.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.api.param.TokenResp
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.JoinStoreItem
import com.belrofen.module_core.entity.MiniStore
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.RxJavaCall
import com.belrofen.module_core.ui.FragmentCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_user.R
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.param.JoinId
import com.belrofen.module_user.repository.param.JoinParam

class StoreListFragment : FragmentCore() {

    companion object {
        /**
         * Callers must put a MiniStore parcelable list under "STORES"; without it, the list shown
         * is empty.
         */
        fun newInstance(args: Bundle): StoreListFragment {
            val fragment = StoreListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is assigned in onCreated before anything reads it.
     */
    lateinit var stores: ArrayList<MiniStore>
    val rxJavaCall: RxJavaCall by lazy { RxJavaCall() }
    /**
     * The adapter starts empty and gets its rows only from fillData.
     */
    val adapter: StoreAdapter = StoreAdapter(arrayListOf())

    override fun getLayoutId(): Int {
        return R.layout.fragment_store_list
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Null arguments and a missing key both give null here, and then an empty list.
        val passedStores = arguments?.getParcelableArrayList<MiniStore>("STORES")
        this.stores = if (passedStores == null) arrayListOf() else passedStores
        requireView().findViewById<TextView>(R.id.tv_name).text =
            SpanUtil().append(SpFile.user.name + "您好\n").append("您当前的门店有")
                .setFontSize(18, true).setBold().create()
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // The lambda's adapter parameter shadows the field; its data holds MiniStore items, hence
        // the cast.
        adapter.setOnItemClickListener { adapter, view, position ->
            generateToken((adapter.data[position] as MiniStore))
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val store = adapter.data[position] as MiniStore
            if (view.id == R.id.btn_apply) {
                // The label is set in StoreAdapter.convert: the apply label means no joinStoreItem
                // exists yet, and any other text means one does.
                if ((view as Button).text == "申请加盟") {
                    RxBus.getInstance().post(TrackEvent("app_join", EventValue()))
                    ConfirmDialog.Builder(context)
                        .setTitle("申请转为加盟店")
                        .setRightCallBack(object : ConfirmDialog.DialogCallBack {
                            override fun onClick() {
                                applyJoin(store)
                            }
                        })
                        .build().show()
                } else {
                    goApplyJoinDetail(store)
                }

            }

        }
        fillData(stores)
    }

    private fun goApplyJoinDetail(miniStore: MiniStore) {
        // When the store has no join item or id, 0 is sent as the id.
        ARouter.getInstance().build("/user/join_status").withLong("id", miniStore.joinStoreItem?.joinStoreId?:0L).navigation()

    }

    private fun applyJoin(store: MiniStore) {
        showLoading()
        val param = JoinParam(SpFile.user.id, store.store.storeCode)
        val observable = HttpClient.getInstance().create(UserService::class.java)
            .applyJoin(param)
        rxJavaCall.execute(
            observable,
            object : HttpCallback<JoinId>() {
                override fun onSuccess(data: JoinId?) {
                    dismissLoading()
                    showToast("已提交申请")
                    // The store is patched locally instead of refetched; a non-null joinStoreItem
                    // makes the next convert show the progress label.
                    store.joinStoreItem = JoinStoreItem()
                    store.joinStoreItem?.joinStoreId = data?.id
                    store.joinStoreItem?.applyStatus = "PENDING"
                    // The saved copy is rewritten only when store_2 is non-empty and the saved
                    // store has the same code, so it also carries the new join state.
                    if (SpFile.store_2.length > 0 && SpFile.store.storeCode == store.store.storeCode) {
                        SpFile.setStore(store)
                    }
                    // This rebinds every row, including the changed button label.
                    adapter.notifyDataSetChanged()
                }

                override fun onFail(msg: String) {
                    dismissLoading()
                    showToast(msg)
                }

            }
        )
    }

    private fun generateToken(miniStore: MiniStore) {
        showLoading()
        val observable = HttpClient.getInstance().create(ApiService::class.java)
            .generateTokenByCustom(TokenParam(SpFile.user.id, miniStore.store.storeCode))
        rxJavaCall.execute(
            observable, object : HttpCallback<TokenResp>() {
                override fun onSuccess(data: TokenResp?) {
                    dismissLoading()
                    // The token is saved before goMain persists the store and navigates.
                    SpFile.putToken(data!!.token)

                    goMain(miniStore)
                }

                override fun onFail(msg: String) {
                    dismissLoading()
                    showToast(msg)
                }
            }
        )
    }


    private fun fillData(stores: List<MiniStore>) {
        // toMutableList gives the adapter its own list, but the MiniStore objects are shared, so
        // applyJoin's in-place edits show up in both.
        adapter.setNewData(stores.toMutableList())
    }

    private fun goMain(miniStore: MiniStore) {
        SpFile.setStore(miniStore)
        // NEW_TASK with CLEAR_TOP launches the main screen, passing STORE_CHANGED as true.
        ARouter.getInstance().build("/home/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .withBoolean("STORE_CHANGED",true).navigation()
        // Finishing the host activity keeps Back from returning to this list after a switch.
        activity?.finish()
    }
}
