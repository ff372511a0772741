/*
 * vlayout delegate adapter that shows at most one row for a single data object, laid out by a
 * SingleLayoutHelper. onCreateViewHolder inflates the subclass's layout, wraps it in a
 * BaseViewHolder and passes it to an overridable hook, while binding is left to subclasses. The
 * row count is 1 unless NullUtil.isEmpty reports the data empty, and setDataAndNotify swaps the
 * data and refreshes the whole adapter.
 */
package com.belrofen.module_core.widget.vlayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrofen.module_core.util.NullUtil;

/**
 * Description : VLayout单条模型的通用Adapter
 * <p>
 */
public abstract class SingleAdapterV<T> extends DelegateAdapter.Adapter<BaseViewHolder> {
    protected LayoutHelper helper;
    public T data;

    public SingleAdapterV(T data) {
        this.data = data;
        helper = new SingleLayoutHelper();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds item views itself; passing parent still
        // lets the item layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        BaseViewHolder baseViewHolder = new BaseViewHolder(view);
        onCreateViewHolder(baseViewHolder, viewType);
        return baseViewHolder;
    }

    /**
     * Hook for one-time setup on a newly created holder, such as click listeners; it runs before
     * any bind of that holder.
     */
    protected void onCreateViewHolder(BaseViewHolder holder, int viewType) {

    }

    public abstract int getItemLayoutId();

    @Override
    public abstract void onBindViewHolder(BaseViewHolder baseViewHolder, int position);

    @Override
    public int getItemCount() {
        return NullUtil.isEmpty(data) ? 0 : 1;
    }

    public void setDataAndNotify(T data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
