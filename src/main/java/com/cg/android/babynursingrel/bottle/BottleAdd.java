/*
 * Runs the form for adding or editing one bottle-feeding record for the baby currently selected in
 * the application object. onCreate builds the spinners from the "volume" preference, and onResume
 * fills them, either from the stored row named by the "bottle_details" extra or, for a new entry,
 * from the current time and optionally the baby's latest record. Every spinner reports to
 * onItemSelected, which keeps started-at, ended-at and amount-fed consistent through
 * updateAmountFed and updateFedStartedEndedAt and turns duration changes into a new start time.
 * The save action checks overlaps with bottleExists and isItSameItem, writes through the ORMLite
 * DAO and hands the "low_BOTTLE"/"high_BOTTLE" extras back to the caller.
 */
package com.cg.android.babynursingrel.bottle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.utils.ArrayUtils;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.DialogUtils;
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
 * One instance is both the click listener for the two date-time pickers and the item-selected
 * listener for all twelve spinners, so both callbacks tell sources apart by comparing object
 * identity with the fields below.
 */
public class BottleAdd extends SherlockActivity implements View.OnClickListener, IcsAdapterView.OnItemSelectedListener {
    private static final String TAG = BottleAdd.class.getSimpleName();
    TextView bottleDateAndTimeStartPicker;
    TextView bottleDateAndTimeEndPicker;
    IcsSpinner bottleDurationHours;
    IcsSpinner bottleDurationMins;
    /**
     * The six position fields cache the spinner positions last handled; onItemSelected
     * recalculates only when a spinner's current position differs from its cached value, and the
     * save check reads the two amount positions directly.
     */
    private int bottleAmountFedValuePosition;
    private int bottleAmountFedValueDecimalPosition;
    private int bottleFedEndedAtValuePosition;
    private int bottleFedEndedAtValueDecimalPosition;
    private int bottleFedStartedAtValuePosition;
    private int bottleFedStartedAtValueDecimalPosition;
    private String bottleDefault;
    private IcsSpinner bottleTypeValue;
    private IcsSpinner bottleAmountFedUnit;
    private IcsSpinner bottleAmountFedValue;
    private IcsSpinner bottleAmountFedValueDecimal;
    private IcsSpinner bottleFedStartedAtUnit;
    private IcsSpinner bottleFedStartedAtValue;
    private IcsSpinner bottleFedStartedAtValueDecimal;
    private IcsSpinner bottleFedEndedAtUnit;
    private IcsSpinner bottleFedEndedAtValue;
    private IcsSpinner bottleFedEndedAtValueDecimal;
    private ArrayAdapter<String> bottleTypeValueAdapter;
    private ArrayAdapter<Integer> bottleDurationHoursAdapter;
    private ArrayAdapter<Integer> bottleDurationMinsAdapter;
    private ArrayAdapter<CharSequence> bottleAmountFedUnitAdapter;
    private ArrayAdapter<String> bottleAmountFedValueAdapter;
    private ArrayAdapter<String> bottleAmountFedValueDecimalAdapter;
    private ArrayAdapter<CharSequence> bottleFedStartedAtUnitAdapter;
    private ArrayAdapter<String> bottleFedStartedAtValueAdapter;
    private ArrayAdapter<String> bottleFedStartedAtValueDecimalAdapter;
    private ArrayAdapter<CharSequence> bottleFedEndedAtUnitAdapter;
    private ArrayAdapter<String> bottleFedEndedAtValueAdapter;
    private ArrayAdapter<String> bottleFedEndedAtValueDecimalAdapter;
    /**
     * Stays null for a new entry until the first save attempt; in edit mode onResume loads it by
     * id, and a rejected add resets it to null so the next attempt re-runs the overlap check on a
     * fresh entity.
     */
    private Bottle bottle;
    private EditText bottleNotes;
    private EditText customBottleName;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Intent returnIntent;
    /**
     * overlapStartDate and overlapEndDate are filled by bottleExists from the first matching row
     * and only read to build the overlap warning text.
     */
    private Date overlapStartDate;
    private Date overlapEndDate;
    /**
     * Set in onResume from the selected baby and used by both overlap queries to limit them to
     * this baby's rows.
     */
    public int currentBabyID;
    public String convertedString;
    Date startDateTimeValue;
    Date endDateTimeValue;

