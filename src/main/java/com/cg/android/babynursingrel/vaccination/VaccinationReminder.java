/*
 * Holds the on/off switch for the vaccination reminder and schedules the reminder for a baby's
 * next due vaccination. The checkbox writes its state to the "reminder_vaccine_state" preference
 * on every change, and onResume reads it back. Leaving through the back button also saves the
 * state under Constants.vaccinationReminderCheckbox and, when the switch is on, calls
 * setReminderForVaccination. That static method can also be called from elsewhere with any Context
 * whose application object is BabyNursing.
 */
package com.cg.android.babynursingrel.vaccination;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VaccinationReminder extends SherlockActivity implements
CompoundButton.OnCheckedChangeListener {

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	private CheckBox setReminder;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox itself rather than the isChecked argument; both branches commit at
		// once, so the preference changes on every toggle.
		if (setReminder.isChecked()) {

			editor.putBoolean("reminder_vaccine_state", true);
			editor.commit();

		} else if (!setReminder.isChecked()) {

			editor.putBoolean("reminder_vaccine_state", false);
			editor.commit();
		}

	}
	
	/**
	 * Sets a reminder for the next upcoming vaccination of the selected baby.
	 * 
	 * @param context
	 */
	public static void setReminderForVaccination(Context context) {

		List<Vaccination> vaccinationList = VaccinationDetails
				.getVaccinationList(context);

		// An empty list schedules nothing.
		if (vaccinationList.size() != 0) {
			// Sorts by the natural ordering of Vaccination, which decides which future item the
			// loop meets first.
			Collections.sort(vaccinationList);

			Date myDate = ((BabyNursing) context.getApplicationContext())
					.getSelectedBabyInfo().getBirthDay();
			Vaccination selectedVaccinationDetails = null;

			for (int i = 0; i < vaccinationList.size(); i++) {
				Date vaccinationDate = Constants
						.getVaccinationDate(myDate,
								vaccinationList.get(i)
								.getAgeType(),
								vaccinationList.get(i)
								.getAgeValue());
				// Takes the first item in sorted order whose computed due date is after now; if no
				// item qualifies, no reminder is set.
				if (vaccinationDate.after(Calendar.getInstance().getTime())) {
					selectedVaccinationDetails = vaccinationList.get(i);
					break;
				}

			}
			if (selectedVaccinationDetails != null) {

				Date vaccinationDate = Constants.getVaccinationDate(
						myDate, selectedVaccinationDetails.getAgeType(),
						selectedVaccinationDetails.getAgeValue());

				Calendar vaccinationDay = Calendar
						.getInstance();
				vaccinationDay.setTime(vaccinationDate);

				// The reminder time is 9 hours and 40 minutes before the computed due date.
				vaccinationDay.add(Calendar.HOUR, -9);

				vaccinationDay.add(Calendar.MINUTE, -40);
				Constants.showLog(
						"ReminderTime "
								+ " for Vaccination in reminder screen",
								Constants.dateFormatter.format(vaccinationDay
										.getTimeInMillis()));

				List<Vaccination> samedayVaccinationDat= new ArrayList<Vaccination>();

				for (int i = 0; i < vaccinationList.size(); i++) {

					// Collects the items that share the selected item's vaccinated date; the
					// selected item always matches itself, so a size of 1 means it is alone.
					if(selectedVaccinationDetails.getVaccinatedDate().equals(vaccinationList.get(i).getVaccinatedDate())){

						samedayVaccinationDat.add(vaccinationList.get(i));

					}

				}

				// One match uses the single-vaccination message and more than one uses the
				// same-day message; both take the selected vaccine's name.
				if(samedayVaccinationDat.size()<=1)

					Constants.setReminder(
							context,
							1111,
							vaccinationDay.getTimeInMillis(),
							"BabyNursing",
							context.getResources().getString(
									R.string.reminder_msg_vaccination,
									selectedVaccinationDetails.getVaccine_name()),
									0, 0, false);
				
				else  Constants.setReminder(
						context,
						1111,
						vaccinationDay.getTimeInMillis(),
						"BabyNursing",
						context.getResources().getString(
								R.string.reminder_msg_vaccination_sameday,
								selectedVaccinationDetails.getVaccine_name()),
								0, 0, false);



			}

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(2131296349);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vaccin_reminder_layout);

		// Preferences and editor are prepared before the checkbox listener is attached, because
		// that listener writes through editor.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.default_background));
		getSupportActionBar().setTitle("Reminder");
		getSupportActionBar().setIcon(R.drawable.blue_app_icon_baby_nursing);


		setReminder = (CheckBox) findViewById(R.id.activity_setting_vaccination_reminder_checkbox);
		setReminder.setOnCheckedChangeListener(this);

	}

	@Override
	protected void onResume() {

		super.onResume();

		// setChecked fires onCheckedChanged when the state changes, which writes the same value
		// back to the preference.
		setReminder
		.setChecked(sharedPreferences.getBoolean(
				"reminder_vaccine_state", false));
	}
	
	@Override
	public void onBackPressed() {

		// Mirrors the checkbox into a second preference key before deciding whether to schedule.
		if (setReminder.isChecked())
			editor.putBoolean(Constants.vaccinationReminderCheckbox, true);
		else
			editor.putBoolean(Constants.vaccinationReminderCheckbox, false);

		editor.commit();
		//If reminder for vaccination is set
		if(sharedPreferences.getBoolean("reminder_vaccine_state", false)){
			setReminderForVaccination(this);
		}
		finish();
	}
	
}
