// Stand-in for the SuperCalendar library (not served by any registry): only the members this app calls.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;

/**
 * One month page: a 6 x 7 grid holding the seed date's month, padded with the neighbouring months'
 * days. Tapping a day of the month selects it; tapping a padding day asks to change month.
 */
public class Calendar extends View {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final OnSelectDateListener onSelectDateListener;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private final IDayRenderer dayRenderer;
    private final GestureDetector gestureDetector;
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate;
    private final Day[][] cells = new Day[ROWS][COLUMNS];

    public Calendar(Context context, OnSelectDateListener listener, CalendarAttr.WeekArrayType weekArrayType,
                    IDayRenderer dayRenderer) {
        super(context);
        this.onSelectDateListener = listener;
        this.weekArrayType = weekArrayType;
        this.dayRenderer = dayRenderer;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        fillCells();
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void showDate(CalendarDate date) {
        seedDate = date;
        fillCells();
        invalidate();
    }

    public void setSelectedDate(CalendarDate date) {
        selectedDate = date;
        fillCells();
        invalidate();
    }

    private void fillCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(seedDate.getYear(), seedDate.getMonth() - 1, 1);
        int firstColumn = weekArrayType == CalendarAttr.WeekArrayType.Monday
                ? (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7
                : c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        c.add(java.util.Calendar.DATE, -firstColumn);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR),
                        c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
                Day.State state;
                int compare = (date.getYear() - seedDate.getYear()) * 12 + date.getMonth() - seedDate.getMonth();
                if (compare < 0) {
                    state = Day.State.PAST_MONTH;
                } else if (compare > 0) {
                    state = Day.State.NEXT_MONTH;
                } else if (date.equals(selectedDate)) {
                    state = Day.State.SELECT;
                } else {
                    state = Day.State.CURRENT_MONTH;
                }
                cells[row][col] = new Day(state, date, row, col);
                c.add(java.util.Calendar.DATE, 1);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dayRenderer == null) {
            return;
        }
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                canvas.save();
                canvas.clipRect(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight);
                dayRenderer.drawDay(canvas, cells[row][col]);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int col = Math.min(COLUMNS - 1, (int) (x / (getWidth() / (float) COLUMNS)));
        int row = Math.min(ROWS - 1, (int) (y / (getHeight() / (float) ROWS)));
        Day day = cells[row][col];
        if (day.getState() == Day.State.PAST_MONTH) {
            if (onSelectDateListener != null) {
                onSelectDateListener.onSelectOtherMonth(-1);
            }
        } else if (day.getState() == Day.State.NEXT_MONTH) {
            if (onSelectDateListener != null) {
                onSelectDateListener.onSelectOtherMonth(1);
            }
        } else {
            setSelectedDate(day.getDate());
            if (onSelectDateListener != null) {
                onSelectDateListener.onSelectDate(day.getDate());
            }
        }
    }
}
