/*
 * Builds a date picker dialog with a listener and a starting date; the caller must show it.
 */
package cn.branonex.qingmang.utils;

import android.app.DatePickerDialog;
import android.content.Context;

public final class DatePickerUtils {

    private DatePickerUtils() {
    }

    /**
     * month is zero-based, as DatePickerDialog expects, so January is 0.
     */
    public static DatePickerDialog create(Context context, DatePickerDialog.OnDateSetListener listener,
                                          int year, int month, int day) {
        return new DatePickerDialog(context, listener, year, month, day);
    }
}
