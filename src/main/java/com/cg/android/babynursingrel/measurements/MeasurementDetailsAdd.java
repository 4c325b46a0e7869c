/*
 * Lets the user add a weight, height or head-size reading for the selected baby, or open an
 * existing one and edit it, and saves it through ORMLite DAOs. Intent extras decide the mode.
 * "measurement_type" picks which of the three layouts is shown, "measurement_add" chooses between
 * create and update, and "measurement_details" gives the id of the row to load. onCreate builds
 * the spinners in the units stored in the default SharedPreferences, and onResume fills them once,
 * from the loaded row or from the newest reading. The save menu item writes the spinner positions
 * back as values, may copy them onto the baby's record, may schedule a reminder, and then closes
 * the screen.
 */
package com.cg.android.babynursingrel.measurements;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.analytics.tracker.AnalyticsEventTracker;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.UnitUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * All three measurement kinds share this screen, and each has a unit spinner, a whole-value
 * spinner and a decimal spinner. Only the fields of the kind named by measurementType are read
 * when saving.
 */
public class MeasurementDetailsAdd extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * Holds the record date as text in Constants.dateFormatter. The same text is parsed back both
	 * when the dialog opens and when saving, so it must stay in that format.
	 */
	TextView measurementsDateTimePicker;
	private EditText notes;
	/**
	 * These spinners are hidden and disabled and only mirror a unit. The unit that is saved always
	 * comes from the preferences.
	 */
	private IcsSpinner weightUnit, heightUnit, headSizeUnit;
	/**
	 * The selected position of each of these spinners is saved directly as the whole part of the
	 * reading.
	 */
	private IcsSpinner weightValue, heightValue, headSizeValue;
	/**
	 * Decimal positions are saved the same way as the fractional part. The list each one holds
	 * depends on the preferred unit.
	 */
	private IcsSpinner weightValueDecimal, heightValueDecimal,
			headSizeValueDecimal;
	private View weightLayout, heightLayout, headSizeLayout;
	private String[] measurementTypes;
	/**
	 * Compared with measurementTypes entries 0, 1 and 2 to pick weight, height or head size. A
	 * value matching none of them changes no layout and saves no reading, though save still
	 * finishes the screen.
	 */
	private String measurementType;
	/**
	 * Null in add mode until the first save creates it. In details mode it holds the row loaded in
	 * onResume, which save then updates in place.
	 */
	private WeightMeasurement weightMeasurement;
	private HeightMeasurement heightMeasurement;
	private HeadSizeMeasurement headSizeMeasurement;
	private boolean fieldsLoaded;
	private ArrayAdapter<CharSequence> weightUnitAdapter, heightUnitAdapter,
			headSizeUnitAdapter;
	private ArrayAdapter<String> weightValueAdapter, heightValueAdapter,
			headSizeValueAdapter;
	private ArrayAdapter<String> weightValueDecimalAdapter, heightValueDecimalAdapter,
			headSizeValueDecimalAdapter;
	private SharedPreferences sharedPreferences;
	/**
	 * A single editor is kept for the screen's lifetime and is committed only when the last-entry
	 * time is written on save.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Record date of the row loaded in details mode, and null when adding. Save compares it with
	 * the baby's birthday to decide whether the baby record is updated too.
	 */
	public Date measurementDate;
	private String TAG = MeasurementDetailsAdd.class.getSimpleName();

	/**
	 * Only a click on the date text opens the dialog. The shown text is parsed back to
	 * milliseconds so the dialog starts at that date. A parse failure is only printed, and no
	 * dialog opens.
	 */
	@Override
	public void onClick(View v) {
		// Looked up on every click, including clicks on other views, and handed to the date
		// listener.
		BabyInfo babyInfo = ((BabyNursing) getApplication())
				.getSelectedBabyInfo();

		try {
			if (measurementsDateTimePicker == v) {
				String currentDate = measurementsDateTimePicker.getText()
						.toString();
				Date d = Constants.dateFormatter.parse(currentDate);
				long currentDateMillis = d.getTime();
				Constants.showDateTimeDialog(this, measurementsDateTimePicker,
						Constants.dateFormatter, currentDateMillis,
						new MeasurementDetailsAddDateListener(this, babyInfo));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView, so the layout and the action
		// bar are inflated with it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measurement_details_add);
		Constants.setGoogleAnalytics(this, "MeasurementDetailsAdd");

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.action_bar_gradient));
		getSupportActionBar().setIcon(R.drawable.action_logo);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MeasurementDetailsAdd.this);
		editor = sharedPreferences.edit();

		measurementTypes = getResources().getStringArray(
				R.array.measurement_types);
		// getExtras() is read without a null check here and in every later method, so the caller
		// must always supply these extras.
		measurementType = getIntent().getExtras().getString("measurement_type");

		// The same boolean later picks create or update on save, and the fill path in onResume.
		if (getIntent().getExtras().getBoolean("measurement_add")) {
			getSupportActionBar().setTitle(
					getResources().getString(R.string.measurement_add));
		} else {
			getSupportActionBar().setTitle(
					getResources().getString(R.string.measurement_details));
		}

		weightLayout = findViewById(R.id.weightLayout);
		heightLayout = findViewById(R.id.heightLayout);
		headSizeLayout = findViewById(R.id.headSizeLayout);

		notes = (EditText) findViewById(R.id.notes);

		measurementsDateTimePicker = (TextView) findViewById(R.id.measurementsDateTimePicker);

		weightUnit = (IcsSpinner) findViewById(R.id.weightUnit);
		weightValue = (IcsSpinner) findViewById(R.id.weightValue);
		weightValueDecimal = (IcsSpinner) findViewById(R.id.weightValueDecimal);

		heightUnit = (IcsSpinner) findViewById(R.id.heightUnit);
		heightValue = (IcsSpinner) findViewById(R.id.heightValue);
		heightValueDecimal = (IcsSpinner) findViewById(R.id.heightValueDecimal);

		headSizeUnit = (IcsSpinner) findViewById(R.id.headSizeUnit);
		headSizeValue = (IcsSpinner) findViewById(R.id.headSizeValue);
		headSizeValueDecimal = (IcsSpinner) findViewById(R.id.headSizeValueDecimal);

		measurementsDateTimePicker.setOnClickListener(this);

		// The unit spinners are set but neither shown nor editable. The unit comes from the
		// "weight", "height" and "headsize" preferences (0 by default), and every value list below
		// is built from them.
		weightUnit.setEnabled(false);
		heightUnit.setEnabled(false);
		headSizeUnit.setEnabled(false);

		weightUnit.setVisibility(View.GONE);
		heightUnit.setVisibility(View.GONE);
		headSizeUnit.setVisibility(View.GONE);
		weightUnitAdapter = ArrayAdapter.createFromResource(this,
				R.array.weight_units, R.layout.sherlock_spinner_item);
		weightUnitAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		weightUnit.setAdapter(weightUnitAdapter);

		heightUnitAdapter = ArrayAdapter.createFromResource(this,
				R.array.height_units, R.layout.sherlock_spinner_item);
		heightUnitAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		heightUnit.setAdapter(heightUnitAdapter);

		headSizeUnitAdapter = ArrayAdapter.createFromResource(this,
				R.array.headsize_units, R.layout.sherlock_spinner_item);
		headSizeUnitAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		headSizeUnit.setAdapter(headSizeUnitAdapter);

		weightUnit.setSelection(sharedPreferences.getInt("weight", 0), true);
		heightUnit.setSelection(sharedPreferences.getInt("height", 0), true);
		headSizeUnit.setSelection(sharedPreferences.getInt("headsize", 0), true);

		// Height unit 2 uses whole values only, so its decimal spinner is hidden. The fill code
		// likewise sets only the whole part for that unit.
		if (sharedPreferences.getInt("height", 0) == 2) {
			heightValueDecimal.setVisibility(View.GONE);
		} else {
			heightValueDecimal.setVisibility(View.VISIBLE);
		}

		// Head-size unit 1 also has no decimal spinner. The fill code rounds to a whole value for
		// any head-size unit other than 0.
		if (sharedPreferences.getInt("headsize", 0) == 1) {
			headSizeValueDecimal.setVisibility(View.GONE);
		} else {
			headSizeValueDecimal.setVisibility(View.VISIBLE);
		}

		// Value lists depend on the stored unit. UnitUtils builds the weight lists and
		// Constants.getUnitArray builds the height and head-size lists. The unit is shifted by the
		// same offsets, 60 and 70, that are passed to the converters in onResume.
		weightValueAdapter = new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item,
				UnitUtils.getInstance().getWeightValueWithUnit(
						sharedPreferences.getInt("weight", 0)));
		weightValueAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		weightValue.setAdapter(weightValueAdapter);

		weightValueDecimalAdapter = new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item,
				UnitUtils.getInstance().getWeightValueDecWithUnit(
						sharedPreferences.getInt("weight", 0)));
		weightValueDecimalAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		weightValueDecimal.setAdapter(weightValueDecimalAdapter);

		// The boolean picks the whole-value list (false) or the decimal list (true) for the same
		// unit.
		heightValueAdapter = new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item, Constants.getUnitArray(
						sharedPreferences.getInt("height", 0) + 60, false));
		heightValueAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		heightValue.setAdapter(heightValueAdapter);
		heightValueDecimalAdapter = new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item, Constants.getUnitArray(
						sharedPreferences.getInt("height", 0) + 60, true));
		heightValueDecimalAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		heightValueDecimal.setAdapter(heightValueDecimalAdapter);

		headSizeValueAdapter = new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item, Constants.getUnitArray(
						sharedPreferences.getInt("headsize", 0) + 70, false));
		headSizeValueAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		headSizeValue.setAdapter(headSizeValueAdapter);
		headSizeValueDecimalAdapter = new ArrayAdapter<String>(this,
				R.layout.sherlock_spinner_item, Constants.getUnitArray(
						sharedPreferences.getInt("headsize", 0) + 70, true));
		headSizeValueDecimalAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		headSizeValueDecimal.setAdapter(headSizeValueDecimalAdapter);

		// When both spinners start at position 0, the decimal moves to position 1, so a new form
		// never opens at a reading of zero.
		if (weightValue.getSelectedItemPosition() == 0
				&& weightValueDecimal.getSelectedItemPosition() == 0)
			weightValueDecimal.setSelection(1, true);

		if (heightValue.getSelectedItemPosition() == 0
				&& heightValueDecimal.getSelectedItemPosition() == 0)
			heightValueDecimal.setSelection(1, true);

		if (headSizeValue.getSelectedItemPosition() == 0
				&& headSizeValueDecimal.getSelectedItemPosition() == 0)
			headSizeValueDecimal.setSelection(1, true);

		// Only the layout for the chosen type is visible. The pre-fill in onResume checks this
		// visibility to decide which latest reading to copy.
		if (measurementType.equals(measurementTypes[0])) {
			weightLayout.setVisibility(View.VISIBLE);
			heightLayout.setVisibility(View.GONE);
			headSizeLayout.setVisibility(View.GONE);
		} else if (measurementType.equals(measurementTypes[1])) {
			weightLayout.setVisibility(View.GONE);
			heightLayout.setVisibility(View.VISIBLE);
			headSizeLayout.setVisibility(View.GONE);
		} else if (measurementType.equals(measurementTypes[2])) {
			weightLayout.setVisibility(View.GONE);
			heightLayout.setVisibility(View.GONE);
			headSizeLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The save item is added without an id, so onOptionsItemSelected recognizes it by its title
	 * string.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem done = menu
				.add(getResources().getString(R.string.action_save));
		done.setIcon(R.drawable.action_save);

		done.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any other item, such as the home button, goes only to the superclass.
		if (String.valueOf(item.getTitle()).equals(
				getResources().getString(R.string.action_save))) {
			try {
				BabyInfo babyInfo = ((BabyNursing) getApplication())
						.getSelectedBabyInfo();
				// The date is read from the picker text, so a date chosen in the dialog is the one
				// saved. A parse error skips the whole save and leaves the screen open.
				Date d = Constants.dateFormatter.parse(measurementsDateTimePicker.getText().toString());

				String note = notes.getText().toString();

				if (measurementType.equals(measurementTypes[0])) {
					AnalyticsEventTracker.logEvent("Add Weight");
					Constants.trackEvent(MeasurementDetailsAdd.this,
							"Add Weight");

					// Reusing the loaded row keeps its id, so the update below rewrites that same
					// row. In add mode a fresh object is created.
					if (null == weightMeasurement) {
						weightMeasurement = new WeightMeasurement();
					}

					weightMeasurement.setBabyInfo(babyInfo);
					weightMeasurement.setRecordDate(d);
					// The saved unit is the current preference, not the row's old unit. onResume
					// already converted an edited reading into that unit, so the positions and the
					// unit agree.
					weightMeasurement.setWeightUnit(sharedPreferences.getInt(
							"weight", 0));
					weightMeasurement.setWeightValue(weightValue
							.getSelectedItemPosition());
					weightMeasurement.setWeightValueDec(weightValueDecimal
							.getSelectedItemPosition());
					weightMeasurement.setNotes(note);
					// A reading saved here is never tied to a doctor visit. An edit sets that link
					// to null as well.
					weightMeasurement.setDoctorVisit(null);

					Dao<WeightMeasurement, Integer> weightMeasurementDao = Constants
							.getHelper(MeasurementDetailsAdd.this)
							.getWeightMeasurementDao();
					// create inserts a new row and update rewrites the row with the same id. The
					// choice follows the same extra that set the title.
					if (getIntent().getExtras().getBoolean("measurement_add")) {
						weightMeasurementDao.create(weightMeasurement);

					} else {
						weightMeasurementDao.update(weightMeasurement);
					}

				} else if (measurementType.equals(measurementTypes[1])) {
					AnalyticsEventTracker.logEvent("Add Height");
					Constants.trackEvent(MeasurementDetailsAdd.this,
							"Add Height");
					if (null == heightMeasurement) {
						heightMeasurement = new HeightMeasurement();
					}
					heightMeasurement.setBabyInfo(babyInfo);
					heightMeasurement.setRecordDate(d);
					heightMeasurement.setHeightUnit(sharedPreferences.getInt(
							"height", 0));
					heightMeasurement.setHeightValue(heightValue
							.getSelectedItemPosition());
					heightMeasurement.setHeightValueDec(heightValueDecimal
							.getSelectedItemPosition());
					heightMeasurement.setNotes(note);
					heightMeasurement.setDoctorVisit(null);

					Dao<HeightMeasurement, Integer> heightMeasurementDao = Constants
							.getHelper(MeasurementDetailsAdd.this)
							.getHeightMeasurementDao();
					if (getIntent().getExtras().getBoolean("measurement_add")) {
						heightMeasurementDao.create(heightMeasurement);

					} else {
						heightMeasurementDao.update(heightMeasurement);
					}

				}

				else if (measurementType.equals(measurementTypes[2])) {
					AnalyticsEventTracker.logEvent("Add Head Size");
					Constants.trackEvent(MeasurementDetailsAdd.this,
							"Add Head Size");
					if (null == headSizeMeasurement) {
						headSizeMeasurement = new HeadSizeMeasurement();
					}
					headSizeMeasurement.setBabyInfo(babyInfo);
					headSizeMeasurement.setRecordDate(d);
					headSizeMeasurement.setHeadSizeUnit(sharedPreferences
							.getInt("headsize", 0));
					headSizeMeasurement.setHeadSizeValue(headSizeValue
							.getSelectedItemPosition());
					headSizeMeasurement.setHeadSizeValueDec(headSizeValueDecimal
							.getSelectedItemPosition());
					headSizeMeasurement.setNotes(note);
					headSizeMeasurement.setDoctorVisit(null);

					Dao<HeadSizeMeasurement, Integer> headSizeMeasurementDao = Constants
							.getHelper(MeasurementDetailsAdd.this)
							.getHeadSizeMeasurementDao();
					if (getIntent().getExtras().getBoolean("measurement_add")) {
						headSizeMeasurementDao.create(headSizeMeasurement);

					} else {
						headSizeMeasurementDao.update(headSizeMeasurement);
					}

				}

				// measurementDate is set only in details mode. Only when the loaded record date
				// equals the birthday (Date.equals compares milliseconds) is the reading copied
				// onto the baby record, so the birth values follow that entry.
				if (measurementDate != null) {
					if (measurementDate.equals(babyInfo.getBirthDay())) {
						if (measurementType.equals(measurementTypes[0])) {
							babyInfo.setWeightUnit(sharedPreferences.getInt(
									"weight", 0));
							babyInfo.setWeightValue(weightValue
									.getSelectedItemPosition());
							babyInfo.setWeightValueDec(weightValueDecimal
									.getSelectedItemPosition());

						} else if (measurementType.equals(measurementTypes[1])) {
							babyInfo.setLengthUnit(sharedPreferences.getInt(
									"height", 0));
							babyInfo.setLengthValue(heightValue
									.getSelectedItemPosition());
							babyInfo.setLengthValueDec(heightValueDecimal
									.getSelectedItemPosition());
						} else if (measurementType.equals(measurementTypes[2])) {
							babyInfo.setHeadSizeUnit(sharedPreferences.getInt(
									"headsize", 0));
							babyInfo.setHeadSizeValue(headSizeValue
									.getSelectedItemPosition());
							babyInfo.setHeadSizeValueDec(headSizeValueDecimal
									.getSelectedItemPosition());
						}

						// The baby record is written back only in this branch. Its unit fields
						// also come from the preferences, matching the saved reading.
						Constants
								.getHelper(MeasurementDetailsAdd.this)
								.getBabyInfoDao()
								.update(babyInfo);
					}
				}

				Calendar.getInstance();

				// Only a saved weight reading updates "measurement_LastEntry". Height and
				// head-size saves leave the earlier value, and the reminder below then uses it.
				long lastNewTime = 0;
				if (weightMeasurement != null) {
					lastNewTime = weightMeasurement.getRecordDate().getTime();
					editor.putLong("measurement_LastEntry", lastNewTime);
					editor.commit();
				}

				// When measurement reminders are on, the next alarm time is computed from the
				// stored last-entry time (0 if it was never written), the interval unit and value
				// (defaults "mins" and "10"), and the from/to window strings.
				if (sharedPreferences
						.getBoolean("reminder_measurement_state", false)) {
					lastNewTime = sharedPreferences.getLong(
							"measurement_LastEntry", 0);

					long alarmTime = Constants.getNextReminderTime(sharedPreferences.getString("measurement_reminder_unit",
											"mins"),sharedPreferences.getString(
											"measurement_reminder_value", "10"),
									lastNewTime,
									sharedPreferences.getString(
											"measurement_ReminderFrom",
											Constants.getDefaultReminderTime(
													7, 0)),
									sharedPreferences.getString(
											"measurement_ReminderTo",
											Constants.getDefaultReminderTime(7, 1)));
					
					
					
					// Logs the computed alarm time, formatted like the picker date.
					Constants.showLog("ReminderTime", Constants.dateFormatter.format(new Date(alarmTime)));
					
					// Registers the alarm with the fixed request id 222, using text that names the
					// selected baby.
					Constants.setReminder(
							MeasurementDetailsAdd.this,
							222,
							alarmTime,
							"BabyNursing",
							getResources()
									.getString(
											R.string.reminder_text_measurement,
											((BabyNursing)getApplicationContext()).getSelectedBabyInfo()
													.getBabyName()), 0, 0,
							false);

				}

				// Reached only when every step above succeeded. A caught exception leaves the
				// activity open, with any rows already written kept.
				finish();

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Save also falls through to the superclass, and its return value is what the menu system
		// receives.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume fills the fields. Later resumes keep what the user has entered.
		if (fieldsLoaded) {
			return;
		}
		fieldsLoaded = true;

		// Add mode starts at the current time and the preferred units.
		if (getIntent().getExtras().getBoolean("measurement_add")) {
			measurementsDateTimePicker.setText(Constants.dateFormatter
					.format(Calendar.getInstance().getTime()));
			weightUnit.setSelection(sharedPreferences.getInt("weight", 0), true);
			heightUnit.setSelection(sharedPreferences.getInt("height", 0), true);
			headSizeUnit.setSelection(sharedPreferences.getInt("headsize", 0),
					true);

		} else {
			// Details mode loads the row by the id extra, converts its stored value into the
			// current preferred unit, and then selects spinner positions from the result.
			int id = getIntent().getExtras().getInt("measurement_details");

			if (measurementType.equals(measurementTypes[0])) {
				try {
					weightMeasurement = Constants
							.getHelper(MeasurementDetailsAdd.this)
							.getWeightMeasurementDao().queryForId(id);
					measurementsDateTimePicker.setText(Constants.dateFormatter
							.format(weightMeasurement.getRecordDate()));
					weightUnit
							.setSelection(weightMeasurement.getWeightUnit(),
									true);

					// WeightConvertor returns text that is parsed and reformatted with
					// floatFormat. The digits before and after the point become the whole position
					// and the decimal position.
					double convertedValue = Double
							.valueOf(Constants.WeightConvertor(
									weightMeasurement.getWeightUnit() + 50,
									weightMeasurement.getWeightValue(),
									weightMeasurement.getWeightValueDec(),
									sharedPreferences.getInt("weight", 0) + 50));
					String convertedString = Constants.floatFormat
							.format(convertedValue);
					// Splitting on the point gives the whole and decimal digit strings. For
					// example, "7.08" gives "7" and "08", and "08" parses to 8.
					String[] split = convertedString.split("\\.");
					String value = split[0];
					String dec = split[1];

					// Unit 0 caps the decimal position at 15, so "7.20" selects 7 and 15.
					if (sharedPreferences.getInt("weight", 0) == 0) {
						weightValue.setSelection(Integer.valueOf(value), true);
						if (Integer.valueOf(dec) > 15)
							dec = "15";
						weightValueDecimal.setSelection(Integer.valueOf(dec),
								true);
					} else if (sharedPreferences.getInt("weight", 0) == 1) {
						// The integer division runs before the double is assigned, so dec "47"
						// gives 4 and the second digit is dropped. Units 1 and 3 both select that
						// single digit.
						double decValue = Integer.valueOf(dec) / 10;
						weightValue.setSelection(Integer.valueOf(value), true);
						weightValueDecimal.setSelection((int) decValue, true);
					} else if (sharedPreferences.getInt("weight", 0) == 2) {
						// Unit 2 uses both digit groups as positions unchanged.
						weightValue.setSelection(Integer.valueOf(value), true);
						weightValueDecimal.setSelection(Integer.valueOf(dec),
								true);
					} else if (sharedPreferences.getInt("weight", 0) == 3) {
						double decValue = Integer.valueOf(dec) / 10;
						weightValue.setSelection(Integer.valueOf(value), true);
						weightValueDecimal.setSelection((int) decValue, true);
					}

					measurementDate = weightMeasurement.getRecordDate();
					notes.setText(weightMeasurement.getNotes());

				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (measurementType.equals(measurementTypes[1])) {
				try {
					heightMeasurement = Constants
							.getHelper(MeasurementDetailsAdd.this)
							.getHeightMeasurementDao().queryForId(id);

					String ConvertedHeight = Constants
							.valueHeightConvertor(
									heightMeasurement.getHeightUnit() + 60,
									heightMeasurement.getHeightValue(),
									Integer.valueOf(String
											.format("%02d", Integer
													.valueOf(heightMeasurement
															.getHeightValueDec()))),
									sharedPreferences.getInt("height", 0) + 60);

					// The converted height is split into its whole part and its fraction. For
					// example, 30.5 gives whole 30 and fraction 0.5, which the next step turns
					// into 4.
					int WholePart = (int) Double.valueOf(ConvertedHeight)
							.intValue();
					double FracPart = Double.valueOf(ConvertedHeight)
							- WholePart;
					// fraction expressed in eighths
					double ToDecimal = (FracPart / 0.125d);

					if (sharedPreferences.getInt("height", 0) == 0) {

						String valSplit[] = Constants.floatFormat
								.format(Double.valueOf(ConvertedHeight))
								.split("\\.");
						String value1 = valSplit[0];
						String value2 = valSplit[1];

						// A decimal part above 11 carries into the whole part, so "5.12" selects 6
						// and decimal 0. Otherwise "5.07" selects 5 and 7.
						if (Integer.valueOf(value2) > 11) {
							value1 = String.valueOf(Integer.valueOf(value1) + 1);
							value2 = "0";

							heightValue.setSelection(Integer.valueOf(value1),
									true);
							heightValueDecimal.setSelection(
									Integer.valueOf(value2), true);

						} else {
							heightValue.setSelection(Integer.valueOf(value1),
									true);
							heightValueDecimal.setSelection(
									Integer.valueOf(value2), true);
						}

					} else if (sharedPreferences.getInt("height", 0) == 1) {
						heightValue.setSelection(WholePart, true);
						// A fraction close to one whole rounds to 8 and is held at 7; for example,
						// 0.97 gives 7.76. The cast below truncates, so 0.3 gives 2.4 and selects
						// 2.
						if (Math.round(ToDecimal) == 8)
							ToDecimal = 7;
						heightValueDecimal.setSelection((int) ToDecimal, true);

					} else if (sharedPreferences.getInt("height", 0) == 2) {
						// Unit 2 rounds to the nearest whole value, so 30.5 selects 31, and leaves
						// the hidden decimal spinner untouched.
						heightValue.setSelection((int) Math
								.round(Double.valueOf(ConvertedHeight)), true);
					}

					measurementsDateTimePicker.setText(Constants.dateFormatter
							.format(heightMeasurement.getRecordDate()));

					measurementDate = heightMeasurement.getRecordDate();

					// The hidden unit spinner shows the row's own unit, while the value spinners
					// hold the reading converted into the preferred unit.
					heightUnit
							.setSelection(heightMeasurement.getHeightUnit(),
									true);
					notes.setText(heightMeasurement.getNotes());
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (measurementType.equals(measurementTypes[2])) {
				try {
					headSizeMeasurement = Constants
							.getHelper(MeasurementDetailsAdd.this)
							.getHeadSizeMeasurementDao().queryForId(id);

					// Head size goes through the same converter as height, shifted by 70, and its
					// decimal is passed as stored.
					String ConvertedHeadSizeValue = Constants
							.valueHeightConvertor(
									headSizeMeasurement.getHeadSizeUnit() + 70,
									headSizeMeasurement.getHeadSizeValue(),
									headSizeMeasurement.getHeadSizeValueDec(),
									sharedPreferences.getInt("headsize", 0) + 70);

					int WholePart = (int) Double.valueOf(
							ConvertedHeadSizeValue).intValue();
					double FracPart = Double.valueOf(ConvertedHeadSizeValue)
							- WholePart;

					double ToDecimal = (FracPart / 0.125d);

					// Unit 0 uses the same eighths rule as height unit 1, including holding 8 at
					// 7. Every other unit rounds to a whole value.
					if (sharedPreferences.getInt("headsize", 0) == 0) {
						headSizeValue.setSelection(WholePart, true);
						if (Math.round(ToDecimal) == 8)
							ToDecimal = 7;
						headSizeValueDecimal.setSelection((int) ToDecimal, true);

					} else {
						headSizeValue.setSelection((int) Math
								.round(Double.valueOf(ConvertedHeadSizeValue)),
								true);
					}

					measurementsDateTimePicker.setText(Constants.dateFormatter
							.format(headSizeMeasurement.getRecordDate()));

					measurementDate = headSizeMeasurement.getRecordDate();

					// As with height, the unit spinner shows the row's own unit rather than the
					// converted one.
					headSizeUnit.setSelection(
							headSizeMeasurement.getHeadSizeUnit(), true);
					notes.setText(headSizeMeasurement.getNotes());
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// pre-fill a new entry with the latest recorded values
		if (sharedPreferences.getBoolean("preFill", true)
				&& getIntent().getExtras().getBoolean("measurement_add")) {

			// Runs only when adding and when "preFill" has not been turned off (default true). It
			// runs after the add-mode defaults, so the latest reading replaces the default decimal
			// position.
			try {
				int id = ((BabyNursing) getApplicationContext())
						.getSelectedBabyInfo().getId();

				// Each query is limited to the selected baby and sorted by RECORD_DATE descending,
				// so queryForFirst returns the newest row, or null when there are none.
				QueryBuilder<WeightMeasurement, Integer> weightMeasurementQB = Constants
						.getHelper(MeasurementDetailsAdd.this)
						.getWeightMeasurementDao().queryBuilder();
				weightMeasurementQB.where().eq("babyInfo_id", id);
				weightMeasurementQB.orderBy("RECORD_DATE", false);

				QueryBuilder<HeightMeasurement, Integer> heightMeasurementQB = Constants
						.getHelper(MeasurementDetailsAdd.this)
						.getHeightMeasurementDao().queryBuilder();
				heightMeasurementQB.where().eq("babyInfo_id", id);
				heightMeasurementQB.orderBy("RECORD_DATE", false);

				QueryBuilder<HeadSizeMeasurement, Integer> headSizeMeasurementQB = Constants
						.getHelper(MeasurementDetailsAdd.this)
						.getHeadSizeMeasurementDao().queryBuilder();
				headSizeMeasurementQB.where().eq("babyInfo_id", id);
				headSizeMeasurementQB.orderBy("RECORD_DATE", false);

				// All three queries run, but only the result for the visible layout is applied
				// below.
				WeightMeasurement latestWeightMeasurement = weightMeasurementQB.queryForFirst();
				HeightMeasurement latestHeightMeasurement = heightMeasurementQB.queryForFirst();
				HeadSizeMeasurement latestHeadSizeMeasurement = headSizeMeasurementQB.queryForFirst();

				// With no earlier reading, the defaults from onCreate stay in place.
				if (weightLayout.getVisibility() == View.VISIBLE) {
					if (latestWeightMeasurement != null) {
						double convertedValue = Double
								.valueOf(Constants.WeightConvertor(
										latestWeightMeasurement.getWeightUnit() + 50,
										latestWeightMeasurement.getWeightValue(),
										latestWeightMeasurement.getWeightValueDec(),
										sharedPreferences.getInt("weight", 0) + 50));
						String convertedString = Constants.floatFormat
								.format(convertedValue);

						Constants.showLog(TAG, "convertedString"
								+ convertedString);
						String[] split = convertedString.split("\\.");

						// When the text does not split into exactly two parts, nothing is selected
						// and the defaults stay.
						if (split.length == 2) {
							String value = split[0];
							String dec = split[1];

							Constants.showLog(TAG, "Value" + value);
							Constants.showLog(TAG, "Dec" + dec);
							if (sharedPreferences.getInt("weight", 0) == 0) {
								weightValue.setSelection(
										Integer.valueOf(value), true);

								if (Integer.valueOf(dec) > 15)
									dec = "15";

								weightValueDecimal.setSelection(
										Integer.valueOf(dec), true);
							} else if (sharedPreferences.getInt("weight", 0) == 1) {
								// For unit 1, a decimal above 9 is folded. "12" becomes decimal 3
								// with 1 added to the whole part, and "18" becomes 0 with 2 added.
								if (Integer.valueOf(dec) > 9) {
									int decValue = Integer.valueOf(dec);
									dec = String.valueOf(decValue % 9);
									value = String.valueOf(Integer
											.valueOf(value) + (decValue / 9));
								}

								weightValue.setSelection(
										Integer.valueOf(value), true);
								weightValueDecimal.setSelection(
										Integer.valueOf(dec), true);
							} else if (sharedPreferences.getInt("weight", 0) == 2) {
								weightValue.setSelection(
										Integer.valueOf(value), true);

								// Unit 2 uses both digit groups unchanged, as in the details path.
								weightValueDecimal.setSelection(Integer.valueOf(dec), true);
							} else if (sharedPreferences.getInt("weight", 0) == 3) {
								weightValue.setSelection(
										Integer.valueOf(value), true);
								// Unit 3 keeps only the first decimal digit through integer
								// division, so "47" selects 4.
								double decValue = Integer.valueOf(dec) / 10;
								weightValueDecimal.setSelection((int) decValue, true);
							}
						}
					}
				} else if (heightLayout.getVisibility() == View.VISIBLE) {
					if (latestHeightMeasurement != null) {

						// Uses the same conversion and position rules as the details path for
						// height, including the carry above 11 for unit 0.
						String ConvertedHeight = Constants
								.valueHeightConvertor(
										latestHeightMeasurement.getHeightUnit() + 60,
										latestHeightMeasurement.getHeightValue(),
										Integer.valueOf(String
												.format("%02d", Integer.valueOf(latestHeightMeasurement
														.getHeightValueDec()))),
										sharedPreferences.getInt("height", 0) + 60);

						int WholePart = (int) Double.valueOf(ConvertedHeight)
								.intValue();
						double FracPart = Double.valueOf(ConvertedHeight)
								- WholePart;
						double ToDecimal = (FracPart / 0.125d);
						if (sharedPreferences.getInt("height", 0) == 0) {

							String valSplit[] = Constants.floatFormat
									.format(Double.valueOf(ConvertedHeight))
									.split("\\.");
							String value1 = valSplit[0];
							String value2 = valSplit[1];

							if (Integer.valueOf(value2) > 11) {
								value1 = String
										.valueOf(Integer.valueOf(value1) + 1);
								value2 = "0";

								heightValue.setSelection(
										Integer.valueOf(value1),
										true);
								heightValueDecimal.setSelection(
										Integer.valueOf(value2), true);

							} else {
								heightValue.setSelection(
										Integer.valueOf(value1),
										true);
								heightValueDecimal.setSelection(
										Integer.valueOf(value2),
										true);
							}

						} else if (sharedPreferences
								.getInt("height", 0) == 1) {
							heightValue.setSelection(
									WholePart,
									true);
							if (Math.round(ToDecimal) == 8)
								ToDecimal = 7;
							heightValueDecimal.setSelection(
									(int) ToDecimal, true);

						} else if (sharedPreferences.getInt("height", 0) == 2) {
							heightValue
									.setSelection(
											(int) Math
													.round(Double
															.valueOf(ConvertedHeight)),
											true);
						}
					}
				} else if (headSizeLayout.getVisibility() == View.VISIBLE) {

					if (latestHeadSizeMeasurement != null) {

						// Uses the same conversion and rules as the details path for head size.
						String ConvertedHeadSizeValue = Constants
								.valueHeightConvertor(
										latestHeadSizeMeasurement.getHeadSizeUnit() + 70,
										latestHeadSizeMeasurement.getHeadSizeValue(),
										latestHeadSizeMeasurement.getHeadSizeValueDec(),
										sharedPreferences
												.getInt("headsize", 0) + 70);

						int WholePart = (int) Double.valueOf(
								ConvertedHeadSizeValue).intValue();
						double FracPart = Double
								.valueOf(ConvertedHeadSizeValue) - WholePart;

						double ToDecimal = (FracPart / 0.125d);

						if (sharedPreferences.getInt("headsize", 0) == 0) {
							headSizeValue.setSelection(
									WholePart, true);
							if (Math.round(ToDecimal) == 8)
								ToDecimal = 7;
							headSizeValueDecimal.setSelection(
									(int) ToDecimal, true);

						} else {
							headSizeValue
									.setSelection(
											(int) Math
													.round(Double
															.valueOf(ConvertedHeadSizeValue)),
											true);
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every start switches the tracker off with setEnabled(false) and then opens a session,
		// which onStop closes.
		AnalyticsEventTracker.setEnabled(false);
		AnalyticsEventTracker.startSession(this,
				"YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {

		// The session is ended before super.onStop, in the reverse order of onStart.
		AnalyticsEventTracker.endSession(this);
		super.onStop();
	}

}
