/*
 * Lets the user pick one country from a resource list and imports that country's vaccination
 * schedule for the selected baby from a bundled raw text file. onCreate loads the country names
 * and preselects the country of the baby's newest stored vaccination. The Done menu item checks
 * that exactly one entry is ticked. It then imports at once when the baby has no vaccinations yet,
 * or asks for confirmation in a dialog otherwise. extractCSVFile parses each line into a
 * Vaccination row, stores it through the DAO and finishes the activity with RESULT_OK.
 */
package com.cg.android.babynursingrel.vaccination;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class VaccinationImport extends SherlockActivity {

	private ListView countryList;
	private static final String TAG = null;
	String[] country;
	SingleSelectVaccineAdapter arrayAdapter;

	/**
	 * Index of the chosen country in the country array; set while scanning the ticks in
	 * onOptionsItemSelected.
	 */
	int selection = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the activity's views are
		// created.
		setTheme(R.style.Theme_BabyNursingDefault);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccin_import_layout);

		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.default_background));
		getSupportActionBar().setTitle("Select Country");
		getSupportActionBar().setIcon(R.drawable.blue_app_icon_baby_nursing);

		countryList = (ListView) findViewById(R.id.countryList);

		// The country array must be loaded before setCurrentSelectedCountry runs, because that
		// method searches it.
		country = getResources().getStringArray(R.array.vaccination_country_list);

		arrayAdapter = new SingleSelectVaccineAdapter(this,
				0, country, setCurrentSelectedCountry());

		countryList.setAdapter(arrayAdapter);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem doneMenuItem = menu.add("Done");
		doneMenuItem.setIcon(R.drawable.default_checked_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String menuItemName = String.valueOf(item.getTitle());
		
		// Read before the title test, so every menu item needs a selected baby.
		int id = ((BabyNursing) getApplicationContext())
				.getSelectedBabyInfo().getId();
		
		if (menuItemName == "Done") {
			List<Boolean> tempBoolean = new ArrayList<Boolean>();
			// Counts the ticked entries among the first 19 adapter positions and keeps the last
			// ticked index in selection.
			for (int j = 0; j < 19; j++) {
				if (arrayAdapter.isCheckedList.get(j)) {
					tempBoolean.add(true);
					selection = j;
				} 
			}
			Constants.showLog(TAG, "Size " + tempBoolean.size());
			// Zero ticks and more than one tick both show the same prompt and import nothing.
			if (tempBoolean.size() > 1 || tempBoolean.size()==0) {
				Toast.makeText(this, "Please select one country", Toast.LENGTH_SHORT).show();
			} else {
				
				// No stored vaccinations for this baby means the import runs directly; existing
				// rows, or a failed count query, lead to the confirmation dialog instead.
				if(checkEntry(id)){
					try {
						extractCSVFile(country[selection]);
					} catch (SQLException e) {
						e.printStackTrace();
						Toast.makeText(this, "Unable to import vaccination list", Toast.LENGTH_SHORT).show();
					}
				}else{
					
					showImportDialog(this ,country[selection]);
				}
				
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	void extractCSVFile(String selectedCountry) throws SQLException {
		InputStream in_s = null;
		try {

			// Maps the display name to its raw resource; the names must match the string array
			// exactly, because a switch on a String is case-sensitive.
			switch (selectedCountry) {

			case "Australia":
				in_s = getResources().openRawResource(R.raw.australia);
				break;
			case "Brazil":
				in_s = getResources().openRawResource(R.raw.brazil);
			break;
			case "Chile":
				in_s = getResources().openRawResource(R.raw.chile);
				break;
			case "Canada":
				in_s = getResources().openRawResource(R.raw.canada);
				break;
			case "China":
				in_s = getResources().openRawResource(R.raw.china);
			break;

			case "Denmark":
				in_s = getResources().openRawResource(R.raw.denmark);
				break;
			case "France":
				in_s = getResources().openRawResource(R.raw.france);
				break;
			case "Germany":
				in_s = getResources().openRawResource(R.raw.germany);
				break;
			case "India":
				in_s = getResources().openRawResource(R.raw.india);
				break;
			case "Israel":
				in_s = getResources().openRawResource(R.raw.israel);
				break;
			case "Italy":
				in_s = getResources().openRawResource(R.raw.italy);
				break;
			case "Japan":
				in_s = getResources().openRawResource(R.raw.japan);
				break;
			case "Korea":
				in_s = getResources().openRawResource(R.raw.korea);
				break;
			case "Netherlands":
				in_s = getResources().openRawResource(R.raw.netherlands);
				break;
			case "New Zealand":
				in_s = getResources().openRawResource(R.raw.new_zealand);
				break;
			case "Sweden":
				in_s = getResources().openRawResource(R.raw.sweden);
				break;
			case "Spain":
				in_s = getResources().openRawResource(R.raw.spain);
				break;

			case "United Kingdom":
				in_s = getResources().openRawResource(R.raw.united_kigdom);
				break;

			case "United States":
				in_s = getResources().openRawResource(R.raw.united_states);
				break;
			default:
				break;

			}

		
			Constants.setVaccinationDisable(this);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(in_s));

			String line = "";
			// Each line holds four hyphen-separated fields: type code, age value, vaccine name and
			// description; any further hyphen-separated parts are ignored. Example:
			// "4-6-Name-Text" gives age type 2 (months) with value 6.
			while ((line = reader.readLine()) != null) {
				String delims = Pattern.quote("-");
				String[] tokens = line.split(delims);
				String Month = tokens[0];
				String Number = tokens[1];
				String vaccineName = tokens[2];
				String description = tokens[3];

				int age_type = 0;
				
				// 0 for days, 1 for week and 2 for month,
				if(Month.equals("4"))
					age_type = 2;
				else if(Month.equals("2") )
					age_type = 0;
				else age_type = 1; 


				Constants.showLog(TAG, "Value " + vaccineName
						+ description);

				BabyInfo babyInfo = ((BabyNursing) getApplication())
						.getSelectedBabyInfo();

				Dao<Vaccination, Integer> vaccinationDetailsDao = null;
				Vaccination vaccinationDetails = null;
				
					vaccinationDetailsDao = Constants.getHelper(this).getVaccinationDao();
					vaccinationDetails = new Vaccination();

					Calendar cal = Calendar.getInstance();
				
					vaccinationDetails.setBabyInfo(babyInfo);
					vaccinationDetails.setAgeType(age_type);
					// parseInt throws NumberFormatException on a non-numeric second field, and
					// this method does not catch it.
					vaccinationDetails.setAgeValue(Integer.parseInt(Number));
					// Each new row starts unvaccinated and not ignored, with visible set to 0, the
					// current time as vaccinated date and the chosen country.
					vaccinationDetails.setVaccinatedDate(cal.getTime());
					vaccinationDetails.setVaccine_name(vaccineName);
					vaccinationDetails.setVaccine_description(description);
					vaccinationDetails.setCountry(selectedCountry);
					vaccinationDetails.setVaccinated(false);
					vaccinationDetails.setIgnored(false);
					vaccinationDetails.setVisible(0);

					// One insert per line, so rows written before a failing line stay in the
					// database.
					vaccinationDetailsDao.create(vaccinationDetails);
				
			}

			in_s.close();
			// Reports success to the caller and closes this screen only after every line has been
			// stored.
			setResult(RESULT_OK, new Intent());
			finish();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Closes the stream on every path, including after an IOException.
			if (in_s != null) {
				try {
					in_s.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}

	}
	
	

	/**
	 * Returns true only when the count query succeeds and finds no vaccination for the baby.
	 * Whenever the query succeeds, it also schedules the next vaccination reminder.
	 */
	private boolean checkEntry(int babyId){
		
		boolean status = true;
		
			try {
				QueryBuilder<Vaccination, Integer> builder = Constants.getHelper(this).getVaccinationDao().queryBuilder();
				builder.where().in("babyInfo_id", babyId);
				if (builder.countOf() > 0) {
					status = false;
				}
				VaccinationReminder.setReminderForVaccination(this);
			} catch (SQLException e) {
				status = false;
				Constants.showLog(TAG, e.getMessage());
			}
		
		return status;
		
	}
	
	
	/**
	 * True when at least one row matches both the country name and the baby; a failed query gives
	 * false.
	 */
	private boolean alReadyExistCountry(int babyId , String country){
		
		boolean status = false;
		
		try {
			QueryBuilder<Vaccination, Integer> builder = Constants.getHelper(this).getVaccinationDao().queryBuilder();
			builder.where().in("COUNTRY", country).and().in("babyInfo_id", babyId);
			if (builder.countOf() > 0) {
				status = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return status;
		
	}
	
	
	/**
	 * Takes the country of the baby's row with the highest ID and finds its index in the country
	 * array, ignoring case. Returns -1 when there is no row, no matching name or a query error.
	 */
	private int setCurrentSelectedCountry(){
		
		String selectedCountry = null;
		int selectedItem  = -1;
		int id = ((BabyNursing) getApplicationContext())
				.getSelectedBabyInfo().getId();
		try {

			QueryBuilder<Vaccination, Integer> builder = Constants.getHelper(this).getVaccinationDao().queryBuilder();
			builder.where().in("babyInfo_id", id);
			builder.orderBy("ID", false);
			Vaccination vaccination = builder.queryForFirst();
			if (vaccination != null) {
				selectedCountry = vaccination.getCountry();
			}
			
			
			for(int i =0 ; i< country.length ; i++){
				if(country[i].equalsIgnoreCase(selectedCountry)){
					selectedItem = i;	
					break;
				}
			}
			
			
			

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return selectedItem;
		
	}
	
	/**
	 * Builds a non-cancelable confirmation dialog that names the baby and the country; both
	 * buttons are handled by an ImportConfirmListener built on this activity.
	 */
	private void showImportDialog(Context context,final String countryName) {
		
		LayoutInflater adbInflater = LayoutInflater.from(context);
		
		Resources res = getResources();
		
		BabyInfo babyInfo = ((BabyNursing) getApplication())
		.getSelectedBabyInfo();
	
		View view = adbInflater.inflate(R.layout.dialog_reminder_alert, null);

		TextView confirmMessage;

		confirmMessage = (TextView) view
				.findViewById(R.id.dialog_reminder_alert_title);
		confirmMessage.setText(res.getString(R.string.alert_reset_vaccination_msg,babyInfo.getBabyName()));
		
		TextView confirmMsg;
		
		confirmMsg = (TextView) view
				.findViewById(R.id.dialog_reminder_alert_txt);
		confirmMsg.setText("Import list from " + countryName + "?");

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setView(view);
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, "Yes", new ImportConfirmListener(this));
		alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "No", new ImportConfirmListener(this));
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

}
