package com.chad.library.adapter.base.module

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Marker: an adapter that implements it gets a BaseLoadMoreModule (adapter.loadMoreModule).
 */
interface LoadMoreModule

enum class LoadMoreStatus {
    Complete, Loading, End, Fail
}

/**
 * Load-more footer of a BaseQuickAdapter. The footer row exists while a listener is set, loading
 * is enabled and there is data (and, after loadMoreEnd(true), not at all). Binding a row near the
 * end while Complete calls the listener and switches to Loading; the page owner then calls
 * loadMoreComplete (more may follow), loadMoreEnd (nothing more) or loadMoreFail (a tap on the
 * footer loads again).
 */
class BaseLoadMoreModule(private val baseQuickAdapter: BaseQuickAdapter<*, *>) {

    private var mLoadMoreListener: OnLoadMoreListener? = null

    /**
     * False only when isEnableLoadMoreIfNotFullPage is off and the list did not fill the screen.
     */
    private var mNextLoadEnable = true

    var loadMoreStatus = LoadMoreStatus.Complete
        private set

    /**
     * After loadMoreEnd(true) the footer row is removed instead of showing "没有更多了".
     */
    private var isLoadEndMoreGone = false

    var isAutoLoadMore = true

    /**
     * When false, a list that does not fill the screen does not load more by itself.
     */
    var isEnableLoadMoreIfNotFullPage = true

    var isEnableLoadMore = false
        set(value) {
            val oldHasLoadMore = hasLoadMoreView()
            field = value
            val newHasLoadMore = hasLoadMoreView()
            if (oldHasLoadMore && !newHasLoadMore) {
                baseQuickAdapter.notifyItemRemoved(loadMoreViewPosition)
            } else if (!oldHasLoadMore && newHasLoadMore) {
                loadMoreStatus = LoadMoreStatus.Complete
                baseQuickAdapter.notifyItemInserted(loadMoreViewPosition)
            }
        }

    val loadMoreViewPosition: Int
        get() {
            if (baseQuickAdapter.hasEmptyView()) {
                return -1
            }
            return baseQuickAdapter.headerLayoutCount + baseQuickAdapter.data.size + baseQuickAdapter.footerLayoutCount
        }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        mLoadMoreListener = listener
        isEnableLoadMore = true
    }

    fun hasLoadMoreView(): Boolean {
        if (mLoadMoreListener == null || !isEnableLoadMore) {
            return false
        }
        if (loadMoreStatus == LoadMoreStatus.End && isLoadEndMoreGone) {
            return false
        }
        return baseQuickAdapter.data.isNotEmpty()
    }

    internal fun autoLoadMore(position: Int) {
        if (!isAutoLoadMore || !hasLoadMoreView()) {
            return
        }
        if (position < baseQuickAdapter.itemCount - 1) {
            return
        }
        if (loadMoreStatus != LoadMoreStatus.Complete || !mNextLoadEnable) {
            return
        }
        loadMoreStatus = LoadMoreStatus.Loading
        // Posted: the listener usually changes the adapter, which is not allowed during a bind.
        val recyclerView = baseQuickAdapter.recyclerViewOrNull
        if (recyclerView != null) {
            recyclerView.post { mLoadMoreListener?.onLoadMore() }
        } else {
            mLoadMoreListener?.onLoadMore()
        }
    }

    /**
     * A page arrived and more may follow.
     */
    fun loadMoreComplete() {
        if (!hasLoadMoreView()) {
            return
        }
        loadMoreStatus = LoadMoreStatus.Complete
        baseQuickAdapter.notifyItemChanged(loadMoreViewPosition)
        checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Nothing more to load; gone = true removes the footer row instead of showing "没有更多了".
     */
    @JvmOverloads
    fun loadMoreEnd(gone: Boolean = false) {
        if (!hasLoadMoreView()) {
            return
        }
        isLoadEndMoreGone = gone
        loadMoreStatus = LoadMoreStatus.End
        if (gone) {
            baseQuickAdapter.notifyItemRemoved(loadMoreViewPosition)
        } else {
            baseQuickAdapter.notifyItemChanged(loadMoreViewPosition)
        }
    }

    /**
     * The page failed to load.
     */
    fun loadMoreFail() {
        if (!hasLoadMoreView()) {
            return
        }
        loadMoreStatus = LoadMoreStatus.Fail
        baseQuickAdapter.notifyItemChanged(loadMoreViewPosition)
    }

    /**
     * New data replaced the list: loading starts over.
     */
    internal fun reset() {
        if (mLoadMoreListener != null) {
            isLoadEndMoreGone = false
            loadMoreStatus = LoadMoreStatus.Complete
            mNextLoadEnable = true
        }
    }

    /**
     * With isEnableLoadMoreIfNotFullPage off, loading stays off until the rows fill the screen
     * (checked once the list has laid out).
     */
    internal fun checkDisableLoadMoreIfNotFullPage() {
        if (isEnableLoadMoreIfNotFullPage) {
            return
        }
        mNextLoadEnable = false
        val recyclerView = baseQuickAdapter.recyclerViewOrNull ?: return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        recyclerView.postDelayed({
            val notFull = manager.findFirstCompletelyVisibleItemPosition() == 0 &&
                    manager.findLastCompletelyVisibleItemPosition() + 1 == baseQuickAdapter.itemCount
            if (!notFull) {
                mNextLoadEnable = true
            }
        }, 50)
    }

    internal fun createView(parent: ViewGroup): View {
        val density = parent.resources.displayMetrics.density
        return TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (40 * density).toInt())
            gravity = Gravity.CENTER
            setTextColor(Color.GRAY)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setOnClickListener {
                if (loadMoreStatus == LoadMoreStatus.Fail) {
                    loadMoreStatus = LoadMoreStatus.Loading
                    baseQuickAdapter.notifyItemChanged(loadMoreViewPosition)
                    mLoadMoreListener?.onLoadMore()
                }
            }
        }
    }

    internal fun convert(holder: BaseViewHolder) {
        (holder.itemView as TextView).text = when (loadMoreStatus) {
            LoadMoreStatus.End -> "没有更多了"
            LoadMoreStatus.Fail -> "加载失败，点击重试"
            else -> "加载中..."
        }
    }
}
