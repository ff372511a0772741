/*
 * Shows a bottom sheet listing TextSelectEntity names and reports the row the user taps. The
 * constructor stores the list, the preselected position and the callback. afterOnCreate caps the
 * container height, builds SimpleSelectAdapter and scrolls to the preselected row. A tap
 * highlights the row at once. After 200 ms on the main-thread handler, the dialog is dismissed and
 * the callback is called, so the new highlight is briefly visible.
 */
package com.belrofen.module_core.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrofen.module_core.R;
import com.belrofen.module_core.entity.TextSelectEntity;
import com.belrofen.module_core.util.ViewUtilKt;
import com.belrofen.module_core.widget.MaxHeightLayout;

import java.util.ArrayList;
import java.util.List;

public class SimpleListDialog extends BaseDialog {

    /**
     * -1 means no preselected row; it turns off both the initial highlight and the initial scroll.
     */
    private int position = -1;
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<TextSelectEntity> list;
    private RecyclerView rv;
    private SimpleSelectAdapter adapter;
    private CallBack callBack;

    //最多同时展示八项
    private int maxCount = 8;

    public SimpleListDialog(Context context, List<TextSelectEntity> list, int position, CallBack callBack) {
        super(context, R.style.ActionSheetTheme, Gravity.BOTTOM, true);
        this.list = list;
        this.position = position;
        this.callBack = callBack;
    }

    /**
     * Convenience constructor for plain strings: each string becomes both fields of a
     * TextSelectEntity, and nothing is preselected.
     */
    public SimpleListDialog(Context context, List<String> list, CallBack callBack) {
        this(context, transform(list), -1, callBack);
    }

    private static List<TextSelectEntity> transform(List<String> list) {
        List<TextSelectEntity> transformList = new ArrayList<>(list.size());
        for (String name : list) {
            TextSelectEntity entity = new TextSelectEntity(name, name);
            transformList.add(entity);
        }
        return transformList;
    }


    @Override
    protected int setContentLayoutId() {
        return R.layout.dialog_simple_list;
    }

    @Override
    public void afterOnCreate() {
        rv = rootView.findViewById(R.id.rv);
        MaxHeightLayout maxLayout = rootView.findViewById(R.id.max_layout);
        // Caps the container at maxCount rows of 48dp each, that is 8 × 48 = 384dp; longer lists
        // scroll inside that height.
        maxLayout.setMaxHeight(ViewUtilKt.dp2px(48) * maxCount);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        initAdapter();

        rv.setAdapter(adapter);

        if (position != -1) {
            rv.smoothScrollToPosition(position);
        }
    }

    private void initAdapter() {
        adapter = new SimpleSelectAdapter(list, position);
        // The lambda's position parameter shadows the field, so select receives the tapped row
        // index, not the preselected one.
        adapter.setOnItemClickListener((adapter1, view, position) -> select(position));
    }

    private void select(int index) {
        TextSelectEntity entity = list.get(index);
        adapter.setSelectPosition(index);

        // The entity is read at tap time, before the delay; the dialog is dismissed first and the
        // callback runs afterwards.
        handler.postDelayed(() -> {
            dismiss();
            if (callBack != null) {
                callBack.onSelected(index, entity);
            }
        }, 200);
    }

    public interface CallBack {
        void onSelected(int index, TextSelectEntity entity);
    }

    public static class SimpleSelectAdapter extends BaseQuickAdapter<TextSelectEntity, BaseViewHolder> {

        private int selectPosition = -1;

        public SimpleSelectAdapter(List<TextSelectEntity> data, int selectPosition) {
            super(R.layout.item_simple_select, data);
            this.selectPosition = selectPosition;
        }

        @Override
        protected void convert(BaseViewHolder holder, TextSelectEntity entity) {
            holder.setText(R.id.tv_name, entity.name);
            // Sets the selected state only on the row whose layout position equals selectPosition,
            // so the item layout can style that one row.
            holder.itemView.setSelected(holder.getLayoutPosition() == selectPosition);
        }

        public void setSelectPosition(int position) {
            selectPosition = position;
            // Rebinds every row so that the previously selected row also clears its selected
            // state.
            notifyDataSetChanged();
        }
    }
}
