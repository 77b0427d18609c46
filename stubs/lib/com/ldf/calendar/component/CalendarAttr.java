// Stand-in for the SuperCalendar library (not served by any registry): only the members this app calls.
package com.ldf.calendar.component;

public class CalendarAttr {
    public enum CalendarType {
        WEEK,
        MONTH
    }

    public enum WeekArrayType {
        Sunday,
        Monday
    }
}
