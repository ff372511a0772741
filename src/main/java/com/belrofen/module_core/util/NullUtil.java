/*
 * Null and emptiness checks, plus null-to-default replacements for strings, collections, arrays,
 * boxed numbers and arbitrary objects. The Object overload of isEmpty dispatches to the String and
 * Collection overloads, and the generic replaceNull and getOrCreateFirst rely on it.
 */
package com.belrofen.module_core.util;

import java.util.Collection;
import java.util.List;

/**
 * 检验是否为空
 */
public class NullUtil {



    /**
     * True only for a non-null, non-zero-length string; whitespace counts as content.
     */
    public static boolean isNotNull(String str){
        return str != null && !str.equals("");
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isEmpty(Object[] object) {
        return object == null || object.length == 0;
    }

    /**
     * True when the array is null, has no elements, or every element is null or zero-length; for
     * example, (null, "") gives true and (null, "a") gives false.
     */
    public static boolean isAllEmpty(String... list) {
        if (list == null) {
            return true;
        }
        for (String str : list) {
            if (!isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof String) {
            return isEmpty((String) object);
        }
        if (object instanceof Collection) {
            return isEmpty((Collection) object);
        }
        // Any other non-null object counts as non-empty, including an empty array whose static
        // type is Object.
        return false;
    }

    public static long replaceNull(Long src) {
        // Null becomes 0 in the primitive type; any other value is unboxed.
        return src == null ? 0 : src;
    }

    public static float replaceNull(Float src) {
        return src == null ? 0 : src;
    }

    public static double replaceNull(Double src) {
        return src == null ? 0 : src;
    }

    public static int replaceNull(Integer src) {
        return src == null ? 0 : src;
    }

    public static String replaceNull(String src, String replace) {
        return isEmpty(src) ? replace : src;
    }

    public static <T> T replaceNull(T src, T replace) {
        // Goes through the Object check, so an empty String or Collection is replaced too, not
        // only null.
        return isEmpty(src) ? replace : src;
    }

    public static <T> T getOrCreateFirst(List<T> list, T first) {
        // Gives the list's first element, or the supplied default when the list is null or empty.
        return isEmpty(list) ? first : list.get(0);
    }

    public static String replaceNull(String src) {
        return src ==null? "" : src;
    }
}
