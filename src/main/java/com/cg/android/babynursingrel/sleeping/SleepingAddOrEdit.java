/*
 * An Android screen that adds or edits one sleeping record for the baby currently selected in the
 * application object. It can also run a stopwatch for a sleep that is still in progress. onCreate
 * picks one of three modes: a new entry, an edit of the id passed in the intent, or timer mode,
 * which reloads the newest record whose start and end are both epoch zero. Start and end live only
 * as formatted text in two TextViews. The duration spinners, setEndTime and updateDuration keep
 * that text and the spinners in step. makeAnEntry parses the text, checks for overlaps through
 * dataExists and isItSameItem, saves through the ORMLite DAO, and finishes only when the save is
 * allowed.
 */
package com.cg.android.babynursingrel.sleeping;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsAdapterView.OnItemSelectedListener;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.utils.CgChronometer;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.Constants.CgButton;
import com.cg.android.babynursingrel.utils.OnCgStopwatchButtonClickListener;
import com.cg.android.babynursingrel.utils.UnitUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Acts as the listener for its own date pickers, duration spinners and stopwatch buttons, so
 * onCreate, the stopwatch STOP branch and makeAnEntry all share the fields below.
 */
public class SleepingAddOrEdit extends SherlockActivity implements OnClickListener, OnItemSelectedListener, OnCgStopwatchButtonClickListener {

	TextView sleepingDateAndTimeStartPicker, sleepingDateAndTimeEndPicker;
	IcsSpinner sleepingDurationHours, sleepingDurationMins;
	ArrayAdapter<String> sleepingDurationHoursAdapter, sleepingDurationMinsAdapter;
	/**
	 * Null for a new entry until makeAnEntry builds it. onCreate loads it from the timer lookup or
	 * from the id extra. It is reset to null after a rejected new entry, so the next Done builds a
	 * fresh object.
	 */
	private Sleeping sleeping;
	private EditText sleepingNotes, sleepingDescription;
	private View sleepingAddOrEditDetailsLayout, sleepingAddOrEditTimerLayout;
	/**
	 * Filled by dataExists from the first overlapping row and read only by the overlap error
	 * messages in makeAnEntry.
	 */
	private Date overlapEndDate, overlapStartDate;
	Intent returnIntent;
	private int currentBabyID;
	private boolean isNewEntry, dialogIsOn;
	Calendar cal;
	/**
	 * A single editor shared by the STOP branch and onPause, so the flags written on STOP are
	 * committed at STOP and again when the activity pauses.
	 */
	SharedPreferences.Editor editor;
	Date endDateTimeValue, startDateTimeValue;
	/**
	 * Whole hours and minutes taken from elapsed stopwatch time. They are used both as spinner
	 * positions and as amounts subtracted from the current time.
	 */
	public int millisToHours, millisToMins, hoursSet, minsSet;
	public String convertedString;

	SharedPreferences sharedPreferences;

