package com.belrofen.module_core.widget.pulltorefresh;

/**
 * Contract for a refresh header: drag feedback through onPull, then doRefresh and stop around each
 * refresh.
 */
public interface IRefreshView {

    void doRefresh();

    void stop();

    void onPull(int currentOffset, int totalOffset, int startRefreshOffset);

}
