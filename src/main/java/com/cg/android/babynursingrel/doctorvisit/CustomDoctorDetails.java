/*
 * Form screen for one doctor's name, specialty and phone number, used both to add and to edit.
 * onResume decides the mode from the doctorNewEventType extra. In edit mode it loads the doctor
 * whose ID is in doctorNewDetails into the fields and keeps it in newDoctor. The Done menu item
 * validates the fields, copies them into newDoctor, writes it through the ORMLite doctor DAO and
 * closes the screen.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;

public class CustomDoctorDetails extends SherlockActivity {
	
	EditText doctorName;
	EditText doctorSpecialty;
	EditText doctorNo;
	
	/**
	 * Loaded entity in edit mode. Saving reuses it, so the update targets the loaded row's ID; a
	 * new object is made only when none was loaded.
	 */
	CustomNewDoctor newDoctor;
	private Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setTheme(R.style.Theme_Feather);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.doctor_details_page);

		getSupportActionBar().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.header_pattern));
		getSupportActionBar().setIcon(R.drawable.header_coco_icon);

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
		doctorName = (EditText) findViewById(R.id.doctor_name_text);
		doctorSpecialty = (EditText) findViewById(R.id.doctor_specialty_text);
		doctorNo = (EditText) findViewById(R.id.doctor_phone_no);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Done").setIcon(R.drawable.save_icon)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (String.valueOf(item.getTitle()) == "Done") {

			String name = doctorName.getText().toString().trim();
			String phoneNo = doctorNo.getText().toString().trim();
			String specialty = doctorSpecialty.getText().toString().trim();

			// Name and phone are required, checked in that order so only one toast appears;
			// specialty may be empty.
			if (name.length() == 0) {
				Constants.showToast(this, "Enter the name for the doctor");
			} else if (phoneNo.length() == 0) {
				Constants.showToast(this, "Enter the phone number for the doctor");
			} else {
				if (newDoctor == null) {

					newDoctor = new CustomNewDoctor();
				}

				Calendar calendar = Calendar.getInstance();

				newDoctor.setName(name);
				newDoctor.setPhone_no(phoneNo);
				newDoctor.setSpecialty(specialty);
				// The timestamp is reset to the current time on every save, for edits as well as
				// new entries.
				newDoctor.setTime(calendar.getTimeInMillis());
				
				RuntimeExceptionDao<CustomNewDoctor, String> dao = Constants
						.getHelper(this).getDoctorsDetailDBDao();
				
				// Create runs only when the extra is present and true; an absent extra falls
				// through to update, while onResume treats an absent extra as new.
				if(this.getIntent().hasExtra("doctorNewEventType") && this.getIntent().getExtras().getBoolean("doctorNewEventType")) {

					dao.create(newDoctor);
				}
				else {
					
					dao.update(newDoctor);
				}
				
				finish();
			}

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A missing extra defaults to true, so a screen opened without it shows the new-doctor
		// title and empty fields.
		if(this.getIntent().getBooleanExtra("doctorNewEventType", true)) {
			
			this.getSupportActionBar().setTitle("New Doctor");
		}
		else {
			
			getSupportActionBar().setTitle("Doctor Details");
			int doctorID = this.getIntent().getExtras().getInt("doctorNewDetails");
			
			try {
				RuntimeExceptionDao<CustomNewDoctor, String> dao = Constants
						.getHelper(this).getDoctorsDetailDBDao();
				QueryBuilder<CustomNewDoctor, String> builder = dao.queryBuilder();
				Where<CustomNewDoctor, String> where = builder.where();
				
				where.in("ID", doctorID);
				newDoctor = builder.queryForFirst();
				
				doctorName.setText(newDoctor.getName());
				doctorSpecialty.setText(newDoctor.getSpecialty());
				doctorNo.setText(newDoctor.getPhone_no());
			} catch (SQLException sql) {
				sql.printStackTrace();
			}
			
		}
		
	}
	
	
}
