/*
 * Renders each day cell when the calendar calls refreshContent, choosing the text colour by
 * priority: selection first, then days outside the current month, then the date equal to today,
 * then the normal colour. The dot depends on whether the library's mark data has a key equal to
 * the date's string form.
 */
package com.brilaria.zxy.presentation.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.brilaria.zxy.R;
import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;
import com.ldf.calendar.view.DayView;

/**
 * Day cell of the month calendar: the day of the month, grey outside the shown month and in the
 * theme colour for today, a round background when selected, and a dot under days that have mark
 * data.
 */
public class CustomDayView extends DayView {
    private final TextView dateTv;
    private final View selectedBackground;
    private final View markView;
    /**
     * Set once per cell and compared with each day's date to pick the highlight colour.
     */
    private final CalendarDate today = new CalendarDate();

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = (TextView) findViewById(R.id.date);
        selectedBackground = findViewById(R.id.selected_background);
        markView = findViewById(R.id.day_mark);
    }

    @Override
    public void refreshContent() {
        // No day is bound yet, so there is nothing to show.
        if (day == null) {
            return;
        }
        CalendarDate date = day.getDate();
        dateTv.setText(String.valueOf(date.getDay()));

        boolean selected = day.getState() == Day.State.SELECT;
        selectedBackground.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        int color;
        if (selected) {
            color = R.color.colorWhite;
        } else if (day.getState() != Day.State.CURRENT_MONTH) {
            color = R.color.text_enable_color;
        } else if (date.equals(today)) {
            color = R.color.themeColor;
        } else {
            color = R.color.textMain;
        }
        dateTv.setTextColor(ContextCompat.getColor(context, color));

        boolean marked = Utils.loadMarkData().containsKey(date.toString());
        markView.setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
        // Called last, so the base class refresh runs after this cell's own content is set.
        super.refreshContent();
    }

    @Override
    public IDayRenderer copy() {
        // Each copy is a new cell inflated from the same layout, with its own views.
        return new CustomDayView(context, layoutResource);
    }
}
