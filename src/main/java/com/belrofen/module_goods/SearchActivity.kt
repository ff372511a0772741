/*
 * Searches goods by keyword and shows the results in a paged list with load-more, where each row
 * can open a detail page, an edit page, or be deleted after confirmation. Each text change cancels
 * the pending search and posts a new one on the main-looper handler. When it runs, it resets start
 * and calls getData, which cancels any earlier coroutine before launching the request. fillData
 * replaces or appends rows and advances start, so start is the page offset shared by typing, the
 * search key, load-more and deletion. The empty view serves as the loading indicator, the no-data
 * message and the retry trigger.
 */
package com.belrofen.module_goods

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.PageRequest
import com.belrofen.module_core.network.getRetrofit
import com.belrofen.module_core.network.pageSize
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.ConfirmDialog
import com.belrofen.module_core.util.hideInput
import com.belrofen.module_core.widget.ClearEditTextView
import com.belrofen.module_core.widget.EmptyView
import com.belrofen.module_goods.adapter.RightAdapter
import com.belrofen.module_goods.repository.GoodsService
import com.belrofen.module_goods.repository.entity.Goods
import com.belrofen.module_goods.repository.param.IdParam
import com.belrofen.module_goods.repository.param.SearchParam
import com.belrofen.module_goods.repository.param.SearchResp

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 搜索商品界面
 */
class SearchActivity : ActivityCore() {

    /**
     * Built on first access in onCreated and then reused as the adapter's empty view each time
     * fillData runs.
     */
    val emptyView: EmptyView by lazy { EmptyView(this) }

    /**
     * Last trimmed text seen by the watcher, used to skip repeated change events and reused by the
     * retry listener.
     */
    var keyword: String = ""

    /**
     * Offset sent as PageRequest.start; 0 means a fresh search that replaces the list, and after
     * two full pages it equals twice pageSize.
     */
    var start = 0

    var adapter: RightAdapter = RightAdapter(mutableListOf())

    /**
     * Holds the pending debounced search; cleared on every accepted edit and in onDestroy.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Only the delete call goes through this service; searches create their own through
     * getRetrofit.
     */
    var goodsService: GoodsService = HttpClient.getInstance().create(GoodsService::class.java)

