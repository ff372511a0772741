/*
 * Item spacing for RecyclerView grids. getItemOffsets collects the adapter position, the item
 * count, and the orientation and span count of a GridLayoutManager, and hands them to
 * setGridOffset. setGridOffset puts edge space on the outer sides of the first and last rows and
 * verticalSpace between rows. Across the span, it splits the total gap so each cell gives up the
 * same width.
 */
package com.belrofen.module_core.widget.divider;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public class GridDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "GridDecoration";

    /**
     * verticalSpace is the gap between successive rows, and it is used for that gap in horizontal
     * grids too. horizontalSpace is the gap between cells in a row, and mEdgeSpace is the outer
     * margin.
     */
    private int verticalSpace;
    private int horizontalSpace;

    private int mEdgeSpace;

    public GridDecoration(int space) {
        this(space, space, 0);
    }

    public GridDecoration(int space, int edgeSpace) {
        this(space, space, edgeSpace);
    }

    public GridDecoration(int vSpace, int hSpace, int edgeSpace) {
        this.verticalSpace = vSpace;
        this.horizontalSpace = hSpace;
        this.mEdgeSpace = edgeSpace;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // Any other layout manager leaves outRect untouched, so items get no spacing.
        if (layoutManager == null || !(layoutManager instanceof GridLayoutManager)) {
            return;
        }

        GridLayoutManager mLayoutManager = (GridLayoutManager) layoutManager;

        int orientation = mLayoutManager.getOrientation();
        int spanCount = mLayoutManager.getSpanCount();

        setGridOffset(orientation, spanCount, outRect, childAdapterPosition, itemCount);
    }

    /**
     * 设置Grid的偏移量
     *
     * @param orientation ：方向
     * @param spanCount   ：每一行item个数
     * @param outRect     ：outRect
     * @param position    ：item索引（脚标）
     * @param itemCount   ：item总数
     */
    private void setGridOffset(int orientation, int spanCount, Rect outRect, int position, int itemCount) {
        float left;
        float right;
        float top;
        float bottom;

        // This is the inset each cell carries in total: all inner gaps plus both edges, shared
        // evenly. For example, span 3, hSpace 10 and edge 20 give (10 * 2 + 40) / 3 = 20.
        float everyWidth = (float) (horizontalSpace * (spanCount - 1) + (2 * mEdgeSpace)) / spanCount;
        int columnIndex = position % spanCount;//列索引
        int rowIndex = position / spanCount;//行索引

        if (orientation == RecyclerView.VERTICAL) {
            // Only the first row gets the leading edge space; later rows are separated by the
            // previous row's bottom gap.
            top = position < spanCount ? mEdgeSpace : 0;
            bottom = verticalSpace;
            // This tests for the last row. With 7 items in 3 spans, 7 % 3 = 1 and 7 / 3 = 2, so
            // row 2 is last. With 6 items, 6 / 3 = 2 equals rowIndex + 1 for row 1.
            if ((itemCount % spanCount != 0 && (itemCount / spanCount) == rowIndex)//最后一行
                    || (itemCount % spanCount == 0 && (itemCount / spanCount == rowIndex + 1))) {
                bottom = mEdgeSpace;
            }

            if (spanCount == 1) {
                left = mEdgeSpace;
                right = mEdgeSpace;
            } else {
                // Left moves linearly from the edge toward everyWidth - edge across the columns.
                // With the numbers above, column 0 gets 20/0, column 1 gets 10/10 and column 2
                // gets 0/20, so each inner gap sums to 10.
                left = mEdgeSpace + (columnIndex * (everyWidth - mEdgeSpace - mEdgeSpace) / (spanCount - 1));
                right = everyWidth - left;
            }

        } else {
            // In horizontal orientation the roles swap: rows become columns that run left to
            // right, and the span runs top to bottom.
            left = position < spanCount ? mEdgeSpace : 0;
            right = verticalSpace;
            if ((itemCount % spanCount != 0 && (itemCount / spanCount) == rowIndex)//最后一行
                    || (itemCount % spanCount == 0 && (itemCount / spanCount == rowIndex + 1))) {
                right = mEdgeSpace;
            }

            if (spanCount == 1) {
                top = mEdgeSpace;
                bottom = mEdgeSpace;
            } else {
                top = mEdgeSpace + (columnIndex * (everyWidth - mEdgeSpace - mEdgeSpace) / (spanCount - 1));
                bottom = everyWidth - top;
            }
        }

        // The int casts truncate, so offsets can be a pixel below the computed float values.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);

        Log.d(TAG, "setGridOffset() called with: " +
                "orientation = [" + orientation + "], " +
                "spanCount = [" + spanCount + "], outRect = [" + outRect + "], " +
                "childPosition = [" + position + "], itemCount = [" + itemCount + "]");

        Log.d(TAG, String.format(Locale.CHINA, "setGridOffset: [left:%f,top:%f,right:%f,bottom:%f]", left, top, right, bottom));
    }
}
