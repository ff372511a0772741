// Stand-in for ImmersionBar 3.0's com.gyf.immersionbar.ImmersionBar (the served 3.2.x has an incompatible listener
// API): a transparent status bar drawn over the content, a title bar padded below it, dark or light status-bar
// icons, and a listener told when the navigation bar shows or hides.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * In this stub, init only changes the window's status-bar flags: on API 21 and above the bar is
 * transparent with content laid out under it, on API 23 and above the icon tone follows
 * statusBarDarkFont, and below API 21 the status bar is made translucent. A title bar gets the
 * status_bar_height dimension added to its top padding, and to its height when that height is a
 * fixed positive size. Navigation-bar changes come from a global-layout listener on the decor
 * view. It stays silent on the first layout and is removed when the fragment's view, or the
 * fragment, is destroyed.
 */
public final class ImmersionBar {
    private final Activity activity;
    private final Fragment fragment;
    private View titleBar;
    private boolean darkFont;
    private OnNavigationBarListener navigationBarListener;

    private ImmersionBar(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImmersionBar with(Fragment fragment) { return new ImmersionBar(fragment.requireActivity(), fragment); }

    public ImmersionBar titleBar(View view) {
        titleBar = view;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar setOnNavigationBarListener(OnNavigationBarListener listener) {
        navigationBarListener = listener;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        final View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= 23) {
                flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (titleBar != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += statusBarHeight;
                titleBar.setLayoutParams(lp);
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
        if (navigationBarListener != null) {
            final OnNavigationBarListener listener = navigationBarListener;
            final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // taken at the first layout, when the window's insets are known
                private Boolean shown;

                @Override
                public void onGlobalLayout() {
                    boolean now = navigationBarShown(decor);
                    if (shown != null && now != shown) {
                        listener.onNavigationBarChange(now);
                    }
                    shown = now;
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // dropped with the fragment's view (or the fragment, when it has no view yet)
            Lifecycle lifecycle = fragment.getView() != null ? fragment.getViewLifecycleOwner().getLifecycle() : fragment.getLifecycle();
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) decor.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            });
        }
    }

    private static boolean navigationBarShown(View decor) {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsets insets = decor.getRootWindowInsets();
            return insets != null && insets.isVisible(WindowInsets.Type.navigationBars());
        }
        if ((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) return false;
        if (Build.VERSION.SDK_INT >= 23) {
            WindowInsets insets = decor.getRootWindowInsets();
            return insets != null && (insets.getStableInsetBottom() > 0 || insets.getStableInsetRight() > 0
                    || insets.getStableInsetLeft() > 0);
        }
        return true;
    }
}
