/*
 * A vlayout LayoutHelper that contributes nothing to layout, usable where a helper object is
 * required but no layout behaviour is wanted. Every layout, adjustment, clear and bind callback
 * has an empty body, every offset, padding and margin computation returns zero, and the item count
 * reported is always zero.
 */
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.LayoutManagerHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LayoutChunkResult;

public class NullLayoutHelper extends LayoutHelper {

    @Override
    public void doLayout(RecyclerView.Recycler recycler, RecyclerView.State state, VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result, LayoutManagerHelper helper) {

    }

    @Override
    public void beforeLayout(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutManagerHelper helper) {

    }

    @Override
    public void afterLayout(RecyclerView.Recycler recycler, RecyclerView.State state, int firstPosition, int endPosition, int scrolled, LayoutManagerHelper helper) {

    }

    @Override
    public boolean isFixLayout() {
        // Returning false means this helper never claims fixed-position handling for any views.
        return false;
    }

    @Override
    public void adjustLayout(int startPosition, int endPosition, LayoutManagerHelper helper) {

    }

    @Override
    public void clear(LayoutManagerHelper helper) {

    }

    @Override
    public void setItemCount(int itemCount) {

    }

    @Override
    public int getItemCount() {
        // setItemCount discards its argument, so this stays zero even after the layout manager
        // assigns a count.
        return 0;
    }

    @Override
    public int computeAlignOffset(int offset, boolean isLayoutEnd, boolean useAnchor, LayoutManagerHelper helper) {
        // Zero from this and the four padding and margin methods below means no spacing is added
        // around any range.
        return 0;
    }

    @Override
    public int computePaddingStart(int offset, boolean isLayoutEnd, boolean useAnchor, LayoutManagerHelper helper) {
        return 0;
    }

    @Override
    public int computePaddingEnd(int offset, boolean isLayoutEnd, boolean useAnchor, LayoutManagerHelper helper) {
        return 0;
    }

    @Override
    public int computeMarginStart(int offset, boolean isLayoutEnd, boolean useAnchor, LayoutManagerHelper helper) {
        return 0;
    }

    @Override
    public int computeMarginEnd(int offset, boolean isLayoutEnd, boolean useAnchor, LayoutManagerHelper helper) {
        return 0;
    }

    @Override
    public boolean requireLayoutView() {
        // No layout view is requested, which is why bindLayoutView can stay empty.
        return false;
    }

    @Override
    public void bindLayoutView(View view) {

    }
}
