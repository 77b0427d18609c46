// Stand-in for the SuperCalendar library (not served by any registry): only the members this app calls.
package com.ldf.calendar.model;

import java.io.Serializable;
import java.util.Calendar;

/** A day (month 1-based). The no-argument constructor gives today. */
public class CalendarDate implements Serializable {
    private final int year;
    private final int month;
    private final int day;

    public CalendarDate() {
        Calendar now = Calendar.getInstance();
        this.year = now.get(Calendar.YEAR);
        this.month = now.get(Calendar.MONTH) + 1;
        this.day = now.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The same day offset by whole months, clamped to the length of the target month. */
    public CalendarDate modifyMonth(int offset) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, offset);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, Math.min(day, max));
    }

    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return other.year == year && other.month == month && other.day == day;
    }

    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    /** Unpadded year-month-day, the key format of the mark data. */
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
