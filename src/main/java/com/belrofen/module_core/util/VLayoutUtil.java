/*
 * Re-registers a child adapter in a vlayout DelegateAdapter, keeping its position when it is
 * already present and appending it otherwise.
 */
package com.belrofen.module_core.util;

import com.alibaba.android.vlayout.DelegateAdapter;

public class VLayoutUtil {


    /**
     * 重新加载 adapter
     */
    public static void reAddAdapter(DelegateAdapter delegateAdapter, DelegateAdapter.Adapter adapter) {
        int count = delegateAdapter.getAdaptersCount();
        for (int i = 0; i < count; i++) {
            // Identity comparison finds this exact adapter object, and the remove then add at
            // index i refreshes it without shifting other adapters.
            if (delegateAdapter.findAdapterByIndex(i) == adapter) {
                //add 之前先执行 remove
                delegateAdapter.removeAdapter(i);
                delegateAdapter.addAdapter(i, adapter);
                return;
            }
        }
        // 未找到时追加到末尾
        delegateAdapter.addAdapter(adapter);
    }
}
