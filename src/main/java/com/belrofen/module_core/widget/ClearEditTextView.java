/*
 * Shows a clear icon at the right end of an edit field and empties the field when that icon is
 * tapped. The text watcher and onFocusChanged both call updateClearIcon, so the icon follows the
 * field's focus and content. updateClearIcon puts the icon in the right compound-drawable slot,
 * and onTouchEvent checks that same slot for a tap, so nothing else needs to track whether the
 * icon is visible.
 */
package com.belrofen.module_core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.belrofen.module_core.R;

/**
 * An EditText that shows a clear icon at its right end while it has focus and text; tapping the
 * icon empties the field.
 */
public class ClearEditTextView extends AppCompatEditText {

    /**
     * Its bounds are set once in init because setCompoundDrawables uses the drawable's own bounds.
     * It stays null if the resource cannot be loaded, and then the icon is never shown.
     */
    private Drawable clearDrawable;

    public ClearEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_input);
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state, because text set during the superclass constructor happened
        // before the watcher was added.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            return;
        }
        // The icon shows only when the field has focus and holds at least one character; in any
        // other case the right slot is cleared.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // The drawables at indices 0, 1 and 3 (left, top, bottom) are passed back unchanged, so
        // only the right slot changes.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // A lift-up counts as a tap on the icon when its x falls within the icon's width plus the
        // right padding. For example, with width 300, padding 10 and a 24px icon, any x of 266 or
        // more clears the field.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // The empty text triggers afterTextChanged, which hides the icon again. Returning true
            // keeps the touch from moving the caret.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
