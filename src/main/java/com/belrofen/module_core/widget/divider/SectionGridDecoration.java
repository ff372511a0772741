/*
 * Grid spacing for sectioned lists whose entries are SectionEntity objects, some of them headers.
 * Header entries get zero offsets. For any other entry, getItemOffsets finds the headers around it
 * and converts its position and the item count into values within its own section. setGridOffset
 * then spaces each section as a separate grid, so the first row after a header gets leading edge
 * space and the last row before the next header gets trailing edge space.
 */
package com.belrofen.module_core.widget.divider;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.Locale;

public class SectionGridDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "SectionGridDecoration";

    private int verticalSpace;
    private int horizontalSpace;

    private int mEdgeSpace;

    public SectionGridDecoration(int space) {
        this(space, space, 0);
    }

    public SectionGridDecoration(int space, int edgeSpace) {
        this(space, space, edgeSpace);
    }

    public SectionGridDecoration(int vSpace, int hSpace, int edgeSpace) {
        this.verticalSpace = vSpace;
        this.horizontalSpace = hSpace;
        this.mEdgeSpace = edgeSpace;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // The adapter must be a BaseSectionQuickAdapter holding SectionEntity items, or these
        // casts throw ClassCastException.
        BaseSectionQuickAdapter adapter = (BaseSectionQuickAdapter) parent.getAdapter();
        SectionEntity item = (SectionEntity) adapter.getItem(childAdapterPosition);

        // A null item is not treated as a header and falls through to normal grid spacing.
        if (item != null) {
            if (item.isHeader()) {
                outRect.set(0,0,0,0);
                return;
            }
        }

        if (layoutManager == null || !(layoutManager instanceof GridLayoutManager)) {
            return;
        }

        GridLayoutManager mLayoutManager = (GridLayoutManager) layoutManager;

        int orientation = mLayoutManager.getOrientation();
        int spanCount = mLayoutManager.getSpanCount();

        // Position and count are taken within the item's own section, between the headers around it.
        int sectionStart = childAdapterPosition;
        // For example, with headers at indexes 0 and 8, the item at 5 gets sectionStart 1 and
        // sectionEnd 8. It is passed as position 4 of a 7-item section.
        while (sectionStart > 0 && !((SectionEntity) adapter.getItem(sectionStart - 1)).isHeader()) {
            sectionStart--;
        }
        int sectionEnd = childAdapterPosition + 1;
        // The forward scan stops at the next header or at the end of the adapter's data list,
        // whichever comes first.
        while (sectionEnd < adapter.getData().size() && !((SectionEntity) adapter.getItem(sectionEnd)).isHeader()) {
            sectionEnd++;
        }
        setGridOffset(orientation, spanCount, outRect, childAdapterPosition - sectionStart, sectionEnd - sectionStart);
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

        // With span 2, hSpace 12 and edge 0 this gives (12 + 0) / 2 = 6. Column 0 then gets left 0
        // and right 6, and column 1 gets left 6 and right 0, making a 12-pixel gap.
        float everyWidth = (float) (horizontalSpace * (spanCount - 1) + (2 * mEdgeSpace)) / spanCount;
        int columnIndex = position % spanCount;//列索引
        int rowIndex = position / spanCount;//行索引

        if (orientation == RecyclerView.VERTICAL) {
            // position here is relative to the section, so the first row under every header gets
            // the top edge space.
            top = position < spanCount ? mEdgeSpace : 0;
            bottom = verticalSpace;
            // This tests for the last row within the section. For a 7-item section in 2 spans, 7 %
            // 2 = 1 and 7 / 2 = 3, so row 3 gets bottom edge space instead of verticalSpace.
            if ((itemCount % spanCount != 0 && (itemCount / spanCount) == rowIndex)//最后一行
                    || (itemCount % spanCount == 0 && (itemCount / spanCount == rowIndex + 1))) {
                bottom = mEdgeSpace;
            }

            if (spanCount == 1) {
                left = mEdgeSpace;
                right = mEdgeSpace;
            } else {
                left = mEdgeSpace + (columnIndex * (everyWidth - mEdgeSpace - mEdgeSpace) / (spanCount - 1));
                right = everyWidth - left;
            }

        } else {
            // In horizontal orientation the roles swap: rows become columns that run left to
            // right, and verticalSpace separates them.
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
