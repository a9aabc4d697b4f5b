// Stand-in for the jzxiang TimePickerDialog library (not served by any registry): which wheels
// the dialog shows.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL,
    YEAR_MONTH_DAY,
    HOURS_MINS
}
