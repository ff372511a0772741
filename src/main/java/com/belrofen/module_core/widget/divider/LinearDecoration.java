/*
 * Item spacing for RecyclerView lists under a LinearLayoutManager. getItemOffsets collects the
 * position, the item count and the orientation, and setLinearOffset puts space only on the
 * trailing side of each item (right or bottom). The first item also gets firstPadding on its
 * leading side. Items get mSpace after them, except the last one, which gets mEdgeSpace.
 */
package com.belrofen.module_core.widget.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearDecoration extends RecyclerView.ItemDecoration {

    /**
     * mSpace separates neighbouring items, mEdgeSpace follows the last item, and firstPadding
     * precedes the first.
     */
    private int mSpace;
    private int mEdgeSpace;
    private int firstPadding;

    public LinearDecoration(int space) {
        this(space, 0);
    }

    public LinearDecoration(int space, int edgeSpace) {
        this(space, edgeSpace, 0);
    }

    public LinearDecoration(int space, int edgeSpace, int firstPadding) {
        mSpace = space;
        mEdgeSpace = edgeSpace;
        this.firstPadding = firstPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // A layout manager that is not a LinearLayoutManager leaves outRect untouched, so items
        // get no spacing.
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;

        int orientation = mLayoutManager.getOrientation();

        setLinearOffset(orientation, outRect, childAdapterPosition, itemCount);
    }

    private void setLinearOffset(int orientation, Rect outRect, int itemPosition, int itemCount) {

        if (orientation == RecyclerView.HORIZONTAL) {
            // A single item is both first and last: firstPadding before it and mEdgeSpace after it.
            if (itemPosition == 0) {
                outRect.set(firstPadding, 0, itemCount == 1 ? mEdgeSpace : mSpace, 0);
            } else if (itemPosition == itemCount - 1) {
                outRect.set(0, 0, mEdgeSpace, 0);
            } else {
                outRect.set(0, 0, mSpace, 0);
            }
        } else {
            // The vertical branch mirrors the horizontal one, moving the insets from left/right to
            // top/bottom.
            if (itemPosition == 0) {
                outRect.set(0, firstPadding, 0, itemCount == 1 ? mEdgeSpace : mSpace);
            } else if (itemPosition == itemCount - 1) {
                outRect.set(0, 0, 0, mEdgeSpace);
            } else {
                outRect.set(0, 0, 0, mSpace);
            }
        }
    }
}
