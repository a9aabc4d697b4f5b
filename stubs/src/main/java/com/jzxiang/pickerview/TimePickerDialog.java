// Stand-in for the jzxiang TimePickerDialog library (not served by any registry): a dialog with
// NumberPicker wheels for year, month, day, hour and minute (as the Type says), kept between the
// min and max times, that hands the picked time (whole minutes) to the callback. The wheel item
// colours and text size have nothing to act on in NumberPicker.
package com.jzxiang.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builds its whole view in code: a toolbar with cancel, title and confirm text, then NumberPicker
 * wheels for the fields the Type selects (hours and minutes, year to day, or all five). Each wheel
 * change rebuilds the time, clamps it between min and max and resets every wheel's range, so a
 * wheel only offers values reachable given the fields before it. Confirm hands the time, with
 * seconds and milliseconds zeroed, to the callback before dismissing. The month wheel shows 01 to
 * 12 although Calendar counts months from 0.
 */
public class TimePickerDialog extends DialogFragment {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private Builder config;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar current = Calendar.getInstance();
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        current.setTimeInMillis(config.currentMillseconds);
        min.setTimeInMillis(config.minMillseconds);
        max.setTimeInMillis(config.maxMillseconds);

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(config.themeColor);
        TextView cancel = toolbarText(context, config.cancelString, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = toolbarText(context, config.titleString, pad);
        title.setGravity(Gravity.CENTER);
        TextView sure = toolbarText(context, config.sureString, pad);
        sure.setOnClickListener(v -> {
            if (config.callBack != null) {
                config.callBack.onDateSet(this, getCurrentMillSeconds());
            }
            dismiss();
        });
        toolbar.addView(cancel);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        toolbar.addView(sure);

        LinearLayout wheelsLayout = new LinearLayout(context);
        wheelsLayout.setGravity(Gravity.CENTER);
        wheelsLayout.setPadding(0, pad, 0, pad);
        String[] labels = {config.yearText, config.monthText, config.dayText, config.hourText, config.minuteText};
        int first = config.type == Type.HOURS_MINS ? 3 : 0;
        int last = config.type == Type.YEAR_MONTH_DAY ? 2 : 4;
        for (int i = first; i <= last; i++) {
            final int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (FIELDS[i] != Calendar.YEAR) {
                wheels[i].setFormatter(value -> String.format(Locale.getDefault(), "%02d", value + offset));
            }
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            wheelsLayout.addView(wheels[i]);
            TextView label = new TextView(context);
            label.setText(labels[i]);
            label.setPadding(pad / 6, 0, pad / 2, 0);
            wheelsLayout.addView(label);
        }
        refresh();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(toolbar);
        root.addView(wheelsLayout);
        return root;
    }

    private TextView toolbarText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void onWheelChanged() {
        int[] v = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            v[i] = wheels[i] != null ? wheels[i].getValue() : current.get(FIELDS[i]);
        }
        current.set(v[0], v[1], 1, v[3], v[4]);
        current.set(Calendar.DAY_OF_MONTH, Math.min(v[2], current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /** Clamps the time between min and max and gives each wheel the values still reachable. */
    private void refresh() {
        if (current.before(min)) {
            current.setTimeInMillis(min.getTimeInMillis());
        }
        if (current.after(max)) {
            current.setTimeInMillis(max.getTimeInMillis());
        }
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int value = current.get(field);
            if (wheels[i] != null) {
                setRange(wheels[i], atMin ? min.get(field) : current.getActualMinimum(field),
                        atMax ? max.get(field) : current.getActualMaximum(field));
                wheels[i].setValue(value);
                wheels[i].setWrapSelectorWheel(config.cyclic);
            }
            atMin &= value == min.get(field);
            atMax &= value == max.get(field);
        }
    }

    private static void setRange(NumberPicker wheel, int from, int to) {
        if (from > wheel.getMaxValue()) {
            wheel.setMaxValue(to);
            wheel.setMinValue(from);
        } else {
            wheel.setMinValue(from);
            wheel.setMaxValue(to);
        }
    }

    /** The picked time to the minute. */
    private long getCurrentMillSeconds() {
        Calendar picked = (Calendar) current.clone();
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked.getTimeInMillis();
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelString = "";
        private String sureString = "";
        private String titleString = "";
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private String hourText = "";
        private String minuteText = "";
        private boolean cyclic = true;
        private long minMillseconds;
        private long maxMillseconds = 4102444800000L; // 2100-01-01
        private long currentMillseconds = System.currentTimeMillis();
        private int themeColor = 0xFFE60012;
        private Type type = Type.ALL;

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            cancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            sureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            titleString = text;
            return this;
        }

        public Builder setYearText(String text) {
            yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            currentMillseconds = millseconds;
            return this;
        }

        /** The toolbar's colour. */
        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * The colour is ignored in this stub, whereas the library's builder applies it to the
         * unselected wheel items.
         */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        /**
         * Ignored here, unlike the library, which colours the selected wheel item with it.
         */
        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        /**
         * Ignored here, unlike the library, which sets the wheel item text size from it.
         */
        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
