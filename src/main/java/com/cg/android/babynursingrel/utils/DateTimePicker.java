/*
 * Combines a date picker and a time picker, inflated from one layout, into a single view whose
 * value is read and written as epoch milliseconds in the default time zone. Reading builds a
 * Calendar from both pickers' fields, and setting splits a Calendar back into them.
 */
package com.cg.android.babynursingrel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.cg.android.babynursingrel.R;

import java.util.Calendar;

/**
 * A date picker above a time picker, read and set together as one millisecond value. The time
 * picker's AM/PM spinner moves the hour by 12 through AmPmValueChangeListener.
 */
public class DateTimePicker extends LinearLayout {

	private final DatePicker datePicker;
	final TimePicker timePicker;

	public DateTimePicker(Context context) {
		this(context, null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.date_time_picker_fields, this, true);
		datePicker = (DatePicker) findViewById(R.id.dateTimePickerDate);
		timePicker = (TimePicker) findViewById(R.id.dateTimePickerTime);
		// The spinner is looked up by the framework's internal id name. If that returns 0 or a
		// view that isn't a NumberPicker, no listener is attached.
		int amPmId = Resources.getSystem().getIdentifier("amPm", "id", "android");
		View amPm = amPmId != 0 ? timePicker.findViewById(amPmId) : null;
		if (amPm instanceof NumberPicker) {
			((NumberPicker) amPm).setOnValueChangedListener(new AmPmValueChangeListener(this));
		}
	}

	/** The picked date and time, to the minute. */
	public long getDateTimeMillis() {
		Calendar cal = Calendar.getInstance();
		// Clearing drops the current seconds and milliseconds, so reading the same picked minute
		// twice gives equal values.
		cal.clear();
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		return cal.getTimeInMillis();
	}

	public void setDateTimeMillis(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// The hour is passed in 0–23 form, for example 15 for 3 PM, whether or not the picker
		// shows 24-hour time.
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
	}

	/** Sets the pickers back to now. */
	public void reset() {
		setDateTimeMillis(System.currentTimeMillis());
	}

	public void setIs24HourView(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}
}
