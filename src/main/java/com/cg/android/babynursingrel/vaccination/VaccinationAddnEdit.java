/*
 * Activity for creating a vaccination record or editing a stored one, chosen by the boolean extra
 * "vaccinationEventType" (true means new). onCreate wires the views. When editing, it loads the
 * record by the "vaccine_id" extra through the ORMLite DAO from Constants.getHelper and fills the
 * form. Checkbox and spinner callbacks then keep the ignored, vaccinated and age-value sections in
 * step. Choosing the Done menu item runs makeEntry, which checks the name, writes the form back
 * into the record, creates or updates it, may schedule reminders, and finishes with RESULT_OK.
 */
package com.cg.android.babynursingrel.vaccination;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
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
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VaccinationAddnEdit extends SherlockActivity implements android.view.View.OnClickListener, OnCheckedChangeListener,OnItemSelectedListener{
	
	TextView vaccinName;
	TextView vaccinDescription;
	TextView vaccinatedDate;
	TextView vaccinatedNotes;
	LinearLayout vaccinateLayout;
	LinearLayout vaccinatedDateLayout;
	LinearLayout ignoredLayout;
	CheckBox isIgnoredChecked;
	CheckBox isVaccinatedChecked;
	/**
	 * Held in static fields. onDestroy clears them only while they still belong to this instance.
	 */
	public static IcsSpinner ageValueSpinner;
	public static IcsSpinner ageTypeSpinner;
	ArrayAdapter<String> ageValueAdapter;
	ArrayAdapter ageTypeAdapter;
	/**
	 * Used both to show the vaccinated date and to parse it back in makeEntry, so the text must
	 * stay in MM/dd/yyyy form.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	Vaccination vaccinInfo;
	private Intent returnIntent;
	SharedPreferences sharedPreferences;
	ArrayList<String> days = new ArrayList<String>();
	ArrayList<String> weeks = new ArrayList<String>();
	ArrayList<String> months = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the views created from here on use it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_solid_orange));
		setContentView(R.layout.vaccination_addnedit);		        		
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		getSupportActionBar().setIcon(R.drawable.icon);
		
		returnIntent = new Intent();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VaccinationAddnEdit.this);
		vaccinName = (TextView) findViewById(R.id.vaccination_name);
		vaccinDescription = (TextView) findViewById(R.id.vaccination_description);
		vaccinatedDate = (TextView) findViewById(R.id.vaccination_date);
		vaccinatedNotes = (TextView) findViewById(R.id.vaccination_notes);
		vaccinateLayout = (LinearLayout) findViewById(R.id.vaccinate_layout);
		vaccinatedDateLayout = (LinearLayout) findViewById(R.id.vaccinated_date_layout);
		ignoredLayout = (LinearLayout) findViewById(R.id.ignored_layout);
		vaccinatedDate.setOnClickListener(this);
		
		isIgnoredChecked = (CheckBox) findViewById(R.id.ignore_radio_button);
		isVaccinatedChecked = (CheckBox) findViewById(R.id.vaccinated_radio_button);		
		isIgnoredChecked.setOnCheckedChangeListener(this);	
		isVaccinatedChecked.setOnCheckedChangeListener(this);	
		
		ageTypeSpinner = (IcsSpinner) findViewById(R.id.age_type_spinner);
		ageValueSpinner = (IcsSpinner) findViewById(R.id.age_value_spinner);
		ageTypeAdapter = ArrayAdapter.createFromResource(this, R.array.vaccination_age_type, R.layout.spin_text);
		ageTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		ageTypeSpinner.setAdapter(ageTypeAdapter);
		
		ageTypeSpinner.setOnItemSelectedListener(this);
		
		ageValueAdapter = new ArrayAdapter<String>(this, R.layout.spin_text);
		ageValueAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		
		if(getIntent().getExtras().getBoolean("vaccinationEventType")){
			getSupportActionBar().setTitle("New Vaccine");
			Calendar calendar = Calendar.getInstance();
			// A new record defaults its vaccinated date to the current time.
			vaccinatedDate.setText(dateFormat.format(calendar.getTime()));
		}else{
			getSupportActionBar().setTitle("Vaccine Details");
			int vaccinId = getIntent().getExtras().getInt("vaccine_id");		
			try {
				// When this extra is true, the vaccinated box is ticked regardless of the stored
				// flag.
				boolean vaccinatedSwitched = getIntent().getExtras().getBoolean("is_vaccinated");
				vaccinInfo = Constants.getHelper(VaccinationAddnEdit.this).getVaccinationDao().queryForId(vaccinId);
				vaccinName.setText(vaccinInfo.getVaccine_name());
				vaccinDescription.setText(vaccinInfo.getVaccine_description());
				// A box that turns on fires onCheckedChanged, so the sections are shown or hidden
				// to match the loaded flags.
				isIgnoredChecked.setChecked(vaccinInfo.isIgnored());
				if(vaccinatedSwitched){
					isVaccinatedChecked.setChecked(true);
				}else{
					isVaccinatedChecked.setChecked(vaccinInfo.isVaccinated());
				}
				// Selecting the stored age type leads to onItemSelected, which loads that type's
				// values and then re-selects the stored age value.
				ageTypeSpinner.setSelection(vaccinInfo.getAgeType());				
				vaccinatedNotes.setText(vaccinInfo.getNotes());
				vaccinatedDate.setText(dateFormat.format(vaccinInfo.getVaccinatedDate()));
			} catch (SQLException e) {
				// On a query failure the stack trace is printed and the form is left as filled so
				// far.
				e.printStackTrace();
			}			
		}
	}	

	private void makeEntry(){
		try {
			String vacName = vaccinName.getText().toString().trim();
			String vacDescription = vaccinDescription.getText().toString().trim();
			// A name that is empty after trimming shows a dialog and keeps the activity open with
			// nothing saved.
			if(vacName.length() == 0){
				Constants.showDialog(VaccinationAddnEdit.this, "Vaccination", "Enter a name for the vaccination");
			}else{
				BabyNursing app = (BabyNursing)getApplication();
				BabyInfo activeBabyInfo = app.getSelectedBabyInfo();
				
				try {
					// If the date text does not parse, the ParseException skips the save, but the
					// reminder step, setResult and finish below still run.
					Date dateOfVaccination = dateFormat.parse(String.valueOf(vaccinatedDate.getText().toString().trim()));
					String vacNotes = vaccinatedNotes.getText().toString().trim();
					
					if(vaccinInfo == null){
						vaccinInfo = new Vaccination();
					}
					vaccinInfo.setBabyInfo(activeBabyInfo);
					vaccinInfo.setVaccine_name(vacName);
					vaccinInfo.setVaccine_description(vacDescription);
					// Age type and age value are stored as spinner positions, so the first value
					// entry is stored as 0, which the list adapters show as "At Birth".
					vaccinInfo.setAgeType(ageTypeSpinner.getSelectedItemPosition());
					vaccinInfo.setAgeValue(ageValueSpinner.getSelectedItemPosition());
					vaccinInfo.setIgnored(isIgnoredChecked.isChecked());
					vaccinInfo.setVaccinated(isVaccinatedChecked.isChecked());
					vaccinInfo.setVaccinatedDate(dateOfVaccination);
					vaccinInfo.setNotes(vacNotes);
					
					Dao<Vaccination, Integer> vaccinationDao = Constants.getHelper(VaccinationAddnEdit.this).getVaccinationDao();
					// The same extra read in onCreate decides between inserting a new row and
					// updating the loaded one.
					if(getIntent().getExtras().getBoolean("vaccinationEventType")){
						vaccinationDao.create(vaccinInfo);
					}else{
						vaccinationDao.update(vaccinInfo);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// Reminders are rescheduled only when the "reminder_vaccine_state" preference is
				// on; it defaults to off.
				if(sharedPreferences.getBoolean("reminder_vaccine_state", false)){
					VaccinationReminder.setReminderForVaccination(this);
				}
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}							
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		
		// Ticking ignored hides the vaccinate section. Ticking vaccinated hides the ignored
		// section and shows the date section, so once either is set the other choice is no longer
		// offered.
		if(buttonView == isIgnoredChecked){
			if(isChecked){										
				vaccinateLayout.setVisibility(View.GONE);
			}else{
				vaccinateLayout.setVisibility(View.VISIBLE);
			}
		}else if(buttonView == isVaccinatedChecked){
			if(isChecked){
				ignoredLayout.setVisibility(View.GONE);
				vaccinatedDateLayout.setVisibility(View.VISIBLE);
			}else{
				ignoredLayout.setVisibility(View.VISIBLE);
				vaccinatedDateLayout.setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		if(vaccinatedDate == v){
			try {
				// The dialog starts at the time parsed from the current text with
				// Constants.dateFormat. If that parse fails, no dialog opens.
				Constants.showDateTimeDialog(VaccinationAddnEdit.this, vaccinatedDate ,Constants.dateFormat,Constants.dateFormat.parse(vaccinatedDate.getText().toString()).getTime(),new VaccinatedDateListener(this));					
			} catch (ParseException e) {					
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			menu.add("Done").setIcon(R.drawable.social_engage).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each spinner is cleared only while it is still bound to this activity, so a newer
		// instance that has already replaced the static fields keeps its spinners.
		if(ageValueSpinner != null && ageValueSpinner.getContext() == this){
			ageValueSpinner = null;
		}
		if(ageTypeSpinner != null && ageTypeSpinner.getContext() == this){
			ageTypeSpinner = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		
		if(parent==ageTypeSpinner){
			// Builds the value choices for the selected type from Constants.getUnitArray and swaps
			// in a new adapter, which resets the value selection. The stored age value is restored
			// only when the stored type is the one selected.
			ageTypeAdapter = new ArrayAdapter<String>(VaccinationAddnEdit.this, R.layout.spin_text, Constants.getUnitArray((position+201),false));
			ageTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
			ageValueSpinner.setAdapter(ageTypeAdapter);
			if(vaccinInfo!=null){
				if(position==vaccinInfo.getAgeType()){
					ageValueSpinner.setSelection(vaccinInfo.getAgeValue());
				}				
			}
		}		

	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Compared with the title given in onCreateOptionsMenu. On a match the form is saved, and
		// the call still goes on to the superclass.
		if(String.valueOf(item.getTitle())=="Done"){
			makeEntry();
		}
		
	    return super.onOptionsItemSelected(item);
	}
}
