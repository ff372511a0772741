/*
 * Reads and sets the checked state across a ViewGroup's direct children, matching by index or by
 * label text. Every child is cast to CompoundButton, so any other child type throws
 * ClassCastException.
 */
package com.belrofen.module_core.util;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

public class RadioCheckBoxUtil {

    public static String getCheckedText(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton checkBox = (CompoundButton) viewGroup.getChildAt(i);
            if (checkBox.isChecked()) {
                // The first checked child wins; null is returned when none is checked.
                return checkBox.getText().toString();
            }
        }
        return null;
    }

    public static int getCheckedIndex(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton checkBox = (CompoundButton) viewGroup.getChildAt(i);
            if (checkBox.isChecked()) {
                return i;
            }
        }
        // -1 means no child is checked.
        return -1;
    }

    public static void setChecked(ViewGroup viewGroup, String checkStr) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton checkBox = (CompoundButton) viewGroup.getChildAt(i);
            // Checks every child whose text equals checkStr, so duplicate labels all get checked,
            // and unchecks the rest; a null checkStr unchecks all.
            checkBox.setChecked(TextUtils.equals(checkStr, checkBox.getText().toString()));
        }
    }

    public static void setChecked(ViewGroup viewGroup, int i) {
        int count = viewGroup.getChildCount();
        for (int j = 0; j < count; j++) {
            CompoundButton checkBox = (CompoundButton) viewGroup.getChildAt(j);
            // An out-of-range index such as -1 unchecks every child.
            checkBox.setChecked(j == i);
        }
    }

    public static void clearCheck(RadioGroup radioGroup) {
        radioGroup.clearCheck();
    }
}
