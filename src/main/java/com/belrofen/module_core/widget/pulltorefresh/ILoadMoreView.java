package com.belrofen.module_core.widget.pulltorefresh;

/**
 * Contract for a load-more footer; stop takes one of the four status constants below to pick the
 * footer's final state.
 */
public interface ILoadMoreView {
    int UNDEFINE=0;
    int ERROR=-1;
    int HAS_MORE=1;
    int ALL_LOADED=2;

    void stop(int loadMoreStatus);

    void doRefresh();

    void onPull(int currentOffset, int totalOffset, int startLoadMoreOffset);

}
