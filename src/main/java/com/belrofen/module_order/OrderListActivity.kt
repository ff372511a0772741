/*
 * Shows a paged order list under a header of today's order data, reloaded on pull, after the
 * filter screen returns or after the detail screen returns OK. A refresh requests the header data
 * and the first page at offset zero. The adapter's load-more listener requests each later page at
 * the current offset. Both requests run in coroutines and touch views only while the scope is
 * active. fillData merges each page, shapes the cards and advances start, which both paths read.
 */
package com.belrofen.module_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.api.param.StoreCodeParam
import com.belrofen.module_core.constant.RequestKey
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.getRetrofit
import com.belrofen.module_core.network.pageSize
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.widget.EmptyView
import com.belrofen.module_core.widget.pulltorefresh.PullToRefreshListener
import com.belrofen.module_core.widget.vlayout.ICardItem
import com.belrofen.module_order.adapter.OrderListAdapter
import com.belrofen.module_order.adapter.OrderListHeader
import com.belrofen.module_order.repository.OrderService
import com.belrofen.module_order.repository.entity.OrderFilter
import com.belrofen.module_order.repository.entity.SimpleOrder
import com.belrofen.module_order.repository.param.OrderListParam

import kotlinx.android.synthetic.main.activity_order_list.*
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OrderListActivity :ActivityCore(){

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }
    lateinit var orderListHeader: OrderListHeader
    /**
     * Offset of the next page to request, equal to the number of orders received since the last
     * refresh.
     */
    private var start=0
    var orderListV= OrderListAdapter(ArrayList())
    /**
     * Current criteria, handed to the filter screen and converted into request parameters for
     * every list request.
     */
    var orderFilter=OrderFilter()
    override fun onCreated(savedInstanceState: Bundle?) {
        setPaddingOfStatusBar(toolBar)
        back.setOnClickListener {
            onBackPressed()
        }

        right.setOnClickListener {
            ARouter.getInstance().build("/order/filter").withSerializable("FILTER",orderFilter).navigation(this,RequestKey.FILTER)
        }

        refresh_layout.setOnPullListener(object :PullToRefreshListener(){
            override fun onRefresh() {
                getTodayOrderInfo()
                // Reset before the request so that fillData treats the reply as a first page and
                // replaces the list instead of appending.
                start=0
                getOrderList(orderFilter.convert().setStart(start))
            }

            // Paging goes through the adapter's load-more listener below, not through this
            // callback.
            override fun onLoadMore() {

            }
        })

        rv.layoutManager= LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rv.adapter=orderListV
        // Inflated against the list's parent without attaching, then added as an adapter header so
        // it scrolls with the orders.
        orderListHeader=OrderListHeader(LayoutInflater.from(this).inflate(R.layout.item_order_list_head,rv.parent as ViewGroup,false))
        orderListV.addHeaderView(orderListHeader.itemView)

        orderListV.loadMoreModule.setOnLoadMoreListener{
            getOrderList(orderFilter.convert().setStart(start))
        }

        orderListV.setOnItemClickListener { adapter, view, position ->
            var item=orderListV.data[position]
            ARouter.getInstance().build("/order/detail").withString("ORDER_NO",item.orderNo).navigation(this,RequestKey.ORDER_DETAIL)
        }
        refresh_layout.autoRefresh()
    }

    private fun getOrderList(param: OrderListParam){
        launch{
            suspendCall.execute({ success, resp, msg ->
                if(isActive) {
                    // Runs on both outcomes so the pull indicator stops even when the request
                    // fails.
                    refresh_layout.finishRefresh()
                    if (success)
                        fillData(resp?.appOrderList?: ArrayList())
                    else {
                        // A failed later page lets its footer be tapped to load again.
                        if (start != 0) orderListV.loadMoreModule.loadMoreFail()
                        showToast(msg)
                    }
                }
            }){
                getRetrofit().create(OrderService::class.java).queryAppOrderList(param)
            }
        }
    }
     /**
      * Sets card shapes so a page reads as one grouped card: a first page of three gets head on
      * item 0 and foot on item 2; a single item gets headFoot. For a later page, the new last item
      * becomes foot and the old last item becomes middle. An empty later page changes nothing.
      */
     fun fillData(list:List<SimpleOrder>){
         orderListV.loadMoreModule.isEnableLoadMore=true

         if(start==0){
             if(list.size==1){
                 list[0].setCardType(ICardItem.CardType.headFoot)
             }else if(list.size>1){
                 list[0].setCardType(ICardItem.CardType.head)
                 list[list.size-1].setCardType(ICardItem.CardType.foot)
             }
             // An empty first page leaves the adapter with an empty list.
             orderListV.setNewData(list.toMutableList())
             // Scrolls back to the top after a refresh replaces the list.
             rv.smoothScrollToPosition(0)
         }else{
             if(list.size>0) {
                 list[list.size - 1].setCardType(ICardItem.CardType.foot)
                 orderListV.data[orderListV.data.size - 1].setCardType(ICardItem.CardType.middle)

             }
             // Appends in place, so notifyDataSetChanged is needed to redraw, including the old
             // last card whose shape changed.
             orderListV.data.addAll(list)
             orderListV.notifyDataSetChanged()
         }
         // a page shorter than 20 items means there is nothing more to load
         if(list.size<pageSize){
             orderListV.loadMoreModule.loadMoreEnd(true)
         }else{
             orderListV.loadMoreModule.loadMoreComplete()
         }
         // For example, pages of 20 and then 7 orders leave start at 27 for the next request.
         start+=list.size
     }


    private fun getTodayOrderInfo(){
        var param=StoreCodeParam()
        // The store code is read from SpFile.store.
        param.setStoreCode(SpFile.store.storeCode)
        launch{
            suspendCall.execute({ success, info, msg ->
                if(isActive) {
                    if (success)
                        orderListHeader.setNewData(info)
                    else
                        showToast(msg)
                }
            }){
                getRetrofit().create(OrderService::class.java).queryAppTodayOrderData(param)
            }
        }
    }

    val emptyView: EmptyView by lazy {
        EmptyView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==RequestKey.FILTER){
                orderFilter=data?.getSerializableExtra("FILTER") as OrderFilter
                // The toolbar label shows whether any criterion is set, then the list reloads from
                // offset zero with the new filter.
                if(orderFilter.selectNothing()){
                    right.text="筛选"
                }else{
                    right.text="已筛选"
                }
                refresh_layout.autoRefresh()

            }else if(requestCode==RequestKey.ORDER_DETAIL){
                // Returning from a detail screen with RESULT_OK reloads both the header and the
                // list.
                refresh_layout.autoRefresh()

            }
        }
    }
}
