// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): a date
// and time picker with a wheel for each field the type array shows (year, month, day, hour,
// minute, second), kept inside the start and end dates.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private final Calendar current = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }
        current.set(Calendar.MILLISECOND, 0);
        start = options.startDate != null ? options.startDate : dateOf(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = options.endDate != null ? options.endDate : dateOf(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            final int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            // A null label adds no text here, whereas the library then falls back on its own year,
            // month, day, hour, minute and second labels.
            wheels[i] = addWheel(options.labels[i]);
            if (FIELDS[i] != Calendar.YEAR) {
                wheels[i].setFormatter(value -> String.format(Locale.getDefault(), "%02d", value + offset));
            }
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
        }
        refresh();
    }

    private static Calendar dateOf(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    private void onWheelChanged() {
        int[] v = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            v[i] = wheels[i] != null ? wheels[i].getValue() : current.get(FIELDS[i]);
        }
        current.set(v[0], v[1], 1, v[3], v[4], v[5]);
        current.set(Calendar.DAY_OF_MONTH, Math.min(v[2], current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /** Clamps the date into the range and gives each wheel the values still reachable. */
    private void refresh() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        }
        if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int value = current.get(field);
            if (wheels[i] != null) {
                wheels[i].setRange(atStart ? start.get(field) : current.getActualMinimum(field),
                        atEnd ? end.get(field) : current.getActualMaximum(field));
                wheels[i].setValue(value);
                wheels[i].setWrapSelectorWheel(mPickerOptions.cyclic);
            }
            atStart &= value == start.get(field);
            atEnd &= value == end.get(field);
        }
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            // Passes null for the view, where the library passes the clicked submit view.
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }
}
