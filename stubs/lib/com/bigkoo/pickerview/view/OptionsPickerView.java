// Stand-in for the Android-PickerView fork (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/** Up to three independent wheels of options. */
public class OptionsPickerView<T> extends BasePickerView {
    private final List<WheelView> wheels = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** One wheel per non-null list, filled with the items' toString(). */
    public void setPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        wheels.clear();
        wheelsLayout.removeAllViews();
        addWheel(options1Items, mPickerOptions.cyclic1, mPickerOptions.option1);
        addWheel(options2Items, mPickerOptions.cyclic2, mPickerOptions.option2);
        addWheel(options3Items, mPickerOptions.cyclic3, mPickerOptions.option3);
    }

    /** The wheel at the given position (0 to 2), or null when it is not shown. */
    public WheelView getWheelView(int index) {
        return index >= 0 && index < wheels.size() ? wheels.get(index) : null;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < wheels.size(); i++) {
            wheels.get(i).setCurrentItem(options[i]);
        }
    }

    private void addWheel(List<T> items, boolean cyclic, int selected) {
        if (items == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        WheelView wheel = new WheelView(mPickerOptions.context);
        wheel.setItems(texts);
        wheel.setCyclic(cyclic);
        wheel.setCurrentItem(selected);
        wheels.add(wheel);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.optionsSelectListener == null) {
            return;
        }
        int[] picked = {0, 0, 0};
        for (int i = 0; i < wheels.size(); i++) {
            picked[i] = wheels.get(i).getCurrentItem();
        }
        mPickerOptions.optionsSelectListener.onOptionsSelect(picked[0], picked[1], picked[2], submitView);
    }
}
