/*
 * Shows a short Toast with the given text through the supplied context.
 */
package com.belrofen.module_core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
