package com.brametor.android.utilities;

import android.content.Context;

import com.brametor.android.interfaces.ConstantUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. The server sends and expects times as "yyyy/MM/dd HH:mm:ss" in GMT; the app shows
 * them in the device time zone. Text that cannot be parsed gives "".
 */
public class DateUtils {

    private static final String SERVER_PATTERN = ConstantUtil.DATE_TIME_PATTERN;
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format;
    }

    private static Date parse(String date, String pattern, TimeZone zone) {
        if (date == null) return null;
        try {
            return format(pattern, zone).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String convert(String date, String inPattern, TimeZone inZone, String outPattern, TimeZone outZone) {
        Date parsed = parse(date, inPattern, inZone);
        return parsed == null ? "" : format(outPattern, outZone).format(parsed);
    }

    /**
     * Now in local time, as "yyyy/MM/dd HH:mm:ss".
     */
    public static String getCurrentDate() {
        return format(SERVER_PATTERN, TimeZone.getDefault()).format(new Date());
    }

    /**
     * A server (GMT) time converted to local time in the given pattern.
     */
    public static String convertToNormalTimezone(String gmtDate, String outPattern) {
        return convert(gmtDate, SERVER_PATTERN, GMT, outPattern, TimeZone.getDefault());
    }

    public static String convertToNormalTimezone2(String gmtDate, String outPattern) {
        return convertToNormalTimezone(gmtDate, outPattern);
    }

    /**
     * A local time picked in the date-time picker format ("LLLL d, yyyy h:mm a") as a server time.
     */
    public static String convertToGMT(String pickedDate) {
        return convertToGMT4(pickedDate, ConstantUtil.DATE_TIME_PICKER_FORMAT);
    }

    /**
     * A local "yyyy/MM/dd HH:mm:ss" time as a server time.
     */
    public static String convertToGMT2(String localDate) {
        return convertToGMT4(localDate, SERVER_PATTERN);
    }

    /**
     * A local time in the given pattern as a server time.
     */
    public static String convertToGMT4(String localDate, String inPattern) {
        return convert(localDate, inPattern, TimeZone.getDefault(), SERVER_PATTERN, GMT);
    }

    /**
     * A local "yyyy/MM/dd HH:mm:ss" time as the day label "MMM dd, yyyy" used by the chat lists.
     */
    public static String dateTimeConvert(String localDate) {
        return convert(localDate, SERVER_PATTERN, TimeZone.getDefault(), "MMM dd, yyyy", TimeZone.getDefault());
    }

    /**
     * True when the local "yyyy/MM/dd HH:mm:ss" time is still ahead.
     */
    public static boolean checkTime(String localDate) {
        Date date = parse(localDate, SERVER_PATTERN, TimeZone.getDefault());
        return date != null && date.after(new Date());
    }

    /**
     * A server time as a Date (the epoch when it cannot be parsed, so it sorts as the oldest).
     */
    public static Date convertStringToDate(String gmtDate) {
        Date date = parse(gmtDate, SERVER_PATTERN, GMT);
        return date == null ? new Date(0) : date;
    }

    private static Long millisBetween(String from, String to) {
        Date start = parse(from, SERVER_PATTERN, TimeZone.getDefault());
        Date end = parse(to, SERVER_PATTERN, TimeZone.getDefault());
        return start == null || end == null ? null : end.getTime() - start.getTime();
    }

    private static String amount(long value, String unit) {
        return value + " " + unit + (value == 1 ? "" : "s");
    }

    private static String span(Long between, boolean withYears) {
        if (between == null) return "";
        long millis = Math.abs(between), minutes = millis / 60000, hours = minutes / 60, days = hours / 24;
        if (withYears && days >= 365) return amount(days / 365, "year");
        if (withYears && days >= 30) return amount(days / 30, "month");
        if (days > 0) return amount(days, "day");
        if (hours > 0) return amount(hours, "hour");
        if (minutes > 0) return amount(minutes, "minute");
        return amount(millis / 1000, "second");
    }

    /**
     * The time between two local "yyyy/MM/dd HH:mm:ss" times in its largest unit up to days,
     * e.g. "3 hours"; callers add "ago" or "in".
     */
    public static String getDifferenceSimple(Context context, String from, String to) {
        return span(millisBetween(from, to), false);
    }

    /**
     * Like getDifferenceSimple, but long spans are given in months or years.
     */
    public static String getDifferenceYears(String from, String to) {
        return span(millisBetween(from, to), true);
    }

    /**
     * Whole days from the first to the second local "yyyy/MM/dd HH:mm:ss" time, e.g. "12".
     */
    public static String getDifferenceDays2(String from, String to) {
        Long millis = millisBetween(from, to);
        return millis == null ? "" : String.valueOf(millis / 86400000L);
    }
}
