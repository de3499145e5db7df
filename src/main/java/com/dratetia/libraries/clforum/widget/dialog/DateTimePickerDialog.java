/*
 * Stacks a DatePicker over a TimePicker in an AlertDialog, both preset from the start calendar.
 * The OK button builds a Calendar in the device's time zone from the picked fields and passes its
 * time in ms to the listener set by setListener.
 */
package com.dratetia.libraries.clforum.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a day and a time, starting from the given calendar (now when null); reports the moment
 * in ms. minTime (ms, 0: none) is the earliest day offered.
 */
public class DateTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(long time);
    }

    private OnTimeSetListener listener;

    public DateTimePickerDialog(Context context, Calendar calendar, String title, long minTime) {
        super(context);
        // The given calendar is only read, never changed.
        final Calendar start = calendar != null ? calendar : Calendar.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        // Only the day is limited; the time picker has no minimum, so a time before minTime on
        // that day can still be picked.
        if (minTime > 0) {
            datePicker.setMinDate(minTime);
        }
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        setView(layout);
        setTitle(title);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar picked = Calendar.getInstance();
                // Seconds are set to 0 here and milliseconds on the next line, so 10:30 gives the
                // ms of 10:30:00.000.
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
                // This set call leaves the milliseconds from getInstance, which would otherwise
                // add up to 999 ms to the result.
                picked.set(Calendar.MILLISECOND, 0);
                if (listener != null) {
                    listener.onTimeSet(picked.getTimeInMillis());
                }
            }
        });
    }

    public void setListener(OnTimeSetListener listener) {
        this.listener = listener;
    }
}
