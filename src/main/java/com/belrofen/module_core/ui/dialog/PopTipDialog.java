/*
 * Shows a tip dialog with an optional title and a content text, closed by the cancel view. Callers
 * set the texts with setData or setContent before the dialog is created, because afterOnCreate
 * reads the two fields only once when it binds the views.
 */
package com.belrofen.module_core.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belrofen.module_core.R;

public class PopTipDialog extends BaseDialog {

    private CharSequence title;
    private CharSequence content;
    private TextView tvTitle;
    private TextView tvContent;

    public PopTipDialog(Context context) {
        super(context);
    }

    public PopTipDialog setData(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public PopTipDialog setContent(CharSequence content) {
        return setData(null, content);
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.dialog_pop_tip;
    }

    @Override
    public void afterOnCreate() {
        tvTitle = findViewById(R.id.tv_tip_title);
        tvContent = findViewById(R.id.tv_tip_content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        tvTitle.setText(title);
        // A null title hides the title view entirely, so setContent, which passes a null title,
        // gives a dialog with content only.
        tvTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
        if (content != null) {
            // String content is parsed as HTML, so tags such as <b> render as styled text; any
            // other CharSequence, such as a Spanned, is set as it is and keeps its spans; null
            // content leaves the content view untouched.
            if (content instanceof String) {
                tvContent.setText(Html.fromHtml((String) content));
            } else {
                tvContent.setText(content);
            }
        }
    }
}
