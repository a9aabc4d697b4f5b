/*
 * Builds a bottom popup of two year-and-month rows from a Builder. The constructor inflates
 * widget_pop_date_range and seeds all four wheels from dateChose or the current month, so start
 * and end begin equal. It then places the wheels in their rows and wires cancel and confirm. The
 * listener given to the Builder is read only on confirm, and the two pairs of wheels are reported
 * as they stand. showPopWin anchors the popup to the bottom of the activity's decor view.
 */
package com.pritaza.jganzhiyun.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom popup that picks a range of months: a start and an end row, each with a year and a
 * month wheel. Confirm reports both as "yyyy-MM" and closes the popup, cancel only closes it.
 */
public class DatePickerWithdrawalPopWin extends PopupWindow {

    private final NumberPicker startYear;
    private final NumberPicker startMonth;
    private final NumberPicker endYear;
    private final NumberPicker endMonth;

    private DatePickerWithdrawalPopWin(final Builder builder) {
        // Full width and content height. The last argument makes the popup focusable, so it takes
        // key input such as back.
        super(LayoutInflater.from(builder.context).inflate(R.layout.widget_pop_date_range, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        // Sets a background together with outside touch so that a tap outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(builder.context.getResources().getColor(R.color.widget_panel)));
        setOutsideTouchable(true);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives 1..12.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // The chosen date starts with "yyyy-MM"; anything else keeps the current month.
        String[] parts = builder.dateChose == null ? new String[0] : builder.dateChose.split("\\D+");
        // Splitting on runs of non-digits makes the first two numbers the year and month; any
        // later parts are ignored. A value that starts with a non-digit yields an empty first
        // part, so the year fails to parse. If the year parses but the month does not, the parsed
        // year is kept with the current month.
        if (parts.length >= 2) {
            try {
                year = Integer.parseInt(parts[0]);
                month = Integer.parseInt(parts[1]);
            } catch (NumberFormatException ignored) {
                // keeps the current month
            }
        }
        // wheel clamps the starting value, so a year outside minYear..maxYear starts at the nearer
        // bound.
        startYear = wheel(builder, builder.minYear, builder.maxYear, year);
        startMonth = wheel(builder, 1, 12, month);
        endYear = wheel(builder, builder.minYear, builder.maxYear, year);
        endMonth = wheel(builder, 1, 12, month);
        addRow((LinearLayout) view.findViewById(R.id.widget_date_start_row), startYear, startMonth, builder.showDayMonthYear);
        addRow((LinearLayout) view.findViewById(R.id.widget_date_end_row), endYear, endMonth, builder.showDayMonthYear);

        TextView cancel = view.findViewById(R.id.widget_date_cancel);
        cancel.setText(builder.textCancel);
        cancel.setTextColor(builder.colorCancel);
        cancel.setTextSize(builder.btnTextSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without reporting anything.
                dismiss();
            }
        });
        TextView confirm = view.findViewById(R.id.widget_date_confirm);
        confirm.setText(builder.textConfirm);
        confirm.setTextColor(builder.colorConfirm);
        confirm.setTextSize(builder.btnTextSize);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm only closes the popup.
                if (builder.listener != null) {
                    builder.listener.onDatePickCompleted(format(startYear, startMonth), format(endYear, endMonth));
                }
                dismiss();
            }
        });
    }

    private static NumberPicker wheel(Builder builder, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(builder.context);
        picker.setMinValue(min);
        // When max is below min, the wheel holds the single value min.
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.max(min, Math.min(max, value)));
        // Blocking focus on the inner text field stops typing into the wheel and keeps the soft
        // keyboard from opening.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize (in pixels) exists only from API 29. Below that, or with size
        // 0, the default size stays.
        if (builder.viewTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(builder.viewTextSize);
        }
        return picker;
    }

    /** Month before year when showDayMonthYear is set, year first otherwise. */
    private static void addRow(LinearLayout row, NumberPicker year, NumberPicker month, boolean monthFirst) {
        // With monthFirst the row reads month then year; otherwise year then month.
        row.addView(monthFirst ? month : year);
        row.addView(monthFirst ? year : month);
    }

    private static String format(NumberPicker year, NumberPicker month) {
        // Zero-padded, e.g. year 987 and month 3 give "0987-03". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d", year.getValue(), month.getValue());
    }

    public void showPopWin(Activity activity) {
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnDatePickedListener {
        void onDatePickCompleted(String startTime, String endTime);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm;
        private String textCancel;
        /**
         * Button text size, passed to TextView.setTextSize, which treats it as sp.
         */
        private int btnTextSize = 16;
        /**
         * Wheel text size; 0 keeps the platform default.
         */
        private int viewTextSize;
        private int colorCancel;
        private int colorConfirm;
        /**
         * The year wheels span 1900..2100 unless changed.
         */
        private int minYear = 1900;
        private int maxYear = 2100;
        /**
         * When true, each row shows month before year.
         */
        private boolean showDayMonthYear;
        /**
         * Initial selection. Null or unparsable keeps the current month.
         */
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
            // Defaults: confirm text from widget_ok, cancel text from the platform cancel string,
            // and colors from widget_hint and widget_accent.
            this.textConfirm = context.getString(R.string.widget_ok);
            this.textCancel = context.getString(android.R.string.cancel);
            this.colorCancel = context.getResources().getColor(R.color.widget_hint);
            this.colorConfirm = context.getResources().getColor(R.color.widget_accent);
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder showDayMonthYear(boolean showDayMonthYear) {
            this.showDayMonthYear = showDayMonthYear;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        /**
         * Each call builds a new popup from the current settings.
         */
        public DatePickerWithdrawalPopWin build() {
            return new DatePickerWithdrawalPopWin(this);
        }
    }
}
