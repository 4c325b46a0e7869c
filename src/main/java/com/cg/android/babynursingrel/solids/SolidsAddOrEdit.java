/*
 * Screen for creating or editing one solids feeding record for the selected baby. onCreate fills
 * the meal type spinner from the stored meal types. A new record shows the current time; an edit
 * loads the record whose id is in "solids_details". When "preFill" is on, a new record copies meal
 * type, notes and food from the baby's latest record. Tapping the food field opens
 * SolidsFoodSelection with request 57, and onActivityResult writes the reply back. The Done action
 * checks the food text, stores a typed "Other" meal type, then creates or updates the record and
 * returns RESULT_OK.
 */
package com.cg.android.babynursingrel.solids;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One instance serves as click listener for the date field, the food holder and the food text, and
 * as item-selected listener for both spinners.
 */
public class SolidsAddOrEdit extends SherlockActivity implements
		View.OnClickListener, IcsAdapterView.OnItemSelectedListener {

	@SuppressWarnings("unused")
	private final String TAG = SolidsAddOrEdit.class.getSimpleName();
	TextView solidsDateAndTimePicker;
	IcsSpinner solidsMealTypeValue;
	IcsSpinner solidsFoodName;
	private EditText solidsFoodOther;
	private EditText solidsNotes, nameOfTheFoodsSelected;
	private View foodSelectedView;

	private String solidsFoodType;
	/**
	 * True for a new record, read from "solidsEventType"; it chooses the title and gates copying
	 * from the latest record.
	 */
	boolean solidsTitleValue;

	ArrayAdapter<CharSequence> solidsFoodValueAdapter;
	ArrayAdapter<String> solidsMealTypeValueAdapter;
	/**
	 * Result handed back on both Done and back; only the back path adds the low/high range extras.
	 */
	private Intent returnIntent;
	private String solidsFoodItemSelected;
	/**
	 * The record loaded for an edit; for a new entry it stays null until Done builds one.
	 */
	private Solids solidsInfo;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Matches the request code used when onClick starts SolidsFoodSelection; only RESULT_OK
		// replaces the food text, so a cancel keeps it.
		case 57:
			switch (resultCode) {
			case RESULT_OK:
				solidsFoodItemSelected = data.getExtras().getString(
						"solidsfooditemselected");
				nameOfTheFoodsSelected.setText(solidsFoodItemSelected);
				break;
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		Bundle extras = getIntent().getExtras();
		// The range is echoed back only when both keys are present, so the caller gets its own
		// values with the cancel result.
		if (getIntent().hasExtra("low_SOLIDS")
				&& getIntent().hasExtra("high_SOLIDS")) {
			long low = extras.getLong("low_SOLIDS");
			long high = extras.getLong("high_SOLIDS");
			returnIntent.putExtra("low_SOLIDS", low);
			returnIntent.putExtra("high_SOLIDS", high);
		}
		setResult(RESULT_CANCELED, returnIntent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		final BabyInfo babyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();
		// Views are compared by identity because this single listener serves all three clickable
		// views.
		if (solidsDateAndTimePicker == v) {
			try {
				// The dialog starts at the time currently shown; if that text does not parse, no
				// dialog opens.
				Date start = Constants.dateFormatter.parse(solidsDateAndTimePicker.getText().toString());
				Constants.showDateTimeDialog(this, solidsDateAndTimePicker, Constants.dateFormatter, start.getTime(),
						new SolidsDateTimeSetListener(this, babyInfo));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (foodSelectedView == v || nameOfTheFoodsSelected == v) {
			Intent i = new Intent(this, SolidsFoodSelection.class);
			// The current food text goes to the selection screen, and its reply replaces the field
			// in onActivityResult.
			i.putExtra("solidsfooditemselectededit", nameOfTheFoodsSelected
					.getText().toString());
			this.startActivityForResult(i, 57);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views inflated below.
		setTheme(2131296349);
		super.onCreate(savedInstanceState);
		setContentView(2130903165);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(2130837511));
		getSupportActionBar()
				.setIcon(2130837767);
		// getExtras() is dereferenced directly, so the starting intent must carry extras.
		solidsTitleValue = getIntent().getExtras().getBoolean("solidsEventType");
		if (solidsTitleValue) {
			this.getSupportActionBar().setTitle("New Solids");
		} else {
			this.getSupportActionBar().setTitle("Edit Solids");
		}
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
		solidsDateAndTimePicker = (TextView) findViewById(R.id.solidsDateAndTimePicker);
		solidsMealTypeValue = (IcsSpinner) findViewById(R.id.solidsMealTypeValue);

		solidsFoodName = (IcsSpinner) findViewById(R.id.solidsFoodNameValue);

		solidsFoodOther = (EditText) findViewById(R.id.solidsFoodOther);
		solidsNotes = (EditText) findViewById(R.id.notesText);
		foodSelectedView = (View) findViewById(R.id.solidsValueListHolder);
		nameOfTheFoodsSelected = (EditText) findViewById(R.id.solidsChoicesValue);
		foodSelectedView.setOnClickListener(this);
		nameOfTheFoodsSelected.setOnClickListener(this);
		solidsDateAndTimePicker.setOnClickListener(this);
		solidsMealTypeValue.setOnItemSelectedListener(this);
		solidsFoodName.setOnItemSelectedListener(this);

		returnIntent = new Intent();
		// The free-text meal type field starts hidden; onItemSelected shows it only while "Other"
		// is selected.
		solidsFoodOther.setVisibility(View.GONE);
		solidsMealTypeValueAdapter = new ArrayAdapter<String>(this,
				2130903080);
		solidsMealTypeValueAdapter
				.setDropDownViewResource(2130903156);
		List<SolidsMealTypeDB> solidsMealTypeList = Constants
				.getSolidMealTypeList(this);
		// Spinner positions follow this list order, which the stored meal type depends on through
		// size minus position.
		for (int i = 0; i < solidsMealTypeList.size(); i++) {
			solidsMealTypeValueAdapter.add(solidsMealTypeList.get(i)
					.getMeal_type());
		}
		solidsMealTypeValue.setAdapter(solidsMealTypeValueAdapter);
		solidsFoodValueAdapter = ArrayAdapter.createFromResource(this,
				2131558419, 2130903080);
		solidsFoodValueAdapter
				.setDropDownViewResource(2130903156);
		solidsFoodName.setAdapter(solidsFoodValueAdapter);
		
		Calendar cal;
		boolean isNew = getIntent().getBooleanExtra("solidsEventType",true); 
		if (isNew) {
			cal = Calendar.getInstance();
			solidsDateAndTimePicker.setText(Constants.dateFormatter.format(cal
					.getTime()));
		}
		else {
			// If the query throws, nothing is filled in, the date field included, and the error is
			// only printed.
			int solidsId = getIntent().getExtras().getInt("solids_details");
			try {
				solidsInfo = Constants.getHelper(this).getSolidsDao()
				.queryForId(solidsId);
				List<SolidsMealTypeDB> solidsMealTypeList1 = Constants
				.getSolidMealTypeList(this);
				solidsDateAndTimePicker.setText(Constants.dateFormatter.format(solidsInfo.getRecordDate()));
				// Inverse of the save mapping: stored type t selects position size - t, e.g. with
				// 5 types a stored 5 selects position 0 and a stored 1 selects position 4.
				solidsMealTypeValue.setSelection(solidsMealTypeList1.size() - solidsInfo.getMealType(),true);
				solidsNotes.setText(solidsInfo.getNotes());
				nameOfTheFoodsSelected.setText(solidsInfo.getFood());				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		solidsFoodOther.setText("");
		// Prefill counts as on when the preference has never been set.
		boolean preFill = sharedPreferences.getBoolean("preFill", true);
		if (preFill && isNew) {
			int babyInfoId = ((BabyNursing) getApplicationContext())
					.getSelectedBabyInfo().getId();

			Solids solid;
			try {
				QueryBuilder<Solids, Integer> queryBuilder = com.cg.android.babynursingrel.utils.Constants
						.getHelper(this)
						.getSolidsDao().queryBuilder();
				queryBuilder.where().eq("babyInfo_id", babyInfoId);
				queryBuilder.orderBy("RECORD_DATE", false);
				solid = queryBuilder.queryForFirst();
				if (solid != null) {
					nameOfTheFoodsSelected.setText(nameOfTheFoodsSelected.getText().toString().trim());
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		// Runs only when solidsTitleValue marks a new record, so an edited record's loaded values
		// are not overwritten.
		if (preFill && solidsTitleValue) {
			try {
				Solids solid;
				int babyInfoId = ((BabyNursing) getApplicationContext())
						.getSelectedBabyInfo().getId();
				QueryBuilder<Solids, Integer> queryBuilder = com.cg.android.babynursingrel.utils.Constants
						.getHelper(this)
						.getSolidsDao().queryBuilder();
				queryBuilder.where();
				queryBuilder.where().eq("babyInfo_id", babyInfoId);
				queryBuilder.orderBy("RECORD_DATE", false);
				// Newest record date first, with the higher ID breaking ties at equal times, so
				// queryForFirst returns the latest entry.
				queryBuilder.orderBy("ID", false);
				solid = queryBuilder.queryForFirst();
				if (solid != null) {

					// A latest record with null notes is not copied at all; meal type and food
					// stay at their defaults too.
					if (solid.getNotes() != null) {
						List<SolidsMealTypeDB> solidsMealTypeList1 = Constants
								.getSolidMealTypeList(this);
						solidsMealTypeValue.setSelection(solidsMealTypeList1.size() - solid.getMealType(),true);
						solidsNotes.setText(solid.getNotes());
						nameOfTheFoodsSelected.setText(solid.getFood());
					}
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// onOptionsItemSelected matches this "Done" title to trigger the save.
		menu.add("Done").setIcon(2130837711)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parentView, View selectedItemView,
			int position, long id) {
		if (parentView == solidsMealTypeValue) {
			// Whether the free-text field is visible depends on the "Other" label, and Done checks
			// that visibility to decide on a custom type.
			if (solidsMealTypeValueAdapter.getItem(position).equals("Other")) {

				solidsFoodOther.setVisibility(View.VISIBLE);
				solidsFoodOther.requestFocus();
			} else {
				solidsFoodOther.setVisibility(View.GONE);

			}
		} else if (parentView == solidsFoodName) {

		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parentView) {

	}
		@Override
		public synchronized boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
			boolean returnValue = false;
			if (String.valueOf(item.getTitle()) == "Done") {
				try {
					String solidsFoodType = nameOfTheFoodsSelected.getText().toString();
					// An empty food text stops the save with a message and leaves the screen open.
					if (solidsFoodType.isEmpty()) {
						Constants.showDialog(this, "", "Please enter the meal");
						return returnValue;
					}
					String solidsFoodOtherVal = solidsFoodOther.getText().toString().trim();
					// A custom type needs the field visible and at least two characters after
					// trimming; otherwise the spinner choice is saved.
					boolean useOtherMealType = solidsFoodOther.getVisibility() == View.VISIBLE
							&& solidsFoodOtherVal.length() > 1;
					// The new type is stored before the list is re-read below, so the size counted
					// there includes it.
					if (useOtherMealType) {
						com.cg.android.babynursingrel.utils.Constants.getHelper(this).getSolidsMealTypeDao()
								.create(new SolidsMealTypeDB(solidsFoodOtherVal, Calendar.getInstance().getTimeInMillis()));
					}
					int solidsMealTypeIdValue = 0;
					List<SolidsMealTypeDB> solidsMealTypeList = Constants.getSolidMealTypeList(this);
					// A newly stored custom meal type stores the list size, the value position 0
					// maps to under size minus position.
					if(useOtherMealType){
						solidsMealTypeIdValue = solidsMealTypeList.size();
					}
					else{
						// For example, with 4 types and position 1 selected, the stored value is
						// 3.
						solidsMealTypeIdValue = solidsMealTypeList.size() - solidsMealTypeValue.getSelectedItemPosition();
					}
					BabyInfo babyInfo = ((BabyNursing) getApplication())
							.getSelectedBabyInfo();
					try {
						Date recordDate = com.cg.android.babynursingrel.utils.Constants.dateFormatter.parse(
								String.valueOf(solidsDateAndTimePicker.getText()));
						String notes = solidsNotes.getText().toString().trim();
						// Edits reuse the object loaded in onCreate, so update targets that
						// record's id.
						if (solidsInfo == null) {
							solidsInfo = new Solids();
						}
						solidsInfo.setBabyInfo(babyInfo);
						solidsInfo.setFood(solidsFoodType);
						solidsInfo.setRecordDate(recordDate);
						solidsInfo.setNotes(notes);
						solidsInfo.setMealType(solidsMealTypeIdValue);
						Dao<Solids, Integer> solidsDao = Constants.getHelper(this).getSolidsDao();
						// Create versus update follows the intent flag, not whether solidsInfo was
						// loaded.
						boolean eventType = this.getIntent().getExtras().getBoolean("solidsEventType");
						if (eventType) {
							solidsDao.create(solidsInfo);
						} else {
							solidsDao.update(solidsInfo);
						}
					} catch (ParseException e) {
						// On a date parse failure the record is not written, but the code below
						// still reschedules the reminder and finishes with RESULT_OK.
						e.printStackTrace();
					}
					// The solids reminder is rescheduled after a save only while
					// "reminder_solids_state" is on.
					if (sharedPreferences.getBoolean("reminder_solids_state", false)) {
						SolidsExportMethods.setReminder(this);
					}
					this.setResult(RESULT_OK, returnIntent);
					this.finish();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
			// returnValue is never set true, so every item, Done included, is also passed to the
			// superclass handler.
			return returnValue || super.onOptionsItemSelected(item);
		}

	@Override
	protected void onResume() {
		super.onResume();
		final boolean prefill = sharedPreferences.getBoolean("preFill", true);
	}

}