	boolean sleepingTitleValue, sleepingTimerStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleeping_addoredit);

		cal = Calendar.getInstance();
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		getSupportActionBar().setIcon(R.drawable.ic_add);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();

		// A missing extra means a new entry; the timer lookup below or STOP can later switch this
		// to false.
		isNewEntry = getIntent().getBooleanExtra("sleeping_Event_type", true);

		if (isNewEntry) {
			getSupportActionBar().setTitle("New Sleeping");
		} else {
			getSupportActionBar().setTitle("Sleeping Details");
		}

		sleepingNotes = (EditText) findViewById(R.id.sleepingNotes);
		sleepingDescription = (EditText) findViewById(R.id.sleepingDescription);
		sleepingDateAndTimeStartPicker = (TextView) findViewById(R.id.sleepingDateAndTimeStartPicker);
		sleepingDateAndTimeEndPicker = (TextView) findViewById(R.id.sleepingDateAndTimeEndPicker);
		sleepingDurationHours = (IcsSpinner) findViewById(R.id.sleepingDurationHours);
		sleepingDurationMins = (IcsSpinner) findViewById(R.id.sleepingDurationMins);
		sleepingAddOrEditDetailsLayout = (View) findViewById(R.id.sleepingAddOrEditDetailsLayout);
		sleepingAddOrEditTimerLayout = (View) findViewById(R.id.sleepingAddOrEditTimerLayout);

		// The two spinners share item and drop-down layouts; only the boolean given to
		// Constants.getUnitArray differs between the hours list and the minutes list.
		sleepingDurationHoursAdapter = new ArrayAdapter<String>(this, 2130903080,
				Constants.getUnitArray(46, true));
		sleepingDurationHoursAdapter.setDropDownViewResource(2130903156);
		sleepingDurationHours.setAdapter(sleepingDurationHoursAdapter);

		sleepingDurationMinsAdapter = new ArrayAdapter<String>(this, 2130903080,
				Constants.getUnitArray(46, false));
		sleepingDurationMinsAdapter.setDropDownViewResource(2130903156);
		sleepingDurationMins.setAdapter(sleepingDurationMinsAdapter);

		// Listeners are attached before the setSelection calls below, so those selections can
		// reach onItemSelected, which rewrites the end text from the start text.
		sleepingDateAndTimeEndPicker.setOnClickListener(this);
		sleepingDateAndTimeStartPicker.setOnClickListener(this);
		sleepingDurationMins.setOnItemSelectedListener(this);
		sleepingDurationHours.setOnItemSelectedListener(this);
		returnIntent = new Intent();
		currentBabyID = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
		// Only the presence of the extra matters; its value is never read.
		sleepingTimerStatus = getIntent().hasExtra("timer_on_sleeping_");

		// A record saved while the stopwatch is visible keeps epoch zero as both start and end
		// (see makeAnEntry). This query picks the highest-ID such record for this baby, and the
		// screen then edits it instead of creating another one.
		if (sleepingTimerStatus) {
			try {
				Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(this).getSleepingDao();
				QueryBuilder<Sleeping, Integer> sleepingQueryBuilder = sleepingDao.queryBuilder();
				Where<Sleeping, Integer> where = sleepingQueryBuilder.where();
				where.eq("babyInfo_id", currentBabyID);
				where.and();
				where.eq("START_TIME", new Date(0));
				where.and();
				where.eq("END_TIME", new Date(0));
				sleepingQueryBuilder.orderBy("ID", false);
				List<Sleeping> list = sleepingDao.query(sleepingQueryBuilder.prepare());
				if (list != null && list.size() > 0) {
					sleeping = list.get(0);
					isNewEntry = false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Defaults for a new entry: start one minute ago, end now, and the hours spinner at
		// position 10.
		if (isNewEntry) {

			Calendar c = Calendar.getInstance();
			int minutes = -1;
			c.add(Calendar.MINUTE, minutes);

			sleepingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(c.getTime()));
			sleepingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(Calendar.getInstance().getTime()));
			sleepingDurationHours.setSelection(10, true);

		} else {

			try {
				// In edit mode without a timer, the record comes from the integer id in the
				// "sleepingDetails" extra.
				if (!sleepingTimerStatus) {
					sleeping = Constants.getHelper(this).getSleepingDao()
							.queryForId(getIntent().getExtras().getInt("sleepingDetails"));
				}

				sleepingNotes.setText(sleeping.getNotes());
				sleepingDescription.setText(sleeping.getDescription());
				sleepingDateAndTimeStartPicker.setText((Constants.dateFormatter.format(sleeping.getStartTime())));
				sleepingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(sleeping.getEndTime()));
				// Converts the two texts just set into spinner positions, so the spinners match
				// the stored record.
				updateDuration();

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		// When the "preFill" preference is on (the default), a new entry copies the description of
		// this baby's record with the latest start.
		if (sharedPreferences.getBoolean("preFill", true) && isNewEntry) {
			QueryBuilder<Sleeping, Integer> sleepingQueryBuilder;
			int babyId = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
			try {
				sleepingQueryBuilder = Constants.getHelper(this).getSleepingDao().queryBuilder();
				sleepingQueryBuilder.where().eq("babyInfo_id", babyId);
				sleepingQueryBuilder.orderBy("START_TIME", false);
				Sleeping singleSleeping = sleepingQueryBuilder.queryForFirst();
				if (singleSleeping != null) {
					sleepingDescription.setText(singleSleeping.getDescription());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (sleepingTimerStatus) {

			sleepingAddOrEditTimerLayout.setVisibility(View.VISIBLE);
			sleepingAddOrEditDetailsLayout.setVisibility(View.GONE);

			if (sleepingAddOrEditTimerLayout.getVisibility() == View.VISIBLE) {

				// The stopwatch is keyed per baby. Its limit is 72000000 ms, which is 20 hours,
				// the same ceiling onItemSelected enforces. makeAnEntry reads the same preference
				// key as the timer start.
				Constants.StartStopWatch(this, "stopwatch_sleeping" + currentBabyID,
						(CgChronometer) findViewById(R.id.cgSleepingStopWatch), 72000000L, // maxtime
						(CompoundButton) findViewById(R.id.YAxisBar), (CompoundButton) findViewById(R.id.XAxisBar), this);

				returnIntent.putExtra("nursingDetailTimerStatus", true);

			}

		} else {
			sleepingAddOrEditTimerLayout.setVisibility(View.GONE);
			sleepingAddOrEditDetailsLayout.setVisibility(View.VISIBLE);

			// Reached when the caller already stopped the timer. The elapsed time then sets the
			// duration, and the start is placed that far before now.
			if (getIntent().hasExtra("sleepingOnStopMillis")) {

				millisToHours = Constants.millisToHourConvertor((getIntent().getExtras().getLong("sleepingOnStopMillis")));
				millisToMins = Constants.millisToMinsConvertor((getIntent().getExtras().getLong("sleepingOnStopMillis")));

				// A zero duration becomes minutes position 5, so start is 5 minutes before now
				// instead of equal to the end.
				if (millisToHours == 0 && millisToMins == 0) {
					millisToMins = 5;
				}

				sleepingDurationHours.setSelection(millisToHours, true);
				sleepingDurationMins.setSelection(millisToMins, true);

				Calendar c = Calendar.getInstance();
				c.add(Calendar.HOUR_OF_DAY, millisToHours * -1);
				c.add(Calendar.MINUTE, millisToMins * -1);

				sleepingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(c.getTime()));
				sleepingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(Calendar.getInstance().getTime()));

			}

		}

	}

	@Override
	protected void onPause() {
		// Persists any flags the STOP branch wrote, even if the user leaves without pressing Done.
		editor.commit();
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCgStopWatchButtonClick(CgButton buttonClick, long timeElapsed) {

		switch (buttonClick) {
			case START:
				Constants.showLog("ButtonClicked", "Start");

				break;
			case PAUSE:
				Constants.showLog("ButtonClicked", "Pause");
				break;
			case RESET:
				Constants.showLog("ButtonClicked", "RESET");
				break;

			case STOP:
				// These per-baby flags drive later steps. TIMER_STOPPED_SLEEPING_ makes
				// onBackPressed save first. The false timer_on_sleeping_ flag lets makeAnEntry
				// parse the date fields instead of keeping epoch zero.
				editor.putBoolean(Constants.isTimerOnSleeping + currentBabyID, true);

				editor.putBoolean("TIMER_STOPPED_SLEEPING_" + currentBabyID, true);

				Constants.setReminder(this, 703, getIntent().getLongExtra("sleepingTenHourLongVal", 0), "BabyNursing",
						((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBabyName() + " has been sleeping for 10 hours", 0,
						currentBabyID, true);

				editor.putBoolean("timer_on_sleeping_" + currentBabyID, false);

				sleepingAddOrEditTimerLayout.setVisibility(View.GONE);
				sleepingAddOrEditDetailsLayout.setVisibility(View.VISIBLE);

				// The caller receives the elapsed time, and the low_SLEEPING/high_SLEEPING values
				// pass through unchanged.
				returnIntent.putExtra("sleepingOnStopMillis", timeElapsed);

				if (getIntent().hasExtra("low_SLEEPING") && getIntent().hasExtra("high_SLEEPING")) {

					long full = getIntent().getExtras().getLong("low_SLEEPING");
					long half = getIntent().getExtras().getLong("high_SLEEPING");

					returnIntent.putExtra("low_SLEEPING", full);
					returnIntent.putExtra("high_SLEEPING", half);
				}

				// RESULT_OK is set right away, so the caller gets the elapsed time even if Done is
				// never pressed.
				setResult(RESULT_OK, returnIntent);

				/** updating the view after stopping */

				sleepingAddOrEditTimerLayout.setVisibility(View.GONE);
				sleepingAddOrEditDetailsLayout.setVisibility(View.VISIBLE);

				// Same conversion as in onCreate. For example, if the converters return 1 and 30,
				// the spinners move to positions 1 and 30 and the start becomes now minus 1 hour
				// 30 minutes.
				millisToHours = Constants.millisToHourConvertor(timeElapsed);
				millisToMins = Constants.millisToMinsConvertor(timeElapsed);

				if (millisToHours == 0 && millisToMins == 0) {
					millisToMins = 5;
				}

				sleepingDurationHours.setSelection(millisToHours, true);
				sleepingDurationMins.setSelection(millisToMins, true);

				Calendar c = Calendar.getInstance();
				c.add(Calendar.HOUR_OF_DAY, millisToHours * -1);
				c.add(Calendar.MINUTE, millisToMins * -1);

				sleepingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(c.getTime()));
				sleepingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(Calendar.getInstance().getTime()));
				editor.commit();

				Constants.showLog("ButtonClicked", "STOP");
				// From here makeAnEntry takes the edit path: overlap plus same-item check, then
				// createOrUpdate.
				isNewEntry = false;

				break;

			default:
				break;
		}
		Log.d("TimeElapsed", String.valueOf(timeElapsed));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("Done").setIcon(R.drawable.ic_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The single item added in onCreateOptionsMenu is recognised by its title and triggers the
		// save.
		if (String.valueOf(item.getTitle()) == "Done") {
			makeAnEntry();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		// Only the start-time listener receives the baby info.
		BabyInfo babyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();

		// Each picker opens a date-time dialog seeded with the time parsed from its own text. If
		// that text does not parse, no dialog opens.
		if (sleepingDateAndTimeEndPicker == v) {

			try {
				Constants.showDateTimeDialog(this, sleepingDateAndTimeEndPicker, Constants.dateFormatter, Constants.dateFormatter.parse(
						sleepingDateAndTimeEndPicker.getText().toString()).getTime(), new SleepingDateTimeSetListener(this));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (sleepingDateAndTimeStartPicker == v) {

			try {
				Constants.showDateTimeDialog(this, sleepingDateAndTimeStartPicker, Constants.dateFormatter,
						Constants.dateFormatter.parse(sleepingDateAndTimeStartPicker.getText().toString()).getTime(), new SleepingDateTimeListener(
								this, babyInfo));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {

		// Spinner positions are mapped to hour and minute values through the UnitUtils arrays. The
		// total may not exceed 20 hours: 20 h 0 m passes, but 20 h 15 m or 21 h shows the error
		// and falls back to 10 hours 0 minutes.
		if (parent == sleepingDurationHours || parent == sleepingDurationMins) {

			try {
				int sleepingDurationHoursSpinnerPos = sleepingDurationHours.getSelectedItemPosition();
				int sleepingDurationMinsSpinnerPos = sleepingDurationMins.getSelectedItemPosition();

				int sleepingHours = 0;
				int sleepingMins = 0;
				boolean time;

				sleepingHours = UnitUtils.getInstance().getHr()[sleepingDurationHoursSpinnerPos];
				sleepingMins = UnitUtils.getInstance().getMin()[sleepingDurationMinsSpinnerPos];

				if (sleepingHours > 20) {
					Constants.showDialog(this, getResources().getString(R.string.txt_durationError), getResources().getString(
							R.string.txt_sleepingDurationError));
					sleepingHours = 10;
					time = true;
				} else if (sleepingHours == 20 && sleepingMins > 0) {
					Constants.showDialog(this, getResources().getString(R.string.txt_durationError), getResources().getString(
							R.string.txt_sleepingDurationError));
					sleepingHours = 10;
					time = true;
				} else {
					time = false;
				}

				if (time == true) {
					sleepingMins = 0;
					// These selections can call this listener again; the reset values pass the
					// check, so the loop stops there.
					sleepingDurationHours.setSelection(sleepingHours, true);
					sleepingDurationMins.setSelection(sleepingMins, true);
				}
				// The end is always recomputed from the start text, so changing the duration never
				// moves the start.
				setEndTime(sleepingHours, sleepingMins);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
		// do
		// nothing
	}

	/**
	 * Adds the duration to the parsed start and writes the result as the end. Calendar rolls the
	 * date, so 22:30 plus 9 h 45 m gives 08:15 the next day.
	 */
	private void setEndTime(int sHours, int sMins) throws ParseException {

		Date start = Constants.dateFormatter.parse(sleepingDateAndTimeStartPicker.getText().toString());

		Calendar c = Calendar.getInstance();
		c.setTime(start);
		c.add(Calendar.HOUR_OF_DAY, sHours * 1);
		c.add(Calendar.MINUTE, sMins * 1);

		sleepingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(c.getTime()));

	}

	/**
	 * Joda's Interval needs an end that is not before the start. PeriodType.time() folds days into
	 * hours, so 26 h 30 m gives hours 26 and minutes 30, and both are used directly as spinner
	 * positions.
	 */
	private void updateDuration() {

		try {
			DateTime startDT = new DateTime(Constants.dateFormatter.parse(sleepingDateAndTimeStartPicker.getText().toString()));
			DateTime endDt = new DateTime(Constants.dateFormatter.parse(sleepingDateAndTimeEndPicker.getText().toString()));
			Interval interval = new Interval(startDT, endDt);
			Period difference = interval.toPeriod(PeriodType.time());

			sleepingDurationHours.setSelection(difference.getHours(), true);
			sleepingDurationMins.setSelection(difference.getMinutes(), true);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {

		// A timer stopped for this baby makes Back try a save first.
		if (sharedPreferences.getBoolean("TIMER_STOPPED_SLEEPING_" + currentBabyID, false)) {
			makeAnEntry();
		}

		if (getIntent().hasExtra("low_SLEEPING") && getIntent().hasExtra("high_SLEEPING")) {

			long full = getIntent().getExtras().getLong("low_SLEEPING");
			long half = getIntent().getExtras().getLong("high_SLEEPING");

			returnIntent.putExtra("low_SLEEPING", full);
			returnIntent.putExtra("high_SLEEPING", half);
		}
		// This later setResult replaces any RESULT_OK set by makeAnEntry or STOP, so Back reports
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	/**
	 * Matches this baby's records by four ORed tests: start inside the range, record covering the
	 * range, end inside the range, or record inside the range. All bounds are inclusive, so an
	 * existing 10:00–11:00 record blocks a new 11:00–12:00 one because its end equals the new
	 * start.
	 */
	private boolean dataExists(Date start, Date end) {

		boolean isAdded = false;

		try {
			Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(this).getSleepingDao();
			QueryBuilder<Sleeping, Integer> sleepingQueryBuilder = sleepingDao.queryBuilder();

			Where<Sleeping, Integer> where = sleepingQueryBuilder.where();
			where.or(where.ge("START_TIME", start).and().le("START_TIME", end).and()
					.in("babyInfo_id", currentBabyID),
					where.le("START_TIME", start).and().ge("END_TIME", end).and()
							.in("babyInfo_id", currentBabyID),
					where.ge("END_TIME", start).and().le("END_TIME", end).and()
							.in("babyInfo_id", currentBabyID),
					where.ge("START_TIME", start).and().le("END_TIME", end).and()
							.in("babyInfo_id", currentBabyID));

			List<Sleeping> list = sleepingDao.query(sleepingQueryBuilder.prepare());

			if (list.size() > 0) {
				overlapStartDate = list.get(0).getStartTime();
				overlapEndDate = list.get(0).getEndTime();
			}

			isAdded = (sleepingDao.query(sleepingQueryBuilder.prepare()).size() > 0) ? true : false;

		} catch (SQLException e) {
			// A database failure counts as an overlap, so the caller does not save.
			isAdded = true;
			e.printStackTrace();
		}

		return isAdded;

	}

	/**
	 * Looks for this baby's records that cover either the start or the end, or lie within the
	 * range, bounds included. An empty result returns false. Otherwise the edited record passes
	 * only if every match is the edited record itself.
	 */
	private boolean isItSameItem(Date start, Date end, int sleepingId) {

		// An SQL failure also leaves false, and combined with dataExists returning true on
		// failure, the edit is refused. For example, editing record 7 from 10:00–11:00 to
		// 10:00–11:30 with no neighbours matches only record 7 and returns true.
		boolean isItSameItem = false;

		try {
			Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(this).getSleepingDao();
			QueryBuilder<Sleeping, Integer> sleepingQueryBuilder = sleepingDao.queryBuilder();

			Where<Sleeping, Integer> where = sleepingQueryBuilder.where();
			where.or(where.le("START_TIME", start).and().ge("END_TIME", start).and()
					.in("babyInfo_id", currentBabyID), where.le("START_TIME", end).and()
					.ge("END_TIME", end).and().in("babyInfo_id", currentBabyID),
					where.ge("START_TIME", start).and().le("END_TIME", end).and()
					.in("babyInfo_id", currentBabyID));

			List<Sleeping> list = sleepingDao.query(sleepingQueryBuilder.prepare());
			// any matching record other than the edited one decides the result
			for (Sleeping item : list) {
				if (item.getId() != sleepingId) {
					isItSameItem = false;
					break;
				}
				isItSameItem = true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return isItSameItem;

	}

	private void makeAnEntry() {

		final BabyInfo babyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();

		// until the checks below run, the entry counts as overlapping and not the edited record
		boolean isFoundOverlapping = true, itSameItem = false;
		try {

			// Reads the preference flag, not the intent-based field. STOP sets this flag to false.
			boolean sleepingTimerStatus = sharedPreferences.getBoolean("timer_on_sleeping_" + currentBabyID, false);

			Date start = new Date(0), end = new Date(0);

			// While the stopwatch is shown and the flag is on, start and end stay at epoch zero;
			// this is the placeholder that onCreate's timer lookup finds again.
			if (!(sleepingTimerStatus && sleepingAddOrEditTimerLayout.getVisibility() == View.VISIBLE)) {

				start = Constants.dateFormatter.parse(sleepingDateAndTimeStartPicker.getText().toString());
				end = Constants.dateFormatter.parse(sleepingDateAndTimeEndPicker.getText().toString());

				if (sleepingTimerStatus) {
					long pivot = sharedPreferences.getLong("stopwatch_sleeping" + currentBabyID, 0);
					// ten hours after the timer start
					long ten = pivot + 36000000L;

					// Bounds are exclusive. With the timer started at 20:00, a record from 21:00
					// to 21:30 is rejected, while one ending exactly at 20:00 passes.
					if (((start.getTime() > pivot && start.getTime() < ten) || (end.getTime() > pivot && end.getTime() < ten))) {
						Constants.showDialog(this, getResources().getString(R.string.txt_error),
								"The record you are trying to add overlaps with the timer currently running. Please specify a different time range for the new record");
						return;
					}
				}

			}

			String nursingNote = sleepingNotes.getText().toString();
			String dipaerChangeDescription = sleepingDescription.getText().toString();

			// With no loaded record, the overlap check runs and a blank Sleeping is made. An edit
			// reruns the check and also asks whether the only matches are the record itself.
			if (sleeping == null) {
				isFoundOverlapping = dataExists(start, end);
				sleeping = new Sleeping();
			}
			if (!isNewEntry) {
				isFoundOverlapping = dataExists(start, end);
				itSameItem = isItSameItem(start, end, sleeping.getId());
			}

			// Fields are copied only when the save is allowed, so a rejected edit leaves the
			// in-memory record as loaded.
			if (!isFoundOverlapping || itSameItem) {
				sleeping.setBabyInfo(babyInfo);
				sleeping.setDescription(dipaerChangeDescription);
				sleeping.setNotes(nursingNote);
				sleeping.setStartTime(start);
				sleeping.setEndTime(end);
			}

			Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(this).getSleepingDao();

			if (isNewEntry) {
				if (!isFoundOverlapping) {
					sleepingDao.create(sleeping);
					dialogIsOn = false;
				} else {
					// The message shows the first overlapping row that dataExists stored.
					Constants.showDialog(
							this,
							getResources().getString(R.string.txt_error),
							"The time you specified overlaps with another record that starts at "
									+ Constants.timeFormat.format(overlapStartDate) + " and ends at "
									+ Constants.timeFormat.format(overlapEndDate) + " Please specify a different time");
					// Cleared so the next Done takes the null branch again and rechecks overlap
					// with a fresh object.
					sleeping = null;
					dialogIsOn = true;
				}
			} else {
				if (isFoundOverlapping && !itSameItem) {
					Constants.showDialog(
							this,
							getResources().getString(R.string.txt_error),
							"The time you specified overlaps with another record that starts at "
									+ Constants.timeFormat.format(overlapStartDate) + " and ends at "
									+ Constants.timeFormat.format(overlapEndDate) + " Please specify a different time");
					dialogIsOn = true;
				} else {
					// Inserts or updates by id, which covers a record built after STOP as well as
					// a loaded one.
					sleepingDao.createOrUpdate(sleeping);
					dialogIsOn = false;
				}
			}

		} catch (SQLException e) {
			// A database failure counts as a blocked save, so no result is set and the activity
			// stays open.
			isFoundOverlapping = true;
			itSameItem = false;
			e.printStackTrace();
		} catch (ParseException e) {
			// A parse failure keeps the initial flags (overlap true, same item false), so again no
			// result is set and nothing finishes.
			e.printStackTrace();
		}

		if (!isFoundOverlapping || itSameItem) {

			// When the "reminder_sleeping_state" preference is on, the reminder is rescheduled
			// after a successful save through SleepingExportMethods.
			if (sharedPreferences.getBoolean("reminder_sleeping_state", false)) {
				try {
					SleepingExportMethods.setReminder(this);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (getIntent().hasExtra("low_SLEEPING") && getIntent().hasExtra("high_SLEEPING")) {
				long full = getIntent().getExtras().getLong("low_SLEEPING");
				long half = getIntent().getExtras().getLong("high_SLEEPING");
				returnIntent.putExtra("low_SLEEPING", full);
				returnIntent.putExtra("high_SLEEPING", half);
			}

			// Set only after a successful save, along with any low/high values passed through from
			// the intent.
			setResult(RESULT_OK, returnIntent);

		}

		// The activity stays open on a real overlap, new entry or edit, so the user can correct
		// the times.
		if (!isFoundOverlapping || itSameItem) {
			finish();
		}

	}
}
