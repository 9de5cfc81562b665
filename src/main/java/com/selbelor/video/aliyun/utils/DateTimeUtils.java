package com.selbelor.video.aliyun.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Milliseconds as mm:ss, e.g. 65000 gives "01:05".
     */
    public static String formatMs(long ms) {
        // Integer division drops the milliseconds; minutes don't wrap into hours, so 3600000 gives
        // "60:00".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The time as yyyyMMdd-HHmmss-SSS, for file names.
     */
    public static String getDateTimeFromMillisecond(long millis) {
        // A new formatter each call, as SimpleDateFormat isn't thread-safe.
        return new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date(millis));
    }
}
