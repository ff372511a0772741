/*
 * Keeps the activity's content view sized to the area left visible by the soft keyboard. After
 * assistActivity registers a global layout listener, each layout pass reads the visible frame's
 * bottom edge. When that edge moves, the listener sets the height of the first child of
 * android.R.id.content to match and requests a new layout.
 */
package com.belrofen.module_core.jsbridge;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * @Description: 解决软件盘弹起时和底部Button之间的缝隙
 */
public class AndroidBug5497Workaround {
    /**
     * The new instance is kept alive only by the listener it registers. Calling this twice on one
     * activity adds a second listener.
     */
    public static void assistActivity (Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // The cast relies on the child's parent being the content FrameLayout.
        frameLayoutParams = (FrameLayout.LayoutParams)mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The comparison keeps the requested layout from resizing again on every pass.
        // usableHeightPrevious starts at 0, so the first layout always applies a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // The difference cancels out, so the new height equals usableHeightNow. For example, a
            // root of 2000 with a visible bottom of 1200 gives a difference of 800 and a height of
            // 2000 - 800 = 1200.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Only the bottom coordinate is returned, so the usable height is measured from the
        // window's top edge.
        return (r.bottom);
    }
}
