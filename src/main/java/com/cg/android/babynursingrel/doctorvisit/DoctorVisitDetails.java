/*
 * Lists the selected baby's doctor visits in an expandable list with every group expanded, and
 * swaps in a no-records view when there are none. A child tap, or Edit in a child's context menu,
 * opens DoctorVisitAddnEdit in edit mode with the row id. The action bar's add item opens the same
 * screen in add mode. Delete removes the visit and its weight, height and head size measurements,
 * reloads the list and recomputes the reminder through DoctorVisitExportMethod. onResume shows a
 * banner ad unless a purchase flag in default shared preferences is set, then reloads the list;
 * onPause removes the ad.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DoctorVisitDetails extends SherlockActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {

	/**
	 * Gets a new adapter on every reload, built from the visits of the currently selected baby.
	 */
	private ExpandableListView doctoVisitExpList;
	/**
	 * Default shared preferences, assigned in onCreate and read in onResume for the purchase
	 * flags.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Made visible instead of the list when the query returns no visits.
	 */
	private View noRecordsView;
	/**
	 * Banner container; removeAd sets it to null and setupAd looks it up again, so the two can
	 * alternate across resumes.
	 */
	private RelativeLayout adLayout;
	/**
	 * Tapping this image opens an external products page through ACTION_VIEW.
	 */
	private ImageView defaultAds;
	private AdView adView;
	private Handler handler;
	private Timer refreshAdTimer;

	/**
	 * Opens DoctorVisitReminder with request code 108.
	 */
	ImageButton doctorVisitReminderButton;

	/**
	 * The argument is the list row id, taken from the context menu info, and is used as the
	 * DoctorVisit primary key. Measurements that reference the visit are deleted first, so none is
	 * left pointing at a removed visit.
	 */
	private void deleteEntry(int position) {
		try {
			Dao<DoctorVisit, Integer> doctorVisitDao = Constants.getHelper(this).getDoctorVisitDao();
			// queryForId returns null when no row has this id; in that case the measurement
			// cleanup is skipped.
			DoctorVisit drVisitEntryDelete = doctorVisitDao.queryForId(position);

			if (drVisitEntryDelete != null) {

				Dao<WeightMeasurement, Integer> weightDao = Constants.getHelper(this)
						.getWeightMeasurementDao();

				// Matches on the foreign DOCTOR_VISIT column, so only this visit's measurements
				// are returned.
				List<WeightMeasurement> weightList = weightDao.queryForEq(
						"DOCTOR_VISIT", drVisitEntryDelete);

				if (weightList != null && weightList.size() > 0) {
					for (WeightMeasurement weightMeasurement : weightList) {
						weightDao.delete(weightMeasurement);
					}
				}

				Dao<HeightMeasurement, Integer> heightDao = Constants.getHelper(this)
						.getHeightMeasurementDao();
				List<HeightMeasurement> heightList = heightDao.queryForEq(
						"DOCTOR_VISIT", drVisitEntryDelete);
				if (heightList != null && heightList.size() > 0) {
					for (HeightMeasurement heightMeasurement : heightList) {
						heightDao.delete(heightMeasurement);
					}
				}

				Dao<HeadSizeMeasurement, Integer> headSizeDao = Constants.getHelper(this)
						.getHeadSizeMeasurementDao();
				List<HeadSizeMeasurement> headSizeList = headSizeDao.queryForEq(
						"DOCTOR_VISIT", drVisitEntryDelete);
				if (headSizeList != null && headSizeList.size() > 0) {
					for (HeadSizeMeasurement headSizeMeasurement : headSizeList) {
						headSizeDao.delete(headSizeMeasurement);
					}
				}
			}

			doctorVisitDao.delete(drVisitEntryDelete);
			doctorVisitDao.delete(drVisitEntryDelete);
			// Reloading lets the deleted row disappear and brings up the no-records view if it was
			// the last visit.
			initializeDoctorVisitDetails();
			// Recomputes the reminder from whatever visit remains, or resets the stored last-entry
			// time when none does.
			DoctorVisitExportMethod.setReminder(DoctorVisitDetails.this);
		} catch (SQLException ex) {
		}
	}

	/**
	 * Expects a non-null list. For example, 0 visits shows the no-records view and hides the list,
	 * while 1 or more does the reverse.
	 */
	private void displayNoRecordsOrList(List<DoctorVisit> doctorVisitList) {
		if (doctorVisitList.size() > 0) {
			noRecordsView.setVisibility(View.GONE);
			doctoVisitExpList.setVisibility(View.VISIBLE);
		} else {
			noRecordsView.setVisibility(View.VISIBLE);
			doctoVisitExpList.setVisibility(View.GONE);
		}
	}

	/**
	 * Queries visits whose babyInfo_id equals the selected baby's id and wraps them in the
	 * adapter. Called from onResume and after each delete. On SQLException the stack trace is
	 * printed and the old adapter and visibility stay in place.
	 */
	private void initializeDoctorVisitDetails() {

		try {
			List<DoctorVisit> doctorVisitList = Constants.getHelper(this).getDoctorVisitDao()
					.queryForEq(
							"babyInfo_id",
							((BabyNursing) getApplication()).getSelectedBabyInfo().getId());

			DoctorVisitTypeExpandableListAdapter doctorVisitExpAdapter = new DoctorVisitTypeExpandableListAdapter(
					this, doctorVisitList);

			doctoVisitExpList.setAdapter(doctorVisitExpAdapter);
			int groups = doctorVisitExpAdapter.getGroupCount();

			// Expands each group the adapter reports, so children are visible without tapping
			// headers.
			for (int i = 0; i < groups; i++)
				doctoVisitExpList.expandGroup(i);

			displayNoRecordsOrList(doctorVisitList);

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}
	}

	/**
	 * Cancels and purges the timer, then clears and drops the banner layout. The null checks make
	 * a second call in a row do nothing.
	 */
	private void removeAd() {
		if (refreshAdTimer != null) {
			refreshAdTimer.cancel();
			refreshAdTimer.purge();
			refreshAdTimer = null;
		}
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout = null;
		}
	}

	public void refreshAd(boolean firsttime) {
	}

	/**
	 * Creates a banner ad view and adds it to the ad layout
	 */
	private void setupAd() {
		AdView bannerAd = new AdView(this);
		bannerAd.setAdUnitId("fb60873df5f7405c");
		bannerAd.setAdSize(AdSize.BANNER);

		// When the layout was dropped by removeAd it is found again. Otherwise the old banner is
		// removed first, so only one banner is ever attached.
		if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		} else {
			adLayout.removeAllViews();
		}
		adLayout.addView(bannerAd);

		// Initiate a request to load an ad.
		bannerAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * The id is the adapter's child id, passed as doctorVisitDetails. A false doctorVisitEventType
	 * marks edit mode, and request code 107 matches the context menu's Edit. Always returns true,
	 * so the click is consumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {

		if (parent == doctoVisitExpList) {
			Intent intent = new Intent(this, DoctorVisitAddnEdit.class);
			intent.putExtra("doctorVisitEventType", false);
			intent.putExtra("doctorVisitDetails", (int) id);
			startActivityForResult(intent, 107);
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view == defaultAds) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.appmaker.example/products"));
			startActivity(intent);
		} else if (view == doctorVisitReminderButton) {
			Intent intent = new Intent(this, DoctorVisitReminder.class);
			startActivityForResult(intent, 108);
		}

	}

	/**
	 * Items 48 and 49 are the ones added in onCreateContextMenu, and only for child rows.
	 * menuInfo.id is the long-pressed row's id, used as the visit id. Any other item falls through
	 * to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean consumed = false;
		ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		long position = menuInfo.id;

		switch (item.getItemId()) {
		case 48:
			Intent intent = new Intent(this, DoctorVisitAddnEdit.class);
			intent.putExtra("doctorVisitEventType", false);
			intent.putExtra("doctorVisitDetails", (int) position);
			startActivityForResult(intent, 107);
			consumed = true;
			break;
		case 49:
			deleteEntry((int) position);
			consumed = true;
			break;
		default:
			consumed = super.onContextItemSelected(item);
		}
		return consumed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView, so the inflated views use it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_visit_details_main);
		getSupportActionBar().setTitle("Doctor Visits");
		getSupportActionBar().setIcon(R.drawable.icon_sm);
		Constants.setGoogleAnalytics(this, "DoctorVisitDetails");

		getSupportActionBar().getThemedContext();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		doctoVisitExpList = (ExpandableListView) findViewById(R.id.doctor_visit_exp_list);
		doctoVisitExpList.setOnChildClickListener(this);

		doctoVisitExpList
				.setOnGroupClickListener(new DoctorVisitGroupClickListener(DoctorVisitDetails.this));

		doctorVisitReminderButton = (ImageButton) findViewById(R.id.doctor_visit_reminder);

		doctorVisitReminderButton.setOnClickListener(this);

		defaultAds = (ImageView) findViewById(R.id.default_image);
		defaultAds.setOnClickListener(this);

		// Registering the activity makes long-presses on list rows call onCreateContextMenu.
		doctoVisitExpList.setOnCreateContextMenuListener(this);
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);

		doctoVisitExpList.setOnCreateContextMenuListener(this);

		noRecordsView = (View) findViewById(R.id.no_records_details);
	}

	/**
	 * Decodes the packed position. Only child rows get Edit and Delete; a group header gets no
	 * items and so shows no menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);

		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 48, 0, "Edit");
			menu.add(0, 49, 1, "Delete");
		}
	}

	/**
	 * The add item has no id, so onOptionsItemSelected recognises it by its title.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuItem item = menu.add(getResources().getString(
				R.string.menu_add_drvisit));
		item.setIcon(R.drawable.ic_menu_add_baby);
		item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		// Compares the item title with the same string resource used when the item was added.
		if (String.valueOf(item.getTitle()).equals(
				getResources().getString(R.string.menu_add_drvisit))) {
			com.b.a.b_2.a("Add Doctor Visit");
			Constants.trackEvent(DoctorVisitDetails.this, "Add Doctor Visit");
			Intent intent = new Intent(this, DoctorVisitAddnEdit.class);
			// A true doctorVisitEventType opens the editor in add mode, with request code 106.
			intent.putExtra("doctorVisitEventType", true);
			startActivityForResult(intent, 106);
		}
		// Returns the superclass result even after handling the add item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		super.onPause();
		removeAd();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The ad is shown only when all seven flags are false. For example, bottle_key true alone
		// is enough to call removeAd.
		if (!sharedPreferences.getBoolean("premium_key", false)
				&& !sharedPreferences.getBoolean("bottle_key", false)
				&& !sharedPreferences.getBoolean("diaper_key", false)
				&& !sharedPreferences.getBoolean("pumping_key", false)
				&& !sharedPreferences.getBoolean("sleeping_key", false)
				&& !sharedPreferences.getBoolean("solids_key", false)
				&& !sharedPreferences.getBoolean("bathtime_key", false)) {
			setupAd();
		} else {
			removeAd();
		}

		// Reloads on every resume, so changes made in the add, edit or reminder screens appear on
		// return.
		initializeDoctorVisitDetails();

	}

	/**
	 * TimerTask runs on the timer's own thread, so the call to refreshAd is posted through the
	 * handler instead of run directly.
	 */
	class RefreshAdTask extends TimerTask {
		public void run() {
			// Creates a runnable that can be passed to the Handler
			Runnable uiCode = new Runnable() {
				public void run() {
					refreshAd(false);
				}
			};
			handler.post(uiCode);
		}
	}
}
