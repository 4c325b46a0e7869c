package com.cg.android.babynursingrel.diary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * An adding activity for diary module. In this activity using date time picker
 * dialog the date is reset to current date if the selected date is after the
 * current date and the selected date is before the baby information birth day.
 * The latest entered detail is prefilled when creating an entry.
 * 
 *
 */
public class DiaryAdd extends SherlockActivity implements View.OnClickListener {
	/**
	 * Add and edit screen for diary entries. The diaryeventtype extra chooses between creating a
	 * new entry and editing the one whose id is in diaryDetails.
	 */
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	TextView diaryDateTimePicker;
	EditText details;
	EditText notes;
	com.cg.android.babynursingrel.database.Diary diary;
	private Intent returnIntent;
	private boolean fieldsLoaded;

	/**
	 * Returns the low_DIARY and high_DIARY range to the caller unchanged. Result code 0 is
	 * RESULT_CANCELED, so nothing is reported as saved.
	 */
	@Override
	public void onBackPressed() {
		// The range is only passed back when both extras are present.
		if (getIntent().hasExtra("low_DIARY")
				&& getIntent().hasExtra("high_DIARY")) {

			long low_value_allmod = getIntent().getExtras().getLong("low_DIARY");
			long high_value_allmod = getIntent().getExtras().getLong("high_DIARY");
			returnIntent.putExtra("low_DIARY", low_value_allmod);
			returnIntent.putExtra("high_DIARY", high_value_allmod);
		}
		setResult(0, returnIntent);
		finish();

	}

	/**
	 * An action for on click of textviews. pop-up a custom date time picker for
	 * selecting a date and time.
	 * 
	 * @param v
	 *            The selected view
	 */
	@Override
	public void onClick(View v) {
		BabyInfo info = ((BabyNursing) getApplication())
				.getSelectedBabyInfo();
		// Only the date text view opens the picker.
		if (diaryDateTimePicker == v) {
			try {
				// The picker opens at the time now shown. If that text does not parse with
				// dateFormatter, no dialog appears.
				Constants.showDateTimeDialog(
						this,
						diaryDateTimePicker,
						Constants.dateFormatter,
						Constants.dateFormatter
								.parse(diaryDateTimePicker.getText().toString())
								.getTime(), new DiaryDateTimeListener(this, info));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate to take effect.
		setTheme(2131296345);
		super.onCreate(savedInstanceState);
		setContentView(2130903113);
		getSupportActionBar().setTitle("Add Details");
		getSupportActionBar().setIcon(2130837708);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
		
		// Created once here and reused by both the back and the save paths.
		returnIntent=new Intent();
		
		diaryDateTimePicker = (TextView) findViewById(R.id.txtdiary_date_picker);
		details = (EditText) findViewById(R.id.edtdiary_details);
		notes = (EditText) findViewById(R.id.edtdiary_notes);
		
		diaryDateTimePicker.setOnClickListener(this);
		
	}

	/**
	 * Creates "Done" item in the menu and sets it to Action bar
	 * 
	 * @param menu
	 *            Where the item is added
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Done").setIcon(2130837711)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * When "Done" menu item is pressed, inserts the data in the fields to the
	 * database and then sets a reminder if diary reminders are enabled.
	 * 
	 * @param item
	 *            menu item that was selected
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (String.valueOf(item.getTitle()) == "Done") {
			// Details are required. Text made only of whitespace counts as empty, and then nothing
			// is saved.
			if (details.getText().toString().trim().length() == 0) {
				Constants.showDialog(this, "Diary",
						"Please enter some detail about this entry");
			} else {
				BabyInfo info = ((BabyNursing) getApplication())
						.getSelectedBabyInfo();
				try {
					final Date diaryRecordTime;
					diaryRecordTime = Constants.dateFormatter.parse(diaryDateTimePicker
							.getText().toString());
					// When editing, onResume has already loaded diary. A new object is only made
					// for new entries.
					if (diary == null) {
						diary = new com.cg.android.babynursingrel.database.Diary();
					}
					diary.setBabyInfo(info);
					diary.setDetails(details.getText().toString());
					diary.setNotes(notes.getText().toString());
					diary.setRecordDate(diaryRecordTime);
					final Dao<com.cg.android.babynursingrel.database.Diary, Integer> diaryDao = Constants
							.getHelper(this).getDiaryDao();
					// True creates a row. False updates the row that onResume loaded. The intent
					// must carry extras here.
					boolean diaryeventtype = getIntent().getExtras()
							.getBoolean("diaryeventtype");
					if (diaryeventtype) {
						diaryDao.create(diary);
					} else {
						diaryDao.update(diary);
					}
					if (getIntent().hasExtra("low_DIARY")
							&& getIntent().hasExtra("high_DIARY")) {

						long low_value_allmod = getIntent().getExtras().getLong(
								"low_DIARY");
						long high_value_allmod = getIntent().getExtras()
								.getLong("high_DIARY");
						returnIntent.putExtra("low_DIARY", low_value_allmod);
						returnIntent.putExtra("high_DIARY", high_value_allmod);

					}
					// The range extras go back with RESULT_OK so the caller can reload that
					// period.
					setResult(RESULT_OK, returnIntent);
					finish();

				} catch (ParseException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The reminder is on only when reminder_diary_state is set. It is off by default.
				boolean remid = sharedPreferences.getBoolean("reminder_diary_state",
						false);
				if (remid) {
					DiaryExpandListAdapter.setReminder(this);
				}
				// This is reached after a parse or database error too, so the screen closes once
				// details are entered.
				finish();

			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The latest entered detail is prefilled when creating a new entry and
	 * first load shows the current date and time.
	 */
	@Override
	protected void onResume() {
		// Only the first resume fills the fields. Later resumes keep what the user has entered.
		super.onResume();
		if (fieldsLoaded) {
			return;
		}
		fieldsLoaded = true;
		// A missing extra counts as a new entry.
		boolean eventTypeFlag = getIntent().getBooleanExtra("diaryeventtype",
				true);
		if (eventTypeFlag) {
			// New entries start at the current date and time.
			Calendar cal = Calendar.getInstance();
			diaryDateTimePicker.setText(Constants.dateFormatter.format(cal.getTime()));
		} else {
			// diaryDetails holds the row id. The loaded object is kept in the field, so saving
			// updates that row.
			int iD = getIntent().getExtras().getInt("diaryDetails");
			try {
				this.diary = Constants.getHelper(this).getDiaryDao()
						.queryForId(iD);
				diaryDateTimePicker.setText(Constants.dateFormatter.format(diary
						.getRecordDate()));
				details.setText(diary.getDetails());
				if (diary.getNotes() != null) {
					notes.setText(diary.getNotes());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Prefill is on by default and only applies to new entries. It copies details from this
		// baby's latest entry by RECORD_DATE, but not its notes or date.
		if (sharedPreferences.getBoolean("preFill", true) && eventTypeFlag) {
			int babyid = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo()
					.getId();
			try {
				QueryBuilder<com.cg.android.babynursingrel.database.Diary, Integer> queryBuilder = Constants
						.getHelper(this).getDiaryDao().queryBuilder();
				queryBuilder.where().eq("babyInfo_id", babyid);
				queryBuilder.orderBy("RECORD_DATE", false);
				// This is a local variable, so the field stays null and saving creates a new row
				// instead of changing this one.
				com.cg.android.babynursingrel.database.Diary diary = queryBuilder.queryForFirst();
				if (diary != null) {
					details.setText(diary.getDetails());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
