package com.ixdevia.weilyne.constant;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date formats. They are static and not thread-safe; TimeUtil2 switches their time zone
 * for a call and back.
 */
public class SystemContant {

    /** time of day, 24 h: 08:05 */
    public static SimpleDateFormat timeFormat0 = new SimpleDateFormat("HH:mm", Locale.US);
    /** time of day, 12 h: 08:05 PM */
    public static SimpleDateFormat timeFormat0s = new SimpleDateFormat("hh:mm a", Locale.US);
    /** day and time, 24 h */
    public static SimpleDateFormat timeFormat3 = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
    /** day and time, 12 h */
    public static SimpleDateFormat timeFormat3s = new SimpleDateFormat("MM-dd hh:mm a", Locale.US);
    /** day label on Chinese screens */
    public static SimpleDateFormat timeFormat4 = new SimpleDateFormat("M月d日", Locale.CHINA);
    /** calendar day, compared to tell the same day */
    public static SimpleDateFormat timeFormat6 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** minute precision, the server's short time */
    public static SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
    /** full time for logs */
    public static SimpleDateFormat timeFormat8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** second precision, the server's long time */
    public static SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /** date shown above a day's figures */
    public static SimpleDateFormat timeFormat10 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** short day label */
    public static SimpleDateFormat timeFormat13 = new SimpleDateFormat("MM/dd", Locale.US);
    /** short day label on Chinese screens */
    public static SimpleDateFormat timeFormat13c = new SimpleDateFormat("M.d", Locale.CHINA);
    /** year, compared to tell the same year */
    public static SimpleDateFormat timeFormat14 = new SimpleDateFormat("yyyy", Locale.US);
    /** month heading of the run history */
    public static SimpleDateFormat timeFormat15 = new SimpleDateFormat("yyyy-MM", Locale.US);
    /** day in running text */
    public static SimpleDateFormat timeFormat16 = new SimpleDateFormat("MMM dd", Locale.US);
}
