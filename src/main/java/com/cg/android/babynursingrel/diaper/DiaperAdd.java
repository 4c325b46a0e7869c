package com.cg.android.babynursingrel.diaper;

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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Creates or edits one diaper change; the "diaperEventTpye" extra is true for new and false for
 * edit, and in edit mode "diaper_id" carries the record id. The "low_DIAPER"/"high_DIAPER" range
 * goes back to the caller unchanged on save and on back.
 */
public class DiaperAdd extends SherlockActivity implements
		View.OnClickListener, IcsAdapterView.OnItemSelectedListener {

	TextView diaperDateAndTimePicker;
	IcsSpinner diaperTypeValue;
	IcsSpinner diaperBrandValue;
	IcsSpinner diaperSizeValue;
	private EditText diaperDescription;
	private EditText diaperBrandOther;
	private EditText diaperNotes;

	ArrayAdapter<CharSequence> diaperTypeAdapter;
	ArrayAdapter<String> diaperBrandAdapter;
	ArrayAdapter<String> diaperSizeAdapter;
	private Diaper diaper;
	private boolean isNew;
	private Intent returnIntent;
	SharedPreferences sharedPreferences;

	@Override
	public void onBackPressed() {
		putRange();
		setResult(RESULT_CANCELED, returnIntent);
		this.finish();
	}

	/**
	 * The range extras go back unchanged, and only when both are present.
	 */
	private void putRange() {
		if (getIntent().hasExtra("low_DIAPER") && getIntent().hasExtra("high_DIAPER")) {
			returnIntent.putExtra("low_DIAPER", getIntent().getExtras().getLong("low_DIAPER"));
			returnIntent.putExtra("high_DIAPER", getIntent().getExtras().getLong("high_DIAPER"));
		}
	}

	@Override
	public void onClick(View v) {
		final BabyInfo babyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();
		if (diaperDateAndTimePicker == v) {
			try {
				// The dialog starts at the time shown; text that cannot be parsed means no dialog
				// opens.
				Date date = Constants.dateFormatter.parse(diaperDateAndTimePicker.getText().toString());
				Constants.showDateTimeDialog(this, diaperDateAndTimePicker, Constants.dateFormatter, date.getTime(),
						new DiaperDateTimeCallback(this, babyInfo));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Diaper);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaper_add);
		getSupportActionBar().setIcon(R.drawable.diaper_top_icon);
		// A missing extra counts as a new entry.
		isNew = getIntent().getBooleanExtra("diaperEventTpye", true);
		if (isNew) {
			getSupportActionBar().setTitle(getResources().getString(R.string.diaper_add_title_new));
		} else {
			getSupportActionBar().setTitle(getResources().getString(R.string.diaper_add_title_edit));
		}
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		returnIntent = new Intent();

		diaperDateAndTimePicker = (TextView) findViewById(R.id.diaperDateAndTimePicker);
		diaperTypeValue = (IcsSpinner) findViewById(R.id.diaperAddTypeValue);
		diaperDescription = (EditText) findViewById(R.id.diaperAddDescription);
		diaperBrandValue = (IcsSpinner) findViewById(R.id.diaperAddBrandValue);
		diaperBrandOther = (EditText) findViewById(R.id.diaperAddBrandOther);
		diaperSizeValue = (IcsSpinner) findViewById(R.id.diaperAddSizeValue);
		diaperNotes = (EditText) findViewById(R.id.diaperAddNotes);
		diaperDateAndTimePicker.setOnClickListener(this);
		diaperBrandValue.setOnItemSelectedListener(this);
		diaperBrandOther.setVisibility(View.GONE);

		diaperTypeAdapter = ArrayAdapter.createFromResource(this, R.array.diaperTypeArray,
				R.layout.custom_text_layout);
		diaperTypeAdapter.setDropDownViewResource(R.layout.custom_spinner);
		diaperTypeValue.setAdapter(diaperTypeAdapter);

		diaperBrandAdapter = new ArrayAdapter<String>(this, R.layout.custom_text_layout);
		diaperBrandAdapter.setDropDownViewResource(R.layout.custom_spinner);
		List<DiaperBrandDB> brandList = Constants.getDiaperBrandList(this);
		for (int i = 0; i < brandList.size(); i++) {
			diaperBrandAdapter.add(brandList.get(i).getDiaper_brand());
		}
		diaperBrandValue.setAdapter(diaperBrandAdapter);

		diaperSizeAdapter = new ArrayAdapter<String>(this, R.layout.custom_text_layout);
		diaperSizeAdapter.setDropDownViewResource(R.layout.custom_spinner);
		List<DiaperSizeDB> sizeList = Constants.getDiaperSizeList(this);
		for (int i = 0; i < sizeList.size(); i++) {
			diaperSizeAdapter.add(sizeList.get(i).getDiaper_size());
		}
		diaperSizeValue.setAdapter(diaperSizeAdapter);

		if (isNew) {
			diaperDateAndTimePicker.setText(Constants.dateFormatter.format(Calendar.getInstance().getTime()));
			// Prefill copies type, description, brand and size (not the notes) from this baby's
			// newest entry; entries with the same RECORD_DATE are ordered by highest ID.
			if (sharedPreferences.getBoolean("preFill", true)) {
				int babyInfoId = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
				try {
					QueryBuilder<Diaper, Integer> queryBuilder = Constants.getHelper(this).getDiaperDao()
							.queryBuilder();
					queryBuilder.where().eq("babyInfo_id", babyInfoId);
					queryBuilder.orderBy("RECORD_DATE", false);
					queryBuilder.orderBy("ID", false);
					Diaper last = queryBuilder.queryForFirst();
					if (last != null) {
						showValues(last, brandList, sizeList);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} else {
			// An SQLException leaves the fields at their defaults.
			int diaperId = getIntent().getExtras().getInt("diaper_id");
			try {
				diaper = Constants.getHelper(this).getDiaperDao().queryForId(diaperId);
				diaperDateAndTimePicker.setText(Constants.dateFormatter.format(diaper.getRecordDate()));
				showValues(diaper, brandList, sizeList);
				diaperNotes.setText(diaper.getNotes());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Brand and size are stored as list size minus position, so this inverts it: with 5 brands,
	 * stored 5 selects position 0.
	 */
	private void showValues(Diaper shown, List<DiaperBrandDB> brandList, List<DiaperSizeDB> sizeList) {
		diaperTypeValue.setSelection(shown.getDiaperType(), true);
		diaperDescription.setText(shown.getDescription());
		diaperBrandValue.setSelection(brandList.size() - shown.getDiaperBrand(), true);
		diaperSizeValue.setSelection(sizeList.size() - shown.getDiaperSize(), true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Done").setIcon(R.drawable.ic_action_done)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parentView, View selectedItemView, int position, long id) {
		// The custom brand field is shown only while the "Other" brand is selected.
		if (parentView == diaperBrandValue) {
			if (diaperBrandAdapter.getItem(position).equals("Other")) {
				diaperBrandOther.setVisibility(View.VISIBLE);
				diaperBrandOther.requestFocus();
			} else {
				diaperBrandOther.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parentView) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ("Done".equals(String.valueOf(item.getTitle()))) {
			try {
				// A custom brand of two or more characters is stored before the list is reloaded,
				// so the size below counts it.
				String brandOther = diaperBrandOther.getText().toString().trim();
				if (diaperBrandOther.getVisibility() == View.VISIBLE && brandOther.length() > 1) {
					Dao<DiaperBrandDB, Integer> brandDao = Constants.getHelper(this).getDiaperBrandDao();
					brandDao.create(new DiaperBrandDB(brandOther, Calendar.getInstance().getTimeInMillis()));
				}
				List<DiaperBrandDB> brandList = Constants.getDiaperBrandList(this);
				int diaperBrand;
				if (diaperBrandOther.getVisibility() == View.VISIBLE && brandOther.length() > 1) {
					diaperBrand = brandList.size();
				} else {
					diaperBrand = brandList.size() - diaperBrandValue.getSelectedItemPosition();
				}
				List<DiaperSizeDB> sizeList = Constants.getDiaperSizeList(this);
				int diaperSize = sizeList.size() - diaperSizeValue.getSelectedItemPosition();

				BabyInfo babyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();
				Date recordDate = Constants.dateFormatter.parse(diaperDateAndTimePicker.getText().toString());
				// In new mode this is still null and a new row is built; in edit mode the loaded
				// row is reused, so update keeps its id.
				if (diaper == null) {
					diaper = new Diaper();
				}
				diaper.setBabyInfo(babyInfo);
				diaper.setDiaperType(diaperTypeValue.getSelectedItemPosition());
				diaper.setRecordDate(recordDate);
				diaper.setDescription(diaperDescription.getText().toString().trim());
				diaper.setDiaperBrand(diaperBrand);
				diaper.setDiaperSize(diaperSize);
				diaper.setNotes(diaperNotes.getText().toString().trim());
				Dao<Diaper, Integer> diaperDao = Constants.getHelper(this).getDiaperDao();
				if (isNew) {
					diaperDao.create(diaper);
				} else {
					diaperDao.update(diaper);
				}
				// The reminder is set again after every save while it is enabled.
				if (sharedPreferences.getBoolean("reminder_diaper_state", false)) {
					DiaperExportMethods.setReminder(this);
				}
				putRange();
				setResult(RESULT_OK, returnIntent);
				finish();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return super.onOptionsItemSelected(item);
	}

}
