/*
 * Runs a goods-management screen with three linked lists: a horizontal strip of top categories, a
 * vertical list of sub-categories and a paged list of goods on the right. On creation, getCategory
 * loads the category tree and fillCategory fills the top and left lists, then searches the first
 * applicable category. getData sends a search from offset start, and fillData either replaces or
 * appends the results and then advances start by the number of rows received. The shared start
 * offset and the remembered categoryEntity connect category switches, load-more, retry and reloads
 * after returning from another screen. Every category switch sets start to 0 before calling
 * getData, so the right list is replaced rather than appended.
 */
package com.belrofen.module_goods

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.constant.RequestKey
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.PageRequest
import com.belrofen.module_core.network.pageSize
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.util.NullUtil
import com.belrofen.module_core.util.getScreenSize
import com.belrofen.module_core.util.getViewCenter
import com.belrofen.module_core.widget.ClearTextView
import com.belrofen.module_core.widget.EmptyView
import com.belrofen.module_goods.adapter.LeftAdapter
import com.belrofen.module_goods.adapter.RightAdapter
import com.belrofen.module_goods.adapter.TopAdapter
import com.belrofen.module_goods.repository.GoodsService
import com.belrofen.module_goods.repository.entity.CategoryEntity
import com.belrofen.module_goods.repository.entity.Goods
import com.belrofen.module_goods.repository.param.CategoryParam
import com.belrofen.module_goods.repository.param.IdParam
import com.belrofen.module_goods.repository.param.SearchParam
import com.belrofen.module_goods.repository.param.SearchResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 商品管理Activity
 */
class GoodsManagementActivity : ActivityCore(), CoroutineScope by MainScope() {
    override fun getLayoutId(): Int = R.layout.activity_goods_management

    val emptyView by lazy { EmptyView(this) }
    var goodsService: GoodsService = HttpClient.getInstance().create(GoodsService::class.java)
    var leftAdapter: LeftAdapter = LeftAdapter(ArrayList())
    var rightAdapter: RightAdapter = RightAdapter(ArrayList())
    var topAdapter: TopAdapter = TopAdapter(ArrayList())
    /**
     * Offset of the next page to request, which equals the number of goods loaded so far minus any
     * deleted rows; 0 means the next result replaces the list.
     */
    var start = 0
    /**
     * Last category passed to getData, reused by retry, load-more and reloads after a result; it
     * is null until the first search.
     */
    var categoryEntity: CategoryEntity? = null

