/*
 * Formats durations. The first three methods take whole seconds, split them with integer division
 * into days, hours, minutes and seconds, log the parts, and join two-digit fields. format instead
 * renders milliseconds through a date pattern in UTC.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {
    /**
     * Example: 3725 s gives days 0, hours 1, minutes 2 and seconds 5, so "01:02:05"; 75 s has no
     * hours and gives "01:15".
     */
    public static String formatColon(long time) {
        StringBuilder data = new StringBuilder();
        long days = (time / (60 * 60 * 24));
        long hours = ((time % (60 * 60 * 24)) / (60 * 60));
        long minutes = (time % (60 * 60) / 60);
        long seconds = time % (60);
        // The "00" pattern pads to at least two digits and does not cut longer values.
        DecimalFormat df = new DecimalFormat("00");
        Logger.debug("Time", "--days:" + days + "--hours:" + hours + "--minutes:" + minutes + "--seconds:" + seconds);
        // Days are never printed. Example: 90000 s is 1 day and 1 hour, so hours is 1 and the
        // result is "01:00:00".
        if (days > 0 || hours > 0) {
            data.append(df.format(hours));
            data.append(":");
            data.append(df.format(minutes));
            data.append(":");
            data.append(df.format(seconds));
        } else {
            data.append(df.format(minutes));
            data.append(":");
            data.append(df.format(seconds));
        }
        Logger.debug("Time", "--data:" + data.toString());
        return data.toString();
    }

    public static String formatWithHourPrefix(long time) {
        StringBuilder data = new StringBuilder();
        long days = (time / (60 * 60 * 24));
        long hours = ((time % (60 * 60 * 24)) / (60 * 60));
        long minutes = (time % (60 * 60) / 60);
        long seconds = time % (60);
        DecimalFormat df = new DecimalFormat("00");
        Logger.debug("Time", "--days:" + days + "--hours:" + hours + "--minutes:" + minutes + "--seconds:" + seconds);
        // Unlike formatColon, the result always has three fields: 75 s gives "00:01:15".
        if (days > 0 || hours > 0) {
            data.append(df.format(hours));
            data.append(":");
            data.append(df.format(minutes));
            data.append(":");
            data.append(df.format(seconds));
        } else {
            data.append("00").append(":");
            data.append(df.format(minutes));
            data.append(":");
            data.append(df.format(seconds));
        }
        Logger.debug("Time", "--data:" + data.toString());
        return data.toString();
    }

    public static String formatChinese(long time) {
        StringBuilder data = new StringBuilder();
        long days = (time / (60 * 60 * 24));
        long hours = ((time % (60 * 60 * 24)) / (60 * 60));
        long minutes = (time % (60 * 60) / 60);
        long seconds = time % (60);
        DecimalFormat df = new DecimalFormat("00");
        Logger.debug("Time", "--days:" + days + "--hours:" + hours + "--minutes:" + minutes + "--seconds:" + seconds);
        // Same split with 时, 分 and 秒 as units: 75 s gives "01分15秒", and 3725 s gives "01时02分05秒".
        if (days > 0 || hours > 0) {
            data.append(df.format(hours));
            data.append("时");
            data.append(df.format(minutes));
            data.append("分");
            data.append(df.format(seconds));
            data.append("秒");
        } else {
            data.append(df.format(minutes));
            data.append("分");
            data.append(df.format(seconds));
            data.append("秒");
        }
        Logger.debug("Time", "--data:" + data.toString());
        return data.toString();
    }

    /**
     * Formats a duration in milliseconds with a date pattern; 40000 ms with "mm:ss" gives "00:40".
     */
    public static String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // UTC keeps the device's zone offset out, so the millis read as elapsed time. Under an
        // "HH" pattern a duration of 24 hours or more wraps back to "00".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
