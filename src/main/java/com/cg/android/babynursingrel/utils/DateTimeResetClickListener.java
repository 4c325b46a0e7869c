/*
 * Wires a button to DateTimePicker.reset, so a click hands the work to that method and does
 * nothing else.
 */
package com.cg.android.babynursingrel.utils;

import android.view.View;

class DateTimeResetClickListener implements View.OnClickListener {
	
    private final DateTimePicker picker;
    
    DateTimeResetClickListener(DateTimePicker picker) {
        this.picker = picker;
    }
    
    @Override
    public void onClick(View v) {
        picker.reset();
    }
}
