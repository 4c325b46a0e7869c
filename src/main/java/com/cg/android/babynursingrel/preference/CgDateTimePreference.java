/*
 * A dialog preference that lets the user pick a date and time with the DateTimePicker and stores
 * the choice as a string formatted by Constants.dateFormatter. onCreateDialogView builds the
 * picker and seeds it from the persisted string, and onDialogClosed writes the confirmed choice
 * back in that same format. Each opening of the dialog therefore reads what the previous positive
 * close wrote.
 */
package com.cg.android.babynursingrel.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.DateTimePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class CgDateTimePreference extends DialogPreference {
    
    /**
     * Kept from the constructor because onCreateDialogView needs it for the layout inflater and
     * onDialogClosed needs it to reach the application object.
     */
    Context mContext;
    DateTimePicker mDateTimePicker;
        
    public CgDateTimePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    public CgDateTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    @Override
    protected View onCreateDialogView() {
        RelativeLayout view = (RelativeLayout)((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_time_picker, null);
        mDateTimePicker = (DateTimePicker) view.findViewById(R.id.DateTimePicker);
        mDateTimePicker.setDateTimeMillis(Calendar.getInstance().getTimeInMillis());
        Button clearButton = (Button) view.findViewById(R.id.clearButton);
        // The layout's own clear, now and set buttons are hidden, so confirmation comes only from
        // the dialog's positive button, which reaches onDialogClosed with positiveResult true.
        clearButton.setVisibility(View.GONE);
        Button nowButton = (Button) view.findViewById(R.id.nowButton); 
        nowButton.setVisibility(View.GONE);
        Button setButton = (Button) view.findViewById(R.id.setButton); 
        setButton.setVisibility(View.GONE);
        mDateTimePicker.setIs24HourView(false);
        
        try {
            // A missing stored value (null) and a string the formatter cannot parse both leave the
            // picker at the current time.
            final String birthDate = getPersistedString(null);
            if (birthDate != null) {
                final Date result = Constants.dateFormatter.parse(birthDate);
                mDateTimePicker.setDateTimeMillis(result.getTime());
            } else {
                mDateTimePicker.setDateTimeMillis(System.currentTimeMillis());
            }
        } catch(ParseException pe) {
            Constants.showLog(getClass().getName(),  pe.getMessage());
            mDateTimePicker.setDateTimeMillis(System.currentTimeMillis());
        }
        return view;
    }
    
    @Override
    protected void onDialogClosed (boolean positiveResult) {
        if (positiveResult) {
            Date birthDay = ((BabyNursing) mContext.getApplicationContext()).getSelectedBabyInfo().getBirthDay();
            String value = null;
            
            // a date before the baby's birthday falls back to now
            if (new Date(mDateTimePicker.getDateTimeMillis()).before(birthDay))
                value = Constants.dateFormatter.format(System.currentTimeMillis());
            else 
                value = Constants.dateFormatter.format(mDateTimePicker.getDateTimeMillis());
            
            // The change listener, the summary and the stored preference all receive the same
            // formatted string.
            callChangeListener(value);
            setSummary(value);
            persistString(value);
        }
    }
}
