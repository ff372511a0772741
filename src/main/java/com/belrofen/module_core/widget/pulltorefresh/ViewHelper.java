package com.belrofen.module_core.widget.pulltorefresh;

import android.content.Context;
import android.content.res.Resources;

/**
 * Description : View的工具类
 * <p>
 */

public class ViewHelper {

    public static float getDensity() {
        // Uses system display metrics, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive values. At density 2.0, 10.3dp gives
        // 21.1, which becomes 21.
        return (int) (dp * getDensity() + 0.5f);
    }

    /**
     * px转dp
     *
     * @param context
     * @param px      像素
     * @return
     */
    public static int px2dp(Context context, float px) {
        // Ignores the context and divides by system density. At density 3.0, 100px gives 33.8,
        // which becomes 33.
        return (int) (px / getDensity() + 0.5f);
    }

    /**
     * 获取屏幕密度
     *
     * @param context 上下文
     * @return
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 将px值转换为dp值，保证尺寸大小不变
     *
     * @param context
     * @param pxValue px
     * @return int dp
     */
    public static int px2dp(Context context, int pxValue) {
        final float scale = getDensity(context);
        return (int) (pxValue / scale + 0.5);
    }
}
