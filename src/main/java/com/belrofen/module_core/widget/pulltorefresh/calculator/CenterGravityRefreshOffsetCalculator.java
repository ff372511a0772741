/*
 * Places the refresh header from the drag offset: below refreshOffset it moves one-for-one with
 * the drag, and beyond it by half of the excess.
 */
package com.belrofen.module_core.widget.pulltorefresh.calculator;

import com.belrofen.module_core.widget.pulltorefresh.PullToRefreshLayout;

/**
 * 作为一个居中的刷新头，只有当刷新头完全隐藏之后才滑到中直位置
 */

public class CenterGravityRefreshOffsetCalculator implements PullToRefreshLayout.RefreshOffsetCalculator {
    @Override
    public int calculateRefreshOffset(int refreshInitOffset, int refreshEndOffset, int refreshOffset, int currentOffset, int minOffset, int maxOffset) {
        if (currentOffset < refreshOffset) {
            return currentOffset - refreshOffset;
        } else {
            // Worked example: refreshOffset 100 with currentOffset 160 returns 30, while
            // currentOffset 60 returns -40.
            return (currentOffset - refreshOffset)/2;
        }
    }
}
