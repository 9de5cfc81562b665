/*
 * Turns a millisecond count into display text: a clock string, or whole seconds with one tenth
 * digit.
 */
package com.selbelor.video.aliyun.utils;

public class TimeFormatterUtils {
    /**
     * 格式化毫秒数, 格式为00:00
     */
    public static String formatTime2(final long msec) {
        // Hours are not wrapped and appear only when nonzero: 3725000 ms splits into 1, 2 and 5
        // and gives "01:02:05", while 59000 ms gives "00:59".
        long totalSeconds = msec / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hour = (totalSeconds / 60) / 60;
        String realTime = "";
        if (hour > 9) {
            realTime += hour + ":";
        } else if (hour > 0) {
            realTime += "0" + hour + ":";
        }
        if (minutes > 9) {
            realTime += minutes + ":";
        } else if (minutes > 0) {
            realTime += "0" + minutes + ":";
        } else {
            realTime += "00:";
        }
        if (seconds > 9) {
            realTime += seconds;
        } else if (seconds > 0) {
            realTime += "0" + seconds;
        } else {
            realTime += "00";
        }
        return realTime;
    }

    /**
     * 格式化毫秒数, 格式为0.1秒
     */
    public static String formatTime(final long msec) {
        long totalSeconds = msec / 1000;
        long seconds = totalSeconds % 60;
        // Minutes are dropped and tenths are truncated: 61250 ms gives 1 and 2, so the result is
        // "1.2秒".
        long tenths = (msec - totalSeconds * 1000) / 100;
        return String.valueOf(seconds) + "." + String.valueOf(tenths) + "秒";
    }
}
