package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * BaseRecyclerViewAdapterHelper 3.x adapter, changed to be a vlayout DelegateAdapter.Adapter so a
 * subclass can also be added to a DelegateAdapter (BaseVAdapter supplies a real LayoutHelper).
 *
 * Rows, in order: one header row (all header views in a LinearLayout), the data items, one footer
 * row (all footer views), then the load-more row. While data is empty and an empty view is set,
 * the empty view is the only row.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: List<T>? = null
) : DelegateAdapter.Adapter<VH>() {

    companion object {
        const val HEADER_VIEW = 0x10000111
        const val LOAD_MORE_VIEW = 0x10000222
        const val FOOTER_VIEW = 0x10000333
        const val EMPTY_VIEW = 0x10000555
    }

    /**
     * The list the adapter shows. setNewData keeps the caller's list when it is mutable, so
     * changes made to it show after a notify call.
     */
    var data: MutableList<T> = toMutable(data)
        internal set

    lateinit var context: Context
        private set

    internal var recyclerViewOrNull: RecyclerView? = null
        private set

    private lateinit var mHeaderLayout: LinearLayout
    private lateinit var mFooterLayout: LinearLayout
    private lateinit var mEmptyLayout: FrameLayout

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()

    private var mLoadMoreModule: BaseLoadMoreModule? = null

    /**
     * Present only when the adapter implements LoadMoreModule.
     */
    val loadMoreModule: BaseLoadMoreModule
        get() = checkNotNull(mLoadMoreModule) { "Please first implements LoadMoreModule" }

    val footerLayout: LinearLayout?
        get() = if (this::mFooterLayout.isInitialized) mFooterLayout else null

    val headerLayoutCount: Int
        get() = if (hasHeaderLayout()) 1 else 0

    val footerLayoutCount: Int
        get() = if (hasFooterLayout()) 1 else 0

    init {
        if (this is LoadMoreModule) {
            mLoadMoreModule = BaseLoadMoreModule(this)
        }
    }

    /**
     * Default for vlayout: a helper that lays out nothing. Subclasses used inside a
     * DelegateAdapter return a real one (BaseVAdapter).
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return NullLayoutHelper()
    }

    protected abstract fun convert(holder: VH, item: T)

    // ---------------------------------------------------------------- RecyclerView.Adapter

    override fun getItemCount(): Int {
        if (hasEmptyView()) {
            return 1
        }
        val loadMoreCount = if (mLoadMoreModule?.hasLoadMoreView() == true) 1 else 0
        return headerLayoutCount + data.size + footerLayoutCount + loadMoreCount
    }

    override fun getItemViewType(position: Int): Int {
        if (hasEmptyView()) {
            return EMPTY_VIEW
        }
        val hasHeader = hasHeaderLayout()
        if (hasHeader && position == 0) {
            return HEADER_VIEW
        }
        var adjPosition = if (hasHeader) position - 1 else position
        if (adjPosition < data.size) {
            return getDefItemViewType(adjPosition)
        }
        adjPosition -= data.size
        return if (adjPosition < footerLayoutCount) FOOTER_VIEW else LOAD_MORE_VIEW
    }

    protected open fun getDefItemViewType(position: Int): Int = super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        return when (viewType) {
            LOAD_MORE_VIEW -> createBaseViewHolder(loadMoreModule.createView(parent))
            HEADER_VIEW -> createBaseViewHolder(detach(mHeaderLayout))
            FOOTER_VIEW -> createBaseViewHolder(detach(mFooterLayout))
            EMPTY_VIEW -> createBaseViewHolder(detach(mEmptyLayout))
            else -> {
                val holder = onCreateDefViewHolder(parent, viewType)
                bindViewClickListener(holder)
                holder
            }
        }
    }

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        return createBaseViewHolder(parent, layoutResId)
    }

    protected fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH {
        return createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
    }

    /**
     * Every adapter of this project uses BaseViewHolder itself as VH.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    override fun onBindViewHolder(holder: VH, position: Int) {
        mLoadMoreModule?.autoLoadMore(position)
        when (holder.itemViewType) {
            LOAD_MORE_VIEW -> mLoadMoreModule?.convert(holder)
            HEADER_VIEW, FOOTER_VIEW, EMPTY_VIEW -> return
            else -> convert(holder, getItem(position - headerLayoutCount))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewOrNull = recyclerView
        context = recyclerView.context
        // Header, footer, empty and load-more rows (and section headers) take a whole grid row.
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val defSpanSizeLookup = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isFixedViewType(getItemViewType(position))) manager.spanCount
                    else defSpanSizeLookup.getSpanSize(position)
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerViewOrNull = null
    }

    protected open fun isFixedViewType(type: Int): Boolean {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOAD_MORE_VIEW
    }

    // ---------------------------------------------------------------- data

    open fun getItem(position: Int): T = data[position]

    /**
     * Shows the given list itself when it is mutable (else a copy); null shows an empty list.
     */
    open fun setNewData(data: List<T>?) {
        if (data === this.data) {
            return
        }
        this.data = toMutable(data)
        mLoadMoreModule?.reset()
        notifyDataSetChanged()
        mLoadMoreModule?.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Copies the items into the adapter's own list.
     */
    open fun setList(list: Collection<T>?) {
        if (list !== this.data) {
            this.data.clear()
            if (!list.isNullOrEmpty()) {
                this.data.addAll(list)
            }
        }
        mLoadMoreModule?.reset()
        notifyDataSetChanged()
        mLoadMoreModule?.checkDisableLoadMoreIfNotFullPage()
    }

    open fun replaceData(newData: Collection<T>) {
        setList(newData)
    }

    open fun addData(newData: Collection<T>) {
        this.data.addAll(newData)
        notifyItemRangeInserted(this.data.size - newData.size + headerLayoutCount, newData.size)
        if (this.data.size == newData.size) {
            // The list was empty: an empty view or load-more row may have come or gone.
            notifyDataSetChanged()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun toMutable(list: List<T>?): MutableList<T> {
        return when (list) {
            null -> ArrayList()
            is MutableList<*> -> list as MutableList<T>
            else -> list.toMutableList()
        }
    }

    // ---------------------------------------------------------------- header / footer / empty

    fun hasHeaderLayout(): Boolean = this::mHeaderLayout.isInitialized && mHeaderLayout.childCount > 0

    fun hasFooterLayout(): Boolean = this::mFooterLayout.isInitialized && mFooterLayout.childCount > 0

    fun hasEmptyView(): Boolean {
        if (!this::mEmptyLayout.isInitialized || mEmptyLayout.childCount == 0) {
            return false
        }
        return data.isEmpty()
    }

    fun addHeaderView(view: View) {
        if (!this::mHeaderLayout.isInitialized) {
            mHeaderLayout = createFixedLayout(view.context, LinearLayout.VERTICAL)
        }
        mHeaderLayout.addView(view)
        if (mHeaderLayout.childCount == 1 && !hasEmptyView()) {
            notifyItemInserted(0)
        }
    }

    @JvmOverloads
    fun addFooterView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        if (!this::mFooterLayout.isInitialized) {
            mFooterLayout = createFixedLayout(view.context, orientation)
        }
        val childCount = mFooterLayout.childCount
        val mIndex = if (index < 0 || index > childCount) childCount else index
        mFooterLayout.addView(view, mIndex)
        if (mFooterLayout.childCount == 1 && !hasEmptyView()) {
            notifyItemInserted(headerLayoutCount + data.size)
        }
        return mIndex
    }

    /**
     * Shown instead of every other row while data is empty. Setting it again replaces the view.
     */
    fun setEmptyView(emptyView: View) {
        if (!this::mEmptyLayout.isInitialized) {
            mEmptyLayout = FrameLayout(emptyView.context)
        }
        val lp = emptyView.layoutParams
        // Resized in place: while the layout is a row, its params carry the RecyclerView's holder.
        val own = mEmptyLayout.layoutParams ?: RecyclerView.LayoutParams(0, 0)
        own.width = lp?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        own.height = lp?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        mEmptyLayout.layoutParams = own
        mEmptyLayout.removeAllViews()
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        mEmptyLayout.addView(emptyView)
        notifyDataSetChanged()
    }

    private fun createFixedLayout(context: Context, orientation: Int): LinearLayout {
        return LinearLayout(context).apply {
            this.orientation = orientation
            layoutParams = if (orientation == LinearLayout.VERTICAL) {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    /**
     * A fixed row view can have been left in an old parent by a recycled holder.
     */
    private fun detach(view: View): View {
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    // ---------------------------------------------------------------- clicks

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        mOnItemChildClickListener = listener
    }

    /**
     * Child views whose clicks go to the item child click listener.
     */
    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        for (id in viewIds) {
            childClickViewIds.add(id)
        }
    }

    /**
     * The listeners are looked up at click time, so they may be set after the rows exist.
     * Positions passed on exclude the header row.
     */
    protected open fun bindViewClickListener(viewHolder: VH) {
        viewHolder.itemView.setOnClickListener { v ->
            val position = viewHolder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener?.onItemClick(this, v, position - headerLayoutCount)
            }
        }
        for (id in childClickViewIds) {
            viewHolder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = viewHolder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemChildClickListener?.onItemChildClick(this, v, position - headerLayoutCount)
                }
            }
        }
    }
}