    override fun onCreated(savedInstanceState: Bundle?) {
        val toolBar = findViewById<View>(R.id.toolBar)
        setPaddingOfStatusBar(toolBar)
        emptyView.setOnRetryListener {
            emptyView.showLoading(true)
            // onFail only shows the retry state when start is 0, so this re-requests the first
            // page of the last searched category.
            getData(categoryEntity!!)
        }
        //返回按钮
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        //新建
        findViewById<TextView>(R.id.right).setOnClickListener {
            // Opens the edit screen without an id, for a new item; a RESULT_OK result reloads the
            // list in onActivityResult.
            ARouter.getInstance().build("/goods/edit").navigation(this, RequestKey.EDIT)
        }
        //搜索
        findViewById<ClearTextView>(R.id.et_search).setOnClickListener {
            ARouter.getInstance().build("/goods/search").navigation()
        }
        findViewById<RecyclerView>(R.id.rv_top).apply {
            layoutManager = LinearLayoutManager(this@GoodsManagementActivity, RecyclerView.HORIZONTAL, false)
            adapter = topAdapter
        }
        findViewById<RecyclerView>(R.id.rv_left).apply {
            layoutManager = LinearLayoutManager(this@GoodsManagementActivity, RecyclerView.VERTICAL, false)
            adapter = leftAdapter
        }
        findViewById<RecyclerView>(R.id.rv_right).apply {
            layoutManager = LinearLayoutManager(this@GoodsManagementActivity, RecyclerView.VERTICAL, false)
            adapter = rightAdapter
        }
        topAdapter.setOnItemClickListener { _, view, position ->
            findViewById<RecyclerView>(R.id.rv_top).smoothScrollBy(getViewCenter(view)[0] - getScreenSize(this).x / 2, 0)
            val item = topAdapter.data[position]
            // fillLeft also resets the left selection to 0, which matches the children[0] searched
            // below.
            fillLeft(item.children ?: ArrayList())
            start = 0
            emptyView.showLoading(true)
            // A top category without children is searched itself; otherwise its first child is
            // searched.
            if (NullUtil.isEmpty(item.children)) {
                getData(item)
            } else {
                getData(item.children?.get(0)!!)
            }
            // The tab highlight changes after the request is sent, and a full notify redraws every
            // tab's selected state.
            topAdapter.currPosition = position
            topAdapter.notifyDataSetChanged()
        }
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.currPosition = position
            leftAdapter.notifyDataSetChanged()
            val item = leftAdapter.data[position]
            start = 0
            emptyView.showLoading(true)
            getData(item)
        }
        // The adapter shows emptyView whenever its data is empty, so loading, empty and retry
        // states appear in place of the goods list.
        rightAdapter.setEmptyView(emptyView)
        rightAdapter.setOnItemClickListener { _, _, position ->
            val item = rightAdapter.data[position]
            ARouter.getInstance().build("/goods/detail")
                    .withLong("id",item.id?:-1)
                    .navigation(this, RequestKey.DETAIL)
        }
        rightAdapter.setOnItemChildClickListener { _, view, position ->
            val goodEntity = rightAdapter.data[position]
            if (view.id == R.id.btn_delete) {
                // The position is captured at click time and later used to remove that row once
                // the server confirms the deletion.
                val confirmDialog = ConfirmDialog.Builder(this)
                        .setTitle("请确认是否删除？")
                        .setRightCallBack(object : ConfirmDialog.DialogCallBack {
                            override fun onClick() {
                                deleteGoods(goodEntity, position)
                            }
                        }).build()
                confirmDialog.show()
            } else if (view.id == R.id.btn_edit) {
                ARouter.getInstance().build("/goods/edit").withLong("id", goodEntity.id!!)
                        .navigation(this, RequestKey.EDIT)
            }
        }
        initLoadMore()
        getCategory()
    }

    private fun initLoadMore() {
        // Appends the next page using the stored category and the current start offset, which are
        // both left untouched by getData's start==0 reset.
        rightAdapter.loadMoreModule.setOnLoadMoreListener {
            //上拉加载更多
            if (categoryEntity != null) {
                getData(categoryEntity!!)
            }
        }
        rightAdapter.loadMoreModule.isAutoLoadMore = true
        // Load-more does not trigger when the first page does not fill the screen.
        rightAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun deleteGoods(goodEntity: Goods, position: Int) {
        val sendParam = IdParam()
        // A null id is sent as 0.
        sendParam.id = goodEntity.id ?: 0
        val observable = goodsService.removeStoreMiniSku(sendParam)
        showLoading()
        rxJavaCall.execute(observable, object : HttpCallback<Unit>() {
            override fun onSuccess(data: Unit?) {
                dismissLoading()
                // Only the local row is removed after the server confirms; the list is not
                // reloaded, so the next page starts one row earlier.
                rightAdapter.data.removeAt(position)
                rightAdapter.notifyItemRemoved(position)
                start--
            }

            override fun onFail(msg: String) {
                showToast(msg)
                dismissLoading()
            }
        })
    }

    private fun getData(item: CategoryEntity) {
        // Clears the old category's goods immediately so they are not visible while the first page
        // of the new search loads.
        if (start == 0) {
            rightAdapter.setNewData(ArrayList())
        }
        categoryEntity = item
        val sendParam = SearchParam(SpFile.store.storeCode)
        sendParam.pageRequest = PageRequest()
        sendParam.miniCategoryCode = item.categoryCode
        sendParam.pageRequest?.start = start

        val observable = goodsService.searchStoreMiniSku(sendParam)
        rxJavaCall.clear()
        rxJavaCall.execute(observable, object : HttpCallback<SearchResp?>() {
            override fun onSuccess(data: SearchResp?) {
                emptyView.showLoading(false)
                // A null response is handled as an empty page, which also ends paging in fillData.
                if (data == null) {
                    fillData(ArrayList())
                } else {
                    fillData(data.skuList ?: ArrayList())
                }
            }

            override fun onFail(msg: String) {
                emptyView.showLoading(false)
                // A failed first page shows the retry state; a failed later page keeps the rows
                // already loaded and marks the load-more footer as failed.
                if (start == 0) {
                    emptyView.showRetry()
                } else {
                    rightAdapter.loadMoreModule.loadMoreFail()
                }
                showToast(msg)
            }
        })
    }

    fun fillData(list: List<Goods>) {
        // Re-enabled on every fill so a category whose previous search ended can page again.
        rightAdapter.loadMoreModule.isEnableLoadMore = true
        if (start == 0) {
            rightAdapter.setNewData(list.toMutableList())
            findViewById<RecyclerView>(R.id.rv_right).scrollToPosition(0)
        } else {
            rightAdapter.addData(list)
        }
        // A short page means there is no more data, e.g. if pageSize were 20, receiving 7 rows
        // ends paging while receiving 20 keeps it open.
        if (list.size < pageSize) {
            rightAdapter.loadMoreModule.loadMoreEnd(true)
        } else {
            rightAdapter.loadMoreModule.loadMoreComplete()
        }
        // Chooses which state emptyView shows if the list is empty: empty-data after a first page,
        // retry after a later one; start has not been advanced yet at this point.
        if (start == 0) {
            emptyView.showEmptyData()
        } else {
            emptyView.showRetry()
        }
        rightAdapter.setEmptyView(emptyView)
        // Advances the offset after the data is shown, e.g. start 20 plus 15 rows gives 35 for the
        // next load-more.
        start += list.size
    }

    private fun fillLeft(list: List<CategoryEntity>) {
        // The highlight returns to the first row, which is the row searched by both fillCategory
        // and the top-tab click.
        leftAdapter.currPosition = 0
        leftAdapter.setNewData(list.toMutableList())
    }

    private fun getCategory() {
        val sendParam = CategoryParam()
        val observable = goodsService.listAdminFrontCategoryTree(sendParam)
        showLoading()
        rxJavaCall.execute(observable, object : HttpCallback<List<CategoryEntity>?>() {
            override fun onSuccess(data: List<CategoryEntity>?) {
                dismissLoading()
                fillCategory(data)
            }

            override fun onFail(msg: String) {
                dismissLoading()
                showToast(msg)
            }
        })
    }

    private fun fillCategory(list: List<CategoryEntity>?) {
        // Starts a fresh first page and shows loading before any search is sent; this also holds
        // when the tree is null or empty.
        start = 0
        emptyView.showLoading(true)
        topAdapter.setNewData(list?.toMutableList())
        // The left list shows the first top category's children. When it has none, that top
        // category itself is searched; with no category at all the list shows it has no data.
        val leftList = list?.firstOrNull()?.children
        leftAdapter.setNewData(leftList?.toMutableList())
        if (leftAdapter.data.isEmpty()) {
            topAdapter.data.firstOrNull()?.let { getData(it) } ?: fillData(ArrayList())
        } else {
            getData(leftAdapter.data[0])
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK from the edit or detail screen reloads; the current category is
            // searched again from offset 0, which replaces the list.
            if (requestCode == RequestKey.EDIT || requestCode == RequestKey.DETAIL) {
                start = 0
                // Nothing to reload when no category has been searched yet.
                categoryEntity?.let { getData(it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope that this activity delegates to as its CoroutineScope.
        cancel()
    }
}
