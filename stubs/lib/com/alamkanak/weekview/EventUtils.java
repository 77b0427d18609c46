// Stand-in for the Android-Week-View fork (not served by any registry): only the members this app calls.
package com.alamkanak.weekview;

import java.util.Calendar;

public class EventUtils {
    /** Two events collide when their time spans overlap (touching ends do not count). */
    public static boolean isEventsCollide(CourseEvent event1, CourseEvent event2) {
        if (event1 == null || event2 == null || event1.getStartTime() == null || event1.getEndTime() == null
                || event2.getStartTime() == null || event2.getEndTime() == null) {
            return false;
        }
        long start1 = event1.getStartTime().getTimeInMillis();
        long end1 = event1.getEndTime().getTimeInMillis();
        long start2 = event2.getStartTime().getTimeInMillis();
        long end2 = event2.getEndTime().getTimeInMillis();
        return !(start1 >= end2 || end1 <= start2);
    }

    public static boolean isSameDay(Calendar day1, Calendar day2) {
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    /** Monday 00:00 of the week that holds the given day. */
    public static Calendar mondayOf(Calendar day) {
        Calendar monday = (Calendar) day.clone();
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        int offset = (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        monday.add(Calendar.DATE, -offset);
        return monday;
    }

    /** Column of a day in a Monday-first week: 0 for Monday to 6 for Sunday. */
    public static int columnOf(Calendar day) {
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
