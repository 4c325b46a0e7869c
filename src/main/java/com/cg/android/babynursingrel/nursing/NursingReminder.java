/*
 * Screen for the nursing reminder: a checkbox turns the reminder on or off and shows or hides the
 * option layouts. Two time rows open TimePickerDialogs whose listeners write the chosen times back
 * into the displays and preferences. Two spinners pick an age unit and a value. Everything is
 * stored in the default SharedPreferences through one editor, created in onCreate and shared with
 * the listener classes. onResume reloads the displays and selections from those preferences.
 * onBackPressed saves the checkbox and, when the reminder state is on, calls
 * NursingExportMethods.setReminder before finishing.
 */
package com.cg.android.babynursingrel.nursing;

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

public class NursingReminder extends SherlockActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IcsAdapterView.OnItemSelectedListener {
    private CheckBox setReminder;
    private IcsSpinner ageUnit;
    private IcsSpinner ageValue;
    private ArrayAdapter ageUnitAdapter;
    private ArrayAdapter ageValueAdapter;
    private ImageView timeFrom;
    private ImageView timeTo;
    private View hideLayoutExceptAlarm;
    private View hideLayoutWithAlarm;
    private LinearLayout timeFromLayout;
    private LinearLayout timeTolayout;
    /**
     * Package-visible so that the two time-set listener classes can commit through the same
     * editor; it is null until onCreate runs.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView timeToDisplay;
    TextView timeFromDisplay;
    /**
     * onCreateDialog uses these IDs to pick which time listener the dialog receives.
     */
    static final int TIME_DIALOG_ID_ONE = 666;
    static final int TIME_DIALOG_ID_TWO = 777;
    /**
     * Built during field initialization, with each listener holding this activity so it can reach
     * the displays and the editor.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne =
            new ReminderFromTimeSetListener(this);
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo =
            new ReminderToTimeSetListener(this);

    @Override
    public void onBackPressed() {
        // This writes the Constants.nursingReminderCheckbox flag, a key separate from
        // "reminder_nursing_state", which onCheckedChanged maintains.
        if (setReminder.isChecked()) {
            editor = editor.putBoolean(Constants.nursingReminderCheckbox, true);
        } else {
            editor = editor.putBoolean(Constants.nursingReminderCheckbox, false);
        }
        editor.commit();
        // It is read after the commit above, so it reflects the checkbox state committed in
        // onCheckedChanged.
        if (sharedPreferences.getBoolean("reminder_nursing_state", false)) {
            try {
                com.cg.android.babynursingrel.nursing.NursingExportMethods.setReminder(this);
            } catch (SQLException e) {
                // A database failure is only printed, and the activity still finishes.
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking shows both option layouts and stores true under "reminder_nursing_state";
        // unchecking hides them and stores false, committing immediately in both cases.
        if (setReminder.isChecked()) {
            hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
            hideLayoutWithAlarm.setVisibility(View.VISIBLE);
            editor.putBoolean("reminder_nursing_state", true);
            editor.commit();
        } else {
            if (!setReminder.isChecked()) {
                hideLayoutExceptAlarm.setVisibility(View.GONE);
                hideLayoutWithAlarm.setVisibility(View.GONE);
                editor.putBoolean("reminder_nursing_state", false);
                editor.commit();
            }
        }
    }

    @Override
    public void onClick(View view) {
        String time;
        Date reminder;
        // Both the whole row and its clock icon open the same picker. The picker's initial time
        // comes from parsing the displayed text with Constants.timeFormat, so unparsable text
        // means no dialog opens.
        if (timeFromLayout == view || timeFrom == view) {
            try {
                time = this.timeFromDisplay.getText().toString();
                reminder = Constants.timeFormat.parse(time);
                // The Date hour and minute accessors give local clock values; false requests the
                // non-24-hour picker layout.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, mTimeSetListenerOne, reminder.getHours(),
                        reminder.getMinutes(), false);
                timePickerDialog.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (timeTolayout == view || timeTo == view) {
            try {
                time = this.timeToDisplay.getText().toString();
                reminder = Constants.timeFormat.parse(time);
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, mTimeSetListenerTwo, reminder.getHours(),
                        reminder.getMinutes(), false);
                timePickerDialog.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_White);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_layout);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_normal));
        getSupportActionBar().setTitle("Reminder");
        getSupportActionBar().setIcon(R.drawable.main_nursing);
        // A single editor is kept for the activity's lifetime and committed after each change.
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(NursingReminder.this);
        editor=sharedPreferences.edit();
        ageUnit = (IcsSpinner) findViewById(R.id.nur_age_unit);
        ageValue = (IcsSpinner) findViewById(R.id.nur_age_value);
        timeFrom = (ImageView) findViewById(R.id.nur_time_from_clk);
        timeTo = (ImageView) findViewById(R.id.nur_time_to_clk);
        timeFromDisplay = (TextView) findViewById(R.id.nur_time_from);
        timeToDisplay = (TextView) findViewById(R.id.nur_time_to);
        setReminder = (CheckBox) findViewById(R.id.nur_reminder_check);
        hideLayoutExceptAlarm = findViewById(R.id.calculate_layout_except_Alarm);
        hideLayoutWithAlarm = findViewById(R.id.calculate_layout_with_Alarm);
        timeFromLayout = (LinearLayout) findViewById(R.id.time_from_layout);
        timeTolayout = (LinearLayout) findViewById(R.id.time_to_layout);
        // Hidden at first; onResume then sets the final visibility from the saved state.
        hideLayoutExceptAlarm.setVisibility(View.GONE);
        hideLayoutWithAlarm.setVisibility(View.GONE);
        timeFrom.setOnClickListener(this);
        timeTo.setOnClickListener(this);
        timeFromLayout.setOnClickListener(this);
        timeTolayout.setOnClickListener(this);
        ageUnit.setOnItemSelectedListener(this);
        ageValue.setOnItemSelectedListener(this);
        setReminder.setOnCheckedChangeListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID_ONE:
                // Dialogs created through these IDs always start at 00:00, unlike the ones opened
                // in onClick.
                return new TimePickerDialog(this, mTimeSetListenerOne, 0, 0, false);
            case TIME_DIALOG_ID_TWO:
                return new TimePickerDialog(this, mTimeSetListenerTwo, 0, 0, false);
        }
        return null;
    }

    @Override
    public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
        // Choosing a unit rebuilds the value spinner's items from Constants.getUnitArray(position
        // + 40, false).
        if (parent == ageUnit) {
            ageUnitAdapter = new ArrayAdapter(NursingReminder.this, R.layout.spinner_item_one,
                    Constants.getUnitArray(position+40, false));
            ageUnitAdapter.setDropDownViewResource(R.layout.spinner_item);
            ageValue.setAdapter(ageUnitAdapter);
            // This comparison runs before the new unit is saved below, so it matches against the
            // previously saved unit (default 1). Only in that case is the saved value position
            // restored (default 3); switching to a different unit gives no restore.
            if (position == sharedPreferences.getInt("nursing_age_unit", 1)) {
                ageValue.setSelection(sharedPreferences.getInt("nursing_age_value", 3));
            }
            Constants.showLog("Age Unit", String.valueOf(position));
            editor.putInt("nursing_age_unit", position);
            editor.putString("nursing_reminder_unit", String.valueOf(ageUnit.getSelectedItem()));
        } else if (ageValue == parent) {
            // The value's position and its displayed text are stored under separate keys.
            Constants.showLog("Age Value", String.valueOf(position));
            editor.putInt("nursing_age_value", position);
            editor.putString("nursing_reminder_value", String.valueOf(ageValue.getSelectedItem()));
        }
        // Commits after either branch, including when neither spinner matched.
        editor.commit();
    }

    @Override
    public void onNothingSelected(IcsAdapterView<?> parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without saved times, the defaults come from Constants.getDefaultReminderTime with 17 and
        // 0 for the start, and 17 and 1 for the end.
        timeFromDisplay.setText(sharedPreferences.getString("nursing_ReminderFrom",
                Constants.getDefaultReminderTime(17, 0)));
        timeToDisplay.setText(sharedPreferences.getString("nursing_ReminderTo",
                Constants.getDefaultReminderTime(17, 1)));
        // The unit adapter is rebuilt from R.array.ageArray on each resume, and the saved unit
        // position is then selected.
        ageUnitAdapter = ArrayAdapter.createFromResource(this, R.array.ageArray, R.layout.spinner_item_one);
        ageUnitAdapter.setDropDownViewResource(R.layout.spinner_item);
        ageUnit.setAdapter(ageUnitAdapter);
        ageUnit.setSelection(sharedPreferences.getInt("nursing_age_unit", 1));
        // setChecked notifies onCheckedChanged only when the state actually changes, so the
        // explicit visibility below also covers the unchanged case.
        setReminder.setChecked(sharedPreferences.getBoolean("reminder_nursing_state", false));
        if (setReminder.isChecked()) {
            hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
            hideLayoutWithAlarm.setVisibility(View.VISIBLE);
        } else {
            hideLayoutExceptAlarm.setVisibility(View.GONE);
            hideLayoutWithAlarm.setVisibility(View.GONE);
        }
    }
}
