/*
 * Builds one row per item in list order when the dialog is created, each row's listener holding
 * its index into items. The sheet spans the full width at the given gravity, and an empty list
 * leaves only the cancel button.
 */
package com.belrofen.module_core.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrofen.module_core.R;

import java.util.List;

/**
 * A list of options over a cancel button. Tapping an option dismisses the sheet and reports the
 * option's index; cancel only dismisses.
 */
public class ActionSheet extends BaseDialog {

    private final List<String> items;
    private final CallBack callBack;

    public ActionSheet(Context context, List<String> items, int gravity, CallBack callBack) {
        // True selects full screen width in BaseDialog; ActionSheetTheme styles the window.
        super(context, R.style.ActionSheetTheme, gravity, true);
        this.items = items;
        this.callBack = callBack;
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.dialog_action_sheet;
    }

    @Override
    public void afterOnCreate() {
        LinearLayout llItems = rootView.findViewById(R.id.ll_items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            View item = inflater.inflate(R.layout.item_simple_select, llItems, false);
            TextView tvName = item.findViewById(R.id.tv_name);
            tvName.setText(items.get(i));
            // Copy of the loop index, since the lambda needs an effectively final value.
            final int position = i;
            item.setOnClickListener(v -> {
                // The sheet is already dismissed when the callback runs, so the callback may open
                // another dialog.
                dismiss();
                if (callBack != null) {
                    callBack.callBack(position);
                }
            });
            llItems.addView(item);
        }
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public interface CallBack {
        void callBack(int position);
    }
}
