/*
 * Subclasses supply a layout id and fill in views in afterOnCreate; onCreate inflates that layout,
 * sets it as content, sizes and places the window, then calls afterOnCreate. rootView is null
 * until onCreate runs, so subclasses must not touch it earlier.
 */
package com.belrofen.module_core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrofen.module_core.R;

/**
 * Base of the app's dialogs: inflates setContentLayoutId() into rootView, places the window by
 * gravity (full screen width or 80% of it) and then calls afterOnCreate().
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;
    protected View rootView;
    private int gravity;
    private boolean fullWidth;

    public BaseDialog(Context context) {
        // Defaults: BaseDialogTheme, centred, 80% of screen width.
        this(context, R.style.BaseDialogTheme, Gravity.CENTER, false);
    }

    public BaseDialog(Context context, int themeResId, int gravity, boolean fullWidth) {
        super(context, themeResId);
        this.context = context;
        this.gravity = gravity;
        this.fullWidth = fullWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's own layout size is ignored; the window size
        // below decides it.
        rootView = LayoutInflater.from(getContext()).inflate(setContentLayoutId(), null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080 px wide screen gives a 864 px dialog when fullWidth is false.
            lp.width = fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : (int) (screenWidth * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Runs last, once rootView exists and the window is placed.
        afterOnCreate();
    }

    protected abstract int setContentLayoutId();

    public abstract void afterOnCreate();
}
