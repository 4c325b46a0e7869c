/*
 * Screen listing the saved doctors for picking one. onResume reads an optional preselected doctor
 * ID, then initializeList rebuilds the rows from Constants.getDoctorsList and flags the row whose
 * ID matches. A tap returns the tapped doctor's ID to the caller under DOCTOR_NAME_ID and closes
 * the screen. A long press offers Edit or Delete for that doctor. The add view offers creating a
 * doctor or picking one from the contacts, and a contacts result is inserted as a new doctor.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.bathtime.BathTimeTypeAdapter;
import com.cg.android.babynursingrel.bathtime.DescriptionType;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomDoctorList extends SherlockActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ListView doctorList;
	TextView addNameLayout;
	private ContextThemeWrapper themeWrapper;

	BathTimeTypeAdapter adapter;

	List<DescriptionType> list;
	/**
	 * Doctor entities in the same order as the rows in list, so a row position indexes this list
	 * directly.
	 */
	List<CustomNewDoctor> typeList;

	/**
	 * Kept across rebuilds: once any row has been built it stays non-null. The adapter is then
	 * replaced on later rebuilds even when the list is empty, for instance after deleting the only
	 * doctor.
	 */
	DescriptionType data;

	CustomNewDoctor doctorDetail;
	private Intent resultIntent;

	private LinearLayout addDcotorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setTheme(R.style.Theme_Feather);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.customizable_cat_list);

		getSupportActionBar().setTitle("Doctors");
		
		getSupportActionBar().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.header_pattern));
		getSupportActionBar().setIcon(R.drawable.header_coco_icon);

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
		
		doctorList = (ListView) findViewById(R.id.custom_list_view);
		doctorList.setOnItemLongClickListener(this);
		doctorList.setOnItemClickListener(this);

		addNameLayout = (TextView) findViewById(R.id.add_name_layout);
		addNameLayout.setOnClickListener(this);

		themeWrapper = new ContextThemeWrapper(this,
				R.style.AppCompatAlertDialogStyle);

		list = new ArrayList<DescriptionType>();
	}

	private void initializeList() {

		typeList = Constants.getDoctorsList(this);

		list.clear();
		for (int count = 0; count < typeList.size(); count++) {

			// doctorDetail is set only by onResume; when it is null, or no ID matches, every row
			// is built unflagged.
			if (doctorDetail != null
					&& typeList.get(count).getId() == doctorDetail.getId()) {

				data = new DescriptionType(typeList.get(count).getId(),
						typeList.get(count).getName(), true);
			} else {
				data = new DescriptionType(typeList.get(count).getId(),
						typeList.get(count).getName(), false);
			}

			list.add(data);
		}

		if (data != null) {
			adapter = new BathTimeTypeAdapter(CustomDoctorList.this, list);

			doctorList.setAdapter(adapter);
		}

	}

	private void selectOption(Context context) {

		// The dialog passes the tapped item's index to the listener, so reordering this array
		// changes which choice each index means.
		String[] sexOptions = new String[] { "Create my own",
				"Select from Contacts" };

		AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
		builder.setItems(sexOptions, new DoctorPickOptionListener(this,
				context));

		AlertDialog alertDialoge = builder.create();
		alertDialoge.show();
	}

	private void selectOptionForList(Context context, final int doctorID) {

		String[] sexOptions = new String[] { "Edit", "Delete" };

		AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
		builder.setItems(sexOptions, new DoctorEntryOptionListener(this,
				context, doctorID));

		AlertDialog alertDialoge = builder.create();
		alertDialoge.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode and resultCode are not checked, so any returned Intent with a URI is read as
		// a contact row.
		if (data != null) {

			Uri uri = data.getData();

			if (uri != null) {

				Cursor c = null;

				try {
					c = getContentResolver()
							.query(uri, new String[] { "data1",
									"display_name" }, null, null, null);

					// Only the first row is used. Column 0 is the number and column 1 the display
					// name, matching the projection order. The new doctor gets no specialty.
					if (c != null && c.moveToFirst()) {
						String number = c.getString(0);
						String contact = c.getString(1);

						RuntimeExceptionDao<CustomNewDoctor, String> dao = Constants
								.getHelper(this).getDoctorsDetailDBDao();

						CustomNewDoctor cutomeDoctor = new CustomNewDoctor();

						Calendar time = Calendar.getInstance();

						cutomeDoctor.setName(contact);
						cutomeDoctor.setPhone_no(number);
						cutomeDoctor.setTime(time.getTimeInMillis());

						// The list is not rebuilt here; onResume, which follows a returned result,
						// reloads it.
						dao.create(cutomeDoctor);
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
	}

	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.add_name_layout:

			selectOption(this);
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (doctorList == parent) {

			Constants.isDoctorSelected = true;
			Constants.isClicked = false;

			// Reads from typeList as loaded by the last initializeList, so the position must still
			// match the shown rows.
			int listID = typeList.get(position).getId();

			Intent intent = new Intent();
			intent.putExtra("DOCTOR_NAME_ID", listID);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public void showSelectedNumber(String type, String number) {
		Toast.makeText(this, type + ": " + number, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1,
			int position, long arg3) {

		if (doctorList == parent) {

			// The list is fetched again and indexed by position, which relies on getDoctorsList
			// returning the same order as the shown rows.
			List<CustomNewDoctor> list = Constants.getDoctorsList(this);
			final int doctorID = list.get(position).getId();

			selectOptionForList(this, doctorID);
		}
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}

	final void deleteEntry(int doctorID) {

		try {

			RuntimeExceptionDao<CustomNewDoctor, String> dao = Constants
					.getHelper(this).getDoctorsDetailDBDao();
			QueryBuilder<CustomNewDoctor, String> builder = dao.queryBuilder();

			Where<CustomNewDoctor, String> where = builder.where();

			where.in("ID", doctorID);

			// The row is located by its ID column and the first match is deleted; the list is then
			// rebuilt so the removed doctor disappears.
			dao.delete(builder.queryForFirst());
			initializeList();

		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (this.getIntent().hasExtra("DOCTOR_NAME_SELECTION")
				&& this.getIntent().getExtras()
						.get("DOCTOR_NAME_SELECTION") != null) {

			// Runs only when the extra exists and is non-null; otherwise doctorDetail keeps its
			// previous value.
			doctorDetail = Constants.getDoctorNameDetails(this, this
					.getIntent().getExtras().getInt("DOCTOR_NAME_SELECTION"));
		}

		initializeList();
	}

}
