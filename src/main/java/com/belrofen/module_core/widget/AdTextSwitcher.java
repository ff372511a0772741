/*
 * A single Runnable on a main-looper Handler drives the scrolling: each run advances currentIndex
 * with wraparound, sets the text so TextSwitcher plays its animations, and reposts itself after 3
 * s. autoScroll records that scrolling was asked for, so reattaching restarts the loop, while
 * detaching only removes pending runs. The click listener reads the same currentIndex, so it
 * reports the text set last.
 */
package com.belrofen.module_core.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line notice that scrolls vertically through a list of texts, one step every few seconds.
 * A click reports the index of the text shown.
 */
public class AdTextSwitcher extends TextSwitcher {

    private static final long INTERVAL = 3000;
    private static final long ANIM_DURATION = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CharSequence> textList = new ArrayList<>();
    private int currentIndex;
    private boolean autoScroll;
    private OnItemClickListener onItemClickListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 texts the task does not repost, so the loop ends; it resumes only on
            // startAutoScroll or on reattach while autoScroll is set.
            if (textList.size() > 1) {
                // With 3 texts the index goes 0 → 1 → 2 → 0.
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AdTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory builds the two TextViews that TextSwitcher alternates between, both with the
        // same style.
        setFactory(() -> {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.parseColor("#111734"));
            return tv;
        });
        // The new text slides up from one of its own heights below, while the old one moves up by
        // one height, so the texts scroll upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(v -> {
            // An empty list reports nothing, because there is no index to give.
            if (onItemClickListener != null && !textList.isEmpty()) {
                onItemClickListener.onItemClick(currentIndex);
            }
        });
    }

    /**
     * Replaces the texts and shows the first one at once.
     */
    public void setTextList(List<CharSequence> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        currentIndex = 0;
        if (!textList.isEmpty()) {
            // setCurrentText swaps the text without animation. A scroll run already pending is not
            // removed, so the next step can come less than 3 s after this call.
            setCurrentText(textList.get(0));
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing before posting keeps repeated calls from stacking several loops, which would
        // make the text advance faster.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending runs are dropped while detached; autoScroll stays set, so onAttachedToWindow
        // starts the loop again.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
