// Stand-in for the Android-PickerView fork (not served by any registry): only the members this app calls.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.contrarywind.listener.OnItemSelectedListener;

import java.util.List;

/** One wheel of items, built on the platform NumberPicker. */
public class WheelView extends NumberPicker {
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(newVal);
                }
            }
        });
    }

    /** Shows the given item texts; the current item is kept when it is still in range. */
    public void setItems(List<String> items) {
        int current = getValue();
        setDisplayedValues(null);
        int count = items == null ? 0 : items.size();
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            setDisplayedValues(items.toArray(new String[0]));
        }
        setValue(Math.max(0, Math.min(current, getMaxValue())));
    }

    public int getItemsCount() {
        return getDisplayedValues() == null ? 0 : getDisplayedValues().length;
    }

    /** Selects an item; an index out of range selects the nearest end. */
    public void setCurrentItem(int index) {
        setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }
}
