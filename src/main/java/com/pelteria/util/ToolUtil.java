/*
 * Unrelated helpers: a mobile number check, request signing, timestamp and date formatting, a
 * boolean preference flag and a system share sheet. Every date helper builds a fresh
 * SimpleDateFormat per call, because that class is not thread-safe. isFirst and setFirst share the
 * single preferences file named by PREFS.
 */
package com.pelteria.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 工具方法
 */
public class ToolUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String PREFS = "TOOL_UTIL";

    /** 是否为手机号：1 开头、第二位 3-9 的 11 位数字 */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 参数签名：按参数名排序，跳过空值，拼成 "k1=v1&k2=v2"，取 MD5（大写十六进制）
     */
    public static String sign(Map<String, ?> params) {
        // Sorting the keys makes the signed text independent of map iteration order, so equal maps
        // always give the same signature.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            // A null value, or one whose text is empty, is skipped together with its key. For
            // example, {b=2, a=1, c=} signs the text a=1&b=2.
            if (value == null || "".equals(value.toString())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(key).append('=').append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff yields the unsigned byte, so every byte becomes exactly two
            // uppercase hex digits.
            for (byte b : digest) hex.append(String.format("%02X", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so a failure here is only wrapped
            // as unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** 时间戳（毫秒，数字或数字串）按 pattern 格式化；其他文字原样返回 */
    public static String getUnixTransferTime(Object time, String pattern) {
        if (time == null) return "";
        long millis;
        if (time instanceof Number) {
            millis = ((Number) time).longValue();
        } else {
            try {
                millis = Long.parseLong(time.toString().trim());
            } catch (NumberFormatException e) {
                // Text that is not a whole number, such as an already formatted date, is returned
                // unchanged.
                return time.toString();
            }
        }
        // The time zone is the device default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 日期 "yyyy-MM-dd" 加 days 天 */
    public static String plusDay(int days, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar c = Calendar.getInstance();
            // Calendar carries over month and year ends. Negative days subtract, and a string that
            // does not parse is returned unchanged.
            c.setTime(sdf.parse(date));
            c.add(Calendar.DAY_OF_MONTH, days);
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /** now 是否在 start 与 end 之间（含两端），日期均为 "yyyy-MM-dd" */
    public static boolean yearMonthBetween(String now, String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date n = sdf.parse(now);
            // Both ends are inclusive. Unparseable input gives false.
            return !n.before(sdf.parse(start)) && !n.after(sdf.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    /** 读取保存的开关，默认 true */
    public static boolean isFirst(Context context, String key) {
        // A key that was never written reads as true.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void setFirst(boolean value, Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // apply writes to disk in the background, but a read straight afterwards already sees the
        // new value.
        editor.putBoolean(key, value).apply();
    }

    /** 分享商品或拼团：标题、描述、图片与页面路径交给系统分享 */
    public static void showShareProgram(Context context, String title, String description, String imageUrl, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The subject is the title. The body puts title, description, image URL and path on
        // separate lines.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + imageUrl + "\n" + path);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
