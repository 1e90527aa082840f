/*
 * Takes a snapshot of the clock when a helper is built and reads calendar fields from it. It also
 * prints the current fields for debugging and gives month lengths with leap years handled.
 * getInstance builds a new helper on every call, so each returned object reports the time of its
 * own creation and older ones stay fixed at theirs.
 */
package com.game.engine.util;

import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {

    /**
     * Replaced on every getInstance call rather than reused.
     */
    static CalendarHelper instance;
    private Date now;
    private Calendar calendar;


    private CalendarHelper() {
        now = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(now);
    }

    public static CalendarHelper getInstance() {
        instance = new CalendarHelper();
        return instance;
    }

    /**
     * Calendar.HOUR is the 12-hour field, 0 to 11, so 15:40 gives 3; getHourOfDay gives the 0 to
     * 23 value.
     */
    public int getHour() {
        return calendar.get(Calendar.HOUR);
    }


    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Zero-based: January is 0, December is 11.
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar.DATE and DAY_OF_MONTH are the same field, so this matches getDayOfMonth.
     */
    public int getDate() {
        return calendar.get(Calendar.DATE);
    }

    /**
     * Calendar numbering, with 1 for Sunday through 7 for Saturday.
     */
    public int getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Uses its own fresh calendar, not the snapshot, so it prints the moment of this call. Setting
     * HOUR keeps the AM/PM half, so 16:40 becomes 15:40 and 10:40 becomes 03:40.
     */
    public void printCalendarFields() {
        Calendar newcCcal = Calendar.getInstance();
        newcCcal.setTime(new Date());
        System.out.println("YEAR: " + newcCcal.get(Calendar.YEAR));
        System.out.println("MONTH: " + newcCcal.get(Calendar.MONTH));
        System.out.println("DATE: " + newcCcal.get(Calendar.DATE));
        System.out.println("DAY_OF_MONTH: " + newcCcal.get(Calendar.DAY_OF_MONTH));
        System.out.println("DAY_OF_WEEK: " + newcCcal.get(Calendar.DAY_OF_WEEK));
        System.out.println("AM_PM: " + newcCcal.get(Calendar.AM_PM));
        System.out.println("HOUR: " + newcCcal.get(Calendar.HOUR));
        System.out.println("HOUR_OF_DAY: " + newcCcal.get(Calendar.HOUR_OF_DAY));
        System.out.println("MINUTE: " + newcCcal.get(Calendar.MINUTE));
        System.out.println("SECOND: " + newcCcal.get(Calendar.SECOND));
        System.out.println("MILLISECOND: " + newcCcal.get(Calendar.MILLISECOND));
        System.out.println("Current Time, with hour reset to 3");
        newcCcal.set(Calendar.HOUR, 3);
        System.out.println("YEAR: " + newcCcal.get(Calendar.YEAR));
        System.out.println("MONTH: " + newcCcal.get(Calendar.MONTH));
        System.out.println("DATE: " + newcCcal.get(Calendar.DATE));
        System.out.println("DAY_OF_MONTH: " + newcCcal.get(Calendar.DAY_OF_MONTH));
        System.out.println("DAY_OF_WEEK: " + newcCcal.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Non-leap lengths indexed by zero-based month; getDaysInMonth overrides February in leap
     * years.
     */
    int daysInMonth[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    // month is zero-based, as returned by Calendar.MONTH
    public int getDaysInMonth(int year, int month) {
        // Gregorian rule: month 1 gives 29 for 2024 and 2000 but 28 for 1900. A month outside 0 to
        // 11 throws ArrayIndexOutOfBoundsException.
        if (month == 1 && ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
            return 29;
        } else {
            return daysInMonth[month];
        }

    }
}
