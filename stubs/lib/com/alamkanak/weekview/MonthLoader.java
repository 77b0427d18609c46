// Stand-in for the Android-Week-View fork (not served by any registry): only the members this app calls.
package com.alamkanak.weekview;

import java.util.List;

/** Asks the app for the events of one month (month is 1-based). */
public class MonthLoader {
    private final MonthChangeListener listener;

    public MonthLoader(MonthChangeListener listener) {
        this.listener = listener;
    }

    public List<? extends CourseEvent> onLoad(int year, int month) {
        return listener == null ? null : listener.onMonthChange(year, month);
    }

    public MonthChangeListener getOnMonthChangeListener() {
        return listener;
    }

    public interface MonthChangeListener {
        List<? extends CourseEvent> onMonthChange(int newYear, int newMonth);
    }
}
