/*
 * Settings screen for diary reminders, backed by the default SharedPreferences. A checkbox turns
 * reminders on or off and shows or hides the option layouts. Two time fields open time pickers
 * seeded from their current text. A pair of spinners chooses a reminder unit and value. onResume
 * loads the saved values into the views. Leaving with Back records the current time as the last
 * diary entry and, if reminders are on, computes the next reminder time with
 * Constants.getNextReminderTime and schedules it before finishing.
 */
package com.cg.android.babynursingrel.diary;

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
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DiaryReminder extends SherlockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IcsAdapterView.OnItemSelectedListener {

	private CheckBox setReminder;
	private View hideLayoutExceptAlarm;
	private View hideLayoutWithAlarm;
	private ImageView timeFrom, timeTo;
	private LinearLayout reminderL2, reminderL3;
	static final int TIME_DIALOG_ID_ONE = 666;
	static final int TIME_DIALOG_ID_TWO = 777;
	TextView timeFromDisplay, timeToDisplay;
	private IcsSpinner ageUnit, ageValue;
	private ArrayAdapter ageUnitAdapter, ageValueAdapter;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	
	/**
	 * Both time-set listeners receive this activity; the first handles the start-time picker and
	 * the second the end-time picker.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerOne = new ReminderFromTimeSetListener(this);
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerTwo = new ReminderToTimeSetListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_BabyNursing);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_reminder);
		
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_bg_grad_vert));
        getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(R.drawable.alarms_holo_dark);
        
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DiaryReminder.this);
	    editor = sharedPreferences.edit();
				
		ageUnit = (IcsSpinner)findViewById(R.id.spinner3);
		ageValue = (IcsSpinner)findViewById(R.id.spinner4);
		timeFrom = (ImageView)findViewById(R.id.imageView1);
		timeTo = (ImageView)findViewById(R.id.imageView2);
		timeFromDisplay = (TextView)findViewById(R.id.text1);
		timeToDisplay = (TextView)findViewById(R.id.text2);
		setReminder = (CheckBox)findViewById(R.id.checkbox1);
		hideLayoutExceptAlarm = (View)findViewById(R.id.view1);
		hideLayoutWithAlarm = (View)findViewById(R.id.layout1);
		reminderL2 = (LinearLayout)findViewById(R.id.linearLayout2a);
		reminderL3 = (LinearLayout)findViewById(R.id.linearLayout3);

		timeFrom.setOnClickListener(this);
		timeTo.setOnClickListener(this);
		reminderL2.setOnClickListener(this);
		reminderL3.setOnClickListener(this);
		ageUnit.setOnItemSelectedListener(this);
		ageValue.setOnItemSelectedListener(this);
		setReminder.setOnCheckedChangeListener(this);	
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Reads the checkbox itself rather than the isChecked argument. Each change is committed
		// at once, so the state survives even if the screen is left without Back.
		if(setReminder.isChecked()){
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
			editor.putBoolean("reminder_diary_state", true);
			editor.commit();
		}
		else if(!setReminder.isChecked()){
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
			editor.putBoolean("reminder_diary_state", false);
			editor.commit();
		}
	}

	@Override
	public void onClick(View v) 
	{
		if (reminderL2 == v || timeFrom == v)
		{
			try {
				
				String dateStringTemp = timeFromDisplay.getText().toString();
				// The picker starts at the time shown in the field, so that text has to parse with
				// Constants.timeFormat. If it fails to parse, the stack trace is printed and no
				// dialog opens.
				Date timeFrom = Constants.timeFormat.parse(dateStringTemp);
				new TimePickerDialog(this, mTimeSetListenerOne, timeFrom.getHours(), timeFrom.getMinutes(), false).show();
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else if (reminderL3 == v || timeTo == v)
		{
			try {
				
				String dateStringTemp = timeToDisplay.getText().toString();
				Date timeTo = Constants.timeFormat.parse(dateStringTemp);
				new TimePickerDialog(this, mTimeSetListenerTwo, timeTo.getHours(), timeTo.getMinutes(), false).show();
				
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}
	
	 @Override
	 protected Dialog onCreateDialog(int id)
	 {
		 Dialog dialog = null;

		    // Only the two time-dialog ids build a dialog, and both start at 00:00; any other id
		    // returns null.
		    switch(id) {
		        case TIME_DIALOG_ID_ONE:
		            dialog = new TimePickerDialog(this,mTimeSetListenerOne, 0, 0, false);
		            break;
		        case TIME_DIALOG_ID_TWO:
		        	dialog = new TimePickerDialog(this,mTimeSetListenerTwo, 0, 0, false);
		            break;
		    }
		    return dialog;
	 }

	@Override
	public void onItemSelected(IcsAdapterView<?> adapterView, View arg1,
			int position, long id) 
	{
		if (adapterView == ageUnit){
			
			// Picking a unit swaps in a new adapter on the value spinner, built from
			// Constants.getUnitArray for that position. The value spinner gets an adapter only
			// here.
			ageUnitAdapter = new ArrayAdapter(this, R.layout.spinner_item, Constants.getUnitArray(position + 40, false));
			ageUnitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			ageValue.setAdapter(ageUnitAdapter);
			
			// The saved unit is read before it is overwritten below, so the saved value index is
			// restored only when the chosen unit matches the stored one (default 2); any other
			// unit keeps the new adapter's default selection.
			if (position == sharedPreferences.getInt("diary_age_unit", 2))				
				ageValue.setSelection(sharedPreferences.getInt("diary_age_value", 0));
			
			Constants.showLog("Age Unit",  String.valueOf(position));
			// Both the index and the shown text are stored: the index restores the spinner, and
			// the text is what getNextReminderTime reads in onBackPressed.
			editor.putInt("diary_age_unit", position);
			editor.putString("reminder_unit", String.valueOf(ageUnit.getSelectedItem()));
		}
		else if (ageValue == adapterView){
			Constants.showLog("Age Value",  String.valueOf(position));
			editor.putInt("diary_age_value", position);
			editor.putString("reminder_value", String.valueOf(ageValue.getSelectedItem()));
		}
		
		// A single commit covers whichever spinner fired; if the event came from some other view,
		// nothing new is stored.
		editor.commit();
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> arg0) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The defaults come from Constants.getDefaultReminderTime and are the same fallbacks
		// onBackPressed uses, so the display and the scheduled reminder agree when nothing has
		// been saved.
		timeFromDisplay.setText(sharedPreferences.getString("diaryReminderFrom", Constants.getDefaultReminderTime(8, 0)));
		timeToDisplay.setText(sharedPreferences.getString("diaryReminderTo", Constants.getDefaultReminderTime(8, 1)));
		
		ageUnitAdapter = ArrayAdapter.createFromResource(this, R.array.diary_age_unit, R.layout.spinner_item);
		ageUnitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		ageUnit.setAdapter(ageUnitAdapter);
		// The unit spinner's adapter is recreated on every resume before the saved unit index
		// (default 2) is selected.
		ageUnit.setSelection(sharedPreferences.getInt("diary_age_unit", 2));
		
		setReminder.setChecked(sharedPreferences.getBoolean("reminder_diary_state", false));
		if (setReminder.isChecked()){
			hideLayoutExceptAlarm.setVisibility(View.VISIBLE);
			hideLayoutWithAlarm.setVisibility(View.VISIBLE);
		}
		else{
			hideLayoutExceptAlarm.setVisibility(View.GONE);
			hideLayoutWithAlarm.setVisibility(View.GONE);
		}	
		
	}
	
	@Override
	public void onBackPressed() {
		
		// The checkbox state is written under a second key, Constants.diaryReminderCheckbox,
		// alongside the "reminder_diary_state" key kept by onCheckedChanged.
		if(setReminder.isChecked()){
			editor.putBoolean(Constants.diaryReminderCheckbox, true);
		}
		else if(!setReminder.isChecked()){
			editor.putBoolean(Constants.diaryReminderCheckbox, false);
		}
		editor.commit();
		
		Calendar calendarObj = Calendar.getInstance();
		// Leaving this screen counts as the last diary entry time. It is committed before the next
		// read, so getNextReminderTime uses this value.
		editor.putLong("diaryLastEntry", calendarObj.getTimeInMillis());
		editor.commit();
		
		if (sharedPreferences.getBoolean("reminder_diary_state", false))
	    {
	    	// The schedule comes from the stored unit and value text (default "mins" and "10"),
	    	// the last-entry time and the from and to window strings.
	    	long reminderTime = Constants.getNextReminderTime(
	    			sharedPreferences.getString("reminder_unit", "mins"),
	    			sharedPreferences.getString("reminder_value", "10"),
	    			sharedPreferences.getLong("diaryLastEntry", 0L), 
	    			sharedPreferences.getString("diaryReminderFrom", Constants.getDefaultReminderTime(8, 0)), 
	    			sharedPreferences.getString("diaryReminderTo", Constants.getDefaultReminderTime(8, 1)));
	    	
	    	Constants.showLog("ReminderTime", Constants.dateFormatter.format(new Date(reminderTime)));
	    	// The reminder is posted under id 111 with the selected baby's name inserted into the
	    	// reminder_add_diary message, which requires the application context to be a
	    	// BabyNursing.
	    	Constants.setReminder(DiaryReminder.this, 111, reminderTime, "BabyNursing",
	    							getResources().getString(R.string.reminder_add_diary, 
	    							((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBabyName()),
	    							0, 0, false);
	    }		
				
		finish();
	}

}
