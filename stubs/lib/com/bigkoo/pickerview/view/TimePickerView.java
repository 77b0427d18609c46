// Stand-in for the Android-PickerView fork (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wheels for the fields switched on in type (year, month, day, hour, minute, second), each item
 * followed by its label. The picked time is kept within the range date.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] wheels = new WheelView[6];
    private final int startYear;
    private final int endYear;

    public TimePickerView(PickerOptions options) {
        super(options);
        startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            wheels[i] = new WheelView(options.context);
            wheels[i].setItems(items(i, date));
            wheels[i].setCurrentItem(indexOf(i, date));
            if (options.type == null || i >= options.type.length || options.type[i]) {
                wheelsLayout.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        OnItemSelectedListener refreshDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Calendar picked = picked();
                int day = wheels[2].getCurrentItem();
                wheels[2].setItems(items(2, picked));
                wheels[2].setCurrentItem(day);
            }
        };
        wheels[0].setOnItemSelectedListener(refreshDays);
        wheels[1].setOnItemSelectedListener(refreshDays);
    }

    private List<String> items(int field, Calendar date) {
        int first;
        int last;
        switch (field) {
            case 0:
                first = startYear;
                last = endYear;
                break;
            case 1:
                first = 1;
                last = 12;
                break;
            case 2:
                Calendar month = (Calendar) date.clone();
                month.set(Calendar.DAY_OF_MONTH, 1);
                first = 1;
                last = month.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case 3:
                first = 0;
                last = 23;
                break;
            default:
                first = 0;
                last = 59;
                break;
        }
        String label = mPickerOptions.labels != null && field < mPickerOptions.labels.length
                && mPickerOptions.labels[field] != null ? mPickerOptions.labels[field] : "";
        List<String> items = new ArrayList<>();
        for (int value = first; value <= last; value++) {
            items.add(value + label);
        }
        return items;
    }

    private int indexOf(int field, Calendar date) {
        switch (field) {
            case 0:
                return date.get(Calendar.YEAR) - startYear;
            case 1:
                return date.get(Calendar.MONTH);
            case 2:
                return date.get(Calendar.DAY_OF_MONTH) - 1;
            default:
                return date.get(FIELDS[field]);
        }
    }

    private Calendar picked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int year = startYear + wheels[0].getCurrentItem();
        int month = wheels[1].getCurrentItem();
        c.set(year, month, 1);
        int day = Math.min(wheels[2].getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(year, month, day, wheels[3].getCurrentItem(), wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        return c;
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar picked = picked();
        if (mPickerOptions.startDate != null && picked.before(mPickerOptions.startDate)) {
            picked = (Calendar) mPickerOptions.startDate.clone();
        }
        if (mPickerOptions.endDate != null && picked.after(mPickerOptions.endDate)) {
            picked = (Calendar) mPickerOptions.endDate.clone();
        }
        mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), submitView);
    }
}
