/*
 * Activity screen that creates or edits one nursing record for the baby currently selected in the
 * application object, either through a form or through a running stopwatch. onCreate wires the
 * spinners, pickers and breast images and shows the timer layout when the intent carries the timer
 * extra, otherwise the details layout. onResume then fills the form from a stored record, from the
 * baby's latest record, or from defaults. Spinner and click callbacks keep start time, end time
 * and duration in step and recompute the weight difference. makeAnEntry checks the breast choice
 * and overlap with the same baby's records, through dataExists and isItSameItem, before creating
 * or updating through the ORMLite DAO. Breast choice and timer state are shared with other code
 * through default SharedPreferences keys suffixed with the baby id.
 */
package com.cg.android.babynursingrel.nursing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Nursing;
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
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * One instance handles view clicks, spinner selections and stopwatch button events, so each
 * callback tells its source apart by comparing the view or button it receives.
 */
public class NursingDetailsAddOrEdit extends SherlockActivity implements View.OnClickListener, IcsAdapterView.OnItemSelectedListener, OnCgStopwatchButtonClickListener {
	TextView nursingDateAndTimeEndPicker, nursingDateAndTimeStartPicker,nursingWeightTotal;
	/**
	 * startDateTimeValue is written by setTimeAgain from the start picker text; endDateTimeValue
	 * is declared but not assigned here.
	 */
	Date endDateTimeValue, startDateTimeValue;
    public Calendar cal;
	private static final String TAG = NursingDetailsAddOrEdit.class.getSimpleName();
	IcsSpinner  nursingDurationHours, nursingDurationMins;
	private	ArrayAdapter<String> nursingDurationMinsAdapter ;
	private IcsSpinner nursingPosition;
	private IcsSpinner weightUnitBefore,weightValueBefore,weightValueBeforeDecimal,weightUnitAfter,weightValueAfter,weightValueAfterDecimal;
	private ArrayAdapter<CharSequence> weightUnitBeforeAdapter,weightUnitAfterAdapter;
	private ArrayAdapter<String> weightValueBeforeAdapter,weightValueAfterAdapter,weightValueAfterAdapterDecimal,weightValueBeforeAdapterDecimal,nursingDurationHoursAdapter,nursingPositionAdapter;
	private EditText nursingNotes;
	/**
	 * isNewEntry comes from the "isNew" extra (default true) and is set false after the stopwatch
	 * STOP event; it decides create versus update in makeAnEntry and whether onResume loads a
	 * stored record.
	 */
	private boolean isNewEntry,preFillBoolean;
	boolean nursingTimerStatus,nursingTitleValue;
	ImageView leftBreastImage,rightBreastImage;
	/**
	 * The record being edited: loaded by id in onResume, or in onCreate as the newest epoch-timed
	 * record when in timer mode; null for a new entry until makeAnEntry builds one, and set back
	 * to null after a rejected new entry.
	 */
	private Nursing nursing;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Suffix for the per-baby preference keys and the babyInfo_id filter in every query below.
	 */
	private int currentBabyID;
	private View nursingAddOrEditDetailsLayout;
	private View nursingAddOrEditTimerLayout;
	/**
	 * selectedCharacter holds "L", "R" or null; makeAnEntry refuses to save while it is null.
	 */
	public String convertedString, selectedCharacter;
	public int hoursSet,minsSet;
	public int millisToHours,millisToMins;
	private Intent returnIntent;
	private EditText customPosition;
	/**
	 * Written only by dataExists when it finds a match, and read by the overlap dialog text in
	 * makeAnEntry.
	 */
	private Date overlapStartDate, overlapEndDate;
	/**
	 * Set true after an overlap dialog and false after a successful save; nothing in this class
	 * reads it.
	 */
	private boolean dialogIsOn;
	

