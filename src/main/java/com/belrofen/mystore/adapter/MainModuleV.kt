/*
 * Shows one vlayout row that hosts a horizontal RecyclerView of shortcut entries taken from the
 * shared companion list. The inner list and its click handling are set up once in
 * onCreateViewHolder. onBindViewHolder is empty, so this class never reads the Float passed to the
 * constructor. A tap is dispatched on the entry's title. Every entry except "商品采购" first needs a
 * non-empty user and store; without them the tap is redirected to the login page or the store
 * page. The matched entries then post a tracking event (for most of them) and navigate through
 * ARouter, either to a native route or to /core/web with an H5 url.
 */
package com.belrofen.mystore.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.ui.event.EventValue
import com.belrofen.module_core.ui.event.TrackEvent
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_core.util.ToastUtil
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.mystore.R
import com.belrofen.mystore.data.ModuleItem

class MainModuleV(data: Float) : SingleAdapterV<Float>(data) {
    override fun getItemViewType(position: Int): Int {
        return ItemType.main_module
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(holder: BaseViewHolder, viewType: Int) {
        val rv = holder.getView<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
            .apply { initialPrefetchItemCount = 5 }
        // Every MainModuleV builds its adapter from the same companion list, so a change to all
        // affects every instance.
        val moduleAdapter = ModuleAdapter(all)
        rv.adapter = moduleAdapter
        moduleAdapter.setOnItemClickListener { adapter, view, position ->
            var item = moduleAdapter.getItem(position)
            //除了采购商城，其余界面都需要登录后且都要选择店铺后才能访问
            if (item.title != "商品采购") {
                // An empty user_2 sends the tap to /user/login and stops there, so the entry's own
                // page is not opened.
                if (SpFile.user_2.isEmpty()) {
                    ARouter.getInstance().build("/user/login").navigation()
                    return@setOnItemClickListener
                }
                // With a user but an empty store_2, the tap goes to the store selection page
                // instead.
                if (SpFile.store_2.isEmpty()) {
                    ARouter.getInstance().build("/user/stores").navigation()
                    return@setOnItemClickListener
                }
            }
            // Matching uses the exact title strings from all. If an entry is renamed in only one
            // place, it falls through to the toast branch.
            when (item.title) {
                "商品添加" -> {
                    RxBus.getInstance().post(TrackEvent("app_add_goods", EventValue()))
                    ARouter.getInstance().build("/goods/edit")
                        .navigation()
                }
                "本店商品" -> {
                    RxBus.getInstance().post(TrackEvent("app_store_goods", EventValue()))
                    ARouter.getInstance().build("/goods/management")
                        .navigation()
                }
                "商品采购" -> {
                    RxBus.getInstance().post(TrackEvent("app_shopping_mall", EventValue()))
                    ARouter.getInstance().build("/core/web")
                        .withString("url", "/goodsPurchase/index")
                        .navigation()
                }
                "采购订单" -> {
                    RxBus.getInstance().post(TrackEvent("app_shopping_order", EventValue()))
                    ARouter.getInstance().build("/core/web")
                        .withString("url", "/goodsPurchase/purchaseOrderList")
                        .navigation()
                }
                "销售订单" -> {
                    RxBus.getInstance().post(TrackEvent("app_sell_order", EventValue()))
                    ARouter.getInstance().build("/order/list").navigation()
                }
                "日结" -> {
                    RxBus.getInstance().post(TrackEvent("app_day_end", EventValue()))
                    ARouter.getInstance().build("/core/web")
                        .withString("url", "/promotion/dayEnd")
                        .navigation()
                }
                "数据分析" -> {
                    // "数据分析" and "库存" navigate without posting a tracking event, unlike the other
                    // matched entries.
                    ARouter.getInstance().build("/core/web")
                        .withString("url", "/analysis/index")
                        .navigation()
                }
                "库存" -> {
                    ARouter.getInstance().build("/core/web")
                        .withString("url", "/promotion/stock")
                        .navigation()
                }
                else -> {
                    ToastUtil.show(rv.context, item.title)
                }
            }
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.v_main_module
    }

    class ModuleAdapter(data: MutableList<ModuleItem>) :
        BaseQuickAdapter<ModuleItem, BaseViewHolder>(R.layout.item_main_module, data) {
        override fun convert(holder: BaseViewHolder, item: ModuleItem) {
            holder.setImageResource(R.id.iv_icon, item.icon)
                .setText(R.id.tv_title, item.title)
        }
    }

    companion object {
        /**
         * The list order is the order shown on screen, left to right. Each title must match a
         * branch of the when above.
         */
        val all = mutableListOf<ModuleItem>(
            ModuleItem("商品添加", R.mipmap.ic_menu_good_add),
            ModuleItem("本店商品", R.mipmap.ic_menu_goods_mg),
            ModuleItem("商品采购", R.mipmap.ic_menu_purchase),
            ModuleItem("采购订单", R.mipmap.ic_menu_purchase_mg),

            ModuleItem("日结", R.mipmap.ic_menu_dayend),
            ModuleItem("销售订单", R.mipmap.ic_menu_sale),
            ModuleItem("库存", R.mipmap.ic_menu_stock),
            ModuleItem("数据分析", R.mipmap.ic_menu_analysis)
        )
    }
}
