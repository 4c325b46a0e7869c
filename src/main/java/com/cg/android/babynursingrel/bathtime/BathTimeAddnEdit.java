/*
 * Lets the user create or edit one bath-time record for the currently selected baby, with a
 * running-stopwatch mode as well as the manual form. onCreate picks the mode from intent extras
 * and loads either the record being edited or a running timer's row into the shared bathtime
 * field. It then fills the form from that row, from the baby's latest record, or from a stopped
 * stopwatch's elapsed time. Start and end texts and the two duration spinners are kept in step,
 * and a picker activity fills the six item fields. Done runs makeAnEntry, which parses the times,
 * checks them against stored records and any running timer, creates or updates the row through
 * ORMLite, and returns RESULT_OK with the caller's range extras.
 */
package com.cg.android.babynursingrel.bathtime;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.utils.CgChronometer;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.Constants.CgButton;
import com.cg.android.babynursingrel.utils.OnCgStopwatchButtonClickListener;
import com.cg.android.babynursingrel.utils.UnitUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Serves as its own listener: taps on pickers and item rows arrive in onClick, spinner changes in
 * onItemSelected, and stopwatch buttons in onCgStopWatchButtonClick.
 */
public class BathTimeAddnEdit extends SherlockActivity implements View.OnClickListener,IcsAdapterView.OnItemSelectedListener, OnCgStopwatchButtonClickListener {