	/** Called when an activity is first created */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs__ab_solid_bb));
		getSupportActionBar().setIcon(R.drawable.app_icon);
		
		setContentView(R.layout.nursing_details_add_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		cal = Calendar.getInstance();
		returnIntent = new Intent();
		
		
		// The flag is also copied into the static Constants.isNew, where code outside this class
		// can read it.
		isNewEntry = getIntent().getBooleanExtra("isNew", true);
		Constants.isNew = isNewEntry;
		if (isNewEntry) {
			getSupportActionBar().setTitle("New Nursing");
		} else {
			getSupportActionBar().setTitle("Edit Nursing");
		}
		

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();

		currentBabyID = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
		
		nursingAddOrEditDetailsLayout = (View) findViewById(R.id.nursingAddOrEditDetailsLayout);
		nursingAddOrEditTimerLayout = (View) findViewById(R.id.nursingAddOrEditTimerLayout);

		customPosition = (EditText) findViewById(R.id.enterPosition);
		nursingWeightTotal = (TextView) findViewById(R.id.nursingWeightTotal);
		nursingPosition = (IcsSpinner ) findViewById(R.id.nursingPositionSpinner);
		nursingNotes = (EditText) findViewById(R.id.nursingNotes);
		nursingDateAndTimeStartPicker = (TextView) findViewById(R.id.nursingStartDatePickerBtn);
		nursingDateAndTimeEndPicker = (TextView) findViewById(R.id.nursingEndDatePickerBtn);
		weightUnitBefore = (IcsSpinner)findViewById(R.id.nursingBeforeWeightUnit);
		weightValueBefore = (IcsSpinner)findViewById(R.id.nursingBeforeWeight);
		weightValueBeforeDecimal = (IcsSpinner) findViewById(R.id.nursingBeforeWeightDecimal);
		weightUnitAfter = (IcsSpinner)findViewById(R.id.nursingAfterWeightUnit);
		weightValueAfter = (IcsSpinner)findViewById(R.id.nursingAfterWeight);
		weightValueAfterDecimal =(IcsSpinner) findViewById(R.id.nursingAfterWeightDecimal);
		nursingDurationHours = (IcsSpinner )findViewById(R.id.nursingDurationHoursEditText);
		nursingDurationMins = (IcsSpinner )findViewById(R.id.nursingDurationMinsEditText);
		leftBreastImage = (ImageView) findViewById(R.id.leftBreast);
		rightBreastImage = (ImageView) findViewById(R.id.rightBreast);
		

		// Positions are added in the order Constants.getNursingPositionList returns them;
		// makeAnEntry and onResume turn a spinner index into a stored number relative to this
		// list's size.
		nursingPositionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_ics_item);
		nursingPositionAdapter.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		List<NursingPositionDB> nursingPositionList = Constants.getNursingPositionList(this);
		for(int i = 0; i < nursingPositionList.size(); i++)
			nursingPositionAdapter.add(nursingPositionList.get(i).getNursing_position());
		nursingPosition.setAdapter(nursingPositionAdapter);
		
		// Hour and minute spinners; their selected indexes are treated as duration values by
		// setSelection calls elsewhere, and their item text is parsed as integers in setTimeAgain.
		nursingDurationHoursAdapter = new ArrayAdapter<String>(this, R.layout.spinner_ics_item, Constants.getUnitArray(46, true));
		nursingDurationHoursAdapter.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		nursingDurationHours.setAdapter(nursingDurationHoursAdapter);
		
		nursingDurationMinsAdapter = new ArrayAdapter<String>(this, R.layout.spinner_ics_item, Constants.getUnitArray(46, false));
		nursingDurationMinsAdapter.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		nursingDurationMins.setAdapter(nursingDurationMinsAdapter);
		
		// Unit spinners are filled from the weight_unit resource, but further down they are
		// hidden, disabled and fixed to the "weight" preference.
		weightUnitBeforeAdapter = ArrayAdapter.createFromResource(this,
				R.array.weight_unit, R.layout.spinner_ics_item);
		weightUnitBeforeAdapter
		.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		weightUnitBefore.setAdapter(weightUnitBeforeAdapter);
		
		weightUnitAfterAdapter = ArrayAdapter.createFromResource(this,
				R.array.weight_unit, R.layout.spinner_ics_item);
		weightUnitAfterAdapter
		.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		weightUnitAfter.setAdapter(weightUnitAfterAdapter);
	
		// Timer mode is chosen by the presence of the extra key alone; its value is not read.
		nursingTimerStatus = getIntent().hasExtra("timer_on_nursing_");
		if (nursingTimerStatus) {
			try {
				Dao<Nursing, Integer> nursingDao = Constants.getHelper(this)
						.getNursingDao();
				QueryBuilder<Nursing, Integer> qb = nursingDao.queryBuilder();
				// Finds this baby's records whose start and end are both the epoch, the shape
				// makeAnEntry saves while the timer layout is showing; descending ID order puts
				// the newest first.
				qb.where().eq("START_TIME", new Date(0)).and()
						.eq("END_TIME", new Date(0)).and()
						.eq("babyInfo_id", currentBabyID);
				qb.orderBy("ID", false);
				List<Nursing> foundNursing = nursingDao.query(qb.prepare());
				
				if (foundNursing != null && foundNursing.size() > 0) {
					 // Using the newest match only; older epoch-timed records for the same baby
					 // are ignored.
					 nursing = foundNursing.get(0);
					 isNewEntry = false;
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		// isNewEntry is read again from the intent, so the false set above for a found timer
		// record does not carry into the rest of the screen, while nursing keeps that record.
		isNewEntry = getIntent().getBooleanExtra("isNew", true);
		if (nursingTimerStatus) {
			nursingAddOrEditTimerLayout.setVisibility(View.VISIBLE);
			nursingAddOrEditDetailsLayout.setVisibility(View.GONE);
			if (nursingAddOrEditTimerLayout.getVisibility() == View.VISIBLE) {

				// Tells the caller, through the result intent, that the timer is running.
				returnIntent.putExtra("nursingDetailTimerStatus", true);
				
				// Hands the stopwatch the per-baby preference key, the chronometer, the 7200000 ms
				// value and both buttons, with this activity as the listener that receives
				// onCgStopWatchButtonClick.
				Constants.StartStopWatch(NursingDetailsAddOrEdit.this, "stopwatch_nursing_" + currentBabyID, (CgChronometer) findViewById(R.id.nursing_cg_chronometer),
						7200000L, (CompoundButton) findViewById(R.id.nursing_timer_start_stop_button), (CompoundButton) findViewById(R.id.feeding_nursing_timer_reset_start_button),this);
			}
		} else {
			nursingAddOrEditTimerLayout.setVisibility(View.GONE);
			nursingAddOrEditDetailsLayout.setVisibility(View.VISIBLE);
			// Without this extra both fields keep their previous values, which are the int
			// defaults of 0 on a fresh activity.
			if(getIntent().hasExtra("nursingOnStopMillis")){
			millisToHours = Constants.millisToHourConvertor(getIntent().getExtras().getLong("nursingOnStopMillis"));
			millisToMins = Constants.millisToMinsConvertor(getIntent().getExtras().getLong("nursingOnStopMillis"));
			}
			if (millisToHours == 0 && millisToMins == 0 && isNewEntry) {
				millisToMins = 1; //If a new feeding is being added any area must have the duration
			}
			// The converted hours and minutes are used directly as spinner indexes.
			nursingDurationHours.setSelection(millisToHours);
			nursingDurationMins.setSelection(millisToMins);
			// Start time is now minus the duration; for example, 1 hour 20 minutes with now at
			// 14:00 gives a start of 12:40 and an end of 14:00.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.HOUR_OF_DAY, (-1)*millisToHours);
			cal.add(Calendar.MINUTE, (-1)*millisToMins);
			
			nursingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(cal.getTime()));
			nursingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(Calendar.getInstance().getTime()));
		}
		
		// Both unit spinners get the same preferred unit from the "weight" preference (default 0),
		// so before and after weights are always read in one unit.
		weightUnitBefore.setEnabled(false);
		weightUnitAfter.setEnabled(false);
		weightUnitAfter.setVisibility(View.GONE);
		weightUnitBefore.setVisibility(View.GONE);
		weightUnitAfter.setSelection(sharedPreferences
				.getInt("weight", 0),true);
		weightUnitBefore.setSelection(sharedPreferences
				.getInt("weight", 0),true);
		// Value and decimal adapters are built for the preferred unit; their selected indexes are
		// what makeAnEntry stores.
		weightValueBeforeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_ics_item, UnitUtils.getInstance().getWeightValueWithUnit(sharedPreferences.getInt("weight", 0)));
		weightValueBeforeAdapter.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		weightValueBefore.setAdapter(weightValueBeforeAdapter);
		
		weightValueBeforeAdapterDecimal = new ArrayAdapter<String>(this, R.layout.spinner_ics_item, UnitUtils.getInstance().getWeightValueDecWithUnit(sharedPreferences.getInt("weight", 0)));
		weightValueBeforeAdapterDecimal.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		weightValueBeforeDecimal.setAdapter(weightValueBeforeAdapterDecimal);
		
		weightValueAfterAdapter = new ArrayAdapter<String>(this, R.layout.spinner_ics_item, UnitUtils.getInstance().getWeightValueWithUnit(sharedPreferences.getInt("weight", 0)));
		weightValueAfterAdapter.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		weightValueAfter.setAdapter(weightValueAfterAdapter);
		
		weightValueAfterAdapterDecimal = new ArrayAdapter<String>(this, R.layout.spinner_ics_item, UnitUtils.getInstance().getWeightValueDecWithUnit(sharedPreferences.getInt("weight", 0)));
		weightValueAfterAdapterDecimal.setDropDownViewResource(R.layout.spinner_holo_dropdown_item);
		weightValueAfterDecimal.setAdapter(weightValueAfterAdapterDecimal);

		
		
		// Listeners are attached last, after every adapter and initial selection is in place.
		weightValueBefore.setOnItemSelectedListener(this);
		weightValueAfterDecimal.setOnItemSelectedListener(this);
		weightValueBeforeDecimal.setOnItemSelectedListener(this);
		nursingPosition.setOnItemSelectedListener(this);
		weightValueAfter.setOnItemSelectedListener(this);
		nursingDurationHours.setOnItemSelectedListener(this);
		nursingDurationMins.setOnItemSelectedListener(this);

		
		nursingDateAndTimeEndPicker.setOnClickListener(this);
		nursingDateAndTimeStartPicker.setOnClickListener(this);
		leftBreastImage.setOnClickListener(this);
		rightBreastImage.setOnClickListener(this);
		

	}
	
	// This function will check if the entries are into the records already from the same start time to end time
		private boolean dataExists(Date startTime, Date endTime) {
			// exists starts true, so when the query throws, the range counts as taken and a new
			// record is not created.
			boolean exists = true;
			try {
				Dao<Nursing, Integer> nursingRecordsDao = Constants.getHelper(this).getNursingDao();
				QueryBuilder<Nursing, Integer> qb = nursingRecordsDao.queryBuilder();
				// The four OR'd cases match a record that starts inside the range, encloses it,
				// ends inside it, or lies inside it, each only for this baby. Bounds are
				// inclusive: an existing 09:00–09:30 record matches a new 09:30–10:00 range
				// through case three, since END_TIME 09:30 is both ≥ 09:30 and ≤ 10:00.
				Where<Nursing, Integer> where = qb.where();
				
				where.or(
						// condition 1
					    where.ge("START_TIME", startTime).and().le("START_TIME", endTime).and().in("babyInfo_id", currentBabyID),
					    // condition 2
					    where.le("START_TIME", startTime).and().ge("END_TIME", endTime).and().in("babyInfo_id", currentBabyID),
					    // condition 3
					    where.ge("END_TIME", startTime).and().le("END_TIME", endTime).and().in("babyInfo_id", currentBabyID),
					    // condition 4
					    where.ge("START_TIME", startTime).and().le("END_TIME", endTime).and().in("babyInfo_id", currentBabyID)
					);
				// do a query for all matching records in the date range
				List<Nursing> resultSet = nursingRecordsDao.query(qb.prepare());
				// if the result set size is greater than zero there is already an entry with in the selected date range
				if(resultSet.size() > 0){
					// The first returned row's times are kept for the dialog text; the query sets
					// no order, so which overlap is shown depends on the database.
					overlapStartDate = resultSet.get(0).getStartTime();
					overlapEndDate = resultSet.get(0).getEndTime();
				}
				// The result is simply whether the query returns any row.
				exists = nursingRecordsDao.query(qb.prepare()).size() > 0;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return exists;
		}
		

	// This function checks whether the records covering the start or end time belong to the given nursing record
		private boolean isItSameItem(Date startTime, Date endTime, int nursingId) {
			// Starts false, so no match and a failed query both report "not the same item".
			boolean exists = false;
			try {
				Dao<Nursing, Integer> nursingRecordsDao = Constants.getHelper(this).getNursingDao();
				QueryBuilder<Nursing, Integer> qb = nursingRecordsDao.queryBuilder();
				// Matches this baby's records that cover the start instant or cover the end
				// instant, both ends inclusive.
				Where<Nursing, Integer> where = qb.where();
				
				where.or(
				where.le("START_TIME", startTime).and().ge("END_TIME", startTime).and().in("babyInfo_id", currentBabyID),
				where.le("START_TIME", endTime).and().ge("END_TIME", endTime).and().in("babyInfo_id", currentBabyID)
					);
				// do a query for all matching records in the date range
				List<Nursing> resultSet = nursingRecordsDao.query(qb.prepare());
				// any matching record of another item decides the result
				if(resultSet.size() > 0){
					// The result is true only if every matched record has nursingId; the first
					// record with another id forces false and ends the loop. Matches with ids 7
					// and 9, checked against 7, give false.
					for (Nursing nursing : resultSet) {
						if (nursing.getId() == nursingId) {
							exists = true;
						}
						else {
							exists = false;
							break;
						}
					}
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return exists;
		}
	
	/*
	 * Creates or updates a nursing entry
	 */
	private void makeAnEntry() {
		// exists starts true, so if a save is never reached, the success block at the end is
		// skipped unless sameItem is true.
		boolean exists = true;
		BabyInfo currentBabyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();
		// Whether this baby's stopwatch is currently running, as stored in preferences.
		boolean status = sharedPreferences.getBoolean("timer_on_nursing_" + currentBabyID, false);
		// Both times default to the epoch. When the timer is running and its layout is showing
		// they stay that way, which is the placeholder form that onCreate searches for.
		Date startTimeValue = new Date(0);
		Date endTimeValue = new Date(0);
		if (status && nursingAddOrEditTimerLayout.getVisibility() == View.VISIBLE) {
				
		}
		else {
			try {
				// A parse failure is only logged and leaves that time at the epoch.
				startTimeValue = Constants.dateFormatter.parse(nursingDateAndTimeStartPicker.getText().toString());
				endTimeValue = Constants.dateFormatter.parse(nursingDateAndTimeEndPicker.getText().toString());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			/*
			 * Check if user is trying to add nursing record in the Timer range or off 
			 */
			if(status){
				// The stored stopwatch value is taken as the timer start in ms, and the blocked
				// window runs 7200000 ms after it, open at both ends. With a timer started at
				// 10:00, a record ending at 10:45 is rejected, while one ending exactly at 10:00
				// is accepted.
				long timeStart = sharedPreferences.getLong("stopwatch_nursing_"+currentBabyID, 0);
				long timeEnd = timeStart + 7200000L;
				if (startTimeValue.getTime() > timeStart && startTimeValue.getTime() < timeEnd ||
					endTimeValue.getTime() > timeStart && endTimeValue.getTime() < timeEnd) {
					Constants.showDialog(NursingDetailsAddOrEdit.this, getResources().getString(R.string.dialogBox_Heading_Error), "The record you are trying to add overlaps with the timer currently running."
							+ " Please specify a different time range for the new record");
					return;
				}
			}
		}
		boolean	sameItem = false;
		try {
			/*
			 * Validation for that the nursing side must be selected
			 */
			if(selectedCharacter == null){
			Constants.showDialog(NursingDetailsAddOrEdit.this, getResources().getString(2131230921), "Please select which breast "+((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBabyName()+" was fed from.");
			    return;
			}
			else{
				String position;
				// Trimmed text of the custom position box; it is only non-empty after "Other" has
				// been chosen in the position spinner.
				position = customPosition.getText().toString().trim();
				
				// No loaded record means a fresh Nursing object plus an overlap check; a loaded
				// record skips the check here.
				if (nursing == null) {
					nursing = new Nursing();
					exists = dataExists(startTimeValue, endTimeValue);
				} else {
					exists = true;
				}
				String notesValue = "";
				if (nursingNotes.getText().toString().length() > 0) {
					notesValue = nursingNotes.getText().toString();
				}
				// This reads the "isNew" extra directly, not isNewEntry. For an edit the overlap
				// check is rerun, and sameItem lets a range pass when every overlap is this record
				// itself.
				if (!getIntent().getExtras().getBoolean("isNew")) {
					exists = dataExists(startTimeValue, endTimeValue);
					sameItem = isItSameItem(startTimeValue, endTimeValue, nursing.getId());
				} else {
					sameItem = false;
				}
				
				// Fields are copied into the record only when saving is allowed; otherwise the
				// record keeps its earlier values.
				if (!exists || sameItem) {
					//adds DB entry for new position entered
					if (position.length() > 1) {
						// A new custom position is stored only when it has at least two
						// characters, stamped with the current time in ms.
						Dao<NursingPositionDB, Integer> nursingPositionDao = Constants.getHelper(this).getNursingPositionDao();
						// Getting the current time in ms since from 1970
						long currentTimeMs = Calendar.getInstance().getTimeInMillis();
						NursingPositionDB nursingPosition = new NursingPositionDB(position, currentTimeMs);
						nursingPositionDao.create(nursingPosition);
					}
					
					List<NursingPositionDB> nursingPositionList = Constants.getNursingPositionList(this);
					// The stored position counts from the end of the list. With 5 positions and
					// index 2 selected it stores 3, and onResume decodes 5 − 3 = 2. A custom entry
					// stores the list size, which decodes to index 0 while the list length is
					// unchanged.
					int insertPosition = position.length() > 1 ? nursingPositionList.size(): nursingPositionList.size()-nursingPosition.getSelectedItemPosition();
					nursing.setBabyInfo(currentBabyInfo);
					nursing.setBreast(selectedCharacter);
					// Weights are stored as spinner indexes together with the unit index, not as
					// numbers; onResume converts them back through Constants.WeightConvertor.
					nursing.setBeforeWeightUnit(weightUnitBefore
							.getSelectedItemPosition());
					nursing.setBeforeWeightValue(weightValueBefore
							.getSelectedItemPosition());
					nursing.setBeforeWeightValueDec(weightValueBeforeDecimal
							.getSelectedItemPosition());
					nursing.setAfterWeightUnit(weightUnitAfter
							.getSelectedItemPosition());
					nursing.setAfterWeightValue(weightValueAfter
							.getSelectedItemPosition());
					nursing.setAfterWeightValueDec(weightValueAfterDecimal.getSelectedItemPosition());
						
					nursing.setStartTime(startTimeValue);
					nursing.setEndTime(endTimeValue);
					nursing.setPostion(insertPosition);
					nursing.setNotes(notesValue);
						
				}
				Dao<Nursing, Integer> nursingDao = Constants.getHelper(this).getNursingDao();
				// New entries are created only when no overlap was found; edits are updated when
				// there is no overlap or the overlap is only this record.
				if (isNewEntry) {
					if (!exists) {
						nursingDao.create(nursing);	
						customPosition.setText(null); // resets the custom position box
						dialogIsOn = false; // ensures that the reminder is not being set and the save check is not there when there is an overlap
					}
					else{
						Constants.showDialog(NursingDetailsAddOrEdit.this, getResources().getString(R.string.dialogBox_Heading_Error), "The time you specified overlaps with another record that starts at "+Constants.timeFormat.format(overlapStartDate)
						+" and ends at "+Constants.timeFormat.format(overlapEndDate)+" Please specify a different time");
					    // Clearing nursing makes the next Done build a fresh object and run
					    // dataExists again.
					    nursing = null;
					    dialogIsOn = true; // ensures that the reminder is not being set and the save check is not there when there is an overlap
					}
				} else{
					
					if (!exists || sameItem) {
						nursingDao.update(nursing);
						customPosition.setText(null); // resets the custom position box
						dialogIsOn = false; // ensures that the reminder is not being set and the save check is not there when there is an overlap
						
					}
					else{
						Constants.showDialog(NursingDetailsAddOrEdit.this, getResources().getString(R.string.dialogBox_Heading_Error), "The time you specified overlaps with another record that starts at "+Constants.timeFormat.format(overlapStartDate)
								+" and ends at "+Constants.timeFormat.format(overlapEndDate)+" Please specify a different time");
						dialogIsOn = true; // ensures that the reminder is not being set
					}
					
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Same test as the save branches; after an overlap dialog the activity stays open so the
		// user can change the times.
		if (!exists || sameItem) {
			if (sharedPreferences.getBoolean("reminder_nursing_state",false)) {
				try {
					// The reminder is set only when the reminder_nursing_state preference is on; a
					// failure there is logged and does not undo the save.
					NursingExportMethods.setReminder(NursingDetailsAddOrEdit.this);
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			// The low and high range values the caller sent are passed back unchanged.
			if (getIntent().hasExtra("low_NURSING") && getIntent().hasExtra("high_NURSING")) {
				long lowValue = 0;
				long highValue = 0;
				lowValue = getIntent().getExtras().getLong("low_NURSING");
				highValue = getIntent().getExtras().getLong("high_NURSING");
				returnIntent.putExtra("low_NURSING", lowValue);
				returnIntent.putExtra("high_NURSING", highValue);
			}
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
	
	/*
	 * Calculates the value according to the users mention unit value
	 */
	private void setCalculatedValueToAmountFed(){
		// Every call marks Constants.isNew as true, regardless of whether this screen is editing.
		Constants.isNew = true;
		Double afterValue, beforeValue;
		String after, before;
		// Both sides are converted from spinner indexes by Constants.WeightConvertor and the
		// strings parsed with Double.valueOf, which throws NumberFormatException on a non-numeric
		// result.
		after = Constants.WeightConvertor(sharedPreferences.getInt("weight", 0)+50, weightValueAfter.getSelectedItemPosition(), weightValueAfterDecimal.getSelectedItemPosition(),sharedPreferences.getInt("weight", 0)+50);
		before = Constants.WeightConvertor(sharedPreferences.getInt("weight", 0)+50, weightValueBefore.getSelectedItemPosition(), weightValueBeforeDecimal.getSelectedItemPosition(),sharedPreferences.getInt("weight", 0)+50);

		beforeValue= Double.valueOf(before);
		afterValue=Double.valueOf(after);
		double totalWeightValue = afterValue-beforeValue;
		
		// When after is below before, the before spinners are moved to match the after ones, so
		// the difference cannot go negative. The total label is left unchanged in this branch.
		if (afterValue < beforeValue) {
			weightUnitBefore.setSelection(weightUnitAfter.getSelectedItemPosition());
			weightValueBefore.setSelection(weightValueAfter.getSelectedItemPosition());
			weightValueBeforeDecimal.setSelection(weightValueAfterDecimal.getSelectedItemPosition());
		} else {
				int unitvalue= sharedPreferences.getInt("weight", 0);
				String s = "%.2f";
			// The label format follows the "weight" preference: with value 2, after 3.40 and
			// before 3.25 it shows "0.15 kgs". Values other than 0 to 3 leave the label as it was.
			if (unitvalue==0) {
				nursingWeightTotal.setText(Constants.singleDecimal.format(totalWeightValue) + " ozs");
			}  else if (unitvalue == 1) {
				nursingWeightTotal.setText(String.format(s, totalWeightValue) + " lbs");
			}  else if ( unitvalue==2) {
				nursingWeightTotal.setText(String.format(s, totalWeightValue) + " kgs");
			}  else if ( unitvalue==3) {
				nursingWeightTotal.setText(String.format(s, totalWeightValue) + " ozs");
			}
		}
}
	/*
	 * Calculates the value according to the users mention unit value
	 */
	private void setCalculatedValueToAmountFedForBefore(){
		// Mirror of the method above for changes on the before side: when before exceeds after,
		// the after spinners are raised to match before.
		Double afterValue, beforeValue;
		String after, before;
		after = Constants.WeightConvertor(sharedPreferences.getInt("weight", 0)+50, weightValueAfter.getSelectedItemPosition(), weightValueAfterDecimal.getSelectedItemPosition(),sharedPreferences.getInt("weight", 0)+50);
		before = Constants.WeightConvertor(sharedPreferences.getInt("weight", 0)+50, weightValueBefore.getSelectedItemPosition(), weightValueBeforeDecimal.getSelectedItemPosition(),sharedPreferences.getInt("weight", 0)+50);

		beforeValue= Double.valueOf(before);
		afterValue=Double.valueOf(after);
		double totalWeightValue = afterValue-beforeValue;
		
		if (afterValue < beforeValue) {
			weightUnitAfter.setSelection(weightUnitBefore.getSelectedItemPosition());
			weightValueAfter.setSelection(weightValueBefore.getSelectedItemPosition());
			weightValueAfterDecimal.setSelection(weightValueBeforeDecimal.getSelectedItemPosition());
		} else {
				int unitvalue= sharedPreferences.getInt("weight", 0);
				String s = "%.2f";
			if (unitvalue==0) {
				nursingWeightTotal.setText(Constants.singleDecimal.format(totalWeightValue) + " ozs");
			}  else if (unitvalue == 1) {
				nursingWeightTotal.setText(String.format(s, totalWeightValue) + " lbs");
			}  else if ( unitvalue==2) {
				nursingWeightTotal.setText(String.format(s, totalWeightValue) + " kgs");
			}  else if ( unitvalue==3) {
				nursingWeightTotal.setText(String.format(s, totalWeightValue) + " ozs");
			}
		}
}
	/**
	 * Set when the hours are cut back from above 2, so the next duration pass skips a second
	 * dialog; it is cleared whenever the minutes spinner is reset.
	 */
	private boolean stopSecondPop = false;
	
	/**
	 * Moves the end time to follow the start: the start text is parsed and
	 * Constants.timerFuntionality adds the duration taken from the spinners' item text parsed as
	 * integers. A parse failure leaves startDateTimeValue as it was.
	 */
	private void setTimeAgain() {
		try {
			startDateTimeValue = Constants.dateFormatter.parse(nursingDateAndTimeStartPicker.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		convertedString = Constants.timerFuntionality(startDateTimeValue, null, Integer.valueOf(nursingDurationHours.getSelectedItem().toString()), Integer.valueOf(nursingDurationMins.getSelectedItem().toString()));
		nursingDateAndTimeEndPicker.setText(convertedString);
	}
	
	/**
	 * Sets the duration spinners from the start and end picker texts; for example, 08:30 to 10:15
	 * selects hour index 1 and minute index 45.
	 */
	private void updateDuration(){
		DateTime dt, dt1;
		try {
			dt = new DateTime(Constants.dateFormatter.parse(nursingDateAndTimeStartPicker.getText().toString()));
			dt1 = new DateTime(Constants.dateFormatter.parse(nursingDateAndTimeEndPicker.getText().toString()));
			
			// Joda's Interval throws IllegalArgumentException when the end is before the start,
			// and that exception is not caught here.
			Interval interval = new Interval(dt, dt1);
			// The time period type has no days field, so a 26-hour gap yields 26 hours rather than
			// 1 day and 2 hours.
			Period period = interval.toPeriod(PeriodType.time());
			nursingDurationHours.setSelection(period.getHours(),true);
			nursingDurationMins.setSelection(period.getMinutes(), true);
		}
		catch (ParseException e1) {
			e1.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View target) {
		// The selected baby is passed to the start time listener.
		BabyInfo currentBabyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();
		
		if (nursingDateAndTimeEndPicker == target) {
			try {
				// The dialog opens at the time shown in the end picker; a text that cannot be
				// parsed only logs and shows no dialog.
				Constants.showDateTimeDialog(NursingDetailsAddOrEdit.this, nursingDateAndTimeEndPicker, Constants.dateFormatter, Constants.dateFormatter.parse(nursingDateAndTimeEndPicker.getText().toString()).getTime(), new EndDateTimeSetListener(NursingDetailsAddOrEdit.this));
				nursingDateAndTimeStartPicker.requestLayout();
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (nursingDateAndTimeStartPicker == target) {
			try {
				Constants.showDateTimeDialog(NursingDetailsAddOrEdit.this, nursingDateAndTimeStartPicker, Constants.dateFormatter, Constants.dateFormatter.parse(nursingDateAndTimeStartPicker.getText().toString()).getTime(), new StartDateTimeSetListener(NursingDetailsAddOrEdit.this,currentBabyInfo));
				// The end picker is recomputed from the current start text and duration right
				// after the dialog is requested.
				setTimeAgain();
			
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else if( target == leftBreastImage){
			selectedCharacter = "L";
			// The choice is stored per baby in preferences so onResume can restore it when the
			// screen returns.
			editor.putBoolean(Constants.leftBreastButton + currentBabyID, true);
			editor.putBoolean(Constants.rightBreastButton + currentBabyID, false);
			
			leftBreastImage.setImageResource(R.drawable.left_breast);
			rightBreastImage.setImageResource(R.drawable.right_breast_grey);
			
		}
		else if(target == rightBreastImage){
			selectedCharacter = "R";
			editor.putBoolean(Constants.leftBreastButton + currentBabyID, false);
			editor.putBoolean(Constants.rightBreastButton + currentBabyID, true);
			
			rightBreastImage.setImageResource(R.drawable.right_breast);
			leftBreastImage.setImageResource(R.drawable.left_breast_grey);
		}
		// Commit runs for every click, including date picker clicks that change no preference.
		editor.commit();
	}
	

	@Override
	public void onBackPressed() {
		// After the stopwatch was stopped, back press first tries to save through makeAnEntry. It
		// then reports RESULT_CANCELED with the low and high values passed back either way.
		boolean isTimerStopped = sharedPreferences.getBoolean("TIMER_STOPPED_NURSING_" + currentBabyID, false);
		if (isTimerStopped) makeAnEntry();
		if (getIntent().hasExtra("low_NURSING") && getIntent().hasExtra("high_NURSING")) {
			long lowValue = 0;
			long highValue = 0;
			lowValue = getIntent().getExtras().getLong("low_NURSING");
			highValue = getIntent().getExtras().getLong("high_NURSING");
			returnIntent.putExtra("low_NURSING", lowValue);
			returnIntent.putExtra("high_NURSING", highValue);
		}
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected recognises the item by this title.
		MenuItem menuDone = menu.add("Done");
		menuDone.setIcon(R.drawable.ic_action_done);
		menuDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
		}
	
	@Override
		protected void onPause() {
			super.onPause();
			// Removing the extra makes later onResume checks treat the stopwatch duration as used
			// up.
			getIntent().removeExtra("nursingOnStopMillis");
		}

	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * Over ride the value for breast based on the selection from the picker
		 * activity
		 */
		boolean leftBreast = sharedPreferences.getBoolean(Constants.leftBreastButton + currentBabyID, false);
		boolean rightBreast = sharedPreferences.getBoolean(Constants.rightBreastButton + currentBabyID, false);
		if (leftBreast) {
			selectedCharacter = "L";
			rightBreastImage.setImageResource(R.drawable.right_breast_grey);
		}
		else if ( rightBreast) {
			selectedCharacter = "R";
			leftBreastImage.setImageResource(R.drawable.left_breast_grey);
		}
		else{
			if(selectedCharacter == null){
				rightBreastImage.setImageResource(R.drawable.right_breast_grey);
				leftBreastImage.setImageResource(R.drawable.left_breast_grey);
			}
		}
		
		Constants.isNursingLeftRight = false;
		
		// A new entry gets a one-minute range ending now. This runs on every resume, so it
		// replaces times picked before a pause.
		if (isNewEntry) {
			
			// On a new entry only the date details are set
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, -1);
			nursingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(cal.getTime()));
			nursingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(Calendar.getInstance().getTime()));
			
		}
		 else {
			Constants.isNew = false;

			try {
				// In timer mode nursing is the record found in onCreate; otherwise it is loaded by
				// the "nursingDetailsEdit" id.
				if (!nursingTimerStatus) {
					int recordId = getIntent().getExtras().getInt("nursingDetailsEdit");
					nursing = Constants.getHelper(this).getNursingDao().queryForId(recordId);
				}
				if (nursing != null) {
					String selectedLR = nursing.getBreast();
					selectedCharacter = nursing.getBreast();
					// Any stored value other than "L" shows the right breast as selected.
					if (selectedLR.equals("L")) {
						rightBreastImage.setImageResource(R.drawable.right_breast_grey);
						leftBreastImage.setImageResource(R.drawable.left_breast);
					} else {
						rightBreastImage.setImageResource(R.drawable.right_breast);
						leftBreastImage.setImageResource(R.drawable.left_breast_grey);
					}

					nursingDateAndTimeStartPicker
							.setText(Constants.dateFormatter.format(nursing
									.getStartTime()));
					nursingDateAndTimeEndPicker
							.setText(Constants.dateFormatter.format(nursing
									.getEndTime()));
					// Construct custom position to spinner position
					List<NursingPositionDB> nursingPositionList = Constants.getNursingPositionList(this);
					// Inverse of the encoding in makeAnEntry: spinner index = list size − stored
					// position.
					int position = nursingPositionList.size()-nursing.getPostion();
					
					nursingPosition
							.setSelection(
									position,true);
					weightUnitAfter
							.setSelection(nursing.getAfterWeightUnit(),true);
					weightUnitBefore
							.setSelection(
									nursing.getBeforeWeightUnit(),true);
		
					// The stored indexes are converted from the stored unit into the preferred
					// unit, and each result is split on its decimal point.
					String after= Constants.WeightConvertor(nursing.getAfterWeightUnit()+50, nursing.getAfterWeightValue(), nursing.getAfterWeightValueDec(),sharedPreferences.getInt("weight", 0)+50);
					String before=Constants.WeightConvertor(nursing.getBeforeWeightUnit()+50, nursing.getBeforeWeightValue(), nursing.getBeforeWeightValueDec(),sharedPreferences.getInt("weight", 0)+50);
	
					// Each converted string must contain a dot, since index 1 of the split is read
					// right after.
					String[] after1= after.split("\\.");
					String[] before1= before.split("\\.");
					// The decimal part is parsed as a long and cut to its first two digits when
					// longer than two characters: "3.125" gives integer index 3 and decimal index
					// 12, and "3.5" gives 3 and 5.
					long temp=Long.valueOf(after1[1]);
					long temp1=Long.valueOf(before1[1]);
					String after2,before2;
					String after3,before3;

					after3=after1[0];
					before3=before1[0];
					if(after1[1].length()>2){
						after2=String.valueOf(temp).substring(0, 2);
					}
					else{
						after2=String.valueOf(temp);
					}
					if(before1[1].length()>2){
						before2=String.valueOf(temp1).substring(0, 2);
					}
					else{
						before2=String.valueOf(temp1);
					}
					
					// Integer and decimal parts are used directly as spinner indexes.
					weightValueBefore
					.setSelection(
							Integer.valueOf(before3),true);
					
					weightValueBeforeDecimal
					.setSelection(
							Integer.valueOf(before2),true);
					weightValueAfter
								.setSelection(
										Integer.valueOf(after3),true);
						weightValueAfterDecimal
								.setSelection(
										Integer.valueOf(after2),true);

					if (nursing.getNotes() != null) {
						nursingNotes.setText(nursing.getNotes());
					}
					// To recalculate and set the value after setting the value
					// and while editing existing ones
					setCalculatedValueToAmountFed();
					updateDuration();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
			// Prefill is on by default; it copies the duration and position of this baby's latest
			// record into a new entry.
			preFillBoolean = sharedPreferences.getBoolean("preFill", true);
			if (preFillBoolean && isNewEntry) {
				int selectedbaby = ((BabyNursing) getApplicationContext())
						.getSelectedBabyInfo().getId();
				try {
					Dao<Nursing, Integer> nursingRecordsDao = Constants
							.getHelper(NursingDetailsAddOrEdit.this)
							.getNursingDao();
					QueryBuilder<Nursing, Integer> qb = nursingRecordsDao
							.queryBuilder();
					qb.where().eq("babyInfo_id", selectedbaby);
					// Descending START_TIME with queryForFirst picks the most recent record only.
					qb.orderBy("START_TIME", false);
					Nursing nursingFound = qb.queryForFirst();
					if (nursingFound != null) {
						if (sharedPreferences.getBoolean("SHOW_DURATION_NURSING", true)) {
						// Both times are formatted and parsed again, so they keep only the fields
						// that Constants.dateFormatter writes.
						DateTime startFeed = new DateTime(Constants.dateFormatter.parse(Constants.dateFormatter.format(
														nursingFound.getStartTime())));
						DateTime endFeed = new DateTime(Constants.dateFormatter.parse(Constants.dateFormatter.format(
										nursingFound.getEndTime())));
						Period period = Constants.getHoursMinsDuration(startFeed, endFeed);
						
						int minsGap = Minutes.minutesBetween(new DateTime(
								startFeed), new DateTime(endFeed)).getMinutes();
						int hourSelection, minSelection;
						// For gaps of 120 minutes or more only the hours are copied and minutes
						// are set to 0; a 2 h 10 min feed gives hours from the period and minute
						// index 0.
						if (minsGap >= 120) {
							hourSelection = period.getHours();
							minSelection = 0;
						} else {
							hourSelection = period.getHours();
							minSelection = period.getMinutes();
						}
							nursingDurationMins.setSelection(minSelection, true);
							nursingDurationHours.setSelection(hourSelection, true);
						}
							// The position is copied even when the duration preference is off.
							List<NursingPositionDB> nursingPositionList = Constants.getNursingPositionList(this);
							int position = nursingPositionList.size()-nursingFound.getPostion();
							nursingPosition.setSelection(position, true);
						}
					else if(!getIntent().hasExtra("nursingOnStopMillis")){
							nursingDurationMins.setSelection(20,true); // lets set 20 minute by default for new entry if nursing timer is not use
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			else if(!getIntent().hasExtra("nursingOnStopMillis") && isNewEntry){
				millisToHours = Constants.millisToHourConvertor(getIntent().getExtras().getLong("nursingOnStopMillis"));
				millisToMins = Constants.millisToMinsConvertor(getIntent().getExtras().getLong("nursingOnStopMillis"));
				
				if (millisToHours == 0 && millisToMins == 0) millisToMins = 20;
				nursingDurationHours.setSelection(millisToHours);
				nursingDurationMins.setSelection(millisToMins);
			}
			
			//calculates the difference in weight values
			setCalculatedValueToAmountFedForBefore();
	}

	@Override
	public synchronized boolean onOptionsItemSelected(MenuItem item) {
		// Done runs makeAnEntry, which either saves and finishes or leaves the screen open with a
		// dialog; every item returns true.
		if (String.valueOf(item.getTitle()) == "Done") {
			makeAnEntry();
		}
		return true;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		String spinnerSelectedValue;
		
		// The weight spinners go to the difference calculation for their own side, and the
		// duration spinners recompute the start time.
		if (parent == weightValueAfter || parent == weightValueAfterDecimal) {
			setCalculatedValueToAmountFed();
		}
		else if (parent == weightValueBefore || parent == weightValueBeforeDecimal) {
			setCalculatedValueToAmountFedForBefore();
		}
		else if ( parent == nursingPosition) {
			spinnerSelectedValue = nursingPositionAdapter.getItem(position);			
			// "Other" shows the custom position box; any other choice clears it, so makeAnEntry
			// will not store a custom position.
			if (spinnerSelectedValue.equals("Other")) {
				customPosition.setVisibility(View.VISIBLE);
				customPosition.requestFocus();
			} else {
				customPosition.setText(null);
				customPosition.setVisibility(View.GONE);
			}
		}
		else if ( parent == nursingDurationHours) {
			setStartAndEndDatePickerAccordingHoursMinsIcs();
		}
		else if(parent == nursingDurationMins) {
			setStartAndEndDatePickerAccordingHoursMinsIcs();
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
		
	}
	
	/**
	 * Moves the start time back from the end time by the selected duration while keeping it at
	 * most two hours, correcting the spinners when needed. With end 10:00, 1 hour and 30 minutes
	 * give a start of 08:30.
	 */
	private void setStartAndEndDatePickerAccordingHoursMinsIcs() {
		try {
			int hoursSobtractedFromEndTime;
			int minsSubtractedFromEndTime;
			boolean changeHours = false;
			boolean changeMins = true;
			int newMins = 0;
			// Hours and minutes come from the UnitUtils arrays at the spinners' selected
			// positions, not from the item text.
			hoursSobtractedFromEndTime =  UnitUtils.getInstance().getHr()[nursingDurationHours.getSelectedItemPosition()];
			minsSubtractedFromEndTime=  UnitUtils.getInstance().getMin()[nursingDurationMins.getSelectedItemPosition()];
			
			// Above 2 hours: a dialog is shown, the hours spinner is moved to 2, and stopSecondPop
			// suppresses the dialog on the next pass; the start becomes the end minus 2 hours.
			if (hoursSobtractedFromEndTime > 2 ) {
				Constants.showDialog(NursingDetailsAddOrEdit.this, getResources().getString(R.string.dialogBox_Heading_Error_Nursing_Timer), getResources().getString(R.string.dialogBox_Contents_Error_Nursing_Timer));
				stopSecondPop = true;
				hoursSobtractedFromEndTime = 2;
				changeHours = true;
				changeMins = false;
			} else if (hoursSobtractedFromEndTime == 2 && minsSubtractedFromEndTime > 0 && !stopSecondPop) {
				Constants.showDialog(NursingDetailsAddOrEdit.this, getResources().getString(R.string.dialogBox_Heading_Error_Nursing_Timer), getResources().getString(R.string.dialogBox_Contents_Error_Nursing_Timer));
				hoursSobtractedFromEndTime = 2;
				changeHours = false;
				changeMins = true;
				newMins = 0;
			} else if (stopSecondPop) {
				changeHours = false;
				changeMins = true;
				newMins = 0;
				if (hoursSobtractedFromEndTime == 0) {
					newMins =  minsSubtractedFromEndTime;
				}
			} else {
				changeHours = false;
				changeMins = false;
				newMins = minsSubtractedFromEndTime;
			}
			// At most one spinner is corrected per pass, and stopSecondPop is cleared only when
			// the minutes are reset.
			if (changeHours) {
				nursingDurationHours.setSelection(hoursSobtractedFromEndTime, true);
			} else if (changeMins) {
				stopSecondPop = false;
				nursingDurationMins.setSelection(newMins, true);
			}
			
			// The start is the parsed end time minus the hours and newMins; with end 10:00 and a
			// clamp to 2 hours, the start shows 08:00.
			Date selectedDate = Constants.dateFormatter.parse(nursingDateAndTimeEndPicker.getText().toString());
			Calendar cal = Calendar.getInstance();
			cal.setTime(selectedDate);
			cal.add(Calendar.HOUR_OF_DAY, (-1)*hoursSobtractedFromEndTime);
			cal.add(Calendar.MINUTE, (-1)*newMins);
			nursingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(cal.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCgStopWatchButtonClick(CgButton button, long elapsedTime) {
		
		// START, PAUSE and RESET are only logged; STOP switches the screen to the details form.
		switch (button) {
			case START:
				Constants.showLog("ButtonClicked", "Start");
				break;
			
			case PAUSE:
				Constants.showLog("ButtonClicked", "Pause");
				break;
			
			case STOP:
				// Clears the running flag and sets a reminder via Constants.setReminder, using the
				// "nursingOneHourLongValue" extra (default 0) and this baby's id.
				editor.putBoolean(Constants.isTimerOnNursing + currentBabyID, false);
				Constants.setReminder(this, 701, getIntent().getLongExtra("nursingOneHourLongValue", 0), "BabyNursing", "You have been Nursing "+((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBabyName()+" for 60 minutes", 0, currentBabyID, true);
				
				// The details form replaces the timer, and the result intent marks the timer as no
				// longer running.
				nursingAddOrEditTimerLayout.setVisibility(View.GONE);
				nursingAddOrEditDetailsLayout.setVisibility(View.VISIBLE);
				returnIntent.putExtra("nursingDetailTimerStatus", false);
				returnIntent.putExtra("nursingOnStopMillis", false);
				if (getIntent().hasExtra("low_NURSING") && getIntent().hasExtra("high_NURSING")) {
					long lowValue = 0;
					long highValue = 0;
					lowValue = getIntent().getExtras().getLong("low_NURSING");
					highValue = getIntent().getExtras().getLong("high_NURSING");
					returnIntent.putExtra("low_NURSING", lowValue);
					returnIntent.putExtra("high_NURSING", highValue);
				}
				
				// TIMER_STOPPED makes onBackPressed save the entry; both flags are committed
				// before the result is set.
				editor.putBoolean("TIMER_STOPPED_NURSING_" + currentBabyID, true);
				editor.putBoolean("timer_on_nursing_" + currentBabyID, false);
				editor.commit();
				
				// The result is set but the activity stays open so the user can review and save
				// the filled-in form.
				setResult(RESULT_OK, returnIntent);
				
				// A non-zero "nursingOnStopMillis" extra takes precedence over the chronometer's
				// elapsed time.
				if (0L != getIntent().getExtras().getLong("nursingOnStopMillis")) {
					millisToHours = Constants.millisToHourConvertor(getIntent().getExtras().getLong("nursingOnStopMillis"));
					millisToMins = Constants.millisToMinsConvertor(getIntent().getExtras().getLong("nursingOnStopMillis"));
				}
				else{
					millisToHours = Constants.millisToHourConvertor(elapsedTime);
					millisToMins = Constants.millisToMinsConvertor(elapsedTime);
				}
				Constants.showLog("ButtonClicked", "STOP");
				// A zero duration becomes one minute so the range is never empty.
				if (millisToHours == 0 && millisToMins == 0) {
					millisToMins = 1;
				}
				nursingDurationHours.setSelection(millisToHours);
				nursingDurationMins.setSelection(millisToMins);

				// Start is now minus the duration and end is now; if the converters yield 1 hour
				// and 5 minutes at 10:00, the start shows 08:55.
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.HOUR_OF_DAY, (-1) * millisToHours);
				cal.add(Calendar.MINUTE, (-1) * millisToMins);
				
				nursingDateAndTimeStartPicker.setText(Constants.dateFormatter.format(cal.getTime()));
				nursingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(Calendar.getInstance().getTime()));

				// With isNewEntry false, onResume no longer replaces these times with the
				// one-minute default, and makeAnEntry takes its update branch.
				isNewEntry = false;
				break;
			
			case RESET:
				Constants.showLog("ButtonClicked", "RESET");
				break;
		}
		
		// Elapsed time is logged for every button, including the ones that only log.
		Log.d("TimeElapsed", String.valueOf(elapsedTime));
	}

}