    /**
     * Cancelling still returns the caller's range extras so the caller can restore its view;
     * returnIntent must already exist, which onCreate ensures.
     */
    @Override
    public void onBackPressed() {
        // Both extras have to be present; if only one was passed in, neither is copied to the
        // result.
        if (getIntent().hasExtra("low_BOTTLE") && getIntent().hasExtra("high_BOTTLE")) {
            long low_time = getIntent().getExtras().getLong("low_BOTTLE");
            long high_time = getIntent().getExtras().getLong("high_BOTTLE");
            returnIntent.putExtra("low_BOTTLE", low_time);
            returnIntent.putExtra("high_BOTTLE", high_time);
        }
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Each picker opens a date-time dialog seeded with the time its own text parses to; the start
     * picker's listener also receives the selected baby, the end picker's does not.
     */
    @Override
    public void onClick(View v) {
        BabyInfo babyInfo = ((BabyNursing) BottleAdd.this.getApplication()).getSelectedBabyInfo();
        if (bottleDateAndTimeStartPicker == v) {
            try {
                // If the picker text does not parse with Constants.dateFormatter, the exception is
                // printed and no dialog is shown.
                Constants.showDateTimeDialog(BottleAdd.this, bottleDateAndTimeStartPicker, Constants.dateFormatter,
                        Constants.dateFormatter.parse(bottleDateAndTimeStartPicker.getText().toString()).getTime(),
                        new BottleAddStartListener(BottleAdd.this, babyInfo));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        } else if (bottleDateAndTimeEndPicker == v) {
            try {
                Constants.showDateTimeDialog(BottleAdd.this, bottleDateAndTimeEndPicker, Constants.dateFormatter,
                        Constants.dateFormatter.parse(bottleDateAndTimeEndPicker.getText().toString()).getTime(),
                        new BottleAddEndListener(BottleAdd.this));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // it up.
        setTheme(R.style.UserTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nurseadddetails);


        super.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menubar_bg));
        super.getSupportActionBar().setIcon(R.drawable.newhome_icon);



        //Keeping the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        // Created once here so that onBackPressed and the save path can both add extras to the
        // same result intent.
        returnIntent = new android.content.Intent();

        // getExtras() must not be null here; a true "bottle_add" means a new record, false means
        // editing the record whose id onResume reads from "bottle_details".
        if (getIntent().getExtras().getBoolean("bottle_add")) {
            // action bar title to be Add new bottle
            getSupportActionBar().setTitle(getResources().getString(R.string.add_new_bottle_action_bar_label));

        } else {
            // action bar title to be Edit bottle
            getSupportActionBar().setTitle(getResources().getString(R.string.edit_bottle_action_bar_label));

        }

        bottleDateAndTimeStartPicker = (TextView) findViewById(R.id.bottle_add_date_time_start);
        bottleDateAndTimeEndPicker = (TextView) findViewById(R.id.bottle_add_date_time_end);
        bottleTypeValue = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_type_value);
        bottleAmountFedUnit = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_amount_fed_unit);
        bottleAmountFedValue = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_amount_fed_value);
        bottleAmountFedValueDecimal = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_amount_fed_value_decimal);
        bottleFedStartedAtUnit = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_fed_value_started_at_unit);
        bottleFedStartedAtValue = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_fed_value_started_at_value);
        bottleFedStartedAtValueDecimal = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_fed_value_started_at_value_decimal);
        bottleFedEndedAtUnit = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_fed_value_ended_at_unit);
        bottleFedEndedAtValue = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_fed_value_ended_at_value);
        bottleFedEndedAtValueDecimal = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_fed_value_ended_at_value_decimal);
        bottleDurationHours = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_hour);
        bottleDurationMins = (com.actionbarsherlock.internal.widget.IcsSpinner) findViewById(R.id.bottle_add_min);
        bottleNotes = (EditText) findViewById(R.id.bottle_add_notes);
        customBottleName = (EditText) findViewById(R.id.custom_bottle_name);

        //Setting the onclick and spinner listeners
        bottleDateAndTimeStartPicker.setOnClickListener(this);
        // Both pickers share this activity's onClick, which dispatches on which view was tapped.
        bottleDateAndTimeEndPicker.setOnClickListener(this);

        // Every spinner shares onItemSelected; programmatic setSelection calls elsewhere also come
        // back through it, which is why the value branches compare against cached positions.
        bottleTypeValue.setOnItemSelectedListener(this);
        bottleAmountFedUnit.setOnItemSelectedListener(this);
        bottleAmountFedValue.setOnItemSelectedListener(this);
        bottleAmountFedValueDecimal.setOnItemSelectedListener(this);
        bottleFedStartedAtUnit.setOnItemSelectedListener(this);
        bottleFedStartedAtValue.setOnItemSelectedListener(this);
        bottleFedStartedAtValueDecimal.setOnItemSelectedListener(this);
        bottleFedEndedAtUnit.setOnItemSelectedListener(this);
        bottleFedEndedAtValue.setOnItemSelectedListener(this);
        bottleFedEndedAtValueDecimal.setOnItemSelectedListener(this);
        bottleDurationHours.setOnItemSelectedListener(this);
        bottleDurationMins.setOnItemSelectedListener(this);

        // Type labels are added in the order Constants.getBottleTypeList returns them; a position
        // becomes a stored type number as list size minus position, so with 5 types position 0
        // stores 5 and position 4 stores 1.
        bottleTypeValueAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        bottleTypeValueAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        List<BottleTypeDB> bottleTypeList = Constants.getBottleTypeList(BottleAdd.this);
        for (int i = 0; i < bottleTypeList.size(); i++) {
            bottleTypeValueAdapter.add(bottleTypeList.get(i).getBottle_type());
        }
        bottleTypeValue.setAdapter(bottleTypeValueAdapter);

        // The hour and minute spinners show the UnitUtils getHr() and getMin() arrays, and
        // onItemSelected indexes those same arrays by the selected position.
        bottleDurationHoursAdapter = new ArrayAdapter<Integer>(this, R.layout.simple_spinner_item, ArrayUtils
                .toObject(UnitUtils.getInstance().getHr()));
        bottleDurationHoursAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleDurationHours.setAdapter(bottleDurationHoursAdapter);

        bottleDurationMinsAdapter = new ArrayAdapter<Integer>(this, R.layout.simple_spinner_item, ArrayUtils
                .toObject(UnitUtils.getInstance().getMin()));
        bottleDurationMinsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleDurationMins.setAdapter(bottleDurationMinsAdapter);

        // All three unit spinners use the same volumeUnitEntries list, so their positions share
        // one numbering with the "volume" preference.
        bottleAmountFedUnitAdapter = ArrayAdapter.createFromResource(BottleAdd.this, R.array.volumeUnitEntries,
                R.layout.simple_spinner_item);
        bottleAmountFedUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleAmountFedUnit.setAdapter(bottleAmountFedUnitAdapter);

        bottleFedStartedAtUnitAdapter = ArrayAdapter.createFromResource(BottleAdd.this, R.array.volumeUnitEntries,
                R.layout.simple_spinner_item);
        bottleFedStartedAtUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleFedStartedAtUnit.setAdapter(bottleFedStartedAtUnitAdapter);

        bottleFedEndedAtUnitAdapter = ArrayAdapter.createFromResource(BottleAdd.this, R.array.volumeUnitEntries,
                R.layout.simple_spinner_item);
        bottleFedEndedAtUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleFedEndedAtUnit.setAdapter(bottleFedEndedAtUnitAdapter);

        // Disabling the spinner unit value and setting values as per the current preference
        bottleAmountFedUnit.setEnabled(false);
        // The unit spinners are locked and hidden; they only mirror the preference so that
        // updateFedStartedEndedAt can branch on their selected positions.
        bottleFedEndedAtUnit.setEnabled(false);
        bottleFedStartedAtUnit.setEnabled(false);

        // Hiding the unit spinners

        bottleFedEndedAtUnit.setVisibility(View.GONE);
        bottleAmountFedUnit.setVisibility(View.GONE);
        bottleFedStartedAtUnit.setVisibility(View.GONE);

        // Each unit spinner is put on the position stored as "volume" (default 0), so its position
        // always equals the preference value.
        bottleAmountFedUnit.setSelection(sharedPreferences.getInt("volume", 0), true);

        bottleFedStartedAtUnit.setSelection(sharedPreferences.getInt("volume", 0), true);
        bottleFedEndedAtUnit.setSelection(sharedPreferences.getInt("volume", 0), true);


        // Volume 1 works in whole values only, so the three tenths spinners are hidden; any other
        // value shows them.
        if (sharedPreferences.getInt("volume", 0) == 1) {

            bottleAmountFedValueDecimal.setVisibility(View.GONE);
            bottleFedStartedAtValueDecimal.setVisibility(View.GONE);
            bottleFedEndedAtValueDecimal.setVisibility(View.GONE);

        } else {
            bottleAmountFedValueDecimal.setVisibility(View.VISIBLE);
            bottleFedStartedAtValueDecimal.setVisibility(View.VISIBLE);
            bottleFedEndedAtValueDecimal.setVisibility(View.VISIBLE);
        }

        // Each value list comes from UnitUtils for the current volume preference, and
        // updateAmountFed and updateFedStartedEndedAt index the matching UnitUtils arrays by these
        // spinner positions, so lists and arrays must stay aligned.
        bottleAmountFedValueAdapter = new ArrayAdapter<String>(BottleAdd.this, R.layout.simple_spinner_item, UnitUtils
                .getInstance().getAmountFedWithUnitForPumpingBottle(sharedPreferences.getInt("volume", 0)));
        bottleAmountFedValueAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleAmountFedValue.setAdapter(bottleAmountFedValueAdapter);

        bottleAmountFedValueDecimalAdapter = new ArrayAdapter<String>(BottleAdd.this, R.layout.simple_spinner_item,
                UnitUtils.getInstance().getAmountFedDecWithUnitForPumpingBottle(sharedPreferences.getInt("volume", 0)));

        bottleAmountFedValueDecimalAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleAmountFedValueDecimal.setAdapter(bottleAmountFedValueDecimalAdapter);

        // Started-at and ended-at get their own adapters with the same whole and tenths lists as
        // amount-fed, so one position means the same value on all three.
        bottleFedStartedAtValueAdapter = new ArrayAdapter<String>(BottleAdd.this, R.layout.simple_spinner_item, UnitUtils
                .getInstance().getAmountFedWithUnitForPumpingBottle(sharedPreferences.getInt("volume", 0)));
        bottleFedStartedAtValueAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleFedStartedAtValue.setAdapter(bottleFedStartedAtValueAdapter);

        bottleFedStartedAtValueDecimalAdapter = new ArrayAdapter<String>(BottleAdd.this, R.layout.simple_spinner_item,
                UnitUtils.getInstance().getAmountFedDecWithUnitForPumpingBottle(sharedPreferences.getInt("volume", 0)));

        bottleFedStartedAtValueDecimalAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleFedStartedAtValueDecimal.setAdapter(bottleFedStartedAtValueDecimalAdapter);

        bottleFedEndedAtValueAdapter = new ArrayAdapter<String>(BottleAdd.this, R.layout.simple_spinner_item, UnitUtils
                .getInstance().getAmountFedWithUnitForPumpingBottle(sharedPreferences.getInt("volume", 0)));
        bottleFedEndedAtValueAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleFedEndedAtValue.setAdapter(bottleFedEndedAtValueAdapter);

        bottleFedEndedAtValueDecimalAdapter = new ArrayAdapter<String>(BottleAdd.this, R.layout.simple_spinner_item,
                UnitUtils.getInstance().getAmountFedDecWithUnitForPumpingBottle(sharedPreferences.getInt("volume", 0)));

        bottleFedEndedAtValueDecimalAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bottleFedEndedAtValueDecimal.setAdapter(bottleFedEndedAtValueDecimalAdapter);

    }

    /**
     * The save item carries no id; onOptionsItemSelected recognises it by comparing its title with
     * the same string resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Adding save menu item on the action bar
        MenuItem saveMenu = menu.add(getResources().getString(R.string.action_bar_label_save));
        saveMenu.setIcon(R.drawable.ic_menu_save);
        saveMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public void onItemSelected(IcsAdapterView<?> parent, View view, int pos, long id) {
        // The custom-name field is shown only when the selected label equals the literal "Other";
        // at save time its visibility decides whether a new type row is created.
        if (parent == bottleTypeValue) {

            if (bottleTypeValueAdapter.getItem(pos).equals("Other")) { /* Edittext has to be shown */
                customBottleName.setVisibility(View.VISIBLE);
                customBottleName.requestFocus();
            } else {
                customBottleName.setVisibility(View.GONE);
            }

        } else if (parent == bottleFedStartedAtValue) {

            // setSelection calls made inside updateAmountFed report back here; caching the
            // position first means a callback for a position already handled changes nothing,
            // which stops the spinners feeding each other in a loop.
            if (bottleFedStartedAtValuePosition != bottleFedStartedAtValue.getSelectedItemPosition()) {
                bottleFedStartedAtValuePosition = bottleFedStartedAtValue.getSelectedItemPosition();
                updateAmountFed();
            }


        } else if (parent == bottleFedStartedAtValueDecimal) {

            if (bottleFedStartedAtValueDecimalPosition != bottleFedStartedAtValueDecimal.getSelectedItemPosition()) {
                bottleFedStartedAtValueDecimalPosition = bottleFedStartedAtValueDecimal.getSelectedItemPosition();
                updateAmountFed();
            }


        } else if (parent == bottleFedEndedAtValue) {

            if (bottleFedEndedAtValuePosition != bottleFedEndedAtValue.getSelectedItemPosition()) {
                bottleFedEndedAtValuePosition = bottleFedEndedAtValue.getSelectedItemPosition();
                updateAmountFed();
            }


        } else if (parent == bottleFedEndedAtValueDecimal) {
            if (bottleFedEndedAtValueDecimalPosition != bottleFedEndedAtValueDecimal.getSelectedItemPosition()) {
                bottleFedEndedAtValueDecimalPosition = bottleFedEndedAtValueDecimal.getSelectedItemPosition();
                updateAmountFed();
            }


        } else if (parent == bottleAmountFedValue) {

            // Changing the amount works the other way round, moving started-at or ended-at to fit
            // the chosen amount instead of recomputing the amount.
            if (bottleAmountFedValuePosition != bottleAmountFedValue.getSelectedItemPosition()) {
                bottleAmountFedValuePosition = bottleAmountFedValue.getSelectedItemPosition();
                updateFedStartedEndedAt();
            }

        } else if (parent == bottleAmountFedValueDecimal) {
            if (bottleAmountFedValueDecimalPosition != bottleAmountFedValueDecimal.getSelectedItemPosition()) {
                bottleAmountFedValueDecimalPosition = bottleAmountFedValueDecimal.getSelectedItemPosition();
                updateFedStartedEndedAt();
            }

        } else if (parent == bottleDurationHours) {
            // Both duration values are read from the UnitUtils arrays at the current positions, so
            // a change to either spinner uses the other one's current value too.
            int durationHrs = UnitUtils.getInstance().getHr()[bottleDurationHours.getSelectedItemPosition()];
            int durationMins = UnitUtils.getInstance().getMin()[bottleDurationMins.getSelectedItemPosition()];

            boolean shouldUpdate = false;

            // Durations above two hours are refused: choosing 3 hours shows the alert and falls
            // back to 2 hours 0 minutes, and those values are passed straight back to the spinners
            // as positions.
            if (durationHrs > 2) {
                shouldUpdate = true;
                Constants.showDialog(BottleAdd.this, getResources().getString(R.string.duration_alert_dialog_title), getResources()
                        .getString(R.string.duration_alert_dialog_message));
                durationHrs = 2;
                durationMins = 0;


            }
            if (shouldUpdate) {
                bottleDurationHours.setSelection(durationHrs, true);
                bottleDurationMins.setSelection(durationMins, true);

            }

            try {
                // The end time stays fixed and the start is moved back by the duration; for
                // example end 10:30 with 1 hour 20 minutes gives start 09:10.
                setStartTime(durationHrs, durationMins);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (parent == bottleDurationMins) {
            int durationHrs = UnitUtils.getInstance().getHr()[bottleDurationHours.getSelectedItemPosition()];
            int durationMins = UnitUtils.getInstance().getMin()[bottleDurationMins.getSelectedItemPosition()];

            // With the hour value at 2, any minutes above 0 are refused and reset to position 0,
            // so the largest duration that gets through is exactly 2:00.
            if (durationHrs == 2 && durationMins > 0) {
                Constants.showDialog(BottleAdd.this, getResources().getString(R.string.duration_alert_dialog_title), getResources()
                        .getString(R.string.duration_alert_dialog_message));
                durationMins = 0;
                bottleDurationMins.setSelection(0, true);
            }

            try {
                setStartTime(durationHrs, durationMins);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(IcsAdapterView<?> arg0) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Writes a fixed log line on every action bar selection, before the title check.
        Constants.showLog("BOTTLE", "i m");
        boolean overlap = false;
        boolean same = false;
        if (String.valueOf(item.getTitle()).equals(getResources().getString(R.string.action_bar_label_save))) {

            // Both amount positions at 0 means nothing was fed; the error dialog is shown and
            // nothing is written.
            if (bottleAmountFedValuePosition == 0 && bottleAmountFedValueDecimalPosition == 0)
                DialogUtils.showErroDialogWithHeader(BottleAdd.this, R.string.amount_not_present_header_text,
                        R.string.amount_not_present_message);

            else {
                try {


                    BabyInfo babyInfo = ((BabyNursing) BottleAdd.this.getApplication()).getSelectedBabyInfo();
                    // Both times come from the picker texts, so they carry only the precision that
                    // Constants.dateFormatter prints.
                    Date bottleDateAndTimeStart = Constants.dateFormatter.parse(bottleDateAndTimeStartPicker.getText().toString());
                    Date bottleDateAndTimeEnd = Constants.dateFormatter.parse(bottleDateAndTimeEndPicker.getText().toString());


                    // A null bottle means a new entry, so the overlap is checked against all of
                    // this baby's rows; a loaded bottle starts with overlap true, and the edit
                    // branch below then replaces that value.
                    if (bottle == null) {
                        overlap = bottleExists(bottleDateAndTimeStart, bottleDateAndTimeEnd);

                        bottle = new Bottle();
                    } else {
                        overlap = true;
                    }
                    // for editing a particular item checking for overlapping with another item
                    if (!getIntent().getExtras().getBoolean("bottle_add")) {
                        overlap = bottleExists(bottleDateAndTimeStart, bottleDateAndTimeEnd);
                        same = isItSameItem(bottleDateAndTimeStart, bottleDateAndTimeEnd, bottle.getId());

                    }

                    // In the blocked case the entity is left unchanged and the dialogs below
                    // explain why.
                    if (overlap == true && same == false) {
                        // an item already exists for this time; the user is alerted below
                    } else {

                        // A visible custom-name field inserts a new type row with the trimmed text
                        // and the current time before the list is read again, so the size used
                        // below already counts the new type.
                        if (customBottleName.getVisibility() == View.VISIBLE) {
                            String customBottleType = customBottleName.getText().toString().trim();
                            Dao<BottleTypeDB, Integer> dao1 = Constants.getHelper(BottleAdd.this).getBottleTypeDao();
                            long timeStamp = Calendar.getInstance().getTimeInMillis();
                            dao1.create(new BottleTypeDB(customBottleType, timeStamp));

                        }
                        List<BottleTypeDB> bottleTypeList = Constants.getBottleTypeList(BottleAdd.this);

                        int bottleType;

                        // The field's visibility decides here, as it does for the insert above.
                        if (customBottleName.getVisibility() == View.VISIBLE) {
                            // A custom type is stored as the list size, which onResume's
                            // size-minus-position mapping turns back into position 0; for example
                            // 6 types after the insert stores 6.
                            bottleType = bottleTypeList.size();
                        } else {
                            // Position to type number: with 5 types, position 2 stores 3; onResume
                            // reverses this with the same subtraction.
                            bottleType = bottleTypeList.size() - bottleTypeValue.getSelectedItemPosition();
                        }

                        int fedStartedAtUnit = -1;
                        int fedEndedAtUnit = -1;

                        // Both units come from the preference rather than from the hidden unit
                        // spinners, though the two hold the same position.
                        fedStartedAtUnit = sharedPreferences.getInt("volume", 0);
                        fedEndedAtUnit = sharedPreferences.getInt("volume", 0);


                        bottle.setBabyInfo(babyInfo);
                        bottle.setBottleType(bottleType);
                        bottle.setStartTime(bottleDateAndTimeStart);
                        bottle.setEndTime(bottleDateAndTimeEnd);
                        bottle.setStartedAtUnit(fedStartedAtUnit);
                        // Started-at and ended-at are stored as spinner positions, not as
                        // converted amounts, which is why onResume runs them back through the
                        // converter for the current preference.
                        bottle.setStartedAtValue(bottleFedStartedAtValue.getSelectedItemPosition());
                        bottle.setStartedAtValueDec(bottleFedStartedAtValueDecimal.getSelectedItemPosition());
                        bottle.setEndedAtUnit(fedEndedAtUnit);
                        bottle.setEndedAtValue(bottleFedEndedAtValue.getSelectedItemPosition());
                        bottle.setEndedAtValueDec(bottleFedEndedAtValueDecimal.getSelectedItemPosition());
                        bottle.setNotes(bottleNotes.getText().toString());

                    }

                    // One DAO serves both modes; which call runs depends on "bottle_add" and on
                    // the two overlap flags.
                    Dao<Bottle, Integer> dao = Constants.getHelper(BottleAdd.this).getBottleDao();

                    if (getIntent().getExtras().getBoolean("bottle_add")) {

                        // An add is written only when bottleExists found no row for this baby;
                        // otherwise the warning shows the first clashing row's times and the
                        // entity is dropped.
                        if (overlap == false) {
                            dao.create(bottle);
                        } else {
                            Constants.showDialog(BottleAdd.this, getResources().getString(R.string.overlap_alert_dialog_title),
                                    "The time you specified overlaps with another record that starts at "
                                            + Constants.timeFormat.format(overlapStartDate)
                                            + " and ends at "
                                            + Constants.timeFormat.format(overlapEndDate) + " Please specify a different time");
                            bottle = null;
                        }
                    } else {
                        // An edit is written when either no overlap was found or the overlap is
                        // the row being edited; otherwise only the warning is shown.
                        if (overlap == true && same == false) {
                            Constants.showDialog(BottleAdd.this, getResources().getString(R.string.overlap_alert_dialog_title),
                                    "The time you specified overlaps with another record that starts at "
                                            + Constants.timeFormat.format(overlapStartDate)
                                            + " and ends at "
                                            + Constants.timeFormat.format(overlapEndDate) + " Please specify a different time");

                        } else {
                            dao.update(bottle);
                        }

                    }
                    // This same condition covers success in both modes, because same stays false
                    // when adding; after a rejected save the activity stays open for another try.
                    if (!(overlap == true && same == false)) {

                        // The reminder is rescheduled only when the "reminder_bottle_state"
                        // preference is on, and only after a successful write.
                        if (sharedPreferences.getBoolean("reminder_bottle_state", false)) {
                            BottleExportMethods.setReminder(BottleAdd.this);
                        }
                        if (getIntent().hasExtra("low_BOTTLE") && getIntent().hasExtra("high_BOTTLE")) {
                            long low_time = getIntent().getExtras().getLong("low_BOTTLE");
                            long high_time = getIntent().getExtras().getLong("high_BOTTLE");
                            returnIntent.putExtra("low_BOTTLE", low_time);
                            returnIntent.putExtra("high_BOTTLE", high_time);
                        }
                        // RESULT_OK tells the caller a record was written, and the range extras
                        // copied above let it restore its view.
                        setResult(RESULT_OK, returnIntent);
                        finish();

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }

        // The save item is handled above but the call still goes to the superclass, whose return
        // value is passed on.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Runs on every resume, not only the first, so a new entry's times and prefilled values are
     * set again each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        BabyInfo currentSelectedBabyInfo = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo();
        // A baby must be selected in the application object; its id scopes the overlap queries and
        // the prefill query.
        currentBabyID = currentSelectedBabyInfo.getId();

        boolean isBottleNew = getIntent().getExtras().getBoolean("bottle_add");

        if (isBottleNew) {

            // A new entry defaults to a 20-minute feed ending now, and minute position 20 is
            // selected to match that gap.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, -20);
            bottleDateAndTimeStartPicker.setText(Constants.dateFormatter.format(cal.getTime()));
            bottleDateAndTimeEndPicker.setText(Constants.dateFormatter.format(Calendar.getInstance().getTime()));
            bottleDurationMins.setSelection(20, true);

        } else {
            // Edit mode loads the stored row whose id came in the "bottle_details" extra.
            int id = getIntent().getExtras().getInt("bottle_details");

            try {
                com.j256.ormlite.dao.Dao<Bottle, Integer> dao = Constants.getHelper(this).getBottleDao();
                bottle = dao.queryForId(id);

                int startedAtUnit;
                int endedAtUnit;
                startedAtUnit = bottle.getStartedAtUnit();
                endedAtUnit = bottle.getEndedAtUnit();

                // The caches are seeded before any setSelection call below, so the callbacks those
                // calls trigger find no change and do not recalculate while the form is being
                // filled.
                bottleAmountFedValuePosition = bottle.getAmountFedValue();
                bottleAmountFedValueDecimalPosition = bottle.getAmountFedValueDec();
                bottleFedStartedAtValuePosition = bottle.getStartedAtValue();
                bottleFedStartedAtValueDecimalPosition = bottle.getStartedAtValueDec();
                bottleFedEndedAtValuePosition = bottle.getEndedAtValue();
                bottleFedEndedAtValueDecimalPosition = bottle.getEndedAtValueDec();

                List<BottleTypeDB> bottleTypeList = Constants.getBottleTypeList(this);
                // Reverses the save mapping: with 5 types, stored type 3 selects position 2.
                bottleTypeValue.setSelection(bottleTypeList.size() - bottle.getBottleType(), true);

                bottleDateAndTimeStartPicker.setText(Constants.dateFormatter.format(bottle.getStartTime()));
                bottleDateAndTimeEndPicker.setText(Constants.dateFormatter.format(bottle.getEndTime()));

                // Stored started and ended values are in the unit saved with the row; the block
                // below converts them into the current volume preference before they are shown.
                String[] splittedValue = new String[2];

                String tempWhole = "";
                String tempDecimal = "";
                String convertedString;

                int startedValue = 0;
                int startedValueDec = 0;

                int endedValue = 0;
                int endedValueDec = 0;
                // Unit codes are passed to the converter offset by 80
                if (startedAtUnit == 0) {
                    tempWhole = String.valueOf(bottleFedStartedAtValuePosition);
                    tempDecimal = String.valueOf(bottleFedStartedAtValueDecimalPosition);

                    convertedString = Constants.LiquidConvertor(bottle.getStartedAtUnit() + 80, tempWhole, tempDecimal, sharedPreferences.getInt(
                            "volume", 0) + 80);

                    // With preference 0 the converted text is split at the dot into a whole part
                    // and a tenths part, so it must contain a dot.
                    if (sharedPreferences.getInt("volume", 0) == 0) {
                        splittedValue = convertedString.split("\\.");
                        startedValue = Integer.valueOf(splittedValue[0]);
                        startedValueDec = Integer.valueOf(splittedValue[1]);
                    } else {
                        // Here the whole converted text is parsed as an integer, so it must carry
                        // no dot; the other branches that end in whole values split at the dot
                        // first.
                        startedValue = Integer.valueOf(convertedString);
                        startedValueDec = 0;
                    }

                } else {
                    tempWhole = String.valueOf(bottleFedStartedAtValuePosition);

                    convertedString = Constants.LiquidConvertor(bottle.getStartedAtUnit() + 80, null, tempWhole, sharedPreferences.getInt(
                            "volume", 0) + 80);

                    if (sharedPreferences.getInt("volume", 0) == 0) {
                        splittedValue = convertedString.split("\\.");
                        startedValue = Integer.valueOf(splittedValue[0]);
                        startedValueDec = Integer.valueOf(splittedValue[1]);
                    } else {

                        splittedValue = convertedString.split("\\.");


                        startedValue = Integer.valueOf(splittedValue[0]);
                        startedValueDec = 0;
                    }
                }
                if (endedAtUnit == 0) {
                    tempWhole = String.valueOf(bottleFedEndedAtValuePosition);
                    tempDecimal = String.valueOf(bottleFedEndedAtValueDecimalPosition);

                    convertedString = Constants.LiquidConvertor(bottle.getEndedAtUnit() + 80, tempWhole, tempDecimal, sharedPreferences.getInt(
                            "volume", 0) + 80);

                    if (sharedPreferences.getInt("volume", 0) == 0) {
                        splittedValue = convertedString.split("\\.");
                        endedValue = Integer.valueOf(splittedValue[0]);
                        endedValueDec = Integer.valueOf(splittedValue[1]);
                    } else {
                        splittedValue = convertedString.split("\\.");


                        endedValue = Integer.valueOf(splittedValue[0]);
                        endedValueDec = 0;
                    }
                } else {
                    tempWhole = String.valueOf(bottleFedEndedAtValuePosition);

                    convertedString = Constants.LiquidConvertor(bottle.getEndedAtUnit() + 80, null, tempWhole, sharedPreferences.getInt(
                            "volume", 0) + 80);

                    if (sharedPreferences.getInt("volume", 0) == 0) {
                        splittedValue = convertedString.split("\\.");
                        endedValue = Integer.valueOf(splittedValue[0]);
                        endedValueDec = Integer.valueOf(splittedValue[1]);
                    } else {
                        splittedValue = convertedString.split("\\.");


                        endedValue = Integer.valueOf(splittedValue[0]);
                        endedValueDec = 0;
                    }
                }

                // With preference 1 the converted values are applied only when both are below 900;
                // otherwise all three value spinners are put on position 900.
                if (sharedPreferences.getInt("volume", 0) == 1) {

                    if (startedValue < 900 && endedValue < 900) {

                        // Amount-fed and unit positions are taken from the row as stored, without
                        // conversion; only started-at and ended-at were converted.
                        bottleAmountFedUnit.setSelection(bottle.getAmountFedUnit(), true);
                        bottleAmountFedValue.setSelection(bottle.getAmountFedValue(), true);
                        bottleAmountFedValueDecimal.setSelection(bottle.getAmountFedValueDec(), true);

                        bottleFedStartedAtUnit.setSelection(bottle.getStartedAtUnit(), true);
                        bottleFedStartedAtValue.setSelection(startedValue, true);
                        bottleFedStartedAtValueDecimal.setSelection(startedValueDec, true);

                        bottleFedEndedAtUnit.setSelection(bottle.getEndedAtUnit(), true);
                        bottleFedEndedAtValue.setSelection(endedValue, true);
                        bottleFedEndedAtValueDecimal.setSelection(endedValueDec, true);

                    } else {
                        bottleAmountFedValue.setSelection(900, true);
                        bottleFedStartedAtValue.setSelection(900, true);
                        bottleFedEndedAtValue.setSelection(900, true);
                    }

                } else {

                    // With preference 0 the converted values are applied without a threshold,
                    // tenths included.
                    bottleAmountFedUnit.setSelection(bottle.getAmountFedUnit(), true);
                    bottleAmountFedValue.setSelection(bottle.getAmountFedValue(), true);
                    bottleAmountFedValueDecimal.setSelection(bottle.getAmountFedValueDec(), true);

                    bottleFedStartedAtUnit.setSelection(bottle.getStartedAtUnit(), true);
                    bottleFedStartedAtValue.setSelection(startedValue, true);
                    bottleFedStartedAtValueDecimal.setSelection(startedValueDec, true);

                    bottleFedEndedAtUnit.setSelection(bottle.getEndedAtUnit(), true);
                    bottleFedEndedAtValue.setSelection(endedValue, true);
                    bottleFedEndedAtValueDecimal.setSelection(endedValueDec, true);
                }

                bottleNotes.setText(bottle.getNotes());

                // The duration spinners are derived from the loaded times, then the amount is
                // recomputed from the started-at and ended-at values just selected.
                updateDuration();
                updateAmountFed();


            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        // Prefill is on unless the "preFill" preference is false, and it only ever applies to new
        // entries.
        if (sharedPreferences.getBoolean("preFill", true)) {


            if (isBottleNew) {
                try {
                    BabyInfo currentSelectedBaby = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo();
                    int babyID = currentSelectedBaby.getId();

                    Dao<Bottle, Integer> dao = Constants.getHelper(this).getBottleDao();
                    QueryBuilder<Bottle, Integer> queryBuilder = dao.queryBuilder();
                    // The latest record for this baby comes first, by start time descending and
                    // then by id descending for equal starts; queryForFirst returns null when the
                    // baby has no records.
                    queryBuilder.where().eq("babyInfo_id", babyID);
                    queryBuilder.orderBy("START_TIME", false);/* Descending */
                    queryBuilder.orderBy("ID", false);
                    // This local shadows the field, so prefilling never turns the new entry into
                    // an edit of the old row.
                    Bottle bottle = queryBuilder.queryForFirst();

                    if (bottle != null) {

                        // The caches are seeded as in edit mode so the selections below do not
                        // trigger recalculation.
                        bottleAmountFedValuePosition = bottle.getAmountFedValue();
                        bottleAmountFedValueDecimalPosition = bottle.getAmountFedValueDec();
                        bottleFedStartedAtValuePosition = bottle.getStartedAtValue();
                        bottleFedStartedAtValueDecimalPosition = bottle.getStartedAtValueDec();
                        bottleFedEndedAtValuePosition = bottle.getEndedAtValue();
                        bottleFedEndedAtValueDecimalPosition = bottle.getEndedAtValueDec();

                        List<BottleTypeDB> bottleTypeList = Constants.getBottleTypeList(this);
                        bottleTypeValue.setSelection(bottleTypeList.size() - bottle.getBottleType(), true);

                        if (sharedPreferences.getInt("volume", 0) == 1) {
                            // With preference 1 only the stored started-at position is tested
                            // against 900; below it every stored position is applied unchanged,
                            // otherwise the three value spinners go to position 900.
                            if (bottle.getStartedAtValue() < 900) {


                                bottleAmountFedValue.setSelection(bottle.getAmountFedValue(), true);
                                bottleAmountFedValueDecimal.setSelection(bottle.getAmountFedValueDec(), true);

                                bottleFedStartedAtUnit.setSelection(bottle.getStartedAtUnit(), true);
                                bottleFedStartedAtValue.setSelection(bottle.getStartedAtValue(), true);
                                bottleFedStartedAtValueDecimal.setSelection(bottle.getStartedAtValueDec(), true);

                                bottleFedEndedAtUnit.setSelection(bottle.getEndedAtUnit(), true);
                                bottleFedEndedAtValue.setSelection(bottle.getEndedAtValue(), true);
                                bottleFedEndedAtValueDecimal.setSelection(bottle.getEndedAtValueDec(), true);
                            } else {
                                bottleAmountFedValue.setSelection(900, true);
                                bottleFedStartedAtValue.setSelection(900, true);
                                bottleFedEndedAtValue.setSelection(900, true);

                            }


                        } else {
                            bottleAmountFedValue.setSelection(bottle.getAmountFedValue(), true);
                            bottleAmountFedValueDecimal.setSelection(bottle.getAmountFedValueDec(), true);

                            bottleFedStartedAtUnit.setSelection(bottle.getStartedAtUnit(), true);


                            // With preference 0 the started-at position is applied only when it is
                            // below 31; otherwise the spinner keeps its current selection.
                            if(bottle.getStartedAtValue()<31) {

                                bottleFedStartedAtValue.setSelection(bottle.getStartedAtValue(), true);
                            }
                            bottleFedStartedAtValueDecimal.setSelection(bottle.getStartedAtValueDec(), true);

                            bottleFedEndedAtUnit.setSelection(bottle.getEndedAtUnit(), true);
                            bottleFedEndedAtValue.setSelection(bottle.getEndedAtValue(), true);
                            bottleFedEndedAtValueDecimal.setSelection(bottle.getEndedAtValueDec(), true);

                        }


                        // Formatting and then parsing drops anything the date pattern does not
                        // print, so the duration is measured on the times as they would be
                        // displayed.
                        Date start = Constants.dateFormatter.parse(Constants.dateFormatter.format(bottle.getStartTime()));
                        Date end = Constants.dateFormatter.parse(Constants.dateFormatter.format(bottle.getEndTime()));

                        Period duration = Constants.getHoursMinsDuration(new DateTime(start), new DateTime(end));

                        // Selecting these positions reaches onItemSelected's duration branches,
                        // which move the start picker back from the current end time, so the new
                        // entry can take on the previous feed's length.
                        bottleDurationHours.setSelection(duration.getHours(), true);
                        bottleDurationMins.setSelection(duration.getMinutes(), true);
                        updateAmountFed();

                    }
                } catch (SQLException e) {
                    e.printStackTrace();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true when any of this baby's rows clashes with start to end: a row starting inside
     * the range, covering it entirely, ending inside it, or lying within it, all with inclusive
     * bounds. For example, an existing 9:00 to 9:30 row clashes with a new 9:30 to 9:50 one
     * because its end equals the new start. It records the first match's times for the warning and
     * returns true on a database error, so a failed query also blocks the save.
     */
    private boolean bottleExists(Date start, Date end) {
        Dao<Bottle, Integer> dao;
        boolean record = false;

        try {
            dao = Constants.getHelper(BottleAdd.this).getBottleDao();
            QueryBuilder<Bottle, Integer> queryBuilder = dao.queryBuilder();
            Where<Bottle, Integer> where = queryBuilder.where();

            where.or(where.ge("START_TIME", start).and().le("START_TIME", end).and().in("babyInfo_id",
                            currentBabyID),
                    where.le("START_TIME", start).and().ge("END_TIME", end).and().in("babyInfo_id",
                            currentBabyID),
                    where.ge("END_TIME", start).and().le("END_TIME", end).and().in("babyInfo_id", currentBabyID),
                    where.ge("START_TIME", start).and().le("END_TIME", end).and().in("babyInfo_id",
                            currentBabyID)

            );

            // The prepared query runs twice, once here to capture the first row's times and again
            // below to set the result.
            List<Bottle> rowData = dao.query(queryBuilder.prepare());
            if (rowData.size() > 0) {
                overlapStartDate = rowData.get(0).getStartTime();
                overlapEndDate = rowData.get(0).getEndTime();
            }
            if (dao.query(queryBuilder.prepare()).size() > 0) {
                record = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            record = true;
        }

        return record;
    }

    /**
     * Finds this baby's rows whose span contains the new start or the new end, bounds inclusive,
     * and returns true only when the last row in the result has currentId. For example, matches
     * with ids 7 and then 12 give true when editing 12 and false when editing 7; no matches or a
     * database error give false.
     */
    private boolean isItSameItem(Date startDateTime, Date endDateTime, int currentId) {
        Dao<Bottle, Integer> dao;
        try {
            dao = Constants.getHelper(BottleAdd.this).getBottleDao();
            QueryBuilder<Bottle, Integer> queryBuilder = dao.queryBuilder();

            Where<Bottle, Integer> where = queryBuilder.where();
            where.or(where.le("START_TIME", startDateTime).and().ge("END_TIME", startDateTime).and().in("babyInfo_id",
                    currentBabyID),
                    where.le("START_TIME", endDateTime).and().ge("END_TIME", endDateTime).and().in("babyInfo_id",
                            currentBabyID)

            );

            List<Bottle> rowData = dao.query(queryBuilder.prepare());
            boolean sameItem = false;
            // Each pass overwrites sameItem, so only the final row decides the result.
            for (Bottle bottle : rowData) {
                if (bottle.getId() == currentId) {
                    sameItem = true;
                } else {
                    sameItem = false;
                }
            }
            return sameItem;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Moves the start picker back from the current end time by the given hours and minutes;
     * Calendar carries the result across midnight, so an end of 00:40 minus 1 hour gives 23:40 of
     * the previous day. A parse failure of the end text propagates to the caller.
     */
    private void setStartTime(int newHours, int newMins) throws java.text.ParseException {
        Date endDateTime = Constants.dateFormatter.parse(bottleDateAndTimeEndPicker.getText().toString());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDateTime);
        calendar.add(Calendar.HOUR_OF_DAY, -1 * newHours);
        calendar.add(Calendar.MINUTE, -1 * newMins);
        bottleDateAndTimeStartPicker.setText(Constants.dateFormatter.format(calendar.getTime()));
    }

    /**
     * Recomputes amount fed as started-at minus ended-at and writes it back into the amount
     * spinners and their caches; volume preferences other than 0 and 1 change nothing.
     */
    private void updateAmountFed() {
        float startValue;
        float endValue;

        float amountFed;

        int valuePosition;
        int dplaceValuePosition;
        if (sharedPreferences.getInt("volume", 0) == 0) {
            // Under preference 0 each value is a whole part plus a tenth part read from the
            // UnitUtils arrays, so positions 4 and 5 give 4.5 when those arrays hold their own
            // index.
            startValue = UnitUtils.getInstance().getIntOz()[bottleFedStartedAtValue.getSelectedItemPosition()]
                    + UnitUtils.getInstance().getIntOzDec()[bottleFedStartedAtValueDecimal.getSelectedItemPosition()] / 10.0f;
            endValue = UnitUtils.getInstance().getIntOz()[bottleFedEndedAtValue.getSelectedItemPosition()]
                    + UnitUtils.getInstance().getIntOzDec()[bottleFedEndedAtValueDecimal.getSelectedItemPosition()] / 10.0f;

            amountFed = 0.0f;
            // If started-at is below ended-at, the amount stays 0 and started-at is raised to
            // ended-at, with the array values used as the new positions.
            if (0.0f > startValue - endValue) {
                // Started below ended: move started up to the ended value
                bottleFedStartedAtValuePosition = UnitUtils.getInstance().getIntOz()[bottleFedEndedAtValue.getSelectedItemPosition()];
                bottleFedStartedAtValueDecimalPosition = UnitUtils.getInstance().getIntOzDec()[bottleFedEndedAtValueDecimal.getSelectedItemPosition()];
                bottleFedStartedAtValue.setSelection(bottleFedStartedAtValuePosition, true);
                bottleFedStartedAtValueDecimal.setSelection(bottleFedStartedAtValueDecimalPosition, true);
            } else {
                amountFed = startValue - endValue;
            }

            valuePosition = (int) amountFed;
            // Example: started 4.5 minus ended 1.2 gives about 3.3, so whole position 3 and tenths
            // position round(0.3 * 10) = 3.
            dplaceValuePosition = Math.round((amountFed - valuePosition) * 10);

            // Float error can leave a difference just under a whole number, such as 2.9999998; its
            // tenths round to 10, which is carried here to give whole 3 and tenths 0.
            if (dplaceValuePosition > 9) {
                dplaceValuePosition = 0;
                valuePosition = valuePosition + 1;
            }
            bottleAmountFedValuePosition = valuePosition;
            bottleAmountFedValueDecimalPosition = dplaceValuePosition;
            bottleAmountFedValue.setSelection(valuePosition, true);
            bottleAmountFedValueDecimal.setSelection(dplaceValuePosition, true);

        } else if (sharedPreferences.getInt("volume", 0) == 1) {
            // Preference 1 uses whole values only; the tenths spinners are hidden and left alone.
            startValue = UnitUtils.getInstance().getPumpingnBottleIntMl()[bottleFedStartedAtValue.getSelectedItemPosition()];
            endValue = UnitUtils.getInstance().getPumpingnBottleIntMl()[bottleFedEndedAtValue.getSelectedItemPosition()];

            amountFed = startValue - endValue;
            valuePosition = (int) (amountFed);

            // A negative difference clamps the amount to 0 and moves started-at, using the ended
            // value itself as the position.
            if (valuePosition < 0) {
                valuePosition = 0;
                bottleFedStartedAtValue.setSelection((int) endValue, true);
            }
            bottleAmountFedValuePosition = valuePosition;
            bottleAmountFedValue.setSelection(valuePosition, true);
        }

    }

    /**
     * Sets the duration spinners from the two picker times; Joda's Interval requires the end not
     * to be before the start, and parse failures are only printed.
     */
    private void updateDuration() {

        try {
            DateTime startDateTime = new DateTime(Constants.dateFormatter.parse(bottleDateAndTimeStartPicker.getText()
                    .toString()));
            DateTime endDateTime = new DateTime(Constants.dateFormatter.parse(bottleDateAndTimeEndPicker.getText()
                    .toString()));
            Interval interval = new Interval(startDateTime, endDateTime);
            // PeriodType.time() has no day field, so a span over a day appears as hours, for
            // example 26 hours selects hour position 26.
            Period duration = interval.toPeriod(PeriodType.time());
            bottleDurationHours.setSelection(duration.getHours(), true);
            bottleDurationMins.setSelection(duration.getMinutes(), true);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works in the opposite direction to updateAmountFed: the amount is kept as chosen and
     * started-at or ended-at is moved so that started minus ended matches it. The branch follows
     * the hidden unit spinners, which mirror the volume preference, and each moved value updates
     * its cache before its spinner.
     */
    private void updateFedStartedEndedAt() {

        int fedStartedAtValue, fedStartedAtValueDecimal, fedEndedAtValue, fedEndedAtValueDecimal, amountFedValue, amountFedValueDecimal;
        int valuePosition;
        int dplaceValuePosition;

        if (bottleFedStartedAtUnit.getSelectedItemPosition() == 0 && bottleFedEndedAtUnit.getSelectedItemPosition() == 0) {
            fedStartedAtValue = UnitUtils.getInstance().getIntOz()[bottleFedStartedAtValue.getSelectedItemPosition()];
            fedStartedAtValueDecimal = UnitUtils.getInstance().getIntOzDec()[bottleFedStartedAtValueDecimal
                    .getSelectedItemPosition()];

            fedEndedAtValue = UnitUtils.getInstance().getIntOz()[bottleFedEndedAtValue.getSelectedItemPosition()];
            fedEndedAtValueDecimal = UnitUtils.getInstance().getIntOzDec()[bottleFedEndedAtValueDecimal
                    .getSelectedItemPosition()];

            amountFedValue = UnitUtils.getInstance().getIntOz()[bottleAmountFedValue.getSelectedItemPosition()];
            amountFedValueDecimal = UnitUtils.getInstance().getIntOz()[bottleAmountFedValueDecimal
                    .getSelectedItemPosition()];

            // Each value becomes a float with one decimal place, for example whole 6 and tenths 5
            // give 6.5.
            float startedAt = fedStartedAtValue + fedStartedAtValueDecimal / 10.f;
            float endedAt = fedEndedAtValue + fedEndedAtValueDecimal / 10.f;
            float amountFed = amountFedValue + amountFedValueDecimal / 10.f;
            // Logs started-at, the started-at whole value and the amount, concatenated with no
            // separators.
            Constants.showLog(TAG,
                    "Start Value" + startedAt + UnitUtils.getInstance().getIntOz()[bottleFedStartedAtValue.getSelectedItemPosition()]
                            + amountFed);

            // This test compares started-at with the ended whole value only; when it holds,
            // started-at is set to ended-at's full value.
            if (startedAt < fedEndedAtValue) {
                valuePosition = (int) (endedAt);
                dplaceValuePosition = Math.round((endedAt - valuePosition) * 10);
                bottleFedStartedAtValuePosition = valuePosition;
                bottleFedStartedAtValueDecimalPosition = dplaceValuePosition;
                bottleFedStartedAtValue.setSelection(valuePosition, true);
                bottleFedStartedAtValueDecimal.setSelection(dplaceValuePosition, true);
            }

            // An amount smaller than the current difference raises ended-at: started 6.0, ended
            // 2.0 and amount 3.0 give ended 3.0.
            if (amountFed < startedAt - endedAt) {
                endedAt = startedAt - amountFed;
                valuePosition = (int) (endedAt);
                dplaceValuePosition = Math.round((endedAt - valuePosition) * 10);
                bottleFedEndedAtValuePosition = valuePosition;
                bottleFedEndedAtValueDecimalPosition = dplaceValuePosition;
                bottleFedEndedAtValue.setSelection(valuePosition, true);
                bottleFedEndedAtValueDecimal.setSelection(dplaceValuePosition, true);

            }
            // An amount larger than the difference raises started-at, using ended-at as possibly
            // moved above: ended 2.0 with amount 3.0 gives started 5.0.
            if (amountFed > startedAt - endedAt) {
                startedAt = endedAt + amountFed;
                valuePosition = (int) (startedAt);
                dplaceValuePosition = Math.round((startedAt - valuePosition) * 10);
                // A started-at whole part of 30 or more is not applied; instead ended-at is
                // recomputed as the started spinner's current value minus the amount.
                if (valuePosition < 30) {
                    bottleFedStartedAtValuePosition = valuePosition;
                    bottleFedStartedAtValueDecimalPosition = dplaceValuePosition;
                    bottleFedStartedAtValue.setSelection(valuePosition, true);
                    bottleFedStartedAtValueDecimal.setSelection(dplaceValuePosition, true);
                } else {

                    endedAt = UnitUtils.getInstance().getIntOz()[bottleFedStartedAtValue.getSelectedItemPosition()]
                            + (UnitUtils.getInstance().getIntOzDec()[bottleFedStartedAtValueDecimal.getSelectedItemPosition()] / 10.0f) - amountFed;
                    valuePosition = (int) (endedAt);
                    dplaceValuePosition = Math.round((endedAt - valuePosition) * 10);
                    bottleFedEndedAtValuePosition = valuePosition;
                    bottleFedEndedAtValueDecimalPosition = dplaceValuePosition;
                    bottleFedEndedAtValue.setSelection(valuePosition, true);
                    bottleFedEndedAtValueDecimal.setSelection(dplaceValuePosition, true);
                }
            }

        } else if (bottleFedStartedAtUnit.getSelectedItemPosition() == 1 && bottleFedEndedAtUnit.getSelectedItemPosition() == 1) {
            // Under preference 1 values are whole numbers from the UnitUtils array, and the
            // adjusted results are written back as positions directly.
            fedStartedAtValue = UnitUtils.getInstance().getPumpingnBottleIntMl()[bottleFedStartedAtValue.getSelectedItemPosition()];

            fedEndedAtValue = UnitUtils.getInstance().getPumpingnBottleIntMl()[bottleFedEndedAtValue.getSelectedItemPosition()];

            amountFedValue = UnitUtils.getInstance().getPumpingnBottleIntMl()[bottleAmountFedValue.getSelectedItemPosition()];

            int startedAt = fedStartedAtValue;
            int endedAt = fedEndedAtValue;
            int amountFed = amountFedValue;

            // Same two adjustments as the tenths branch: started 60, ended 20 and amount 30 give
            // ended 30; ended 20 and amount 50 give started 70.
            if (amountFed < startedAt - endedAt) {
                endedAt = startedAt - amountFed;
                bottleFedEndedAtValuePosition = endedAt;
                bottleFedEndedAtValue.setSelection(endedAt, true);
            }
            if (amountFed > startedAt - endedAt) {
                startedAt = endedAt + amountFed;
                bottleFedStartedAtValuePosition = startedAt;
                bottleFedStartedAtValue.setSelection(startedAt, true);
            }
        }

    }
}
