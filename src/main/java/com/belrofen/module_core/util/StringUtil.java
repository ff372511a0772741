/*
 * String helpers for joining and splitting comma lists, building hyphen-joined labels, picking the
 * first non-empty value, truncating, checking numbers and taking card-number tails. Emptiness
 * checks go through NullUtil.
 */
package com.belrofen.module_core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 和String有关的帮助方法
 */
public class StringUtil {

    /**
     * 将列表用逗号分割组装成String
     */
    public static String splitList(List list) {
        return splitList(list, ",");
    }

    /**
     * 将列表用分隔符分割组装成String
     *
     * @param list      list
     * @param separator 分隔符
     */
    public static String splitList(List list, String separator) {
        if (NullUtil.isEmpty(list)) {
            return "";
        }
        StringBuilder sp = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // String.valueOf writes null elements as "null", and the separator goes only between
            // elements, so [1,2,3] gives "1,2,3".
            sp.append(String.valueOf(list.get(i)));
            if (i != list.size() - 1) {
                sp.append(separator);
            }
        }
        return sp.toString();
    }


    /**
     * 将逗号分隔的字符串拆分为列表
     */
    public static List<String> parseListStr(String str) {
        List<String> list = new ArrayList<>();
        // Text with a comma becomes a fixed-size list backed by the array, which cannot grow or
        // shrink, and split drops trailing empties, so "a,b," gives [a, b]. Text without a comma,
        // null included, gives a one-element mutable list.
        if (str != null && str.contains(",")) {
            String[] ids = str.split(",");
            list = Arrays.asList(ids);
        } else {
            list.add(str);
        }
        return list;
    }


    public static String getLevelString(String... args) {
        StringBuilder sb = new StringBuilder();
        for (String str : args) {
            // Null and empty parts are skipped, so ("A", null, "B") gives "A-B".
            if (!NullUtil.isEmpty(str)) {
                sb.append(str);
                sb.append("-");
            }
        }
        if (sb.length() > 0) {
            // Removes the trailing hyphen left by the last appended part.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static String getFirstString(String... args) {
        for (String str : args) {
            // Empty strings are skipped as well as nulls, and null is returned when nothing
            // qualifies.
            if (NullUtil.isNotNull(str)) {
                return str;
            }
        }
        return null;
    }

    public static String restrictMax(String org, int max) {
        if (org == null) {
            return null;
        }
        if (org.length() > max) {
            // Keeps max characters and appends "...", so the result can be max+3 long; "abcdef"
            // with 3 gives "abc...".
            org = org.substring(0, max) + "...";
        }
        return org;
    }


    public static boolean isNumeric(String str) {
        // Allows an optional minus sign, digits and an optional fractional part, so "1.", "+1" and
        // ".5" are rejected.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        return pattern.matcher(str).matches();
    }

    public static String getLast4Number(String cardNo) {
        String last4Number = cardNo;
        // Input shorter than four characters, such as "123", is returned unchanged.
        if (cardNo != null && cardNo.length() >= 4) {
            last4Number = cardNo.substring(cardNo.length() - 4);
        }
        return last4Number;
    }

    public static String replaceNull(String str) {
        return str == null ? "" : str;
    }

    public static String replaceNull(String src, String replace) {
        // Unlike NullUtil.replaceNull(String, String), an empty string is kept and only null is
        // replaced.
        return src == null ? replace : src;
    }
}
