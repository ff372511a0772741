/*
 * Footer view for pull-up loading that inflates a layout holding a loading spinner and a message
 * line, and drives both from the three ILoadMoreView callbacks. The layout is expected to call
 * onPull while the user drags, doRefresh once loading starts, and stop(status) when it ends. The
 * isRefreshing flag set by doRefresh makes onPull leave the spinner and text alone until stop
 * clears it.
 */
package com.belrofen.module_core.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrofen.module_core.R;
import com.belrofen.module_core.util.qmui.QMUILoadingView;

/**
 * Description :
 * <p>
 * 默认的上拉刷新的样式
 */

public class DefaultLoadMoreView extends LinearLayout implements ILoadMoreView {

    private QMUILoadingView loadingView;
    private TextView tvMsg;
    private boolean isRefreshing;

    public DefaultLoadMoreView(Context context) {
        this(context, null);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below can reach the spinner and text; both ids must exist in that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_foot_default, this);
        loadingView = findViewById(R.id.loading);
        tvMsg = findViewById(R.id.tv_msg);
    }


    @Override
    public void stop(int loadStatus) {
        isRefreshing=false;
        loadingView.stop();
        // Status values come from ILoadMoreView constants; UNDEFINE (0) and any unknown value fall
        // to default and show the same pull-up prompt as HAS_MORE.
        switch (loadStatus) {
            case ERROR:
                tvMsg.setText("加载失败");
                break;
            case ALL_LOADED:
                tvMsg.setText("没有更多");

                break;
            case HAS_MORE:
                tvMsg.setText("上拉加载");
                break;
            default:
                tvMsg.setText("上拉加载");
                break;

        }
    }

    @Override
    public void doRefresh() {
        isRefreshing=true;
        loadingView.start();
        tvMsg.setText("加载中...");
    }

    @Override
    public void onPull(int currentOffset, int totalOffset, int startLoadMoreOffset) {
        Log.d("devuser", "LoadMorePull with: offset = [" + currentOffset + "], total = [" + totalOffset + "], overPull = [" + startLoadMoreOffset + "]");
        if(isRefreshing){
            return;
        }
        loadingView.stop();
        // A non-positive remaining offset means the drag has reached the load threshold, so the
        // release prompt shows; e.g. startLoadMoreOffset 0 or -5 shows release, 12 keeps the
        // pull-up prompt.
        if (startLoadMoreOffset <= 0) {
            tvMsg.setText("释放刷新");
        } else {
            tvMsg.setText("上拉加载");
        }
    }

}
