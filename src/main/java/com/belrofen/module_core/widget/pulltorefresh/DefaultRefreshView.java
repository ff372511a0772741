/*
 * Header view for pull-down refresh with a spinner, a message line and a root container whose
 * alpha tracks the pull distance. onPull fades the header and picks a prompt, doRefresh starts the
 * spinner and sets the refreshing flag, and stop resets spinner, flag and text. While refreshing,
 * onPull still updates the alpha but keeps the refreshing text.
 */
package com.belrofen.module_core.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrofen.module_core.R;
import com.belrofen.module_core.util.qmui.QMUILoadingView;

/**
 * 默认的下拉刷新的样式
 */

public class DefaultRefreshView extends LinearLayout implements IRefreshView {


    private static final String TAG = "DefaultRefreshView";
    private QMUILoadingView loadingView;
    private boolean isRefreshing;
    private ViewGroup root;
    private TextView tvMsg;

    public DefaultRefreshView(Context context) {
        this(context, null);
    }

    public DefaultRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_head_default, this);

        this.loadingView = findViewById(R.id.loading);
        this.tvMsg = findViewById(R.id.tv_msg);
        this.root = findViewById(R.id.root);

    }

    @Override
    public void stop() {
        loadingView.stop();
        isRefreshing=false;
        tvMsg.setText("下拉刷新");
    }

    @Override
    public void doRefresh() {
        loadingView.start();
        isRefreshing=true;
        tvMsg.setText("正在刷新");
    }

    @Override
    public void onPull(int currentOffset, int refreshHeight, int startRefreshOffset) {
        Log.d(TAG, "onPull() called with: offset = [" + currentOffset + "], total = [" + refreshHeight + "], overPull = [" + startRefreshOffset + "]");
        // Alpha is the pulled fraction of refreshHeight, e.g. 30 of 120 gives 0.25; it is set
        // before the refreshing check so the fade follows the drag even during a refresh.
        root.setAlpha((float) currentOffset / (float) refreshHeight);
        if(isRefreshing){
            return;
        }
        loadingView.stop();
        // The sign rule is the reverse of the footer's: here a non-negative value shows the
        // release prompt, e.g. 0 or 8 shows release, -20 the pull-down prompt.
        if (startRefreshOffset >= 0) {
            tvMsg.setText("释放刷新");
        } else {
            tvMsg.setText("下拉刷新");
        }
    }

}
