// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview, not served by any
// registry): one scrolling column of the pickers, here a NumberPicker that only scrolls (no typing).
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public enum DividerType {
        FILL
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows items (an empty column shows one blank row) and keeps the selection within them. */
    public void setItems(String[] items) {
        int selected = Math.min(getValue(), Math.max(items.length - 1, 0));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(items.length - 1, 0));
        setDisplayedValues(items.length == 0 ? new String[]{""} : items);
        setValue(selected);
    }

    /** Sets the value range without a passing state where min is above max. */
    public void setRange(int min, int max) {
        if (min > getMaxValue()) {
            setMaxValue(max);
            setMinValue(min);
        } else {
            setMinValue(min);
            setMaxValue(max);
        }
    }
}
