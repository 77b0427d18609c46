// Stand-in for the Android-Week-View fork (not served by any registry): only the members this app calls.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);

    String interpretDayOfWeek(Calendar date);
}
