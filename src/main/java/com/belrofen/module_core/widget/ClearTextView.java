package com.belrofen.module_core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that looks like the search box (ClearEditTextView) but is not editable: a click opens
 * the real search screen.
 */
public class ClearTextView extends AppCompatTextView {

    public ClearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