	Date startDateTimeValue, endDateTimeValue;
	TextView bathtimeDateAndTimeEndPicker, bathtimeDateAndTimeStartPicker;
	public Calendar cal;
	private EditText bathtimeDescription, bathtimeNotes;
	public int millisToHours, hoursSet, millisToMins, minsSet;
	public String convertedString;
	private LinearLayout tubTypeLayout, soaplayout, shampooLayout,
			conditionerLayout, toysLayout, lotionLayout;
	private EditText tubType, soap, shampoo, conditioner, toys, lotion;
	/**
	 * isNewEntry starts from the "bathtimeEventType" extra and is switched to false when a running
	 * timer's row is loaded or the stopwatch is stopped, which moves the save into the update
	 * branch.
	 */
	private boolean dialogIsOn, isNewEntry, bathtimeTimerStatus,
			bathtimeTitleValue;
	IcsSpinner bathtimeDurationHours, bathtimeDurationMins;
	/**
	 * Built in onCreate and given extras by several methods before any setResult, so whatever was
	 * put earlier, such as the timer status, travels with the final result.
	 */
	private Intent returnIntent;
	/**
	 * bathtime is the row being saved: loaded in onCreate for edits and timer mode, created in
	 * makeAnEntry otherwise, and null in between.
	 */
	private BathTime bathTime,bathtime;
	/**
	 * The selected baby's id, read once in onCreate; it suffixes the timer preference keys and
	 * filters every query.
	 */
	private int currentBabyID;
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	private View bathtimeAddOrEditTimerLayout, bathtimeAddOrEditDetailsLayout;
	/**
	 * Start and end of the first overlapping row found by dataExists, used only to word the
	 * overlap dialog.
	 */
	private Date overlapStartDate,overlapEndDate;
	private ArrayAdapter<String> bathtimeDurationHoursAdapter,
			bathtimeDurationMinsAdapter;
	


	
		/**
		 * Reports whether any record for this baby overlaps the range start..endTime, using four
		 * OR'd tests: the stored start lies in the range, the stored row encloses it, the stored
		 * end lies in it, or the stored row sits inside it. Bounds are inclusive, so touching
		 * counts: a stored 9:30–10:00 row against a new 10:00–10:20 passes the third test. The
		 * result starts true, so an SQLException is reported as an overlap.
		 */
		private boolean dataExists(Date start,Date endTime)
		{
			boolean dataExists = true;
		
			try {
					Dao<BathTime, Integer> bathTimeDao = Constants.getHelper(this).getBathTimeDao();
					QueryBuilder<BathTime, Integer> qb =  bathTimeDao.queryBuilder();
							// Example: a stored 10:00–10:30 row against a new 10:15–10:45 fails
							// the first two tests but matches the third, since its end 10:30 falls
							// between 10:15 and 10:45.
							Where<BathTime, Integer> where = qb.where();
							where.or(
								where.ge("START_TIME", start).and().le("START_TIME", endTime).and().in("babyInfo_id", currentBabyID),
								where.le("START_TIME", start).and().ge("END_TIME", endTime).and().in("babyInfo_id", currentBabyID),
								where.ge("END_TIME", start).and().le("END_TIME", endTime).and().in("babyInfo_id", currentBabyID),
								where.ge("START_TIME", start).and().le("END_TIME", endTime).and().in("babyInfo_id", currentBabyID)
									);
							PreparedQuery<BathTime> preparedQuery = qb.prepare();
							List<BathTime>dataExistsInDB = bathTimeDao.query(preparedQuery);
							// No order is set on the query, so which overlapping row supplies the
							// dialog's times depends on what the database returns first.
							if(dataExistsInDB.size()>0)
						
							{
								overlapStartDate = dataExistsInDB.get(0).getStartTime();
								overlapEndDate = dataExistsInDB.get(0).getEndTime();
								}
							// Runs the same prepared query a second time; a non-empty result is
							// what the caller sees as true.
							dataExists = bathTimeDao.query(qb.prepare()).size() > 0;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			return dataExists;
				
			}
		//end of dataExists()
			
		private boolean isItSameItem(Date start,Date endTime,int id)
		{
			// Answers whether the new endpoints overlap only the row with the given id, so an edit
			// may keep or shift its own times. The query below returns this baby's rows that
			// contain either endpoint, inclusive at both ends.
			boolean sameItem = false;
			try {
				Dao<BathTime, Integer> bathTimeDao = Constants.getHelper(this).getBathTimeDao();
				QueryBuilder<BathTime, Integer> qb =  bathTimeDao.queryBuilder();
				// Example: editing row 7 from 10:00–10:30 to 10:05–10:35 returns row 7, since it
				// contains 10:05, and the result is true; if row 8 covers 10:32–10:50 it contains
				// 10:35 too, and the result becomes false.
				Where<BathTime, Integer> where = qb.where();
						where.or(
							where.le("START_TIME", start).and().ge("END_TIME", start).and().in("babyInfo_id", currentBabyID),
							where.le("START_TIME", endTime).and().ge("END_TIME", endTime).and().in("babyInfo_id", currentBabyID)
								);
						PreparedQuery<BathTime> dataExists = qb.prepare();
						List<BathTime>dataExistsInDB = bathTimeDao.query(dataExists);
						// Any row other than this record stops the loop with false. An empty
						// result, or a thrown SQLException, gives false.
						for (Iterator iterator = dataExistsInDB.iterator(); iterator.hasNext();) {
							BathTime bt = (BathTime) iterator.next();
							//if the overlapping record returned is the item being edited, it's an update
							if(bt.getId() == id)
								sameItem = true;	
							else {
								sameItem = false;
								break;
							}
						}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return sameItem;
			
		}

	/**
	 * Saves the form as a new or updated row. It reads the times (epoch values in timer mode,
	 * otherwise the two picker texts), rejects ranges that clash with a running timer, turns the
	 * six item names into entities, runs the overlap checks, copies fields and calls create or
	 * update. After a save it refreshes the reminder, sets RESULT_OK and finishes; after a
	 * rejection it shows a dialog and leaves the form open.
	 */
	private void makeAnEntry() {
		boolean timerStateFromPreferences, isTimeOverlapping= false;
		Date startTime, endTime;
		BabyNursing global = (BabyNursing) getApplication();
		BabyInfo baby = global.getSelectedBabyInfo();
		// Both flags start so that nothing counts as saved: if parsing throws before they are
		// reassigned, the result block and finish below are skipped.
		boolean dataExists = true;
		
		try {
			String stringTubType,stringShampooType,stringSoap,stringConditioner,stringToy,stringLotion;
			BathTimeTubTypeDB tubTypeFromDB;
			BathTimeShampooDB shampooFromDB;
			BathTimeSoapDB soapFromDB;
			BathTimeConditionerDB conditionerFromDB;
			BathTimeToysDB toyfromDB;
			BathTimeLotionDB lotionFromDB;
			String notes;
			
			
			// The same per-baby key the STOP handler clears; a missing key reads as not running.
			timerStateFromPreferences = sharedPreferences.getBoolean("timer_on_bathtime_"+currentBabyID, false);
			// Epoch dates are the shape onCreate's timer query searches for, so a row saved with
			// them can be picked up again as the running timer's row.
			startTime=new Date(0);
			endTime=new Date(0);

			// With the timer running and its layout on screen, the picker texts are ignored and
			// the row keeps both times at the epoch.
			if (timerStateFromPreferences
					&& bathtimeAddOrEditTimerLayout.getVisibility() == View.VISIBLE) {

			} else {
				// Both texts must match Constants.dateFormatter; otherwise a ParseException skips
				// the save and is caught below.
				startTime = Constants.dateFormatter.parse(bathtimeDateAndTimeStartPicker.getText().toString());
				endTime = Constants.dateFormatter.parse(bathtimeDateAndTimeEndPicker.getText().toString());
				if (timerStateFromPreferences) {
					long timerStartMILLIS = sharedPreferences.getLong("stopwatch_bathtime"+currentBabyID, 0);

					// 3,600,000 ms is 1 hour, so the running timer is treated as covering the
					// window from its stored start to 1 hour later. The key read above is
					// "stopwatch_bathtime" plus the baby id. The new record's two endpoints are
					// tested with strict inequality, and enclosure of the window is tested too. A
					// record that ends exactly at the timer start passes.
					long timerEndMILLIS = timerStartMILLIS +3600000;
					if (startTime.getTime() > timerStartMILLIS && startTime.getTime() < timerEndMILLIS
							|| endTime.getTime() > timerStartMILLIS && endTime.getTime() < timerEndMILLIS
							|| startTime.getTime() <= timerStartMILLIS && endTime.getTime() >= timerEndMILLIS) {
						Constants.showDialog(this, getResources().getString(R.string.addbathdatetimeerrorheading), "The record you're trying to add overlaps with the timer currently running. Please specify a different time range for the new record");
						return;
					}

				}

			}

			notes = bathtimeNotes.getText().toString();
			stringTubType = tubType.getText().toString().trim();// get the tubtype from TextView
			stringShampooType = shampoo.getText().toString().trim();// get the shampooType from TextView
			stringSoap = soap.getText().toString().trim();
			stringConditioner = conditioner.getText().toString().trim();
			stringToy = toys.getText().toString().trim();
			stringLotion = lotion.getText().toString().trim();
			// Each trimmed name is turned into its entity by a Constants helper before the overlap
			// checks, so these lookups run even when the save is later rejected.
			tubTypeFromDB= Constants.getTubeTypeEntity(this, stringTubType);
			soapFromDB = Constants.getSoapTypeEntity(this, stringSoap);
			shampooFromDB= Constants.getShampooTypeEntity(this, stringShampooType);
			conditionerFromDB=Constants.getConditionerTypeEntity(this, stringConditioner);
			toyfromDB = Constants.getToysTypeEntity(this, stringToy);
			lotionFromDB = Constants.getLotionTypeEntity(this, stringLotion);
			
			
			
			// bathtime is null for a new entry and again after a rejected new entry. The overlap check
			// then runs and a fresh object is built. In timer mode onCreate has already loaded
			// the running timer's row into it, so that row is updated.
			if(bathtime==null){
				dataExists = dataExists(startTime,endTime);
				bathtime = new BathTime();}
			
			// For a new entry, the dataExists result from the null check above decides on its own.
			if(isNewEntry){
					
			}
			else{
				// A stored row that the new range still touches counts for dataExists, so an edit
				// keeping any part of its old range would clash with itself; isItSameItem lets it
				// through when it is the only clash. Saving row 7 with unchanged times gives
				// dataExists true and isTimeOverlapping true, and the update proceeds.
				dataExists = dataExists(startTime,endTime);
				isTimeOverlapping = isItSameItem(startTime,endTime, bathtime.getId());
			}
			
			// Fields are copied only when the save will go ahead, so a rejected attempt never
			// alters the object.
			if(!dataExists || isTimeOverlapping){
				
			bathtime.setBabyInfo(baby);
			bathtime.setTubType(tubTypeFromDB);
			bathtime.setSoapType(soapFromDB);
			bathtime.setShampooType(shampooFromDB);
			bathtime.setConditionerType(conditionerFromDB);
			bathtime.setToysType(toyfromDB);
			bathtime.setLotionType(lotionFromDB);
			bathtime.setNotes(notes);
			bathtime.setStartTime(startTime);
			bathtime.setEndTime(endTime);	
			}			
			Dao<BathTime, Integer>bathTimeDao = Constants.getHelper(this)
					.getBathTimeDao();
			// New entries are created only when no overlap exists; edits are updated when free of
			// overlaps or clashing only with themselves.
			if (isNewEntry) {
				if(!dataExists){
					bathTimeDao.create(bathtime);
					dialogIsOn = false;
					}
				else{
					// Both times come from the first overlapping row found by dataExists,
					// formatted with Constants.timeFormat.
					Constants.showDialog(this, getResources().getString(R.string.addbathdatetimeerrorheading), "The time you specified overlaps with another record that starts at "+Constants.timeFormat.format(overlapStartDate)+" and ends at "+Constants.timeFormat.format(overlapEndDate)+" Please specify a different time");
					
					bathtime =null;
					dialogIsOn = false;
				}
			} else {
				
				if(isTimeOverlapping || !dataExists){
					bathTimeDao.update(bathtime);
					dialogIsOn = false;
					}
				else{
					Constants.showDialog(this, getResources().getString(R.string.addbathdatetimeerrorheading), "The time you specified overlaps with another record that starts at "+Constants.timeFormat.format(overlapStartDate)+" and ends at "+Constants.timeFormat.format(overlapEndDate)+" Please specify a different time");
					
					dialogIsOn = false;
				}
					
									
			 } 
				
		}
		catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
// Runs only after a save went ahead; a parse failure or a rejection skips it.
if(isTimeOverlapping || !dataExists){	
			// When the "reminder_bathtime_state" preference is on,
			// BathTimeExportMethod.setReminder is called after each save; its SQLException is only
			// logged.
			if (sharedPreferences.getBoolean("reminder_bathtime_state", false)) {
			try {
				BathTimeExportMethod.setReminder(BathTimeAddnEdit.this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

								// Any low/high range extras received at launch are handed back
								// unchanged, as onBackPressed and the STOP handler also do.
								if (getIntent().hasExtra("low_BATHTIME")
										&& getIntent().hasExtra("high_BATHTIME")) {

									long getValfromLong = getIntent().getExtras()
											.getLong("low_BATHTIME");
									long highIntentval = getIntent().getExtras()
											.getLong("high_BATHTIME");

									returnIntent.putExtra("low_BATHTIME", getValfromLong);
									returnIntent.putExtra("high_BATHTIME", highIntentval);
								}

								setResult(RESULT_OK, returnIntent);
		
}								
		// The activity finishes only when the save branch was taken; after an overlap the form
		// stays open.
		if(!dataExists || isTimeOverlapping) 
			finish();
	}

	/**
	 * 
	 * @param hours
	 * @param mins
	 * @throws ParseException
	 *             </br> sets end time from start time </br> (start time
	 *             + hours + mins)
	 */
	private void setEndTime(int hours, int mins) throws ParseException {
		// start time
		Date startDateTime = Constants.dateFormatter.parse(bathtimeDateAndTimeStartPicker.getText().toString());
		// Example: a start of 23:50 with 0 hours and 20 minutes gives 00:10, with Calendar
		// carrying the overflow into the next day.
		Calendar calStartDateTime = Calendar.getInstance();
		calStartDateTime.setTime(startDateTime);

		// hours to date
		calStartDateTime.add(Calendar.HOUR_OF_DAY, 1 * (hours));
		// mins to date
		calStartDateTime.add(Calendar.MINUTE, 1 * (mins));

		bathtimeDateAndTimeEndPicker.setText(Constants.dateFormatter.format(calStartDateTime.getTime()));

	}

	/**
	 * Inverse of setEndTime: parses the end text and writes end minus the duration into the start
	 * text, so an end of 10:45 with 1 hour and 0 minutes gives a start of 9:45.
	 */
	private void setStartTime(int hours, int mins) throws ParseException {
		// end time
		Date endDateTime = Constants.dateFormatter.parse(bathtimeDateAndTimeEndPicker.getText().toString());
		Calendar calEndDateTime = Calendar.getInstance();
		calEndDateTime.setTime(endDateTime);

		// hours to date
		calEndDateTime.add(Calendar.HOUR_OF_DAY, -1 * (hours));
		// mins to date
		calEndDateTime.add(Calendar.MINUTE, -1 * (mins));

		bathtimeDateAndTimeStartPicker.setText(Constants.dateFormatter.format(calEndDateTime.getTime()));

	}

	/**
	 * Sets both spinners from the span between the two texts. PeriodType.time() keeps only hours,
	 * minutes, seconds and millis, so days fold into hours: 10:00 to 11:30 gives 1 and 30, and the
	 * two numbers are used directly as spinner positions.
	 */
	private void updateDuration() {
		try {
			DateTime end;
			DateTime start;
			start = new DateTime(Constants.dateFormatter.parse(bathtimeDateAndTimeStartPicker.getText().toString()));
			end = new DateTime(Constants.dateFormatter.parse(bathtimeDateAndTimeEndPicker.getText().toString()));

			Interval timerInterval = new Interval(start, end);
			Period timerPeriod = timerInterval.toPeriod(PeriodType.time());

			int hoursSet = timerPeriod.getHours();
			int minsSet = timerPeriod.getMinutes();

			// When the spinners' listener fires for these changes, onItemSelected recomputes the
			// end from the start and the selected duration.
			bathtimeDurationHours.setSelection(hoursSet, true);
			bathtimeDurationMins.setSelection(minsSet, true);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the choice made in AddBathTimeDescription, which onClick starts with request code
	 * 97. The returned label names which of the six fields gets the returned type text; other
	 * request codes and non-OK results change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 97) {

			if (resultCode == RESULT_OK) {
				String bathDescValue = data.getStringExtra("bathtime_description_value");
				String bathTypeValue = data.getStringExtra("TYPE_VALUE");

				// A label matching none of the cases leaves every field as it is; a missing label
				// gives null, which a String switch rejects with NullPointerException.
				switch (bathDescValue) {

				
				
				case "Tub Type":
					tubType.setText(bathTypeValue);
					break;
					
				case "Soap":
					soap.setText(bathTypeValue);
					break;
					
				case "Shampoo":
					shampoo.setText(bathTypeValue);
					break;
					
				case "Conditioner":
					conditioner.setText(bathTypeValue);
					break;
					
				case "Toys":
					toys.setText(bathTypeValue);
					break;
					
				case "Lotion":
					lotion.setText(bathTypeValue);
					break;

				}

			}
		}
	}

	@Override
	public void onBackPressed() {

		sharedPreferences.getBoolean("TIMER_STOPPED_BATHTIME_"+currentBabyID, false);
		// Leaves with RESULT_CANCELED, still carrying the low/high extras and anything
		// returnIntent already holds, such as the timer status put in onCreate.
		if (getIntent().hasExtra("low_BATHTIME")
				&& getIntent().hasExtra("high_BATHTIME")) {

			long getValfromLong = getIntent().getExtras().getLong("low_BATHTIME");
			long highIntentval = getIntent().getExtras().getLong("high_BATHTIME");

			returnIntent.putExtra("low_BATHTIME", getValfromLong);
			returnIntent.putExtra("high_BATHTIME", highIntentval);
		}

		setResult(RESULT_CANCELED, returnIntent);
		finish();

	}

	/**
	 * Callback from the stopwatch started in onCreate. START, PAUSE and RESET are only logged.
	 * STOP ends timer mode: it clears the running flags, schedules a reminder, swaps to the
	 * details form, and records the stop in preferences and on the result. It then backfills the
	 * duration and both times so that Done saves the stopped session.
	 */
	@Override
	public void onCgStopWatchButtonClick(CgButton button, long elapsedTimeinMillis) {
		switch (button) {
		case START:
			Constants.showLog("ButtonClicked", "Start");
			break;

		case PAUSE:
			Constants.showLog("ButtonClicked", "Pause");
			break;

		case STOP:
			
			editor.putBoolean(Constants.isTimerOnBathTime+""+currentBabyID, false);
			int sixtyMins = 704;
			// The reminder's alarm time comes from the launching intent; a missing extra gives 0.
			long sixtyMinsAlarmLong = getIntent().getLongExtra("bathTimeOneHourLongVal", 0);
			String contentTitle = "BabyNursing";
			String contentMessage = "You have been BathTime for " +((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBabyName()+" for 60 minutes";
			Constants.setReminder(this, sixtyMins, sixtyMinsAlarmLong, contentTitle, contentMessage, 0,currentBabyID , true);

			bathtimeAddOrEditTimerLayout.setVisibility(View.GONE);
			bathtimeAddOrEditDetailsLayout.setVisibility(View.VISIBLE);

			editor.putBoolean("timer_on_bathtime_"+currentBabyID, false);
			editor.putBoolean("TIMER_STOPPED_BATHTIME_"+currentBabyID, true);
			
			// The elapsed milliseconds go back on the result, with the timer status set to false.
			returnIntent.putExtra("bathtimeDetailTimerStatus", false);
			returnIntent.putExtra("bathtimeOnStopMillis", elapsedTimeinMillis);
			

			if (getIntent().hasExtra("low_BATHTIME")
					&& getIntent().hasExtra("high_BATHTIME")) {

				long getValfromLong = getIntent().getExtras().getLong("low_BATHTIME");
				long highIntentval = getIntent().getExtras().getLong("high_BATHTIME");

				returnIntent.putExtra("low_BATHTIME", getValfromLong);
				returnIntent.putExtra("high_BATHTIME", highIntentval);
			}
			editor.putBoolean("TIMER_STOPPED_BATHTIME_"+currentBabyID, true);
			setResult(RESULT_OK, returnIntent);
			// Nothing put through editor above is visible in sharedPreferences until this commit;
			// afterwards makeAnEntry reads the timer as stopped and takes the picker times.
			editor.commit();   

			// A non-zero "bathtimeOnStopMillis" in the launching intent wins over this callback's
			// elapsed time; getExtras() must be non-null here, as onCreate already requires.
			if (0 != getIntent().getExtras().getLong("bathtimeOnStopMillis")) {

				millisToHours = Constants.millisToHourConvertor(getIntent().getExtras().getLong("bathtimeOnStopMillis"));
				millisToMins = Constants.millisToMinsConvertor(getIntent().getExtras().getLong("bathtimeOnStopMillis"));

			} else {

				millisToHours = Constants.millisToHourConvertor(elapsedTimeinMillis);
				millisToMins = Constants.millisToMinsConvertor(elapsedTimeinMillis);
			}
			Constants.showLog("ButtonClicked", "STOP");			

			// A zero duration is raised to one minute, so a stop after 20 seconds yields 0 hours
			// and 1 minute, and the start lands a minute before the end.
			if(millisToHours==0 && millisToMins==0)
				millisToMins=1;
			bathtimeDurationHours.setSelection(millisToHours);			
			bathtimeDurationMins.setSelection(millisToMins);			
			
			// start time
			Calendar calForStartTime = Calendar.getInstance();

			// hours to date
			calForStartTime.add(Calendar.HOUR_OF_DAY, -1 * (millisToHours));
			// mins to date
			calForStartTime.add(Calendar.MINUTE, -1 * (millisToMins));
			// Start is now minus the duration and end is now: 0 hours and 25 minutes stopped at
			// 10:40 gives 10:15 to 10:40.
			bathtimeDateAndTimeStartPicker.setText(Constants.dateFormatter.format(calForStartTime.getTime()));
			
			Calendar calForEndTime = Calendar.getInstance();
			bathtimeDateAndTimeEndPicker.setText(Constants.dateFormatter.format(calForEndTime.getTime()));
			// The save now goes through the edit branch and updates bathtime instead of creating a
			// row.
			isNewEntry = false;
		
			break;

		case RESET:
			Constants.showLog("ButtonClicked", "RESET");
			break;

		}

		// Every button event, not only STOP, logs the elapsed milliseconds.
		String time = String.valueOf(elapsedTimeinMillis);
		Log.d("TimeElapsed", time);
	}

	/**
	 * Routes taps. The two time texts open a date-time dialog seeded with their current value.
	 * Each item row or its text field opens AddBathTimeDescription with its label under
	 * "bathtime_description_value" and request code 97, which onActivityResult uses to route the
	 * answer to the right field.
	 */
	@Override
	public void onClick(View view) {
		BabyNursing global = (BabyNursing) getApplication();
		BabyInfo baby = global.getSelectedBabyInfo();
		Intent returnBathTimeResult;

		if (bathtimeDateAndTimeEndPicker == view) {

			try {
				// A text that fails to parse logs the exception and opens no dialog.
				Constants.showDateTimeDialog(BathTimeAddnEdit.this, bathtimeDateAndTimeEndPicker, Constants.dateFormatter, Constants.dateFormatter
						.parse(bathtimeDateAndTimeEndPicker.getText().toString())
						.getTime(), new StartDateTimeSetListener(
						BathTimeAddnEdit.this));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

		} else if (bathtimeDateAndTimeStartPicker == view) {
			
			try {
				Constants.showDateTimeDialog(BathTimeAddnEdit.this, bathtimeDateAndTimeStartPicker, Constants.dateFormatter, Constants.dateFormatter
						.parse(bathtimeDateAndTimeStartPicker.getText().toString())
						.getTime(), new EndDateTimeSetListener(
						BathTimeAddnEdit.this, baby));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (tubTypeLayout == view || tubType == view) {
			returnBathTimeResult = new Intent(this, AddBathTimeDescription.class);
			final String value = "Tub Type";
			returnBathTimeResult.putExtra("bathtime_description_value", value);
			startActivityForResult(returnBathTimeResult, 97);

		} else if (soaplayout == view || soap == view) {
			returnBathTimeResult = new Intent(this, AddBathTimeDescription.class);
			final String value = "Soap";
			returnBathTimeResult.putExtra("bathtime_description_value", value);
			startActivityForResult(returnBathTimeResult, 97);
		}
		else if (shampooLayout == view || shampoo == view) {
				returnBathTimeResult = new Intent(this, AddBathTimeDescription.class);
				final String value = "Shampoo";
				returnBathTimeResult.putExtra("bathtime_description_value", value);
				startActivityForResult(returnBathTimeResult, 97);
			}
		
		else if (conditionerLayout == view || conditioner == view) {
				returnBathTimeResult = new Intent(this, AddBathTimeDescription.class);
				final String value = "Conditioner";
				returnBathTimeResult.putExtra("bathtime_description_value", value);
				startActivityForResult(returnBathTimeResult, 97);
			}
	
		else if (toysLayout == view || toys == view) {
			returnBathTimeResult = new Intent(this, AddBathTimeDescription.class);
			final String value = "Toys";
			returnBathTimeResult.putExtra("bathtime_description_value", value);
			startActivityForResult(returnBathTimeResult, 97);
		}
		
		else if (lotionLayout == view || lotion == view) {
				returnBathTimeResult = new Intent(this, AddBathTimeDescription.class);
				final String value = "Lotion";
				returnBathTimeResult.putExtra("bathtime_description_value", value);
				startActivityForResult(returnBathTimeResult, 97);
			}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		 
		// The theme must be set before super.onCreate and setContentView so that the inflated
		// views and the action bar use it.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient_bg));
		this.setContentView(R.layout.bathtimeaddnedit);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		cal = Calendar.getInstance();
		getSupportActionBar().setIcon(R.drawable.act_bathtime);
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
		// The launching intent must carry extras; a missing Bundle makes getExtras() return null
		// and this line throw.
		isNewEntry = getIntent().getExtras().getBoolean(
				"bathtimeEventType");//true for "new entry",false for "edit entry"

		if (isNewEntry) {
			
			getSupportActionBar().setTitle("New Bath Time");
		} else {
			
			getSupportActionBar().setTitle("Edit Bath Time");
		}
		
		currentBabyID= ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
		
		// Timer mode depends only on the extra's presence, not on its value.
		bathtimeTimerStatus = getIntent().hasExtra("timer_on_bathtime_");

		if (bathtimeTimerStatus) {

			try {

				// Looks for this baby's row with both times at the epoch, the shape makeAnEntry
				// saves while the timer runs; ordering by ID descending takes the newest. A match
				// becomes bathtime and turns the screen into an edit.
				Dao<BathTime, Integer> bathtimeEntryDAO = Constants.getHelper(this).getBathTimeDao();
				QueryBuilder<BathTime, Integer> bathtimewithOutEndTimeFinder = bathtimeEntryDAO.queryBuilder();
				Where<BathTime, Integer> where = bathtimewithOutEndTimeFinder.where();
				where.eq("babyInfo_id", currentBabyID);
				where.and();
				where.eq("START_TIME", new Date(0));
				where.and();
				where.eq("END_TIME", new Date(0));
				bathtimewithOutEndTimeFinder.orderBy("ID", false);
				PreparedQuery<BathTime> toGetEntriesWithoutEndTimeValue = bathtimewithOutEndTimeFinder.prepare();
				List<BathTime> listOFEntries = bathtimeEntryDAO.query(toGetEntriesWithoutEndTimeValue);
				if (listOFEntries != null && listOFEntries.size() > 0) {
					bathtime = listOFEntries.get(0);
					isNewEntry = false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		returnIntent = new Intent();

		bathtimeDateAndTimeEndPicker = (TextView) findViewById(R.id.addbathtimeenddate);
		bathtimeDateAndTimeStartPicker = (TextView) findViewById(R.id.addbathtimestartdate);
		bathtimeDurationHours = (IcsSpinner) findViewById(R.id.bathduration_hours);
		bathtimeDurationMins = (IcsSpinner) findViewById(R.id.bathduration_minutes);
		bathtimeAddOrEditDetailsLayout = findViewById(R.id.addeditBathtimedetail);
		bathtimeAddOrEditTimerLayout = findViewById(R.id.addeditBathtimetimer);

		// Both spinners take their labels from Constants.getUnitArray; onItemSelected maps a
		// position to a number through the UnitUtils arrays, not through these labels.
		bathtimeDurationHoursAdapter = new ArrayAdapter<String>(this,
				R.layout.timersubcategorylist, Constants.getUnitArray(
						46, true));
		bathtimeDurationHoursAdapter.setDropDownViewResource(R.layout.spinneritem);
		bathtimeDurationHours.setAdapter(bathtimeDurationHoursAdapter);

		bathtimeDurationMinsAdapter = new ArrayAdapter<String>(this,
				R.layout.timersubcategorylist, Constants.getUnitArray(
						46, false));
		bathtimeDurationMinsAdapter.setDropDownViewResource(R.layout.spinneritem);
		bathtimeDurationMins.setAdapter(bathtimeDurationMinsAdapter);

		
		bathtimeNotes = (EditText) findViewById(R.id.bathnotes_edittext);
		tubType = (EditText) findViewById(R.id.tubtype_edittext);
		soap = (EditText) findViewById(R.id.soaptype_edittext);
		shampoo = (EditText) findViewById(R.id.shampootype_edittext);
		conditioner = (EditText) findViewById(R.id.conditionertype_edittext);
		toys = (EditText) findViewById(R.id.toys_edittext);
		lotion = (EditText) findViewById(R.id.lotiontype_edittext);
		
		tubTypeLayout = (LinearLayout) findViewById(R.id.tubtypelayout);
		soaplayout = (LinearLayout) findViewById(R.id.soaptypelayout);
		shampooLayout = (LinearLayout) findViewById(R.id.shampootypelayout);
		conditionerLayout = (LinearLayout) findViewById(R.id.conditionertypelayout);
		toysLayout = (LinearLayout) findViewById(R.id.toystypelayout);
		lotionLayout = (LinearLayout) findViewById(R.id.lotiontypelayout);

		
		tubTypeLayout.setOnClickListener(this);
		soaplayout.setOnClickListener(this);
		shampooLayout.setOnClickListener(this);
		conditionerLayout.setOnClickListener(this);
		toysLayout.setOnClickListener(this);
		lotionLayout.setOnClickListener(this);
		

		tubType.setOnClickListener(this);
		soap.setOnClickListener(this);
		shampoo.setOnClickListener(this);
		conditioner.setOnClickListener(this);
		toys.setOnClickListener(this);
		lotion.setOnClickListener(this);
				
		bathtimeDateAndTimeEndPicker.setOnClickListener(this);
		bathtimeDateAndTimeStartPicker.setOnClickListener(this);

		bathtimeDurationHours.setOnItemSelectedListener(this);
		bathtimeDurationMins.setOnItemSelectedListener(this);

		// Reads the raw extra again, defaulting to true, so preFillStatus keeps the launch value
		// even when a timer row has set isNewEntry to false above.
		boolean preFillStatus = getIntent().getBooleanExtra(
				"bathtimeEventType", true);
		if (preFillStatus) {
			
			// New entries start as a one-minute span ending now: at 10:00 the start shows 9:59 and
			// the end 10:00.
			Calendar calForStartTimeForNewEntry = Calendar.getInstance();

			// one minute back
			calForStartTimeForNewEntry.add(Calendar.MINUTE, -1 * (1));
			
			bathtimeDateAndTimeStartPicker.setText(Constants.dateFormatter
					.format(calForStartTimeForNewEntry.getTime()));

			Calendar calForEndTimeForNewEntry = Calendar.getInstance();
			bathtimeDateAndTimeEndPicker.setText(Constants.dateFormatter
					.format(calForEndTimeForNewEntry.getTime()));
		
			// When the listener fires for this selection, onItemSelected moves the end to the
			// start plus the selected duration.
			bathtimeDurationMins.setSelection(30,true);

		} else {
			try {

				// In timer mode bathtime already came from the query above; otherwise the row is
				// loaded by the "bathtimeDetails" id.
				if(!bathtimeTimerStatus){
					int objectId = getIntent().getExtras().getInt("bathtimeDetails");			
					Dao<BathTime, Integer> dao = Constants.getHelper(this).getBathTimeDao();
					bathtime=dao.queryForId(objectId);
				}
				

				// Each item field is filled only when the row references that item, whose display
				// name is looked up by id.
				if(bathtime.getTubType()!=null){
					int tubeTypeId = bathtime.getTubType().getId();
			tubType.setText(Constants.getTubeTypeName(this, tubeTypeId).getTub_type());}
				
				if(bathtime.getSoapType()!=null){
					int soapId = bathtime.getSoapType().getId();
					soap.setText(Constants.getSoapTypeName(this, soapId).getSoap_type());
				}
				if(bathtime.getShampooType()!=null){
					int shampooTypeId = bathtime.getShampooType().getId();
					shampoo.setText(Constants.getShampooTypeName(this, shampooTypeId).getShampoo_type());
				}
				if(bathtime.getConditionerType()!=null){

					int conditionerId = bathtime.getConditionerType().getId();
			conditioner.setText(Constants.getConditionerTypeName(this, conditionerId).getConditioner_type());
			}
				if(bathtime.getToysType()!=null){
					int toyTypeId = bathtime.getToysType().getId();
					toys.setText(Constants.getToysTypeName(this, toyTypeId).getToy_type());
				}
				if(bathtime.getLotionType()!=null){
					int lotionTypeId = bathtime.getLotionType().getId();
					lotion.setText(Constants.getLotionTypeName(this, lotionTypeId).getLotion_type());
				}
				if(bathtime.getNotes()!=null)
			bathtimeNotes.setText(bathtime.getNotes());
			
				// The times are written first so that updateDuration can derive the spinners from
				// them.
				bathtimeDateAndTimeStartPicker.setText(Constants.dateFormatter.format(bathtime.getStartTime()));
				bathtimeDateAndTimeEndPicker.setText(Constants.dateFormatter.format(bathtime.getEndTime()));				

				updateDuration();

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
	
		// With the "preFill" preference on (default true), a new entry copies items and notes from
		// this baby's record with the latest START_TIME; the times set above are left untouched.
		boolean prefillOn = sharedPreferences.getBoolean("preFill", true);
		if (prefillOn && preFillStatus) {
			int babyID = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();

			Dao<BathTime, Integer> bathtimeEntryDAO;
			try {
				bathtimeEntryDAO = Constants.getHelper(this).getBathTimeDao();
				QueryBuilder<BathTime, Integer> oldValuesFinder = bathtimeEntryDAO.queryBuilder();
				Where<BathTime, Integer> where2 = oldValuesFinder.where();
				where2.eq("babyInfo_id", babyID);
				oldValuesFinder.orderBy("START_TIME", false);

				BathTime resultFromDB = null;
				// queryForFirst returns null when the baby has no records, which leaves the fields
				// empty.
				resultFromDB = oldValuesFinder.queryForFirst();
				
				if (resultFromDB != null) {
					
					if(resultFromDB.getTubType()!=null){
						int tubeTypeId = resultFromDB.getTubType().getId();
				tubType.setText(Constants.getTubeTypeName(this, tubeTypeId).getTub_type());}
					
					if(resultFromDB.getSoapType()!=null){
						int soapId = resultFromDB.getSoapType().getId();
						soap.setText(Constants.getSoapTypeName(this, soapId).getSoap_type());
					}
					if(resultFromDB.getShampooType()!=null){
						int shampooTypeId = resultFromDB.getShampooType().getId();
						shampoo.setText(Constants.getShampooTypeName(this, shampooTypeId).getShampoo_type());
					}
					if(resultFromDB.getConditionerType()!=null){
			
						int conditionerId = resultFromDB.getConditionerType().getId();
				conditioner.setText(Constants.getConditionerTypeName(this, conditionerId).getConditioner_type());
				}
					if(resultFromDB.getToysType()!=null){
						int toyTypeId = resultFromDB.getToysType().getId();
						toys.setText(Constants.getToysTypeName(this, toyTypeId).getToy_type());
					}
					
					if(resultFromDB.getLotionType()!=null){
						int lotionTypeId = resultFromDB.getLotionType().getId();
						lotion.setText(Constants.getLotionTypeName(this, lotionTypeId).getLotion_type());
					}
					
					if(resultFromDB.getNotes()!=null)
				bathtimeNotes.setText(resultFromDB.getNotes());
				
					
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		
	
		// Timer mode shows the stopwatch and hides the form until STOP swaps them back.
		if (bathtimeTimerStatus) {
			bathtimeAddOrEditTimerLayout.setVisibility(View.VISIBLE);
			bathtimeAddOrEditDetailsLayout.setVisibility(View.GONE);

			if (bathtimeAddOrEditTimerLayout.getVisibility() == View.VISIBLE) {
					returnIntent.putExtra("bathtimeDetailTimerStatus", true);
				CgChronometer onChronometer = (CgChronometer) findViewById(R.id.add_bathtimeStopwatch);
				
				// The stopwatch is keyed "stopwatch_bathtime" plus the baby id, the same key
				// makeAnEntry reads as the timer start; 3,600,000 ms is one hour, matching the
				// timer window used there.
				Constants.StartStopWatch(BathTimeAddnEdit.this,"stopwatch_bathtime"+currentBabyID,
						onChronometer, 3600000, (CompoundButton) findViewById(R.id.btnStartPauseBathTime), (CompoundButton) findViewById(R.id.btnStopBathTime),this);

			}

		} else {

			bathtimeAddOrEditTimerLayout.setVisibility(View.GONE);
			bathtimeAddOrEditDetailsLayout.setVisibility(View.VISIBLE);
			// A "bathtimeOnStopMillis" extra backfills the form as STOP does: the duration, raised
			// to one minute if zero, fills the spinners, the start becomes now minus that
			// duration, and the end becomes now.
			if (getIntent().hasExtra("bathtimeOnStopMillis")) {
				millisToHours = Constants.millisToHourConvertor(getIntent().getExtras().getLong("bathtimeOnStopMillis"));
				millisToMins = Constants.millisToMinsConvertor(getIntent().getExtras().getLong("bathtimeOnStopMillis"));

				if(millisToHours==0 && millisToMins==0)
					millisToMins=1;
				bathtimeDurationHours.setSelection(millisToHours);			
				bathtimeDurationMins.setSelection(millisToMins);			
				

				Calendar calForStartTime = Calendar.getInstance();

				// hours to date
				calForStartTime.add(Calendar.HOUR_OF_DAY,-1 * (millisToHours));
				// mins to date
				calForStartTime.add(Calendar.MINUTE, -1 * (millisToMins));
				bathtimeDateAndTimeStartPicker.setText(Constants.dateFormatter.format(calForStartTime.getTime()));
				
				Calendar calForEndTime = Calendar.getInstance();
				bathtimeDateAndTimeEndPicker.setText(Constants.dateFormatter.format(calForEndTime.getTime()));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single item's title, "Done", is what onOptionsItemSelected compares against.
		MenuItem doneItem = menu.add("Done");
		doneItem.setIcon(R.drawable.action_done);
		doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * Keeps the duration at one hour or less, then moves the end to start plus the duration.
	 * Anything above 1 hour resets to 0 hours 0 minutes, and 1 hour with any minutes, such as 1 h
	 * 15 m, is cut to 1 h 0 m; each cut shows a dialog.
	 */
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {

		if (parent == bathtimeDurationHours || parent == bathtimeDurationMins) {

			try {				

			// The UnitUtils arrays map the selected positions to numbers.
			int hours = UnitUtils.getInstance().getHr()[bathtimeDurationHours.getSelectedItemPosition()];
			
			int mins = UnitUtils.getInstance().getMin()[bathtimeDurationMins.getSelectedItemPosition()];
			boolean alertForHourAndMin = false;
			if (hours > 1) {
				hours = 0;
				mins = 0;
				alertForHourAndMin = true;
				Constants.showDialog(BathTimeAddnEdit.this,getResources().getString(R.string.time_exceeds_limit_cap),
						getResources().getString(R.string.time_limit_cap));
			} 

							
			else if (hours == 1 && (mins > 0)) {
				hours=1;
				mins=0;
				alertForHourAndMin=true;
				Constants.showDialog(BathTimeAddnEdit.this,getResources().getString(R.string.time_exceeds_limit_cap),
						getResources().getString(R.string.time_limit_cap));
			} else
				alertForHourAndMin = false;

			if (alertForHourAndMin) {				

				// The spinners are moved to the capped values before the end is computed from
				// them.
				bathtimeDurationHours.setSelection(hours,true);
				bathtimeDurationMins.setSelection(mins,true);
			}
			// Example: a start of 10:00 with 1 h 0 m gives an end of 11:00; after a reset to 0 and
			// 0, the end equals the start.
			setEndTime(hours, mins);
			} catch (ParseException e) {			
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String done = String.valueOf(item.getTitle());

		if (done == "Done") {
			// Done is the only action handled here; the superclass still receives the item
			// afterwards.
			makeAnEntry();
		}		
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
