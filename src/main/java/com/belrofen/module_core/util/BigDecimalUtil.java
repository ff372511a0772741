package com.belrofen.module_core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class BigDecimalUtil {

    /**
     * 提供精确的加法运算
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return formatDouble(b1.add(b2).doubleValue());
    }

    /**
     * 提供精确的减法运算
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return formatDouble(b1.subtract(b2).doubleValue());
    }

    /**
     * 比较大小
     * @param v1
     * @param v2
     * @return v1 大于 v2 返回1，相等返回0，小于返回-1
     */
    public static int compareTo(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.compareTo(b2);
    }

    /**
     * 格式化数据 保留两位小数
     *
     * @param value 需要处理的数据
     * @return 已处理数据
     */
    public static double formatDouble(double value) {
        return formatDouble(value, 2);
    }

    /**
     * 格式化数据
     *
     * @param value 需要处理的数据
     * @param digits 保留小数位数
     * @return 已处理数据
     */
    public static double formatDouble(double value, int digits) {
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(digits, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * 数字保留两位小数
     * @param value
     * @return
     */
    public static String format(double value) {
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(BigDecimal.valueOf(value));
    }

    /**
     * 数字保留两位小数
     * @param value
     * @return
     */
    public static String format(BigDecimal value) {
        return format(value.doubleValue());
    }

    /**
     * 判断BigDecimal是不是0
     * @param value
     * @return true代表是0
     */
    public static boolean isZero(BigDecimal value){
        return value.compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * 算百分比
     * @param num
     * @param den
     * @return
     */
    public static String percentFormat(String num, String den) {
        if (!NullUtil.isEmpty(num) && !NullUtil.isEmpty(den)) {
            BigDecimal bg0 = new BigDecimal(num)
                    .multiply(new BigDecimal("100"))
                    .divide(new BigDecimal(den), 2, BigDecimal.ROUND_HALF_UP);

            double saleAchievePercent = bg0.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            return String.format(Locale.CHINA, "%.1f%%", saleAchievePercent);
        }
        return "%";
    }
    /**
     * 算百分比
     * @param num
     * @param den
     * @return
     */
    public static double percent(String num, String den) {
        if (NullUtil.isEmpty(num) || NullUtil.isEmpty(den)) {
            return 0;
        }
        BigDecimal bg0 = new BigDecimal(num)
                .multiply(new BigDecimal("100"))
                .divide(new BigDecimal(den), 2, BigDecimal.ROUND_HALF_UP);
        return bg0.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
