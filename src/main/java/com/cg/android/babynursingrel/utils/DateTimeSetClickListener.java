/*
 * Confirms a date-time dialog. On click it reads the picker's millis into a Calendar, shows them
 * in the given text view with the given format, passes the Date to an optional listener and
 * dismisses the dialog.
 */
package com.cg.android.babynursingrel.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateTimeSetClickListener implements View.OnClickListener {
    
	private final DateTimePicker picker;
    private final TextView dateTextView;
    private final SimpleDateFormat dateFormat;
    private final OnDateTimeSetListener listener;
    private final Dialog dialog;
    
    DateTimeSetClickListener(DateTimePicker picker, TextView dateTextView,
      SimpleDateFormat dateFormat, OnDateTimeSetListener listener, Dialog dialog) {
        this.picker = picker;
        this.dateTextView = dateTextView;
        this.dateFormat = dateFormat;
        this.listener = listener;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Focus is cleared first so that no picker field is still in edit mode when
        // getDateTimeMillis runs.
        picker.clearFocus();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(picker.getDateTimeMillis());
        dateTextView.setText(dateFormat.format(cal.getTime()));
        // The listener may be null; the text view and the dialog are updated either way.
        if (listener != null) {
        	listener.onDateTimeSet(cal.getTime());
        }
        dialog.dismiss();
    }
}