    /**
     * Coroutine of the latest search; it is cancelled before a new one is launched, so only one
     * response is applied at a time.
     */
    var searchJob : Job ?= null

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun onCreated(savedInstanceState: Bundle?) {
        setPaddingOfStatusBar(findViewById(R.id.toolBar))
        // Retry repeats the last keyword at the current start, so a failed later page is requested
        // again rather than restarting from 0.
        emptyView.setOnRetryListener {
            emptyView.showLoading(true)
            getData(keyword)
        }
        initEdit();
        findViewById<RecyclerView>(R.id.rv)
            .layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        adapter.setEmptyView(emptyView)

        adapter.setOnItemClickListener { _, _, p ->
            val goods = adapter.data[p]
            // A row with no id opens the detail page with -1.
            ARouter.getInstance()
                .build("/goods/detail")
                .withLong("id", goods.id ?: -1L)
                .navigation()
        }

        // The tapped position is captured here and used by deleteGoods once the dialog is
        // confirmed.
        adapter.setOnItemChildClickListener { _, view, position ->
            val goods = adapter.data[position]
            if (view.id == R.id.btn_delete) {
                //删除
                ConfirmDialog.Builder(this)
                    .setTitle("请确认是否删除？")
                    .setRightCallBack(object : ConfirmDialog.DialogCallBack {
                        override fun onClick() {
                        deleteGoods(goods, position)
                        }
                })
                    .build()
                    .show()
            } else if (view.id == R.id.btn_edit) {
                ARouter.getInstance()
                    .build("/goods/edit")
                    .withLong("id", goods.id!!)
                    .navigation()
            }
        }

        findViewById<ImageButton>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        initLoadMore()
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more reads the field's raw text, untrimmed, while the debounced path uses the
            // trimmed keyword.
            getData(findViewById<ClearEditTextView>(R.id.et_search).text.toString())
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        // With this false, load-more does not fire when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    /**
     * 删除商品
     */
    private fun deleteGoods(goods: Goods, position: Int) {
        val param = IdParam()
        // A missing id is sent as 0.
        param.setId(goods.id ?: 0L)
        val observable = goodsService.removeStoreMiniSku(param)
        this.showLoading()
        rxJavaCall
            .execute(observable, object : HttpCallback<Unit>() {
                override fun onSuccess(data: Unit?) {
                    dismissLoading()
                    // Removes by the position captured when the delete button was tapped; the next
                    // page starts one row earlier.
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    start--
                }

                override fun onFail(msg: String) {
                    showToast(msg)
                    dismissLoading()
                }
            })
    }

    private fun initEdit() {
        findViewById<ClearEditTextView>(R.id.et_search).requestFocus()
        findViewById<ClearEditTextView>(R.id.et_search)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Because of trimming, adding only spaces leaves the keyword unchanged and
                    // returns early.
                    val text = s.toString().trim()
                    if (keyword == text) {
                        return
                    }
                    keyword = text
                    // Dropping the pending runnable means only the last edit within 500 ms reaches
                    // getData.
                    handler.removeCallbacksAndMessages(null)
                    // An empty keyword clears the list locally, drops a search under way and sends
                    // no request.
                    if (keyword.isEmpty()) {
                        searchJob?.cancel()
                        adapter.setNewData(mutableListOf())
                        emptyView.showLoading(false)
                    } else {
                        // start is reset when the delayed search fires, not when the text changes.
                        handler.postDelayed(
                            {
                                start = 0
                                emptyView.showLoading(true)
                                getData(keyword)
                            }, 500
                        )
                    }
                }
            })
        findViewById<ClearEditTextView>(R.id.et_search)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search action runs a query, yet returning true consumes every
                    // editor action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        start = 0
                        emptyView.showLoading(true)
                        getData(findViewById<ClearEditTextView>(R.id.et_search).text.toString())
                        hideInput(this@SearchActivity, findViewById(R.id.et_search))
                    }
                    return true
                }
            })
    }

    /**
     * 查询商品
     */
    private fun getData(keyword: String) {
        // A first-page request clears the rows at once, so old results are not shown while
        // loading.
        if (start == 0) {
            adapter.setNewData(mutableListOf())
        }
        val param = SearchParam(SpFile.getStore().storeCode)
        param.pageRequest = PageRequest()
        param.skuName = keyword
        param.pageRequest?.start = start
        // Cancelling before relaunching lets the isActive check below discard a superseded
        // response.
        searchJob?.cancel()
        searchJob = launch {
            suspendCall.execute({ success: Boolean, resp: SearchResp?, msg: String? ->
                // ignore results that arrive after this search was cancelled
                if (isActive) {
                    if (success) {
                        emptyView.showLoading(false)
                        fillData(resp?.skuList ?: mutableListOf())
                    } else {
                        emptyView.showLoading(false)
                        // Only a later page is marked as a failed load-more; a failed first page
                        // just leaves the list empty and shows a toast.
                        if (start != 0) adapter.loadMoreModule.loadMoreFail()
                        showToast(msg)
                    }
                }
            }) {
                // The request is built inside this block, which suspendCall runs and whose outcome
                // it reports to the callback above.
                getRetrofit().create(GoodsService::class.java).searchSku(param)
            }
        }
    }

    /**
     * 填充数据
     */
    fun fillData(list: List<Goods>) {
        adapter.loadMoreModule.isEnableLoadMore = true
        // Reads start before it advances, so 0 replaces the list and scrolls to the top, and any
        // other value appends.
        if (start == 0) {
            adapter.setList(list)
            findViewById<RecyclerView>(R.id.rv).scrollToPosition(0)
        } else {
            adapter.addData(list)
        }
        // A short page ends load-more and a full one keeps it open, so a result count that is an
        // exact multiple of pageSize needs one extra empty request before it ends.
        if (list.size < pageSize) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // The first page leaves the empty view showing the no-data state, and later pages switch
        // it to retry.
        if (start == 0) {
            emptyView.showEmptyData()
        } else {
            emptyView.showRetry()
        }
        adapter.setEmptyView(emptyView)
        // Advances by rows received, so from 0 with a full page start becomes pageSize; a delete
        // then lowers it by one.
        start += list.size
    }

    override fun onDestroy() {
        // Removes a pending debounced search so it does not run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
