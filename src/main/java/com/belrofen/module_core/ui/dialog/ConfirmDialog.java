/*
 * The Builder only stores settings; build creates the dialog around that same Builder, and
 * afterOnCreate reads its fields when the dialog is first shown. So setter calls made after build
 * but before show still take effect. Title and message each hide themselves when empty, and
 * hideLeft removes both the left button and its divider, leaving only the right one.
 */
package com.belrofen.module_core.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belrofen.module_core.R;

/**
 * Title/message dialog with a left (cancel) and a right (confirm) button. Either button dismisses
 * the dialog and then runs its callback. Built with {@link Builder}.
 */
public class ConfirmDialog extends BaseDialog {

    private final Builder builder;

    private ConfirmDialog(Builder builder) {
        // Uses BaseDialog's defaults: BaseDialogTheme, centred, 80% of screen width.
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void afterOnCreate() {
        // findViewById works here because BaseDialog already set the content view.
        TextView tvTitle = findViewById(R.id.tv_confirm_title);
        TextView tvMsg = findViewById(R.id.tv_confirm_msg);
        TextView tvLeft = findViewById(R.id.tv_left);
        TextView tvRight = findViewById(R.id.tv_right);
        View divider = findViewById(R.id.v_btn_divider);

        tvTitle.setText(builder.title);
        // A null or empty title is hidden instead of leaving a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        tvMsg.setText(builder.msg);
        tvMsg.setGravity(builder.msgGravity);
        // Spans such as ClickableSpan in the message need a movement method to receive clicks.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setVisibility(TextUtils.isEmpty(builder.msg) ? View.GONE : View.VISIBLE);

        tvLeft.setText(builder.left);
        tvRight.setText(builder.right);
        // With hideLeft, only the right button stays, without a divider beside it.
        tvLeft.setVisibility(builder.hideLeft ? View.GONE : View.VISIBLE);
        divider.setVisibility(builder.hideLeft ? View.GONE : View.VISIBLE);

        tvLeft.setOnClickListener(v -> {
            // Dismissed before the callback runs, so the callback can show another dialog.
            dismiss();
            if (builder.leftCallBack != null) {
                builder.leftCallBack.onClick();
            }
        });
        tvRight.setOnClickListener(v -> {
            dismiss();
            if (builder.rightCallBack != null) {
                builder.rightCallBack.onClick();
            }
        });
    }

    public interface DialogCallBack {
        void onClick();
    }

    /**
     * Each setter returns the builder for chaining; unset callbacks leave a button that only
     * dismisses.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence msg;
        /**
         * Centred unless setMsg with a gravity, e.g. Gravity.START, changes it.
         */
        private int msgGravity = Gravity.CENTER;
        /**
         * Default button labels, used unless setLeft or setRight replaces them.
         */
        private String left = "取消";
        private String right = "确定";
        private boolean hideLeft;
        private DialogCallBack leftCallBack;
        private DialogCallBack rightCallBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(CharSequence msg) {
            this.msg = msg;
            return this;
        }

        public Builder setMsg(CharSequence msg, int gravity) {
            this.msg = msg;
            this.msgGravity = gravity;
            return this;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        public Builder hideLeft(boolean hideLeft) {
            this.hideLeft = hideLeft;
            return this;
        }

        public Builder setLeftCallBack(DialogCallBack leftCallBack) {
            this.leftCallBack = leftCallBack;
            return this;
        }

        public Builder setRightCallBack(DialogCallBack rightCallBack) {
            this.rightCallBack = rightCallBack;
            return this;
        }

        /**
         * Does not show the dialog; the caller calls show on the result.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
