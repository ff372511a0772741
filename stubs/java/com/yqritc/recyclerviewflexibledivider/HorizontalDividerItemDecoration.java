// Stand-in for recyclerview-flexibledivider's com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
// (the library is not served): a light grey line of `size` px below each item but the last, inset by the margins.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int size, leftMargin, rightMargin;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
        paint.setColor(0xFFE0E0E0);
    }

    private static boolean isLast(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private int size = 2, leftMargin, rightMargin;

        /**
         * The context is ignored here, so the divider is always the constructor's fixed grey. The
         * library's builder keeps the context to read resources and, with no colour or drawable
         * set, uses the theme's listDivider drawable.
         */
        public Builder(Context context) {}

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public HorizontalDividerItemDecoration build() { return new HorizontalDividerItemDecoration(this); }
    }
}
