/*
 * Docks the header by mapping currentOffset linearly onto initOffset..endOffset: at or below
 * minOffset it stays at initOffset, and at or above maxOffset it sits at endOffset.
 */
package com.belrofen.module_core.widget.pulltorefresh.calculator;

import com.belrofen.module_core.widget.pulltorefresh.PullToRefreshLayout;

/**
 * 顶部停靠的刷新头效果
 */

public class TopGravityRefreshOffsetCalculator implements PullToRefreshLayout.RefreshOffsetCalculator {
    @Override
    public int calculateRefreshOffset(int initOffset, int endOffset, int refreshOffset, int currentOffset, int minOffset, int maxOffset) {
        int offset=initOffset;
        if (currentOffset >= maxOffset) {
            offset = endOffset;
        } else if (currentOffset > minOffset) {
            // 在 minOffset 与 maxOffset 之间按比例从 initOffset 过渡到 endOffset
            offset = (int) (initOffset + (currentOffset - minOffset) * 1.0f / (maxOffset - minOffset) * (endOffset - initOffset));
        }
    // Example: init -100, end 0, min 0, max 200, current 50 gives -100 + 0.25 * 100 = -75; the
    // float result is truncated toward zero by the int cast.
    return offset;
    }
}
