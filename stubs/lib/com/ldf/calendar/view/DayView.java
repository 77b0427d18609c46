// Stand-in for the SuperCalendar library (not served by any registry): only the members this app calls.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.Day;

/**
 * Base of a day renderer built from a layout: subclasses bind the current day to the inflated
 * views in refreshContent; drawDay lays the layout out at the cell's size and draws it there.
 */
public abstract class DayView implements IDayRenderer {
    protected Context context;
    protected int layoutResource;
    protected View view;
    protected Day day;

    public DayView(Context context, int layoutResource) {
        this.context = context;
        this.layoutResource = layoutResource;
        this.view = LayoutInflater.from(context).inflate(layoutResource, null);
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Day getDay() {
        return day;
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    public void refreshContent() {
    }

    /** Draws into the cell given by the canvas clip bounds. */
    @Override
    public void drawDay(Canvas canvas, Day day) {
        setDay(day);
        refreshContent();
        android.graphics.Rect cell = canvas.getClipBounds();
        view.measure(View.MeasureSpec.makeMeasureSpec(cell.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cell.height(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, cell.width(), cell.height());
        canvas.save();
        canvas.translate(cell.left, cell.top);
        view.draw(canvas);
        canvas.restore();
    }
}
