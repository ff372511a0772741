/*
 * Touch events go through onInterceptTouchEvent and onTouchEvent into startDragIfNeeded, which
 * fixes a direction once the finger passes the touch slop. Each later move becomes a clamped
 * offset that is handed to moveTargetTo, and the release goes to finishPull, which either parks
 * the target and starts work or animates it back to 0. targetCurrentOffset is the one shared
 * position: moveTargetTo shifts the target, header and footer by deltas, onLayout rebuilds the
 * same positions from it, and animations drive it through moveTargetTo as well. The refreshing and
 * loadingMore flags block new drags until finishRefresh or finishLoadMore clears them.
 */
package com.belrofen.module_core.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.belrofen.module_core.widget.pulltorefresh.calculator.TopGravityRefreshOffsetCalculator;

/**
 * Pull-to-refresh container, after QMUIPullRefreshLayout. It holds one content view (the target,
 * its only XML child), a header {@link IRefreshView} above it and a footer {@link ILoadMoreView}
 * below it (by default {@link DefaultRefreshView} and {@link DefaultLoadMoreView}).
 * <p>
 * Pulling down while the target is at its top moves the target down (at half the finger speed)
 * and tells the header {@code onPull(offset, refreshOffset, offset - refreshOffset)}; releasing at
 * or past refreshOffset (the header height) starts a refresh: the target parks at refreshOffset,
 * the header runs {@code doRefresh()} and the listener gets {@code onRefresh()}, until
 * {@link #finishRefresh()}. The header position follows the {@link RefreshOffsetCalculator}
 * (top docked by default).
 * <p>
 * Pulling up at the bottom works the same way for load-more, but only after
 * {@link #setEnableLoadMore(boolean)}; it ends with {@link #finishLoadMore(int)}.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Also used in startDragIfNeeded to turn an existing offset back into finger distance.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Caps a pull at this many header or footer heights; with a 60px header, a pull stops at
     * 180px.
     */
    private static final int MAX_PULL_TIMES = 3;
    /**
     * Length of every slide, in milliseconds.
     */
    private static final long ANIM_DURATION = 250;

    private View targetView;
    private final View refreshView;
    private final IRefreshView iRefreshView;
    private final View loadMoreView;
    private final ILoadMoreView iLoadMoreView;
    /**
     * Read on each header position update, so a new calculator applies from the next move or
     * layout.
     */
    private RefreshOffsetCalculator refreshOffsetCalculator = new TopGravityRefreshOffsetCalculator();
    private OnPullListener onPullListener;

    /**
     * The minimum finger travel before a pull is recognised; smaller moves are left to the target.
     */
    private final int touchSlop;
    /** Target top relative to its rest position: > 0 pulled down, < 0 pulled up. */
    private int targetCurrentOffset;
    /**
     * The header's top relative to the top padding. It is cached so that moveTargetTo can shift
     * the header by the difference instead of running a layout pass.
     */
    private int refreshViewOffset;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * False until setEnableLoadMore(true), so upward drags never start by default.
     */
    private boolean enableLoadMore;
    /**
     * Set when autoRefresh runs before the header has been measured; onLayout then applies the
     * refresh offset once the height is known.
     */
    private boolean pendingRefreshOffset;

    /**
     * Where the gesture went down, used for the slop check.
     */
    private float initialDownY;
    /**
     * A virtual start point from which each move's offset is computed.
     */
    private float initialMotionY;
    private int dragDirection; // 0 none, 1 down (refresh), -1 up (load more)
    /**
     * At most one slide runs at a time; cancelAnimation stops it and clears the field.
     */
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header and footer are added in the constructor, before any XML child, so
        // ensureTarget can skip them by identity.
        DefaultRefreshView header = new DefaultRefreshView(context);
        refreshView = header;
        iRefreshView = header;
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        DefaultLoadMoreView footer = new DefaultLoadMoreView(context);
        loadMoreView = footer;
        iLoadMoreView = footer;
        addView(loadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Puts the header in its idle state and the footer in the HAS_MORE state before any pull.
        iRefreshView.stop();
        iLoadMoreView.stop(ILoadMoreView.HAS_MORE);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.onPullListener = listener;
    }

    public void setRefreshOffsetCalculator(RefreshOffsetCalculator calculator) {
        this.refreshOffsetCalculator = calculator;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
    }

    /**
     * Starts a refresh as if the user had pulled and released: the header shows its refreshing
     * state and onRefresh() runs on the next main-loop pass (after the caller's setup).
     */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        // Set right away, so a second call before the posted task runs does nothing.
        refreshing = true;
        post(() -> {
            // finishRefresh may have run before this task, in which case nothing is started.
            if (!refreshing) {
                return;
            }
            iRefreshView.doRefresh();
            if (getRefreshOffset() > 0) {
                animateTargetTo(getRefreshOffset());
            } else {
                // The header height is still 0 before the first measure, so onLayout applies the
                // offset later.
                pendingRefreshOffset = true;
            }
            if (onPullListener != null) {
                onPullListener.onRefresh();
            }
        });
    }

    /**
     * Ends the refresh: the header stops and the target slides back. Does nothing when not
     * refreshing.
     */
    public void finishRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        pendingRefreshOffset = false;
        iRefreshView.stop();
        // While a drag is in progress, the target is left where the finger holds it.
        if (dragDirection == 0) {
            animateTargetTo(0);
        }
    }

    /**
     * Ends a load-more with one of the {@link ILoadMoreView} statuses.
     */
    public void finishLoadMore(int loadMoreStatus) {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        iLoadMoreView.stop(loadMoreStatus);
        if (dragDirection == 0) {
            animateTargetTo(0);
        }
    }

    private int getRefreshOffset() {
        // The measured height, which is 0 before the first measure pass; refresh only starts when
        // it is above 0.
        return refreshView.getMeasuredHeight();
    }

    private int getLoadMoreOffset() {
        return loadMoreView.getMeasuredHeight();
    }

    private void ensureTarget() {
        // Found once and cached: the first child that is neither the header nor the footer. It
        // stays null if there is no such child, and then touches are ignored.
        if (targetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView && child != loadMoreView) {
                    targetView = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure sizes only this layout; each child is measured below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            // The target fills the content box exactly, whatever its own layout params.
            targetView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        // An unspecified height lets the header and footer take their natural height, which
        // becomes the pull threshold.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        refreshView.measure(childWidthSpec, childHeightSpec);
        loadMoreView.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        // The pending automatic refresh is applied here by setting the offset directly, without an
        // animation.
        if (pendingRefreshOffset && refreshing && getRefreshOffset() > 0) {
            pendingRefreshOffset = false;
            targetCurrentOffset = getRefreshOffset();
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            // Laying the target out at its current offset keeps a pull or a parked refresh in
            // place across relayouts.
            targetView.layout(left, top + targetCurrentOffset, left + width, top + targetCurrentOffset + height);
        }
        refreshViewOffset = calculateRefreshViewOffset();
        refreshView.layout(left, top + refreshViewOffset, left + width, top + refreshViewOffset + refreshView.getMeasuredHeight());
        // The footer always sits directly under the target's bottom edge.
        int footerTop = top + height + targetCurrentOffset;
        loadMoreView.layout(left, footerTop, left + width, footerTop + loadMoreView.getMeasuredHeight());
    }

    private int calculateRefreshViewOffset() {
        int refreshHeight = getRefreshOffset();
        // At rest or while pulled up, the header is parked one full height above the top, out of
        // sight.
        if (targetCurrentOffset <= 0) {
            return -refreshHeight;
        }
        // Reached only when the target is pulled down; the hidden position, the shown position and
        // the refresh offset are all derived from the header height.
        return refreshOffsetCalculator.calculateRefreshOffset(-refreshHeight, 0, refreshHeight,
                targetCurrentOffset, 0, refreshHeight);
    }

    private boolean canChildScrollUp() {
        // The argument -1 asks whether the content can still scroll toward its top; a refresh pull
        // starts only when it cannot.
        return targetView != null && targetView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return targetView != null && targetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || targetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no direction and a new reference point.
                dragDirection = 0;
                initialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    startDragIfNeeded(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                break;
        }
        // Once a direction is set, the rest of the gesture is taken from the target.
        return dragDirection != 0;
    }

    private void startDragIfNeeded(float y) {
        float dy = y - initialDownY;
        // A downward pull needs the target at its top, no work running and the target not shifted
        // upward; the upward case mirrors this with load-more enabled.
        if (dy > touchSlop && !refreshing && !loadingMore && !canChildScrollUp() && targetCurrentOffset >= 0) {
            dragDirection = 1;
        } else if (dy < -touchSlop && enableLoadMore && !refreshing && !loadingMore && !canChildScrollDown()
                && targetCurrentOffset <= 0) {
            dragDirection = -1;
        }
        // For example, if the target is sliding back at offset 40 and the finger is at y 300, the
        // reference point becomes 220, and the first move at y 300 keeps the offset at 40.
        if (dragDirection != 0) {
            cancelAnimation();
            // Continue from the current offset, so a pull during the slide-back does not jump.
            initialMotionY = y - targetCurrentOffset / DRAG_RATE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || targetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragDirection = 0;
                initialDownY = ev.getY();
                // Claiming the down event means the rest of the gesture reaches this method when
                // no child has consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    startDragIfNeeded(ev.getY());
                }
                if (dragDirection != 0) {
                    // For example, a finger 200px below the reference point gives an offset of
                    // 100, which is then clamped to 0..3 header heights for a down pull or to -3
                    // footer heights..0 for an up pull.
                    int offset = (int) ((ev.getY() - initialMotionY) * DRAG_RATE);
                    if (dragDirection == 1) {
                        offset = Math.max(0, Math.min(offset, getRefreshOffset() * MAX_PULL_TIMES));
                    } else {
                        offset = Math.min(0, Math.max(offset, -getLoadMoreOffset() * MAX_PULL_TIMES));
                    }
                    moveTargetTo(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    // A cancelled gesture counts as not released, so the target always slides
                    // back.
                    finishPull(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                dragDirection = 0;
                return true;
        }
        return true;
    }

    private void finishPull(boolean released) {
        if (dragDirection == 1) {
            int refreshOffset = getRefreshOffset();
            // The pull must reach the full header height. With a 60px header, a release at 75
            // parks the target at 60 and refreshes, while a release at 50 slides back to 0.
            if (released && refreshOffset > 0 && targetCurrentOffset >= refreshOffset) {
                refreshing = true;
                iRefreshView.doRefresh();
                animateTargetTo(refreshOffset);
                if (onPullListener != null) {
                    onPullListener.onRefresh();
                }
            } else {
                animateTargetTo(0);
            }
        } else if (dragDirection == -1) {
            int loadMoreOffset = getLoadMoreOffset();
            // The same test as for refresh, using the upward distance against the footer height.
            if (released && loadMoreOffset > 0 && -targetCurrentOffset >= loadMoreOffset) {
                loadingMore = true;
                iLoadMoreView.doRefresh();
                animateTargetTo(-loadMoreOffset);
                if (onPullListener != null) {
                    onPullListener.onLoadMore();
                }
            } else {
                animateTargetTo(0);
            }
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTargetTo(int offset) {
        cancelAnimation();
        // Cancelling first keeps two slides from fighting over the offset. There is no animation
        // when the target is already at the goal.
        if (targetCurrentOffset == offset) {
            return;
        }
        animator = ValueAnimator.ofInt(targetCurrentOffset, offset);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        // Every frame goes through moveTargetTo, so the header, footer and listeners follow the
        // slide.
        animator.addUpdateListener(animation -> moveTargetTo((int) animation.getAnimatedValue()));
        animator.start();
    }

    private void moveTargetTo(int offset) {
        if (targetView == null || offset == targetCurrentOffset) {
            return;
        }
        // Views are shifted with offsetTopAndBottom by the delta rather than laid out again, which
        // keeps each move cheap.
        int dy = offset - targetCurrentOffset;
        targetCurrentOffset = offset;
        targetView.offsetTopAndBottom(dy);
        loadMoreView.offsetTopAndBottom(dy);
        int newRefreshViewOffset = calculateRefreshViewOffset();
        refreshView.offsetTopAndBottom(newRefreshViewOffset - refreshViewOffset);
        refreshViewOffset = newRefreshViewOffset;
        if (onPullListener != null) {
            onPullListener.onMoveTarget(targetCurrentOffset);
        }
        // At offset 0 both this branch and the next one run, so the header and the footer are both
        // told they are at rest.
        if (targetCurrentOffset >= 0) {
            int refreshOffset = getRefreshOffset();
            iRefreshView.onPull(targetCurrentOffset, refreshOffset, targetCurrentOffset - refreshOffset);
            if (onPullListener != null) {
                onPullListener.onMoveRefreshView(refreshViewOffset);
            }
        }
        if (targetCurrentOffset <= 0) {
            int loadMoreOffset = getLoadMoreOffset();
            // The arguments mirror the header's: the pulled distance, the threshold, and how far
            // the pull falls short of the threshold (negative) or passes it.
            iLoadMoreView.onPull(-targetCurrentOffset, loadMoreOffset, loadMoreOffset + targetCurrentOffset);
            if (onPullListener != null) {
                onPullListener.onMoveLoadMoreView(-targetCurrentOffset);
            }
        }
        // A redraw is requested because only the view positions changed.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running slide so its frames no longer move views after the layout leaves the
        // window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * onMoveTarget is called on every offset change; onMoveRefreshView gets the header top while
     * the offset is 0 or more, and onMoveLoadMoreView gets the upward distance while it is 0 or
     * less.
     */
    public interface OnPullListener {
        void onRefresh();

        void onLoadMore();

        void onMoveRefreshView(int distance);

        void onMoveLoadMoreView(int distance);

        void onMoveTarget(int distance);
    }

    /**
     * calculateRefreshViewOffset calls this only while the target is pulled below its rest
     * position.
     */
    public interface RefreshOffsetCalculator {
        /**
         * @param refreshInitOffset   header top when hidden (minus its height)
         * @param refreshEndOffset    header top when fully shown (0)
         * @param refreshViewHeight   header height
         * @param targetCurrentOffset current target offset
         * @param targetInitOffset    target offset at rest (0)
         * @param targetRefreshOffset target offset while refreshing
         * @return the header's top offset
         */
        int calculateRefreshOffset(int refreshInitOffset, int refreshEndOffset, int refreshViewHeight,
                                   int targetCurrentOffset, int targetInitOffset, int targetRefreshOffset);
    }
}
