/*
 * Base for PullToRefreshLayout.OnPullListener that leaves onRefresh and onLoadMore abstract and
 * gives the three movement callbacks empty bodies, so subclasses override only the movements they
 * care about.
 */
package com.belrofen.module_core.widget.pulltorefresh;

/**
 * Description :
 * <p>
 * 下拉刷新回调
 * <p>
 */

public abstract class PullToRefreshListener implements PullToRefreshLayout.OnPullListener {

    @Override
    public abstract void onRefresh();

    @Override
    public abstract void onLoadMore();

    @Override
    public void onMoveRefreshView(int distance) {
    }

    @Override
    public void onMoveLoadMoreView(int distance) {

    }

    @Override
    public void onMoveTarget(int distance) {

    }
}
