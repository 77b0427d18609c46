// Stand-in for the SyllabusView fork of Android-Week-View (not served by any registry): only the members this app calls.
package com.alamkanak.syllabusview;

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

import com.alamkanak.weekview.CourseEvent;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.EventUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A weekly timetable: seven weekday columns (Monday first) and mSectionCount section rows. The
 * events of the current month come from the MonthChangeListener; each goes in the column of its
 * start weekday and spans the sections from its start hour to its end hour (an hour stands for a
 * section number, 1-based; an end hour not after the start covers one section).
 */
public class SyllabusView extends View {
    private static final int DAYS = 7;

    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final float density;
    private final float sectionHeight;
    private final float headerHeight;
    private final float sectionColumnWidth;

    private int mSectionCount = 12;
    private SyllabusLoader loader;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private DateTimeInterpreter dateTimeInterpreter;
    private float scrollY;
    private boolean refreshEvents = true;
    private final List<CourseEvent> events = new ArrayList<>();
    private final List<RectF> eventRects = new ArrayList<>();

    public SyllabusView(Context context) {
        this(context, null);
    }

    public SyllabusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyllabusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        sectionHeight = 56 * density;
        headerHeight = 40 * density;
        sectionColumnWidth = 30 * density;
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
                float max = Math.max(0, mSectionCount * sectionHeight - (getHeight() - headerHeight));
                scrollY = Math.max(0, Math.min(scrollY + distanceY, max));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = eventAt(e.getX(), e.getY());
                if (index >= 0 && eventClickListener != null) {
                    eventClickListener.onEventClick(events.get(index), new RectF(eventRects.get(index)));
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = eventAt(e.getX(), e.getY());
                if (index >= 0 && eventLongPressListener != null) {
                    eventLongPressListener.onEventLongPress(events.get(index), new RectF(eventRects.get(index)));
                }
            }
        });
    }

    public void setMonthChangeListener(SyllabusLoader.MonthChangeListener listener) {
        loader = new SyllabusLoader(listener);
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

    /** Number of section rows; a non-positive count is ignored. */
    public void setmSectionCount(int sectionCount) {
        if (sectionCount > 0) {
            mSectionCount = sectionCount;
            scrollY = 0;
            invalidate();
        }
    }

    public int getmSectionCount() {
        return mSectionCount;
    }

    public void notifyDatasetChanged() {
        refreshEvents = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void loadEvents() {
        refreshEvents = false;
        events.clear();
        if (loader == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        List<? extends CourseEvent> loaded = loader.onLoad(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        if (loaded == null) {
            return;
        }
        for (CourseEvent event : loaded) {
            if (event != null && event.getStartTime() != null && !events.contains(event)) {
                events.add(event);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (refreshEvents) {
            loadEvents();
        }
        float dayWidth = (getWidth() - sectionColumnWidth) / DAYS;
        canvas.save();
        canvas.clipRect(0, headerHeight, getWidth(), getHeight());
        for (int section = 0; section <= mSectionCount; section++) {
            float y = headerHeight + section * sectionHeight - scrollY;
            canvas.drawLine(sectionColumnWidth, y, getWidth(), y, linePaint);
            if (section < mSectionCount) {
                String label = dateTimeInterpreter != null ? dateTimeInterpreter.interpretTime(section + 1)
                        : String.valueOf(section + 1);
                canvas.drawText(label == null ? "" : label, sectionColumnWidth / 2,
                        y + sectionHeight / 2 + textPaint.getTextSize() / 2, textPaint);
            }
        }
        for (int day = 0; day <= DAYS; day++) {
            float x = sectionColumnWidth + day * dayWidth;
            canvas.drawLine(x, headerHeight, x, getHeight(), linePaint);
        }
        eventRects.clear();
        for (CourseEvent event : events) {
            RectF rect = rectOf(event, dayWidth);
            eventRects.add(rect);
            eventPaint.setColor(event.getColor() != 0 ? event.getColor() : 0xFF59DBE0);
            canvas.drawRoundRect(rect, 2 * density, 2 * density, eventPaint);
            drawEventText(canvas, event, rect);
        }
        canvas.restore();

        Calendar day = EventUtils.mondayOf(Calendar.getInstance());
        for (int i = 0; i < DAYS; i++) {
            float x = sectionColumnWidth + (i + 0.5f) * dayWidth;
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
        int column = EventUtils.columnOf(start);
        int first = Math.max(1, start.get(Calendar.HOUR_OF_DAY));
        int last = event.getEndTime() != null ? event.getEndTime().get(Calendar.HOUR_OF_DAY) : first;
        if (last < first) {
            last = first;
        }
        float left = sectionColumnWidth + column * dayWidth + density;
        float top = headerHeight + (first - 1) * sectionHeight - scrollY + density;
        float bottom = headerHeight + last * sectionHeight - scrollY - density;
        return new RectF(left, top, left + dayWidth - 2 * density, bottom);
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
            int count = Math.max(1, eventTextPaint.breakText(rest, true, Math.max(1, rect.width() - 4 * density), null));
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
