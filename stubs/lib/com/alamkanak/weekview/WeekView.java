// Stand-in for the Android-Week-View fork (not served by any registry): only the members this app calls.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A one-week (Monday first) day-by-hour grid. Events come from the MonthChangeListener for the
 * months the shown week touches; they are drawn in their day column between their start and end
 * hours, side by side where they overlap. Scrolls vertically; taps and long presses on an event
 * reach the listeners.
 */
public class WeekView extends View {
    private static final int DAYS = 7;
    private static final int HOURS = 24;

    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final float density;
    private final float hourHeight;
    private final float headerHeight;
    private final float timeColumnWidth;

    private MonthLoader monthLoader;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private DateTimeInterpreter dateTimeInterpreter;

    private Calendar firstVisibleDay = EventUtils.mondayOf(Calendar.getInstance());
    private float scrollY;
    private double pendingHour = -1;
    private boolean refreshEvents = true;
    private final List<CourseEvent> weekEvents = new ArrayList<>();
    private final List<RectF> eventRects = new ArrayList<>();

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        hourHeight = 50 * density;
        headerHeight = 40 * density;
        timeColumnWidth = 40 * density;
        linePaint.setColor(0xFFE0E0E0);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(11 * density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only the vertical distance is used, so a sideways drag never changes the shown
                // week in this stub, unlike Android-Week-View, which scrolls sideways from day to
                // day.
                scrollTo(scrollY + distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = eventAt(e.getX(), e.getY());
                if (index >= 0 && eventClickListener != null) {
                    eventClickListener.onEventClick(weekEvents.get(index), new RectF(eventRects.get(index)));
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = eventAt(e.getX(), e.getY());
                if (index >= 0 && eventLongPressListener != null) {
                    performHapticFeedback(HAPTIC_FEEDBACK_ENABLED);
                    eventLongPressListener.onEventLongPress(weekEvents.get(index), new RectF(eventRects.get(index)));
                }
            }
        });
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        monthLoader = new MonthLoader(listener);
        notifyDatasetChanged();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        dateTimeInterpreter = interpreter;
        invalidate();
    }

    /** Shows the week that holds the given day. */
    public void goToDate(Calendar date) {
        firstVisibleDay = EventUtils.mondayOf(date);
        notifyDatasetChanged();
    }

    /** Moves the given number of weeks from the week shown now (negative goes back). */
    public void goToWeekFromNow(int weeks) {
        Calendar day = (Calendar) firstVisibleDay.clone();
        day.add(Calendar.DATE, weeks * DAYS);
        firstVisibleDay = day;
        notifyDatasetChanged();
    }

    /** Scrolls so that the given hour (fractions allowed) is at the top. */
    public void goToHour(double hour) {
        if (getHeight() == 0) {
            pendingHour = hour;
            return;
        }
        scrollTo((float) (hour * hourHeight));
    }

    /** Drops the loaded events; they are asked for again on the next draw. */
    public void notifyDatasetChanged() {
        refreshEvents = true;
        invalidate();
    }

    public Calendar getFirstVisibleDay() {
        return (Calendar) firstVisibleDay.clone();
    }

    private void scrollTo(float y) {
        float max = Math.max(0, HOURS * hourHeight - (getHeight() - headerHeight));
        scrollY = Math.max(0, Math.min(y, max));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingHour >= 0) {
            double hour = pendingHour;
            pendingHour = -1;
            scrollTo((float) (hour * hourHeight));
        }
    }

    private void loadEvents() {
        refreshEvents = false;
        weekEvents.clear();
        if (monthLoader == null) {
            return;
        }
        Calendar weekEnd = (Calendar) firstVisibleDay.clone();
        weekEnd.add(Calendar.DATE, DAYS);
        Calendar month = (Calendar) firstVisibleDay.clone();
        Calendar lastDay = (Calendar) weekEnd.clone();
        lastDay.add(Calendar.MILLISECOND, -1);
        List<String> asked = new ArrayList<>();
        // Only the months of the first and last shown day are asked for, each once, and nothing is
        // kept between loads, whereas Android-Week-View also asks for the months before and after
        // and keeps what it fetched.
        for (Calendar day : new Calendar[]{month, lastDay}) {
            String key = day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH);
            if (asked.contains(key)) {
                continue;
            }
            asked.add(key);
            List<? extends CourseEvent> events = monthLoader.onLoad(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
            if (events == null) {
                continue;
            }
            for (CourseEvent event : events) {
                if (event == null || event.getStartTime() == null || event.getEndTime() == null) {
                    continue;
                }
                long start = event.getStartTime().getTimeInMillis();
                if (start >= firstVisibleDay.getTimeInMillis() && start < weekEnd.getTimeInMillis()
                        && !weekEvents.contains(event)) {
                    weekEvents.add(event);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (refreshEvents) {
            loadEvents();
        }
        float dayWidth = (getWidth() - timeColumnWidth) / DAYS;

        canvas.save();
        canvas.clipRect(0, headerHeight, getWidth(), getHeight());
        for (int hour = 0; hour <= HOURS; hour++) {
            float y = headerHeight + hour * hourHeight - scrollY;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            if (hour < HOURS) {
                String label = dateTimeInterpreter != null ? dateTimeInterpreter.interpretTime(hour) : hour + ":00";
                canvas.drawText(label == null ? "" : label, timeColumnWidth / 2, y + textPaint.getTextSize(), textPaint);
            }
        }
        for (int day = 0; day <= DAYS; day++) {
            float x = timeColumnWidth + day * dayWidth;
            canvas.drawLine(x, headerHeight, x, getHeight(), linePaint);
        }
        eventRects.clear();
        for (CourseEvent event : weekEvents) {
            RectF rect = rectOf(event, dayWidth);
            eventRects.add(rect);
            eventPaint.setColor(event.getColor() != 0 ? event.getColor() : 0xFF59DBE0);
            canvas.drawRoundRect(rect, 2 * density, 2 * density, eventPaint);
            drawEventText(canvas, event, rect);
        }
        canvas.restore();

        Calendar day = (Calendar) firstVisibleDay.clone();
        for (int i = 0; i < DAYS; i++) {
            float x = timeColumnWidth + (i + 0.5f) * dayWidth;
            String week = dateTimeInterpreter != null ? dateTimeInterpreter.interpretDayOfWeek(day) : "";
            String date = dateTimeInterpreter != null ? dateTimeInterpreter.interpretDate(day)
                    : String.valueOf(day.get(Calendar.DAY_OF_MONTH));
            canvas.drawText(week == null ? "" : week, x, headerHeight / 2 - 2 * density, textPaint);
            canvas.drawText(date == null ? "" : date, x, headerHeight / 2 + textPaint.getTextSize(), textPaint);
            day.add(Calendar.DATE, 1);
        }
        canvas.drawLine(0, headerHeight, getWidth(), headerHeight, linePaint);
    }

    private RectF rectOf(CourseEvent event, float dayWidth) {
        Calendar start = event.getStartTime();
        Calendar end = event.getEndTime();
        int column = EventUtils.columnOf(start);
        float startHour = start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) / 60f;
        // An event that ends on a later day is drawn only to the end of its start day in this
        // stub, whereas Android-Week-View splits such an event into one part per day.
        float endHour = EventUtils.isSameDay(start, end)
                ? end.get(Calendar.HOUR_OF_DAY) + end.get(Calendar.MINUTE) / 60f : HOURS;
        // Overlapping events share the column width in their list order.
        int lanes = 1;
        int lane = 0;
        for (CourseEvent other : weekEvents) {
            if (other != event && EventUtils.isEventsCollide(event, other)) {
                lanes++;
                if (weekEvents.indexOf(other) < weekEvents.indexOf(event)) {
                    lane++;
                }
            }
        }
        float laneWidth = dayWidth / lanes;
        float left = timeColumnWidth + column * dayWidth + lane * laneWidth + density;
        float top = headerHeight + startHour * hourHeight - scrollY + density;
        float bottom = headerHeight + Math.max(endHour, startHour + 0.25f) * hourHeight - scrollY - density;
        return new RectF(left, top, left + laneWidth - 2 * density, bottom);
    }

    private void drawEventText(Canvas canvas, CourseEvent event, RectF rect) {
        StringBuilder text = new StringBuilder();
        if (event.getName() != null) {
            text.append(event.getName());
        }
        if (!TextUtils.isEmpty(event.getLocation())) {
            text.append(" @").append(event.getLocation());
        }
        float lineHeight = eventTextPaint.getTextSize() * 1.2f;
        float y = rect.top + lineHeight;
        String rest = text.toString();
        while (!rest.isEmpty() && y <= rect.bottom) {
            int count = eventTextPaint.breakText(rest, true, Math.max(1, rect.width() - 4 * density), null);
            count = Math.max(1, count);
            canvas.drawText(rest, 0, count, rect.left + 2 * density, y, eventTextPaint);
            rest = rest.substring(count);
            y += lineHeight;
        }
    }

    private int eventAt(float x, float y) {
        if (y < headerHeight) {
            return -1;
        }
        for (int i = eventRects.size() - 1; i >= 0; i--) {
            if (eventRects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public interface EventClickListener {
        void onEventClick(CourseEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(CourseEvent event, RectF eventRect);
    }
}
