package com.altavik.game.util;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

/**
 * Dates in the Iranian (Persian) calendar.
 */
public class CalendarTool {

    private final Calendar calendar;

    public CalendarTool() {
        calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
    }

    /**
     * The current date and time in the Iranian calendar as the number yyyyMMddHHmmss, e.g.
     * 14030115093000; later times give larger numbers.
     */
    public long getSimpleIranianDateTime() {
        return calendar.get(Calendar.YEAR) * 10000000000L
                + (calendar.get(Calendar.MONTH) + 1) * 100000000L
                + calendar.get(Calendar.DAY_OF_MONTH) * 1000000L
                + calendar.get(Calendar.HOUR_OF_DAY) * 10000L
                + calendar.get(Calendar.MINUTE) * 100L
                + calendar.get(Calendar.SECOND);
    }
}
