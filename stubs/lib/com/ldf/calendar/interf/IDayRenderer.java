// Stand-in for the SuperCalendar library (not served by any registry): only the members this app calls.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.model.Day;

/** Draws one day cell of the month grid. */
public interface IDayRenderer {
    void refreshContent();

    void drawDay(Canvas canvas, Day day);

    IDayRenderer copy();
}
