/*
 * Keeps a DateTimePicker's time picker, which holds hours 0 to 23, in step with its AM/PM number
 * picker, then logs the resulting hour.
 */
package com.cg.android.babynursingrel.utils;

import android.annotation.SuppressLint;
import android.widget.NumberPicker;

class AmPmValueChangeListener implements NumberPicker.OnValueChangeListener {
   
	final DateTimePicker picker;
    
    AmPmValueChangeListener(DateTimePicker picker) {
        this.picker = picker;
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The hour only crosses noon when it has to: AM turns 15 into 3 and leaves 9 alone, and PM
		// turns 3 into 15 and leaves 15 alone.
		if (newVal == 0) {
			// value = 0 for AM
			// value = 1 for PM
			if (this.picker.timePicker.getCurrentHour() >= 12) {
				this.picker.timePicker.setCurrentHour(this.picker.timePicker
						.getCurrentHour() - 12);
			}

		} else {
			if (this.picker.timePicker.getCurrentHour() < 12) {
				this.picker.timePicker.setCurrentHour(this.picker.timePicker
						.getCurrentHour() + 12);
			}
		}
		Constants.showLog("TIME", String
				.valueOf(this.picker.timePicker.getCurrentHour()));
    }
}
