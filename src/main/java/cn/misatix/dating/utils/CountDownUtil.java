package cn.misatix.dating.utils;

import java.util.Locale;

/**
 * Formats the time left of a countdown.
 */
public class CountDownUtil {

    private static final CountDownUtil INSTANCE = new CountDownUtil();

    private CountDownUtil() {
    }

    public static CountDownUtil getInstance() {
        return INSTANCE;
    }

    /**
     * "HH:mm:ss" of a duration in ms; hours go past 24, e.g. 90,061,000 ms gives "25:01:01".
     */
    public String getTimeStr(long diffMs) {
        long seconds = Math.max(0, diffMs) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
