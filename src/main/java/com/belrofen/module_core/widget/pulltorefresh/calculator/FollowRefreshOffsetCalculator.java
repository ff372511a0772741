/*
 * Keeps the header following the finger by returning the smaller of two positions; e.g. maxOffset
 * 200, refreshOffset 100, currentOffset 180 gives min(80, 180 - (100 + 50)) = 30, with each half
 * taken by integer division.
 */
package com.belrofen.module_core.widget.pulltorefresh.calculator;

import com.belrofen.module_core.widget.pulltorefresh.PullToRefreshLayout;

/**
 * 一个跟随着手指滑动的刷新头。
 *
 * 效果就是刷新头一直显示且滑出屏幕
 */

public class FollowRefreshOffsetCalculator implements PullToRefreshLayout.RefreshOffsetCalculator {
    @Override
    public int calculateRefreshOffset(int refreshInitOffset, int refreshEndOffset, int refreshOffset, int currentOffset, int minOffset, int maxOffset) {
        // 让刷新头一直保持在屏幕可视范围
        return Math.min(currentOffset - refreshOffset, currentOffset - (maxOffset / 2 + refreshOffset / 2));
    }
}
