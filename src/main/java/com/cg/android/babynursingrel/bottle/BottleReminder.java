/*
 * Screen for the bottle reminder settings, all kept in the default shared preferences. A checkbox
 * stores whether the reminder is on and shows or hides the option layouts. Two spinners store the
 * interval unit and value, each as a position and as label text. Two clock fields open time
 * pickers for the from and to times. onResume reloads the stored values into the views, and Back
 * saves the checkbox again and, when the reminder is on, reschedules it through
 * BottleExportMethods.setReminder.
 */
package com.cg.android.babynursingrel.bottle;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

public class BottleReminder extends SherlockActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, IcsAdapterView.OnItemSelectedListener {

    TextView timeFromDisplay, timeToDisplay;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private IcsSpinner ageUnit,ageValue;
    public ArrayAdapter ageUnitAdapter, ageValueAdapter;
    private CheckBox setReminder;
    private LinearLayout timeFromLayout,timeToLayout;
    private ImageView timeFrom,timeTo;
    private View hideLayoutExceptAlarm,hideLayoutWithAlarm;

    /**
     * Dialog ids handled by onCreateDialog, one per picker.
     */
    static final int TIME_DIALOG_ID_ONE = 666;
    static final int TIME_DIALOG_ID_TWO = 777;

    /**
     * Back does not call super. It saves the checkbox under Constants.bottleReminderCheckbox,
     * reschedules only when "reminder_bottle_state" is true, and then finishes. A database error
     * is only printed, and the screen still closes.
     */
    @Override
    public void onBackPressed() {
        if (setReminder.isChecked())
            editor.putBoolean(Constants.bottleReminderCheckbox, true);
        else
            editor.putBoolean(Constants.bottleReminderCheckbox, false);

        editor.commit();
        if(sharedPreferences.getBoolean("reminder_bottle_state", false)){
            try {
                BottleExportMethods.setReminder(BottleReminder.this);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * State is read from the checkbox rather than from isChecked. Each change is committed at
     * once, so the value is already stored when Back checks it. setChecked in onResume also calls
     * this when the restored state differs from the current one.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(setReminder.isChecked()) {
            hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
            hideLayoutWithAlarm.setVisibility(View.VISIBLE);
            editor.putBoolean("reminder_bottle_state", true);
            editor.commit();
        }
        else if(!setReminder.isChecked()) {
            hideLayoutExceptAlarm.setVisibility(View.GONE);
            hideLayoutWithAlarm.setVisibility(View.GONE);
            editor.putBoolean("reminder_bottle_state", false);
            editor.commit();
        }
    }

    /**
     * Each layout and its clock image open the matching picker.
     * The picker starts at the displayed time in 12-hour mode. Text that cannot be parsed is
     * logged and no picker opens.
     */
    @Override
    public void onClick(final View v) {
        Date time = null;
        if(timeFromLayout == v || timeFrom == v) {
            try {
                String timeText = timeFromDisplay.getText().toString();
                // The display holds text in Constants.timeFormat, and parsing it gives the hours
                // and minutes the picker starts at.
                time = Constants.timeFormat.parse(timeText);

                TimePickerDialog timePickerDialogOne = new TimePickerDialog(this, mTimeSetListenerOne, time.getHours(), time.getMinutes(), false);
                timePickerDialogOne.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else if(timeToLayout == v || timeTo == v) {
            try {
                String timeText = timeToDisplay.getText().toString();
                time = Constants.timeFormat.parse(timeText);

                TimePickerDialog timePickerDialogTwo = new TimePickerDialog(this, mTimeSetListenerTwo, time.getHours(), time.getMinutes(), false);
                timePickerDialogTwo.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Created with the activity and shared by onClick and onCreateDialog, so both routes deliver
     * the chosen time to the same two handlers.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne = new ReminderFromTimeSetListener(this);
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo = new ReminderToTimeSetListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views below are inflated with it.
        this.setTheme(2131296349);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottle_reminder);
        getSupportActionBar()
                .setBackgroundDrawable(
                        getResources().getDrawable(
                                R.drawable.background_green));
        getSupportActionBar().setTitle("Reminder");
        getSupportActionBar().setIcon(2130837742);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        ageUnit = (IcsSpinner) findViewById(R.id.ageUnit);
        ageValue = (IcsSpinner) findViewById(R.id.ageValue);
        timeFrom = (ImageView) findViewById(R.id.timeFrom);
        timeTo = (ImageView) findViewById(R.id.timeTo);
        timeFromDisplay = (TextView) findViewById(R.id.timeFromDisplay);
        timeToDisplay = (TextView) findViewById(R.id.timeToDisplay);
        setReminder = (CheckBox) findViewById(R.id.bottles_bif_Switch);
        hideLayoutExceptAlarm = findViewById(R.id.bottleAlarmNotSetHideLayout);
        hideLayoutWithAlarm = findViewById(R.id.bottleAlarmSetHideLayout);
        timeFromLayout = (LinearLayout) findViewById(R.id.timeFromLayout);
        timeToLayout = (LinearLayout) findViewById(R.id.timeToLayout);

        //Adding Listeners
        timeFrom.setOnClickListener(this);
        timeTo.setOnClickListener(this);
        timeFromLayout.setOnClickListener(this);
        timeToLayout.setOnClickListener(this);
        // Selection listeners are attached before the spinners have adapters. onResume sets the
        // adapters, and the resulting selection callbacks fill and store the spinners.
        ageUnit.setOnItemSelectedListener(this);
        ageValue.setOnItemSelectedListener(this);
        setReminder.setOnCheckedChangeListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Both ids open a picker at 00:00 in 12-hour mode, and any other id returns null.
        switch (id) {
            case TIME_DIALOG_ID_ONE:
                dialog = new TimePickerDialog(this, mTimeSetListenerOne, 0, 0,
                        false);
                break;
            case TIME_DIALOG_ID_TWO:
                dialog = new TimePickerDialog(this, mTimeSetListenerTwo, 0, 0,
                        false);
                break;
        }
        return dialog;
    }


    @Override
    public void onItemSelected(IcsAdapterView<?> parent, View view,
                               int position, long id) {
        // Choosing a unit rebuilds the value spinner from Constants.getUnitArray(position + 40,
        // false), with the adapter kept in ageUnitAdapter set on ageValue. The saved value index
        // (default 3) is restored only when this unit equals the saved unit (default 1).
        if(parent == ageUnit){
            ageUnitAdapter = new ArrayAdapter(this, R.layout.simple_spinner_small, Constants.getUnitArray(position+ 40, false));
            ageUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_item_public);
            ageValue.setAdapter(ageUnitAdapter);
            if (position == sharedPreferences.getInt(
                    "bottle_age_unit", 1)) {
                ageValue.setSelection(sharedPreferences.getInt(
                        "bottle_age_value", 3));
            }
            Constants.showLog("Age Unit", String.valueOf(position));
            // Both the position and the displayed label are saved, and setReminder reads the label
            // as the interval unit.
            editor.putInt("bottle_age_unit", position);

            editor.putString("bottle_reminder_unit",
                    String.valueOf(ageUnit.getSelectedItem()));
        }
        else if(ageValue == parent) {
            Constants.showLog("Age Value", String.valueOf(position));
            editor.putInt("bottle_age_value", position);
            // The label, not the position, is what setReminder uses as the interval amount.
            editor.putString("bottle_reminder_value",
                    String.valueOf(ageValue.getSelectedItem()));
        }
        // One commit covers whichever spinner changed.
        editor.commit();
    }

    @Override
    public void onNothingSelected(IcsAdapterView<?> parent) {

    }

    /**
     * Runs on every return to the screen, so stored times, unit and checkbox state overwrite
     * whatever the views showed. The from/to defaults match the ones setReminder uses.
     */
    @Override
    protected void onResume() {
        super.onResume();

        timeFromDisplay.setText(sharedPreferences.getString("bottle_ReminderFrom",
                Constants.getDefaultReminderTime(19, 0)));

        timeToDisplay.setText(sharedPreferences.getString("bottle_ReminderTo",
                Constants.getDefaultReminderTime(19, 1)));

        ageUnitAdapter = ArrayAdapter.createFromResource(this,
                R.array.reminder_measurement_array, R.layout.simple_spinner_small);
        ageUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_item_public);
        ageUnit.setAdapter(ageUnitAdapter);

        // Selecting the saved unit (default position 1) leads to onItemSelected, which builds the
        // value list and restores its saved position.
        ageUnit.setSelection(sharedPreferences.getInt("bottle_age_unit", 1));

        setReminder.setChecked(sharedPreferences.getBoolean("reminder_bottle_state", false));
        if(setReminder.isChecked()){
            hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
            hideLayoutWithAlarm.setVisibility(View.VISIBLE);
        }
        else {
            hideLayoutExceptAlarm.setVisibility(View.GONE);
            hideLayoutWithAlarm.setVisibility(View.GONE);

        }
    }
}
