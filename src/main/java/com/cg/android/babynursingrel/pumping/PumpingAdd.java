/*
 * An Android screen that adds or edits one pumping record for the baby currently selected in the
 * application: left and right amounts, a start and an end time, a duration and notes. onCreate
 * builds the spinners and adapters. onResume then fills them from a fresh default, from the record
 * being edited, from this baby's latest record (prefill) or from stopwatch milliseconds passed in
 * the intent. Selection callbacks keep the end time equal to the start plus the chosen duration
 * and refresh the total amount shown. The Done menu item, or back after a stopped timer, calls
 * makeAnEntry, which runs ORMLite overlap queries before it creates or updates the row and returns
 * the intent's low/high extras to the caller. The "volume" preference picks the unit throughout: 0
 * shows whole and decimal spinners and an " oz" total, 1 hides the decimal spinners, and any value
 * other than 0 gives an " ml" total.
 */
package com.cg.android.babynursingrel.pumping;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.cg.android.babynursingrel.database.Pumping;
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

public class PumpingAdd extends SherlockActivity implements
		OnItemSelectedListener, OnClickListener,
		OnCgStopwatchButtonClickListener {

	public static final String TAG = PumpingAdd.class.getSimpleName();

	/**
	 * Unit spinners. onCreate disables them, hides them and selects the preferred "volume"
	 * position. Their position plus 80 is the source unit code passed to
	 * Constants.LiquidConvertor.
	 */
	private IcsSpinner leftBUnit;
	private IcsSpinner rightBUnit;

	/**
	 * Amount spinners, split into a whole part and a decimal part for each side. makeAnEntry
	 * stores their positions in the record, not the amounts those positions stand for.
	 */
	private IcsSpinner leftBValue;
	private IcsSpinner leftBValueDecimal;
	private IcsSpinner rightBValue;
	private IcsSpinner rightBValueDecimal;

	/**
	 * amountPumpedValue shows the summed total, and clicking it opens the attention dialog.
	 * amountPumpedText is only looked up in onCreate.
	 */
	private TextView amountPumpedValue;
	private TextView amountPumpedText;

	Date startDateTimeValue, endDateTimeValue;

	/**
	 * Form with the amount and time fields. It and the timer layout below are swapped by onResume
	 * and by the stopwatch STOP handler, so only one of them is visible at a time.
	 */
	private View pumpingAddOrEditDetailsLayout;

	private View pumpingAddOrEditTimerLayout;

	/**
	 * Copied from the "pumpingEventType" extra: true selects the "New Pumping" title, false the
	 * "Edit Pumping" title.
	 */
	private boolean pumpingTitleValue;
	/**
	 * Copied from the "timer_on_pumping_" extra. When true, onResume shows the stopwatch instead
	 * of the form.
	 */
	private boolean pumpingTimerStatus;

	private ArrayAdapter<CharSequence> leftBUnitAdapter;
	private ArrayAdapter<CharSequence> rightBUnitAdapter;

	private ArrayAdapter<String> leftBValueAdapter;
	private ArrayAdapter<String> leftBValueAdapterDecimal;
	private ArrayAdapter<String> rightBValueAdapter;
	private ArrayAdapter<String> rightBValueAdapterDecimal;

	/**
	 * Duration spinners, filled from Constants.getUnitArray(46, ...). Several places call
	 * setSelection with an hour or minute count as the position, while onItemSelected maps
	 * positions back through UnitUtils getHr and getMin.
	 */
	IcsSpinner pumpingDurationHours;
	IcsSpinner pumpingDurationMins;
	private ArrayAdapter<String> pumpingDurationHoursAdapter;
	private ArrayAdapter<String> pumpingDurationMinsAdapter;

	public String convertedString;

	/**
	 * Last known spinner positions. onItemSelected recomputes the total only when a spinner's
	 * position differs from the one stored here, and onResume seeds them from the edited or
	 * prefill record.
	 */
	public int leftBreastUnitPosition;
	private int leftBreastValuePosition;
	private int leftBreastValueDecPosition;

	public int rightBreastUnitPosition;
	private int rightBreastValuePosition;
	private int rightBreastValueDecPosition;
	/**
	 * Latest LiquidConvertor results for each side, written on every call to
	 * addConvertedStringsToDisplayAmountPumped.
	 */
	private String convertedStringLeftBreastValue,
			convertedStringRightBreastValue;

	/**
	 * The record being saved. For an edit, onResume loads it. For a new entry, it stays null until
	 * makeAnEntry builds one, and it is set back to null after an overlap so the next try checks
	 * overlaps again.
	 */
	private Pumping pumping;
	private SharedPreferences sharedPreferences;
	/**
	 * Pending preference writes, committed on stopwatch STOP and in onPause.
	 */
	private Editor editor;
	/**
	 * Result handed back through setResult. It carries the low/high extras and the timer status
	 * and stop milliseconds.
	 */
	private Intent returnIntent;

	/**
	 * Id of the selected baby. It limits every overlap and prefill query and forms part of the
	 * timer preference keys.
	 */
	private int currentBabyID;
	public EditText pumpingNotes;

	int position;

	public Calendar cal;
	TextView pumpingDateAndTimeEndPicker;

	/**
	 * Start and end of the first overlapping row found by dataExists, quoted in the overlap dialog
	 * text.
	 */
	private Date overlapStartDate;
	private Date overlapEndDate;

	/**
	 * Duration derived from stopwatch milliseconds, used as spinner positions.
	 */
	public int millisToHours;
	public int millisToMins;

	TextView pumpingDateAndTimeStartPicker;

	/**
	 * Sums both sides into the total label. Each spinner position is mapped to an amount, the
	 * conversion strings are refreshed, and the two amounts are added and formatted with the unit
	 * suffix of the "volume" preference.
	 */
	private void addConvertedStringsToDisplayAmountPumped() {
		int LeftBreastValue = 0;
		int RightBreastValue = 0;
		// Positions below 31 are looked up in the UnitUtils getIntOz table. From 31 up, the
		// position itself is used as the amount, so position 40 counts as 40.
		if (leftBValue.getSelectedItemPosition() >= 31) {
			LeftBreastValue = leftBValue.getSelectedItemPosition();
		} else {
			LeftBreastValue = UnitUtils.getInstance().getIntOz()[leftBValue
					.getSelectedItemPosition()];
		}
		if (rightBValue.getSelectedItemPosition() >= 31) {
			RightBreastValue = rightBValue.getSelectedItemPosition();
		} else {
			RightBreastValue = UnitUtils.getInstance().getIntOz()[rightBValue
					.getSelectedItemPosition()];
		}

		// The decimal part always goes through the getIntOzDec table, even when the decimal
		// spinners are hidden.
		int LeftBreastValueDec = UnitUtils.getInstance().getIntOzDec()[leftBValueDecimal
				.getSelectedItemPosition()];
		int RightBreastValueDec = UnitUtils.getInstance()
				.getIntOzDec()[rightBValueDecimal.getSelectedItemPosition()];
		String LeftBreastValueText = null;
		String RightBreastValueText = null;

		// With the whole-value spinner visible, both parts go to the converter. Otherwise the
		// whole part is null and the decimal spinner's item text is passed instead. Source and
		// target units are both offset by 80. Because onCreate selects the preferred unit in the
		// unit spinners, the source and target codes are the same here.
		if (rightBValue.getVisibility() == View.VISIBLE) {
			convertedStringRightBreastValue = Constants.LiquidConvertor(
					rightBUnit.getSelectedItemPosition() + 80,
					String.valueOf(RightBreastValue),
					String.valueOf(RightBreastValueDec),
					sharedPreferences.getInt("volume", 0) + 80);
			convertedStringLeftBreastValue = Constants.LiquidConvertor(
					leftBUnit.getSelectedItemPosition() + 80,
					String.valueOf(LeftBreastValue),
					String.valueOf(LeftBreastValueDec),
					sharedPreferences.getInt("volume", 0) + 80);
		} else {
			convertedStringRightBreastValue = Constants.LiquidConvertor(
					rightBUnit.getSelectedItemPosition() + 80, null,
					(String) rightBValueDecimal.getSelectedItem(),
					sharedPreferences.getInt("volume", 0) + 80);
			convertedStringLeftBreastValue = Constants.LiquidConvertor(
					leftBUnit.getSelectedItemPosition() + 80, null,
					(String) leftBValueDecimal.getSelectedItem(),
					sharedPreferences.getInt("volume", 0) + 80);
		}
		// For volume 0 the two parts are joined with a dot, so 3 and 5 become "3.5". For any other
		// volume only the whole part is used. The total comes from these spinner amounts, not from
		// the converted strings.
		if (sharedPreferences.getInt("volume", 0) == 0) {
			LeftBreastValueText = LeftBreastValue + "." + LeftBreastValueDec;
			RightBreastValueText = RightBreastValue + "." + RightBreastValueDec;
		} else {
			LeftBreastValueText = String.valueOf(LeftBreastValue);
			RightBreastValueText = String.valueOf(RightBreastValue);
		}
		// Each side's text is parsed as a double and the two are summed, so 3.5 and 2.0 give 5.5
		// before formatting with Constants.singleDecimal.
		double l = Double.valueOf(LeftBreastValueText);
		double r = Double.valueOf(RightBreastValueText);

		if (sharedPreferences.getInt("volume", 0) == 0) {
			amountPumpedValue.setText(String.valueOf(Constants.singleDecimal
					.format((r + l))) + " oz");
		} else {
			amountPumpedValue.setText(String.valueOf(Constants.singleDecimal
					.format((r + l))) + " ml");
		}

	}

	/**
	 * Returns true when any record of the current baby overlaps startDate..endDate. A record
	 * counts if its start lies in the range, it encloses the range, its end lies in the range, or
	 * it lies inside the range. All bounds are inclusive, so a record ending at exactly the new
	 * start counts: 10:00–10:20 against a new 10:20–10:40 matches the third test.
	 */
	private boolean dataExists(Date startDate, Date endDate) {
		try {
			Dao<Pumping, Integer> PumpingDao = Constants.getHelper(this)
					.getPumpingDao();

			QueryBuilder<Pumping, Integer> qb = PumpingDao.queryBuilder();
			Where<Pumping, Integer> where = qb.where();
			where.or(
					where.ge("START_TIME", startDate).and()
							.le("START_TIME", endDate).and()
							.in("babyInfo_id", currentBabyID),
					where.le("START_TIME", startDate).and()
							.ge("END_TIME", endDate).and()
							.in("babyInfo_id", currentBabyID),
					where.ge("END_TIME", startDate).and()
							.le("END_TIME", endDate).and()
							.in("babyInfo_id", currentBabyID),
					where.ge("START_TIME", startDate).and()
							.le("END_TIME", endDate).and()
							.in("babyInfo_id", currentBabyID));

			List<Pumping> Pumping_List = PumpingDao.query(qb.prepare());
			// Only the first returned row is kept for the dialog, so with several overlaps the
			// message names just one of them.
			if (Pumping_List.size() > 0) {
				overlapStartDate = Pumping_List.get(0).getStartTime();
				overlapEndDate = Pumping_List.get(0).getEndTime();
			}

			// The boolean comes from running the same prepared query a second time.
			final boolean overlap = (PumpingDao.query(qb.prepare()).size() > 0);
			return overlap;
		} catch (SQLException e) {
			e.printStackTrace();
			// A database error reports an overlap, so makeAnEntry will not save on a failed check.
			return true;
		}
	}

	private boolean dialogIsOn;

	/**
	 * Decides whether an overlap found while editing is the edited record itself. It looks at this
	 * baby's records that contain the new start or the new end. Any record other than the edited
	 * one gives false, as does an empty list or a SQLException.
	 */
	private boolean isItSameItem(Date startDate, Date endDate, int idToSkip) {
		// The flag ends true only if every returned row is the edited record. The first foreign
		// row sets it false and stops the loop, so [edited] gives true and [edited, other] gives
		// false. Records lying wholly inside the new range, containing neither endpoint, are not
		// returned by this query.
		boolean exclude = false;
		try {
			Dao<Pumping, Integer> PumpingDao = Constants.getHelper(this)
					.getPumpingDao();
			QueryBuilder<Pumping, Integer> qb = PumpingDao.queryBuilder();
			Where<Pumping, Integer> where = qb.where();

			where.or(
					where.le("START_TIME", startDate).and()
							.ge("END_TIME", startDate).and()
							.in("babyInfo_id", currentBabyID),
					where.le("START_TIME", endDate).and()
							.ge("END_TIME", endDate).and()
							.in("babyInfo_id", currentBabyID));
			List<Pumping> Pumping_List = PumpingDao.query(qb.prepare());
			for (Pumping pumping_ : Pumping_List) {
				if (pumping_.getId() == idToSkip) {
					exclude = true;
				} else {
					exclude = false;
					break;
				}
			}

		}

		catch (SQLException e) {
			e.printStackTrace();
		}

		return exclude;

	}

	/**
	 * Selects the first position whose adapter item id equals the value. ArrayAdapter's item id is
	 * the position itself, so this selects position icount_value when it is in range and changes
	 * nothing otherwise.
	 */
	public static void SelectSpinnerItemByValue(ArrayAdapter<String> myAdap,
			IcsSpinner Spn, long icount_value) {

		for (int i = 0; i < myAdap.getCount(); i++) {
			if (myAdap.getItemId(i) == icount_value) {
				Constants.showLog("Count ", i + " Value " + icount_value);
				Spn.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Saves the entry: creates a new pumping record or updates the edited
	 * one, unless its time overlaps another record of the same baby.
	 */
	private void makeAnEntry() {

		// All four amount positions at zero means nothing was entered. Only the attention dialog
		// is shown, and dialogIsOn keeps onBackPressed from closing the screen.
		if (0 == leftBValue.getSelectedItemPosition()
				&& 0 == rightBValue.getSelectedItemPosition()
				&& 0 == leftBValueDecimal.getSelectedItemPosition()
				&& 0 == rightBValueDecimal.getSelectedItemPosition()) {
			Constants.showDialog(this, this.getResources().getString(
					R.string.AttentionText), this.getResources().getString(
					R.string.PresentText));
			dialogIsOn = true;
		} else {
			// Starts true so that a ParseException from the time fields skips both the save and
			// the finishing block below.
			boolean overlapException = true;
			boolean exclude = false;
			try {
				BabyInfo babyInfo = ((BabyNursing) PumpingAdd.this
						.getApplication()).getSelectedBabyInfo();
				Date startDate = Constants.dateFormatter.parse(pumpingDateAndTimeStartPicker.getText().toString());
				Date endDate = Constants.dateFormatter.parse(pumpingDateAndTimeEndPicker.getText().toString());
				String addedNotes = pumpingNotes.getText().toString();

				// Only a new entry arrives with a null record. The overlap check runs before the
				// empty record is created.
				if (null == pumping) {
					overlapException = dataExists(startDate, endDate);
					pumping = new Pumping();
				}
				// Edit mode: a missing extra reads as false here. The overlap check is repeated,
				// and isItSameItem decides whether the hit is only the record being edited.
				if (!getIntent().getExtras().getBoolean("pumpingEventType")) {
					overlapException = dataExists(startDate, endDate);
					exclude = isItSameItem(startDate, endDate,
							pumping.getId());
				}

				// The record is filled only when it will be saved. Both unit fields take the
				// current "volume" preference, and the amounts are stored as raw spinner
				// positions.
				if (!overlapException || exclude) {
					pumping.setBabyInfo(babyInfo);
					pumping.setLeftBreastUnit(sharedPreferences.getInt(
							"volume", 0));
					pumping.setRightBreastUnit(sharedPreferences.getInt(
							"volume", 0));
					pumping.setLeftBreastValue(leftBValue
							.getSelectedItemPosition());
					pumping.setRightBreastValue(rightBValue
							.getSelectedItemPosition());
					pumping.setLeftBreastValueDec(leftBValueDecimal
							.getSelectedItemPosition());
					pumping.setRightBreastValueDec(rightBValueDecimal
							.getSelectedItemPosition());
					pumping.setStartTime(startDate);
					pumping.setEndTime(endDate);
					pumping.setNotes(addedNotes);
				}
				Dao<Pumping, Integer> PumpingDao = Constants.getHelper(this)
						.getPumpingDao();
				// New entry: it is created only without an overlap. Otherwise the dialog quotes
				// the overlapping times, and the record is dropped so the next Done builds and
				// checks a new one.
				if (getIntent().getExtras().getBoolean("pumpingEventType")) {
					if (!overlapException) {
						PumpingDao.create(pumping);
						dialogIsOn = false;
					} else {
						Constants
								.showDialog(
										this,
										this.getResources().getString(
												R.string.OverlapTitleText),
										"The time you specified overlaps with another record that starts at "
												+ Constants.timeFormat
														.format(overlapStartDate)
												+ " and ends at "
												+ Constants.timeFormat
														.format(overlapEndDate)
												+ " Please specify a different time");
						pumping = null;
						dialogIsOn = true;
					}
				}

				else {
					// Edit: an overlap with some other record shows the dialog and keeps the
					// screen open. Otherwise the row is updated in place.
					if (overlapException && !exclude) {
						Constants
								.showDialog(
										this,
										this.getResources().getString(
												R.string.OverlapTitleText),
										"The time you specified overlaps with another record that starts at "
												+ Constants.timeFormat
														.format(overlapStartDate)
												+ " and ends at "
												+ Constants.timeFormat
														.format(overlapEndDate)
												+ " Please specify a different time");
						dialogIsOn = true;
					} else {
						PumpingDao.update(pumping);
						dialogIsOn = false;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// Runs for a new entry without overlap or an edit cleared by isItSameItem. It resets
			// the reminder when "pumping_nursing_state" is set, copies the low/high extras into
			// the result, and closes with RESULT_OK.
			if (!overlapException || exclude) {
				if (sharedPreferences.getBoolean("pumping_nursing_state", false)) {
					try {
						PumpingExportMethods.setReminder(PumpingAdd.this);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				if (getIntent().hasExtra("low_PUMPING")
						&& getIntent().hasExtra("high_PUMPING")) {
					long lowPumping = getIntent().getExtras().getLong(
							"low_PUMPING");
					long highPumping = getIntent().getExtras().getLong(
							"high_PUMPING");
					returnIntent.putExtra("low_PUMPING", lowPumping);
					returnIntent.putExtra("high_PUMPING", highPumping);
				}
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}
	}

	public int hoursSet;
	public int minsSet;

	/**
	 * Writes start plus the duration into the end picker. A start of 10:15 with 1 hour 30 minutes
	 * gives 11:45. A start text that cannot be parsed throws to the caller.
	 */
	private void setEndTime(int hours, int mins) throws ParseException {
		Date startTimeDate = Constants.dateFormatter
				.parse(pumpingDateAndTimeStartPicker.getText().toString());
		Calendar temp = Calendar.getInstance();

		temp.setTime(startTimeDate);
		temp.add(Calendar.HOUR_OF_DAY, (hours * 1));
		temp.add(Calendar.MINUTE, (mins * 1));

		pumpingDateAndTimeEndPicker.setText(Constants.dateFormatter.format(temp
				.getTime()));
	}

	/**
	 * Derives the duration spinners from the two picker texts. A time-only period turns 10:00 to
	 * 11:25 into hours 1 and minutes 25, which are used directly as spinner positions.
	 */
	private void updateDuration() {

		DateTime dateTime1;
		try {
			dateTime1 = new DateTime(Constants.dateFormatter
					.parse(pumpingDateAndTimeStartPicker.getText().toString()));
			DateTime dateTime2 = new DateTime(
					Constants.dateFormatter.parse(pumpingDateAndTimeEndPicker
							.getText().toString()));

			Interval interval = new Interval(dateTime1, dateTime2);
			Period period = interval.toPeriod(PeriodType.time());
			pumpingDurationHours.setSelection(period.getHours(), true);
			pumpingDurationMins.setSelection(period.getMinutes(), true);

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method, onBackPressed is used to add/edit the entry of the data.
	 */
	public void onBackPressed() {
		// Cleared first so that only a dialog opened by this back press keeps the screen.
		dialogIsOn = false;

		// After the stopwatch for this baby was stopped, back tries to save the entry first.
		// makeAnEntry finishes on success or leaves a dialog open.
		if (sharedPreferences.getBoolean("TIMER_STOPPED_PUMPING_"
				+ currentBabyID, false)) {
			makeAnEntry();
		}
		if (getIntent().hasExtra("low_PUMPING")
				&& getIntent().hasExtra("high_PUMPING")) {
			long lowPumping = getIntent().getExtras().getLong(
					"low_PUMPING");
			long highPumping = getIntent().getExtras().getLong(
					"high_PUMPING");
			returnIntent
					.putExtra("low_PUMPING", lowPumping);
			returnIntent.putExtra("high_PUMPING",
					highPumping);
		}

		// Without a dialog the screen closes, and the caller gets the low/high extras with
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED, returnIntent);
		if (!dialogIsOn) {
			finish();
		}
	}

	@Override
	public void onCgStopWatchButtonClick(CgButton button, long elapsedMilis) {

		switch (button) {
		case START:
			Constants.showLog("ButtonClicked", "Start");
			break;
		case PAUSE:
			Constants.showLog("ButtonClicked", "Pause");
			break;
		// STOP clears both timer-on keys for this baby, passes the pumpingOneHourLongVal extra to
		// Constants.setReminder, swaps the stopwatch for the form, and records
		// TIMER_STOPPED_PUMPING_ so that back will save.
		case STOP:
			editor.putBoolean(
					Constants.isTimerOnPumping + currentBabyID,
					false);
			Constants.setReminder(PumpingAdd.this,
					702, getIntent().getLongExtra(
							"pumpingOneHourLongVal", 0), "BabyNursing",
					"You have been Pumping for "
							+ ((BabyNursing) getApplicationContext())
									.getSelectedBabyInfo().getBabyName()
							+ " for 60 minutes", 0, currentBabyID, true);

			pumpingAddOrEditTimerLayout.setVisibility(View.GONE);
			pumpingAddOrEditDetailsLayout.setVisibility(View.VISIBLE);
			editor.putBoolean("timer_on_pumping_" + currentBabyID,
					false);
			editor.putBoolean(
					"TIMER_STOPPED_PUMPING_"
							+ currentBabyID, true);
			returnIntent.putExtra("pumpingDetailTimerStatus", false);
			returnIntent.putExtra("pumpingOnStopMillis", elapsedMilis);

			if (getIntent().hasExtra(
					"low_PUMPING")
					&& getIntent().hasExtra(
							"high_PUMPING")) {
				long lowPumping = getIntent().getExtras().getLong(
						"low_PUMPING");
				long highPumping = getIntent().getExtras().getLong(
						"high_PUMPING");
				returnIntent.putExtra(
						"low_PUMPING", lowPumping);
				returnIntent.putExtra(
						"high_PUMPING", highPumping);
			}
			editor.putBoolean(
					"TIMER_STOPPED_PUMPING_"
							+ currentBabyID, true);
			setResult(RESULT_OK, returnIntent);
			// Commits now rather than waiting for onPause, so the stopped state is stored before
			// the duration is filled in.
			editor.commit();

			// A nonzero pumpingOnStopMillis extra takes priority over the stopwatch's elapsed
			// time, and a missing extra reads as 0.
			if (0 != getIntent().getExtras().getLong("pumpingOnStopMillis")) {
				millisToHours = Constants.millisToHourConvertor(getIntent()
						.getExtras().getLong("pumpingOnStopMillis"));

				millisToMins = Constants.millisToMinsConvertor(getIntent()
						.getExtras().getLong("pumpingOnStopMillis"));
			} else {
				millisToHours = Constants
						.millisToHourConvertor(elapsedMilis);
				millisToMins = Constants.millisToMinsConvertor(elapsedMilis);
			}
			Constants.showLog("ButtonClicked", "STOP");
			// A stop under one minute still gives a 1 minute duration, so the spinners never show
			// zero.
			if (millisToHours == 0 && millisToMins == 0) {
				millisToMins = 1;
			}
			// These selections trigger onItemSelected, which moves the end time to start plus this
			// duration.
			pumpingDurationHours.setSelection(millisToHours);
			pumpingDurationMins.setSelection(millisToMins);
			break;
		case RESET:
			Constants.showLog("ButtonClicked", "RESET");
			break;
		default:
			break;
		}
		Log.d("TimeElapsed", String.valueOf(elapsedMilis));
	}

	/**
	 * This method is called on click event of the Start and End date time
	 * fields. The call to showDateTimeDialog method will display the dialog
	 * used to set the data. We need to pass a different TimeSetListener
	 * depending on the id of the button.
	 * 
	 * @param v
	 *            - the view that was clicked
	 */
	@SuppressWarnings("deprecation")
	public void onClick(View v) {

		Constants.showLog(TAG, "start");

		BabyInfo babyInfo = ((BabyNursing) PumpingAdd.this.getApplication())
				.getSelectedBabyInfo();

		// Each time picker opens the date-time dialog preset to its current text, with its own
		// listener. The start listener also receives the selected baby's info. Text that cannot be
		// parsed opens no dialog.
		if (pumpingDateAndTimeEndPicker.equals(v)) {
			try {
				Constants.showDateTimeDialog(
						this,
						pumpingDateAndTimeEndPicker,
						Constants.dateFormatter,
						Constants.dateFormatter.parse(
								pumpingDateAndTimeEndPicker.getText()
										.toString()).getTime(),
						new PumpingEndTimeSetListener(this));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (pumpingDateAndTimeStartPicker.equals(v)) {
			try {
				Constants.showDateTimeDialog(
						this,
						pumpingDateAndTimeStartPicker,
						Constants.dateFormatter,
						Constants.dateFormatter.parse(
								pumpingDateAndTimeStartPicker.getText()
										.toString()).getTime(),
						new PumpingStartTimeSetListener(this, babyInfo));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (amountPumpedValue.equals(v)) {
			Constants.showDialog(PumpingAdd.this, PumpingAdd.this
					.getResources().getString(R.string.AttentionText), PumpingAdd.this
					.getResources().getString(R.string.PresentText));
		}

		Constants.showLog(TAG, "end");
	}

	/**
	 * This method is used to initialize the elements of this screen, i.e,
	 * spinners and other fields to retrieve and display values as set by the
	 * user.
	 */

	protected void onCreate(Bundle icicle) {
		setTheme(R.style.Theme_BabyNursing_View);
		super.onCreate(icicle);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_portion_bg_default));
		setContentView(R.layout.add_pumping);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		cal = Calendar.getInstance();

		// onCreate reads several extras through getExtras(), so the intent has to carry a bundle.
		pumpingTimerStatus = this.getIntent().getExtras()
				.getBoolean("timer_on_pumping_");

		getSupportActionBar().setTitle("New Pumping");
		getSupportActionBar().setIcon(R.drawable.pumping_screen_icon);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(PumpingAdd.this);

		editor = sharedPreferences.edit();

		leftBUnit = (IcsSpinner) findViewById(R.id.pumping_most_recent_left_unit_value);
		leftBValue = (IcsSpinner) findViewById(R.id.pumping_most_recent_left_value);
		rightBUnit = (IcsSpinner) findViewById(R.id.pumping_most_recent_right_unit_value);
		rightBValue = (IcsSpinner) findViewById(R.id.pumping_most_recent_right_value);
		leftBValueDecimal = (IcsSpinner) findViewById(R.id.pumping_most_recent_left_dec_value);
		rightBValueDecimal = (IcsSpinner) findViewById(R.id.pumping_most_recent_right_dec_value);
		amountPumpedValue = (TextView) findViewById(R.id.tfAmountPumpedValue);
		amountPumpedText = (TextView) findViewById(R.id.tfAmountPumped);
		pumpingDateAndTimeEndPicker = (TextView) findViewById(R.id.pumping_date_and_time_end_picker);
		pumpingDateAndTimeStartPicker = (TextView) findViewById(R.id.pumping_date_and_time_start_picker);

		pumpingDurationHours = (IcsSpinner) findViewById(R.id.pumping_duration_hours);
		pumpingDurationMins = (IcsSpinner) findViewById(R.id.pumping_duration_mins);
		pumpingAddOrEditDetailsLayout = findViewById(R.id.pumping_add_or_edit_details_layout);

		pumpingAddOrEditTimerLayout = findViewById(R.id.pumping_add_or_edit_timer_layout);
		pumpingNotes = (EditText) findViewById(R.id.pumping_add_or_edit_details_notes_value);

		// The hours and minutes adapters come from the same helper with a count of 46, and only
		// the boolean differs.
		pumpingDurationHoursAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, Constants.getUnitArray(46, true));

		pumpingDurationHoursAdapter
				.setDropDownViewResource(R.layout.spinner_review);
		pumpingDurationHours.setAdapter(pumpingDurationHoursAdapter);

		pumpingDurationMinsAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, Constants.getUnitArray(46, false));
		pumpingDurationMinsAdapter
				.setDropDownViewResource(R.layout.spinner_review);
		pumpingDurationMins.setAdapter(pumpingDurationMinsAdapter);

		leftBUnitAdapter = ArrayAdapter.createFromResource(this,
				R.array.volumeUnits, R.layout.spinner_layout);
		leftBUnitAdapter.setDropDownViewResource(R.layout.spinner_review);
		leftBUnit.setAdapter(leftBUnitAdapter);

		rightBUnitAdapter = ArrayAdapter.createFromResource(this,
				R.array.volumeUnits, R.layout.spinner_layout);
		rightBUnitAdapter.setDropDownViewResource(R.layout.spinner_review);
		rightBUnit.setAdapter(rightBUnitAdapter);

		// The unit spinners cannot be changed by the user. Selecting the preferred unit here fixes
		// the source unit that addConvertedStringsToDisplayAmountPumped passes to the converter.
		leftBUnit.setEnabled(false);
		rightBUnit.setEnabled(false);
		leftBUnit.setVisibility(View.GONE);
		rightBUnit.setVisibility(View.GONE);

		leftBUnit.setSelection(sharedPreferences.getInt("volume", 0), true);
		rightBUnit.setSelection(sharedPreferences.getInt("volume", 0), true);
		// Volume 1 has no decimal part, so both decimal spinners are hidden.
		if (1 == sharedPreferences.getInt("volume", 0)) {
			leftBValueDecimal.setVisibility(View.GONE);
			rightBValueDecimal.setVisibility(View.GONE);
		} else {
			leftBValueDecimal.setVisibility(View.VISIBLE);
			rightBValueDecimal.setVisibility(View.VISIBLE);
		}

		// All four amount adapters come from UnitUtils lists chosen by the "volume" preference.
		leftBValueAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, UnitUtils.getInstance()
						.getAmountFedWithUnitForPumpingBottle(
								sharedPreferences.getInt("volume", 0)));
		
		leftBValueAdapter.setDropDownViewResource(R.layout.spinner_review);
		leftBValue.setAdapter(leftBValueAdapter);

		leftBValueAdapterDecimal = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, UnitUtils.getInstance()
						.getAmountFedDecWithUnitForPumpingBottle(
								sharedPreferences.getInt("volume", 0)));
		leftBValueAdapterDecimal.setDropDownViewResource(R.layout.spinner_review);
		leftBValueDecimal.setAdapter(leftBValueAdapterDecimal);

		rightBValueAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, UnitUtils.getInstance()
						.getAmountFedWithUnitForPumpingBottle(
								sharedPreferences.getInt("volume", 0)));
		rightBValueAdapter.setDropDownViewResource(R.layout.spinner_review);
		rightBValue.setAdapter(rightBValueAdapter);

		rightBValueAdapterDecimal = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, UnitUtils.getInstance()
						.getAmountFedDecWithUnitForPumpingBottle(
								sharedPreferences.getInt("volume", 0)));
		rightBValueAdapterDecimal.setDropDownViewResource(R.layout.spinner_review);
		rightBValueDecimal.setAdapter(rightBValueAdapterDecimal);

		pumpingDateAndTimeEndPicker.setOnClickListener(this);
		pumpingDateAndTimeStartPicker.setOnClickListener(this);
		amountPumpedValue.setOnClickListener(this);

		leftBUnit.setOnItemSelectedListener(this);
		leftBValue.setOnItemSelectedListener(this);
		leftBValueDecimal.setOnItemSelectedListener(this);
		rightBUnit.setOnItemSelectedListener(this);
		rightBValue.setOnItemSelectedListener(this);
		rightBValueDecimal.setOnItemSelectedListener(this);
		pumpingDurationHours.setOnItemSelectedListener(this);
		pumpingDurationMins.setOnItemSelectedListener(this);
		// The baby id is read once here and later used in queries and preference keys.
		currentBabyID = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
		returnIntent = new Intent();
		pumpingTitleValue = getIntent().getExtras().getBoolean(
				"pumpingEventType");

		if (pumpingTitleValue) {
			getSupportActionBar().setTitle("New Pumping");
		} else {
			getSupportActionBar().setTitle("Edit Pumping");
		}
	}

	/**
	 * To display the options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Done")
		.setIcon(R.drawable.ic_done)
		.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	public void onItemSelected(IcsAdapterView<?> parent, View view,
			int position, long id) {
		// Every duration change recomputes the end time from the start, so editing the duration
		// moves the end and never the start.
		if (parent == pumpingDurationHours) {
			int selectedHours = UnitUtils.getInstance().getHr()[pumpingDurationHours
					.getSelectedItemPosition()];
			int selectedMins = UnitUtils.getInstance().getMin()[pumpingDurationMins
					.getSelectedItemPosition()];
			boolean reset = false;
			int setHours = selectedHours;
			int setMins = selectedMins;
			// Durations above 2 hours are capped. Choosing 2 hours 15 minutes shows the limit
			// dialog, resets the spinners to 2:00 and sets the end to start plus 2 hours.
			if (selectedHours > 2 || (selectedHours == 2 && selectedMins > 0)) {
				Constants
						.showDialog(
								PumpingAdd.this,
								PumpingAdd.this.getResources().getString(
										R.string.maxpumpDurationTitle),
								PumpingAdd.this.getResources().getString(
										R.string.maxpumpDurationMsg));
				reset = true;
				setHours = 2;
				setMins = 0;

			}
			// Minutes first: the hours callback below then sees 2 h 0 min and does not reset again.
			if (reset) {
				pumpingDurationMins.setSelection(setMins, true);
				pumpingDurationHours.setSelection(setHours, true);
			}
			try {
				setEndTime(setHours, setMins);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (parent == pumpingDurationMins) {
			int selectedHours = UnitUtils.getInstance().getHr()[pumpingDurationHours
					.getSelectedItemPosition()];
			int selectedMins = UnitUtils.getInstance().getMin()[pumpingDurationMins
					.getSelectedItemPosition()];
			boolean reset = false;
			int setHours = selectedHours;
			int setMins = selectedMins;
			// Only the 2-hour-plus-minutes case is tested here, since hours above 2 are already
			// capped by the hours branch.
			if (selectedHours == 2 && selectedMins > 0) {
				Constants
						.showDialog(
								PumpingAdd.this,
								PumpingAdd.this.getResources().getString(
										R.string.maxpumpDurationTitle),
								PumpingAdd.this.getResources().getString(
										R.string.maxpumpDurationMsg));
				reset = true;
				setHours = 2;
				setMins = 0;
			}
			if (reset) {
				pumpingDurationMins.setSelection(setMins, true);
			}

			try {
				setEndTime(setHours, setMins);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (parent == leftBValue) {
			// The total is recomputed only when the position really changed, which filters out
			// repeated callbacks for the same selection.
			if (leftBreastValuePosition != leftBValue
					.getSelectedItemPosition()) {
				leftBreastValuePosition = leftBValue
						.getSelectedItemPosition();
				Constants.showLog(TAG, "Left value Spinner");

				addConvertedStringsToDisplayAmountPumped();
			}
		} else if (parent == leftBValueDecimal) {
			if (leftBreastValueDecPosition != leftBValueDecimal
					.getSelectedItemPosition()) {
				leftBreastValueDecPosition = leftBValueDecimal
						.getSelectedItemPosition();
				Constants.showLog(TAG, "Left value dec Spinner");

				addConvertedStringsToDisplayAmountPumped();
			}
		} else if (parent == rightBValue) {
			if (rightBreastValuePosition != rightBValue
					.getSelectedItemPosition()) {
				rightBreastValuePosition = rightBValue
						.getSelectedItemPosition();
				Constants.showLog(TAG, "Right Value Spinner");

				addConvertedStringsToDisplayAmountPumped();
			}
		} else if (parent == rightBValueDecimal) {
			if (rightBreastValueDecPosition != rightBValueDecimal
					.getSelectedItemPosition()) {
				rightBreastValueDecPosition = rightBValueDecimal
						.getSelectedItemPosition();
				Constants.showLog(TAG, "Right value dec Spinner");

				addConvertedStringsToDisplayAmountPumped();
			}
		}
	}

	/**
	 * Unselected Item events.
	 * 
	 */
	@Override
	public void onNothingSelected(IcsAdapterView<?> arg0) {

	}

	/**
	 * Handles the action when the save button is clicked.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		String AddMenuText = String.valueOf(item.getTitle());
		if (AddMenuText == "Done") {
			makeAnEntry();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists any preference edits made through the shared editor before the screen leaves
		// the foreground.
		editor.commit();
	}

	/**
	 * This method is called by default just after onCreate method is being
	 * called. Here it converts the values to the preferred unit and displays
	 * the previous record if the prefill option is set by the user.
	 */
	protected void onResume() {
		super.onResume();
		// Here a missing extra counts as a new entry, while makeAnEntry and onCreate read a
		// missing one as false.
		boolean actionIntentInfo = getIntent().getBooleanExtra("pumpingEventType", true);
		if (actionIntentInfo) {

			// A new entry defaults to a one-minute window ending now, so opening at 9:30 gives
			// 9:29 to 9:30.
			Calendar temp = Calendar.getInstance();
			temp.add(Calendar.MINUTE, -1);
			pumpingDateAndTimeStartPicker.setText(Constants.dateFormatter
					.format(temp.getTime()));
			pumpingDateAndTimeEndPicker.setText(Constants.dateFormatter
					.format(Calendar.getInstance().getTime()));

		} else {
			// Edit mode loads the record whose id comes in the "pumping_details" extra.
			int pumpingId = getIntent().getExtras().getInt("pumping_details");

			try {
				pumping = Constants.getHelper(this).getPumpingDao()
						.queryForId(pumpingId);
				int unitPositionLeftBreast = 0;
				int unitPositionRightBreast = 0;

				int rightValue = 0, rightDec = 0, leftValue = 0, leftDec = 0;
				String leftValueText = null, leftDecText = null;
				String rightValueText = null, rightDecText = null;
				String convertedString;
				if (null != pumping) {
					unitPositionLeftBreast = pumping.getLeftBreastUnit();
					unitPositionRightBreast = pumping.getRightBreastUnit();

					leftBreastUnitPosition = pumping.getLeftBreastUnit();
					
					leftBreastValuePosition = pumping.getLeftBreastValue();
					leftBreastValueDecPosition = pumping.getLeftBreastValueDec();
					rightBreastUnitPosition = pumping.getRightBreastUnit();
					rightBreastValuePosition = pumping.getRightBreastValue();
					rightBreastValueDecPosition = pumping
							.getRightBreastValueDec();

					// Unit 0 records have whole and decimal parts, which are converted from the
					// stored unit to the preferred one. With volume 0 the result is split at the
					// dot, so "4.5" gives 4 and 5. Otherwise the result is read as a whole number.
					if (0 == unitPositionLeftBreast) {
						leftValueText = String
								.valueOf(leftBreastValuePosition);
						leftDecText = String
								.valueOf(leftBreastValueDecPosition);
						convertedString = Constants.LiquidConvertor(pumping
								.getLeftBreastUnit() + 80, leftValueText,
								leftDecText, sharedPreferences.getInt("volume",
										0) + 80);

						if (sharedPreferences.getInt("volume", 0) == 0) {
							leftValue = Integer.valueOf(convertedString
									.split("\\.")[0]);
							leftDec = Integer.valueOf(convertedString
									.split("\\.")[1]);
						} else {
							leftValue = Integer.valueOf(convertedString);
							leftDec = 0;
						}
					} else {
						leftDecText = String
								.valueOf(leftBreastValuePosition);
						convertedString = Constants.LiquidConvertor(
								pumping.getLeftBreastUnit() + 80, null,
								leftDecText, sharedPreferences.getInt("volume",
										0) + 80);
						if (sharedPreferences.getInt("volume", 0) == 0) {
							leftValue = Integer.valueOf(convertedString
									.split("\\.")[0]);
							leftDec = Integer.valueOf(convertedString
									.split("\\.")[1]);
						} else {
							leftValue = Integer.valueOf(convertedString
									.split("\\.")[0]);
							leftDec = 0;
						}
					}
					if (0 == unitPositionRightBreast) {
						rightValueText = String
								.valueOf(rightBreastValuePosition);
						rightDecText = String
								.valueOf(rightBreastValueDecPosition);
						convertedString = Constants.LiquidConvertor(pumping
								.getRightBreastUnit() + 80, rightValueText,
								rightDecText, sharedPreferences.getInt(
										"volume", 0) + 80);
						if (0 == sharedPreferences.getInt("volume", 0)) {
							rightValue = Integer.valueOf(convertedString
									.split("\\.")[0]);
							rightDec = Integer.valueOf(convertedString
									.split("\\.")[1]);
						} else {
							rightValue = Integer.valueOf(convertedString
									.split("\\.")[0]);
							rightDec = 0;
						}
					} else {
						rightDecText = String
								.valueOf(rightBreastValuePosition);
						convertedString = Constants.LiquidConvertor(pumping
								.getRightBreastUnit() + 80, null,
								rightDecText, sharedPreferences.getInt(
										"volume", 0) + 80);
						if (sharedPreferences.getInt("volume", 0) == 0) {
							rightValue = Integer.valueOf(convertedString
									.split("\\.")[0]);
							rightDec = Integer.valueOf(convertedString
									.split("\\.")[1]);
						} else {
							rightValue = Integer.valueOf(convertedString
									.split("\\.")[0]);
							rightDec = 0;
						}
					}
					pumpingNotes.setText(pumping.getNotes());
					leftBUnit.setSelection(pumping.getLeftBreastUnit(), true);
					rightBUnit.setSelection(pumping.getRightBreastUnit(), true);
					Constants.showLog("Start Value ", " " + leftValue
							+ "  End " + rightValue);
					// Amounts at or above the last position (900 for volume 1, 30 for volume 0)
					// are set to that cap, each side on its own.
					if (sharedPreferences.getInt("volume", 0) == 1) {
						if (leftValue >= 900 || rightValue >= 900) {
							leftBValue.setSelection(Math.min(leftValue, 900));
							rightBValue.setSelection(Math.min(rightValue, 900));
						} else {
							leftBValue.setSelection(leftValue);
							leftBValueDecimal.setSelection(leftDec, true);
							rightBValue.setSelection(rightValue);
							rightBValueDecimal.setSelection(rightDec, true);
						}
					} else if (sharedPreferences.getInt("volume", 0) == 0) {
						if (leftValue >= 30 || rightValue >= 30) {
							leftBValue.setSelection(Math.min(leftValue, 30));
							rightBValue.setSelection(Math.min(rightValue, 30));
							if (leftValue < 30) leftBValueDecimal.setSelection(leftDec, true);
							if (rightValue < 30) rightBValueDecimal.setSelection(rightDec, true);
						} else {
							leftBValue.setSelection(leftValue);
							leftBValueDecimal.setSelection(leftDec, true);
							rightBValue.setSelection(rightValue);
							rightBValueDecimal.setSelection(rightDec, true);
						}
					}

					// Times are restored after the amounts, and the total is then recomputed from
					// the restored spinners.
					pumpingDateAndTimeStartPicker.setText(Constants.dateFormatter
							.format(pumping.getStartTime()));
					pumpingDateAndTimeEndPicker.setText(Constants.dateFormatter
							.format(pumping.getEndTime()));

					Constants.showLog(TAG, "OnResume One convert string");

					addConvertedStringsToDisplayAmountPumped();
				}
				// Runs even when no record was found, so the duration spinners follow whatever the
				// pickers hold.
				updateDuration();

			} catch (SQLException e) {
				e.printStackTrace();
				Constants.showLog(TAG, "Exception E " + e.toString());
			}
		}
		// Prefill, on unless the preference is false, applies only to new entries. It copies the
		// amounts and duration of this baby's latest record by START_TIME.
		if (sharedPreferences.getBoolean("preFill", true) && actionIntentInfo) {

			try {
				int babyID = ((BabyNursing) getApplicationContext())
						.getSelectedBabyInfo().getId();

				QueryBuilder<Pumping, Integer> qb = Constants.getHelper(this)
						.getPumpingDao().queryBuilder();
				Where<Pumping, Integer> where = qb.where();
				where.eq("babyInfo_id", babyID);
				qb.orderBy("START_TIME", false);

				Pumping pumping = qb.queryForFirst();

				if (null != pumping) {

					leftBreastUnitPosition = pumping.getLeftBreastUnit();
					
					leftBreastValuePosition = pumping.getLeftBreastValue();
					leftBreastValueDecPosition = pumping.getLeftBreastValueDec();
					rightBreastUnitPosition = pumping.getRightBreastUnit();
					rightBreastValuePosition = pumping.getRightBreastValue();
					rightBreastValueDecPosition = pumping
							.getRightBreastValueDec();

					leftBUnit.setSelection(pumping.getLeftBreastUnit(), true);
					rightBUnit.setSelection(pumping.getRightBreastUnit(), true);

					if (sharedPreferences.getInt("volume", 0) == 1) {
						// Only the left amount is tested against the cap. When it reaches the cap,
						// both spinners are set to it.
						if (pumping.getLeftBreastValue() >= 900) {
							leftBValue.setSelection(900);
							rightBValue.setSelection(900);

						} else {
							leftBValue
									.setSelection(pumping.getLeftBreastValue(),
											true);
							leftBValueDecimal.setSelection(
									pumping.getLeftBreastValueDec(), true);
							rightBValue.setSelection(
									pumping.getRightBreastValue(), true);
							rightBValueDecimal.setSelection(
									pumping.getRightBreastValueDec(), true);
						}
					} else {
						if (pumping.getLeftBreastValue() >= 30) {
							leftBValue.setSelection(30);
							rightBValue.setSelection(30);
						} else {
							leftBValue
									.setSelection(pumping.getLeftBreastValue(),
											true);
							leftBValueDecimal.setSelection(
									pumping.getLeftBreastValueDec(), true);
							rightBValue.setSelection(
									pumping.getRightBreastValue(), true);
							rightBValueDecimal.setSelection(
									pumping.getRightBreastValueDec(), true);
						}
					}
					if (sharedPreferences.getBoolean(
							"SHOW_DURATION_PUMPING", true)) {
						// Formatting and parsing again reduces both times to the precision of
						// Constants.dateFormatter before the duration is taken.
						DateTime fromTime = new DateTime(
								Constants.dateFormatter
										.parse(Constants.dateFormatter
												.format(pumping.getStartTime())));
						DateTime toTime = new DateTime(
								Constants.dateFormatter
										.parse(Constants.dateFormatter
												.format(pumping.getEndTime())));
						
						int hours = 0, mins = 0;
						Period duration = Constants
								.getHoursMinsDuration(fromTime, toTime);

						// A previous session of 120 minutes or more keeps whole hours only, so 2
						// hours 10 minutes prefills as 2 hours and 0 minutes.
						if (Minutes.minutesBetween(new DateTime(fromTime),
								new DateTime(toTime)).getMinutes() >= 120) {
							hours = duration.getHours();
							mins = 0;
						} else {
							hours = duration.getHours();
							mins = duration.getMinutes();
						}
						pumpingDurationMins.setSelection(mins, true);
						pumpingDurationHours.setSelection(hours, true);
					}
				} else {
					// With no earlier record and no stopwatch result, the minutes spinner defaults
					// to position 20.
					if (!getIntent().hasExtra("pumpingOnStopMillis")) {
						pumpingDurationMins.setSelection(20, true);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (!getIntent().hasExtra("pumpingOnStopMillis") && actionIntentInfo) {
			millisToHours = Constants.millisToHourConvertor(getIntent()
					.getExtras().getLong("pumpingOnStopMillis"));

			millisToMins = Constants.millisToMinsConvertor(getIntent()
					.getExtras().getLong("pumpingOnStopMillis"));
			if (millisToHours == 0 && millisToMins == 0) {
				millisToMins = 20;
			}
			pumpingDurationHours.setSelection(millisToHours);
			pumpingDurationMins.setSelection(millisToMins);
		}

		Constants.showLog(TAG, "OnResume Two convert string");

		// Runs after every programmatic selection above, so the total matches the final spinner
		// state.
		addConvertedStringsToDisplayAmountPumped();
		if (pumpingTimerStatus) {
			pumpingAddOrEditTimerLayout.setVisibility(View.VISIBLE);
			pumpingAddOrEditDetailsLayout.setVisibility(View.GONE);
			if (pumpingAddOrEditTimerLayout.getVisibility() == View.VISIBLE) {
				returnIntent.putExtra("pumpingDetailTimerStatus", true);
				// The stopwatch state is keyed per baby, and its limit of 7200000 ms is 2 hours,
				// the same cap the duration spinners enforce.
				Constants.StartStopWatch(
						this,
						"stopwatch_pumping" + currentBabyID,
						(CgChronometer) findViewById(R.id.cg_stopwatch_chronometer),
						7200000L,
						(CompoundButton) findViewById(R.id.cg_stopwatch_btn_start),
						(CompoundButton) findViewById(R.id.cg_stopwatch_btn_pause),
						this);
			}
		} else {
			pumpingAddOrEditTimerLayout.setVisibility(View.GONE);
			pumpingAddOrEditDetailsLayout.setVisibility(View.VISIBLE);

			// A stopped stopwatch's milliseconds become the duration, with at least 1 minute. The
			// window is then placed to end now, so 45 minutes gives a start 45 minutes ago.
			if (getIntent().hasExtra("pumpingOnStopMillis")) {
				millisToHours = Constants.millisToHourConvertor(getIntent()
						.getExtras().getLong("pumpingOnStopMillis"));

				millisToMins = Constants.millisToMinsConvertor(getIntent()
						.getExtras().getLong("pumpingOnStopMillis"));
				if (millisToHours == 0 && millisToMins == 0) {
					millisToMins = 1;
				}
				pumpingDurationHours.setSelection(millisToHours);
				pumpingDurationMins.setSelection(millisToMins);

				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.HOUR_OF_DAY, (-1 * millisToHours));
				cal.add(Calendar.MINUTE, (-1 * millisToMins));

				pumpingDateAndTimeStartPicker.setText(Constants.dateFormatter
						.format(cal.getTime()));
				pumpingDateAndTimeEndPicker.setText(Constants.dateFormatter
						.format(Calendar.getInstance().getTime()));
			}
		}
	}

}
