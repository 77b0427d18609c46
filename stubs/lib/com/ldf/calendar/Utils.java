// Stand-in for the SuperCalendar library (not served by any registry): only the members this app calls.
package com.ldf.calendar;

import java.util.HashMap;

/** Shared mark data: keys are unpadded "year-month-day", as CalendarDate.toString gives them. */
public class Utils {
    private static HashMap<String, String> markData = new HashMap<>();

    public static void setMarkData(HashMap<String, String> data) {
        markData = data != null ? data : new HashMap<String, String>();
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }
}
