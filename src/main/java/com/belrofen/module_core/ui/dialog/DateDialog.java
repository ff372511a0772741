/*
 * Shows a bottom sheet whose DatePicker starts on the day of initialMillis. On confirm, it turns
 * the picked day into millis and passes DateUtil's date and weekday strings to the listener. The
 * listener is read only at click time, so it can be set any time before confirm.
 */
package com.belrofen.module_core.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.DatePicker;

import com.belrofen.module_core.R;
import com.belrofen.module_core.util.DateUtil;

import java.util.Calendar;

/**
 * Bottom date picker. Opens on the given time (today by default) and reports the picked day as
 * "yyyy-MM-dd" plus its weekday ("星期x").
 */
public class DateDialog extends BaseDialog {

    private final long initialMillis;
    private DateSelectListener listener;

    public DateDialog(Context context) {
        this(context, System.currentTimeMillis());
    }

    public DateDialog(Context context, long initialMillis) {
        super(context, R.style.ActionSheetTheme, Gravity.BOTTOM, true);
        this.initialMillis = initialMillis;
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.dialog_date;
    }

    @Override
    public void afterOnCreate() {
        DatePicker datePicker = rootView.findViewById(R.id.date_picker);
        // Calendar.MONTH is zero-based, the same as DatePicker's month argument, so the value goes
        // across without an offset.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initialMillis);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            // clear() drops the current time of day, so millis is the start of the picked day in
            // the default time zone; without it the result would carry the wall-clock time of the
            // click.
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            long millis = picked.getTimeInMillis();
            dismiss();
            if (listener != null) {
                listener.onDateSelected(DateUtil.getDateStr(millis), DateUtil.getWeekCN(millis));
            }
        });
    }

    public interface DateSelectListener {
        void onDateSelected(String date, String weekDay);
    }
}
