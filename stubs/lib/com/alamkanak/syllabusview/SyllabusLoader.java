// Stand-in for the SyllabusView fork of Android-Week-View (not served by any registry): only the members this app calls.
package com.alamkanak.syllabusview;

import com.alamkanak.weekview.CourseEvent;

import java.util.List;

/** Asks the app for the events of one month (month is 1-based). */
public class SyllabusLoader {
    private final MonthChangeListener listener;

    public SyllabusLoader(MonthChangeListener listener) {
        this.listener = listener;
    }

    public List<? extends CourseEvent> onLoad(int year, int month) {
        return listener == null ? null : listener.onMonthChange(year, month);
    }

    public interface MonthChangeListener {
        List<? extends CourseEvent> onMonthChange(int newYear, int newMonth);
    }
}
