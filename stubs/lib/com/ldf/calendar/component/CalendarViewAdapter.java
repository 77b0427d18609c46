// Stand-in for the SuperCalendar library (not served by any registry): only the members this app calls.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of months around today (page MonthPager.CURRENT_DAY_INDEX). Three Calendar views are
 * reused: page p shows view p % 3, seeded with today's month moved by p - CURRENT_DAY_INDEX.
 */
public class CalendarViewAdapter extends PagerAdapter {
    private static final int PAGE_COUNT = MonthPager.CURRENT_DAY_INDEX * 2;

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final CalendarDate today = new CalendarDate();
    private CalendarAttr.CalendarType calendarType;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendarType calendarType, CalendarAttr.WeekArrayType weekArrayType,
                               IDayRenderer dayRenderer) {
        this.calendarType = calendarType;
        for (int i = 0; i < 3; i++) {
            IDayRenderer renderer = i == 0 || dayRenderer == null ? dayRenderer : dayRenderer.copy();
            calendars.add(new Calendar(context, onSelectDateListener, weekArrayType, renderer));
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % calendars.size());
        calendar.showDate(today.modifyMonth(position - MonthPager.CURRENT_DAY_INDEX));
        if (calendar.getParent() instanceof ViewGroup) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar, 0);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Calendar calendar = (Calendar) object;
        // The view may already show another page (views are reused); only then is it kept.
        boolean samePage = calendar.getSeedDate().equals(today.modifyMonth(position - MonthPager.CURRENT_DAY_INDEX));
        if (samePage && calendar.getParent() == container) {
            container.removeView(calendar);
        }
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
        for (Calendar calendar : calendars) {
            calendar.invalidate();
        }
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        this.onCalendarTypeChangedListener = listener;
    }

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }
}
