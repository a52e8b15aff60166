/*
 * Treats null, blank text and the literal text null (after trimming) as empty. isNull and
 * isNullTodefault both reduce to noNull.
 */
package com.pelteria.util;

/**
 * 空值判断：null、空串和 "null" 都算空
 */
public class Validate {
    public static boolean noNull(String str) {
        return str != null && str.trim().length() > 0 && !"null".equals(str.trim());
    }

    public static boolean isNull(String str) {
        return !noNull(str);
    }

    public static String isNullTodefault(String str, String defaultValue) {
        return noNull(str) ? str : defaultValue;
    }
}
