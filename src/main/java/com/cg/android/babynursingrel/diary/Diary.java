/*
 * Shows a month of records for the baby selected in the application object, in two action-bar
 * tabs: one expandable list that merges every record type read through the OrmLite DAOs, and one
 * that lists only diary notes. The month comes from currentDate, which getLowMonthWiseRange and
 * getHighMonthWiseRange turn into first-day and last-day bounds. The arrow buttons move
 * currentDate by one month and reload through retrieveAndDisplayList. onResume rebuilds both
 * adapters through initializeDiaryDetails and initializeOnlyDiaryDetails, and then updateSummary
 * sets the empty view and the entry counter for the tab index held in selection. Taps and
 * context-menu actions pick an editor activity or a DAO from the record's runtime type, and every
 * delete re-queries both lists.
 */
package com.cg.android.babynursingrel.diary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.bathtime.BathTimeAddnEdit;
import com.cg.android.babynursingrel.bottle.BottleAdd;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.diaper.DiaperAdd;
import com.cg.android.babynursingrel.doctorvisit.DoctorVisitAddnEdit;
import com.cg.android.babynursingrel.measurements.MeasurementDetailsAdd;
import com.cg.android.babynursingrel.nursing.NursingDetailsAddOrEdit;
import com.cg.android.babynursingrel.pumping.PumpingAdd;
import com.cg.android.babynursingrel.sleeping.SleepingAddOrEdit;
import com.cg.android.babynursingrel.solids.SolidsAddOrEdit;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.vaccination.VaccinationAddnEdit;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.joda.time.LocalDate;
import org.joda.time.Months;

/**
 * Single activity that handles clicks, child clicks, tab changes and adapter image-button
 * callbacks for both lists; each of these callbacks checks which view or list raised it.
 */
public class Diary extends SherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener, ActionBar.OnNavigationListener, ActionBar.TabListener,
		DiaryExpandListAdapter.OnImageButtonClickListener {
	/**
	 * Merged rows of all record types for the shown range; getAllDiaryList assigns this field as
	 * well as returning it.
	 */
	List<Object> diaryList;
	/**
	 * Diary-note rows only, newest first, as returned by getDiaryList; it is null if that query
	 * failed.
	 */
	List<com.cg.android.babynursingrel.database.Diary> onlyDiaryMeasurementList;
	DiaryExpandListAdapter mAdapterForAll;
	DiaryOnlyAdapter mAdapterForOnly;
	private ImageButton left;
	private ImageButton right;
	private ImageButton reminder;
	private View noRecordsView;
	private TextView selectionDescriptor;
	private TextView entryCounter;
	/**
	 * Any day inside the displayed month; only its month matters to the range builders, and the
	 * arrow clicks step it one month at a time.
	 */
	private LocalDate currentDate;
	/**
	 * Only onActivityResult sets this, to true, after the add screen returns a range; from then on
	 * both initialize methods rebuild from lowDate/highDate instead of the current month.
	 */
	private boolean isNotCurrent;

	/**
	 * Selected tab index: 0 is the all-records list and 1 is the diary-only list;
	 * displayNoRecordsOrList and updateSummary read it.
	 */
	int selection;
	Months numberOfMonths;
	ExpandableListView diaryDisplaylist;
	private ExpandableListView onlyDiarylist;
	/**
	 * Bounds last used by the initialize methods or received from the add screen;
	 * initializeDiaryDetails reads them when isNotCurrent is true.
	 */
	Date lowDate = null;
	Date highDate = null;
	/**
	 * Holds the last tab created in the onCreate loop.
	 */
	ActionBar.Tab tab;
	private ImageView defaultAds;

	/**
	 * Month bounds built by the arrow clicks and updateList; both stay null until one of those
	 * runs, and onOptionsItemSelected sends them to the add screen only when both are set.
	 */
	Calendar low = null;
	Calendar high = null;

	private int calendarSelectionType;

	private Handler handler;
	private Timer refreshAdTimer;
	private RelativeLayout adLayout;
	private AdView adView;

	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;

	static final String TAG = Diary.class.getSimpleName();

	public void refreshAd(boolean fullscreen) {
	}

	/**
	 * Creates a new banner on every call; if removeAd has nulled the container it is looked up
	 * again, otherwise it is emptied first so repeated resumes never stack banners.
	 */
	private void setupAd() {
		// create the banner ad
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		// show the ad
		if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		} else {
			adLayout.removeAllViews();
		}
		adLayout.addView(adView);

		// The banner is attached to the layout before its first load request is sent.
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Tears down in reverse of setup and nulls each field, so the next setupAd starts with a fresh
	 * lookup and a new AdView; each step is skipped when its field is already null, so calling it
	 * twice is harmless.
	 */
	private void removeAd() {
		// remove the refresh ad timer
		if (refreshAdTimer != null) {
			refreshAdTimer.cancel();
			refreshAdTimer.purge();
			refreshAdTimer = null;
		} // remove the banner ad
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate inflates the window, or the Sherlock
		// action bar would not be styled.
		setTheme(R.style.Theme_SherlockActionBar);
		super.onCreate(savedInstanceState);
		// Tab navigation mode is set before the tabs are added in the loop below.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setIcon(R.drawable.diary_icon_inverse);
		getSupportActionBar().setTitle("Diary");

		setContentView(R.layout.diary);
		Constants.setGoogleAnalytics(this, "Diary");
		left = (ImageButton) findViewById(R.id.left);
		right = (ImageButton) findViewById(R.id.right);
		reminder = (ImageButton) findViewById(R.id.reminder);

		noRecordsView = findViewById(R.id.noRecords);
		selectionDescriptor = (TextView) findViewById(R.id.selectionDescriptor);
		entryCounter = (TextView) findViewById(R.id.entryCounter);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Diary.this);
		editor = sharedPreferences.edit();

		diaryDisplaylist = (ExpandableListView) findViewById(R.id.desiredDisplayList);
		// Both lists route child taps to onChildClick, which tells them apart by comparing the
		// parent list.
		diaryDisplaylist.setOnChildClickListener(this);

		// Register this activity to handle the context menu
		// for the expandable list.
		diaryDisplaylist.setOnCreateContextMenuListener(this);

		// Ignore group click events for expandable list.
		diaryDisplaylist.setOnGroupClickListener(new DiaryGroupClickIgnorerA(this));

		onlyDiarylist = (ExpandableListView) findViewById(R.id.desiredDisplayListOnly);
		onlyDiarylist.setOnChildClickListener(this);
		// Group taps on the diary-only list are also handed to a separate ignoring listener.
		onlyDiarylist.setOnGroupClickListener(new DiaryGroupClickIgnorerB(this));

		defaultAds = (ImageView) findViewById(R.id.defaultAds);
		defaultAds.setOnClickListener(this);

		left.setOnClickListener(this);
		right.setOnClickListener(this);
		reminder.setOnClickListener(this);

		// Add the action bar tabs
		for (String tabText : getResources().getStringArray(R.array.diaryTabs)) {
			// Adding the first tab selects it, which calls onTabSelected and so updateSummary;
			// that builds both adapters here, before onResume runs.
			tab = getSupportActionBar().newTab();
			tab.setText(tabText);
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
		}
		// Caches the ad container; setupAd reuses it, and removeAd clears it.
		adLayout = (RelativeLayout) findViewById(R.id.adLayout);
	}

	/**
	 * Only request code 9 is handled, which is the add-record launch from onOptionsItemSelected;
	 * results from the editor and reminder screens fall through, and onResume reloads the lists
	 * afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 9:
			// data is read before any other check, so a result for request 9 must carry an Intent;
			// both saved and cancelled results switch to the returned range when both bound extras
			// are present.
			if ((resultCode == RESULT_OK || resultCode == RESULT_CANCELED) && data.hasExtra("low_DIARY")
					&& data.hasExtra("high_DIARY")) {
				long lowProperty = data.getExtras().getLong("low_DIARY");
				long highProperty = data.getExtras().getLong("high_DIARY");
				lowDate = new Date(lowProperty);
				highDate = new Date(highProperty);
				retrieveAndDisplayList(lowDate, highDate);
				// onActivityResult runs before onResume, so setting this flag makes the onResume
				// rebuild keep the returned range instead of jumping back to the current month.
				isNotCurrent = true;
			}
			switch (resultCode) {
			case RESULT_OK:
				// A saved record also reloads the month that holds currentDate and resets low/high
				// to that month's bounds, replacing the range loaded just above.
				updateList();
				break;
			}
			break;
		}
	}

	/**
	 * For the merged list the record type comes from the adapter's child object, and the row id is
	 * passed on as the record's database id; every child of the diary-only list is a diary note,
	 * so it goes straight to DiaryAdd in edit mode with request 83. Returning true consumes the
	 * click.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (parent == diaryDisplaylist) {
			Object p;
			p = mAdapterForAll.getChild(groupPosition, childPosition);
			startAppropriateEditActivity(p, id);
		} else if (parent == onlyDiarylist) {
			Intent diaryDetails = new Intent(Diary.this, DiaryAdd.class);
			diaryDetails.putExtra("diaryeventtype", false);
			diaryDetails.putExtra("diaryDetails", (int) id);
			startActivityForResult(diaryDetails, 83);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == left) {
			// The baby's birthday sets the earliest month the left arrow can reach.
			LocalDate lowCheck = new LocalDate(((BabyNursing) getApplication()).getSelectedBabyInfo().getBirthDay());
			LocalDate previousMonth = currentDate.minusMonths(1);
			// With whole months counted from the previous month to today, a result of exactly 1
			// shows the label "Last Month" instead of a month name; for example, if currentDate
			// and today are both the 15th of a month, the previous month is 1 month back.
			numberOfMonths = Months.monthsBetween(previousMonth, Constants.todaysDate);
			boolean groupLabelChanged = true;
			if (numberOfMonths.getMonths() == 1) {
				groupLabelChanged = false;
			}

			// Do not move before the baby's birthday
			if (lowCheck.compareTo(currentDate.dayOfMonth().withMinimumValue().minusDays(1)) <= 0) {
				currentDate = previousMonth;
				low = getLowMonthWiseRange();
				high = getHighMonthWiseRange();
				if (groupLabelChanged)
					selectionDescriptor.setText(String.valueOf(Constants.groupMonthFormat.format((low.getTime()))));
				else
					selectionDescriptor.setText("Last Month");

			}

			// When the move was blocked, low/high keep their earlier bounds and that range is
			// reloaded; if no arrow or update has run yet they are null and nothing reloads.
			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		} else if (v == right) {
			new LocalDate();
			// No bound is checked here; each click advances one month.
			currentDate = currentDate.plusMonths(1);
			// 1 month before today gives "Last Month", and 0 gives "This Month"; any other count,
			// including negative counts for months after today, falls through to the formatted
			// month of the new low bound.
			numberOfMonths = Months.monthsBetween(currentDate, Constants.todaysDate);
			boolean groupLabelChanged = true;
			if (numberOfMonths.getMonths() == 1) {

				selectionDescriptor.setText("Last Month");
				groupLabelChanged = false;
			} else if (numberOfMonths.getMonths() == 0) {
				selectionDescriptor.setText("This Month");
				groupLabelChanged = false;
			}

			low = getLowMonthWiseRange();
			high = getHighMonthWiseRange();

			if (groupLabelChanged)
				selectionDescriptor.setText(String.valueOf(Constants.groupMonthFormat.format((low.getTime()))));

			if (low != null && high != null) {

				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		} else if (v == reminder) {
			// Opens the reminder screen with request code 8.
			Intent diaryDetails = new Intent(Diary.this, DiaryReminder.class);
			startActivityForResult(diaryDetails, 8);
		} else if (v == defaultAds) {
			startActivity(new Intent("android.intent.action.VIEW", Uri
					.parse("http://www.apps.example/products")));
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// These stay 0 unless the menu was opened on a child row; onCreateContextMenu adds items
		// only for child rows.
		int groupPosition = 0;
		int childPosition = 0;

		ExpandableListView.ExpandableListContextMenuInfo packedPositionInfo = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();

		if (ExpandableListView.getPackedPositionType(packedPositionInfo.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			groupPosition = ExpandableListView.getPackedPositionGroup(packedPositionInfo.packedPosition);
			childPosition = ExpandableListView.getPackedPositionChild(packedPositionInfo.packedPosition);
		}
		// p comes from the adapter of the visible list, the one the menu was opened on. The
		// diary-only Delete (170) does not use it and deletes by id alone.
		Object p = (onlyDiarylist.getVisibility() == View.VISIBLE ? mAdapterForOnly : mAdapterForAll).getChild(groupPosition, childPosition);
		switch (item.getItemId()) {
		case 48:
			// Edit uses id 48 in both lists; because the record type is taken from p, a diary-only
			// row opens DiaryAdd through the Diary branch of startAppropriateEditActivity.
			startAppropriateEditActivity(p, packedPositionInfo.id);
			return true;
		case 49:
			// The packed row id is narrowed to int to match the Integer DAO keys.
			deleteEntry(p, (int) packedPositionInfo.id);
			return true;
		case 170:
			deleteEntry((int) packedPositionInfo.id);
			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Long-presses on group headers get no items, so onContextItemSelected only ever sees
		// child positions.
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 48, 0, "Edit");
			// The Delete item id tells onContextItemSelected which list the menu came from: 170
			// deletes a diary note by id, and 49 deletes by the child's record type.
			if (v.getId() == onlyDiarylist.getId()) {
				menu.add(0, 170, 1, "Delete");
			} else {
				menu.add(0, 49, 1, "Delete");
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add item is created without an id, so onOptionsItemSelected recognises it by
		// comparing its title with the same string resource.
		menu.add(getResources().getString(R.string.diary_add_record)).setIcon(R.drawable.add_inverse)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getResources().getString(R.string.diary_searchview_hint));
		searchView.setOnQueryTextListener(new DiaryQueryTextListener(this));
		com.actionbarsherlock.view.MenuItem searchItem = menu.add(getString(R.string.diary_search));
		// The search view lives inside a collapsible action item, and its expand/collapse events
		// go to DiaryMenuActionListener.
		searchItem.setIcon(R.drawable.ic_action_search_inverse).setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.setOnActionExpandListener(new DiaryMenuActionListener(this));
		return true;
	}

	@Override
	public void onImageButtonClick(int groupPosition, int childPosition) {
		// This only logs the position pair the adapter reports.
		Constants.showLog(getClass().getName(), "ImageButton Clicked: " + groupPosition + ":" + childPosition);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (diaryDisplaylist == parent) {
			switch (position) {
			default:break; 
			}
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// A title comparison stands in for an item id; changing the diary_add_record string
		// changes both sides together.
		if (String.valueOf(item.getTitle()).equals(getResources().getString(R.string.diary_add_record))) {
			com.b.a.b_2.a("Add Diary");
			Constants.trackEvent(Diary.this, "Add Diary");
			Intent diaryDetails = new Intent(Diary.this, DiaryAdd.class);
			diaryDetails.putExtra("diaryeventtype", true);
			// The current arrow bounds go to the add screen under the same keys that
			// onActivityResult reads back, so the list can return to that range afterwards.
			if (low != null && high != null) {
				diaryDetails.putExtra("low_DIARY", low.getTimeInMillis());
				diaryDetails.putExtra("high_DIARY", high.getTimeInMillis());
			}
			// Request code 9 is the only code onActivityResult acts on.
			startActivityForResult(diaryDetails, 9);
		}
		// The call falls through to super even when the add item was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The banner is destroyed whenever the activity leaves the foreground, and onResume
		// decides whether to create it again.
		removeAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any one of these purchase flags in default shared preferences, each defaulting to false,
		// hides the banner.
		if (sharedPreferences.getBoolean("premium_key", false) || sharedPreferences.getBoolean("bottle_key", false)
				|| sharedPreferences.getBoolean("diaper_key", false)
				|| sharedPreferences.getBoolean("pumping_key", false)
				|| sharedPreferences.getBoolean("sleeping_key", false)
				|| sharedPreferences.getBoolean("solids_key", false)
				|| sharedPreferences.getBoolean("bathtime_key", false)) {
			removeAd();
		} else {
			setupAd();
		}
		// Both initialize methods below reset currentDate again, either to today or to the start
		// of the stored range when isNotCurrent is set.
		currentDate = new LocalDate();
		initializeDiaryDetails();
		initializeOnlyDiaryDetails();
		// Both adapters are rebuilt before updateSummary reads their entry counts.
		updateSummary();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start an analytics session.
		com.b.a.b_2.a(false);
		com.b.a.b_2.a(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		com.b.a.b_2.a(this);
		super.onStop();
	}

	@Override
	public void onTabReselected(final ActionBar.Tab tab, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, FragmentTransaction ft) {
		// selection is stored before updateSummary so the counter and empty view follow the new
		// tab; position 0 shows the merged list, and any other position shows the diary-only list.
		selection = tab.getPosition();
		if (tab.getPosition() == 0) {
			diaryDisplaylist.setVisibility(View.VISIBLE);
			onlyDiarylist.setVisibility(View.GONE);
			// The context-menu listener is attached to the list being shown, and
			// onContextItemSelected uses visibility to pick the adapter.
			diaryDisplaylist.setOnCreateContextMenuListener(this);
			updateSummary();
		} else {
			diaryDisplaylist.setVisibility(View.GONE);
			onlyDiarylist.setVisibility(View.VISIBLE);
			onlyDiarylist.setOnCreateContextMenuListener(this);
			updateSummary();
		}
	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, FragmentTransaction arg1) {
	}

	/**
	 * Loads the diary row by id, deletes it and calls DiaryExpandListAdapter.setReminder after the
	 * row is gone, then rebuilds both lists; if a SQLException is thrown the trace is printed and
	 * the lists are left as they were.
	 */
	private void deleteEntry(final int diaryId) {
		try {
			Dao<com.cg.android.babynursingrel.database.Diary, Integer> dao = Constants.getHelper(this).getDiaryDao();
			com.cg.android.babynursingrel.database.Diary diary = dao.queryForId(diaryId);
			dao.delete(diary);
			DiaryExpandListAdapter.setReminder(Diary.this);
			initializeOnlyDiaryDetails();
			initializeDiaryDetails();
			updateSummary();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The record's runtime type picks the DAO, and id is looked up in that table; an object of any
	 * other type, such as a BabyInfo row, deletes nothing. The lists are rebuilt after the try
	 * block, so they refresh even when the DAO throws.
	 */
	private void deleteEntry(final Object object, final int id) {
		try {
			if (object instanceof WeightMeasurement) {
				Dao<WeightMeasurement, Integer> dao = Constants.getHelper(this).getWeightMeasurementDao();
				WeightMeasurement weightMeasurement = dao.queryForId(id);
				dao.delete(weightMeasurement);
			} else if (object instanceof HeightMeasurement) {
				Dao<HeightMeasurement, Integer> dao = Constants.getHelper(this).getHeightMeasurementDao();
				HeightMeasurement heightMeasurement = dao.queryForId(id);
				dao.delete(heightMeasurement);
			} else if (object instanceof HeadSizeMeasurement) {
				Dao<HeadSizeMeasurement, Integer> dao = Constants.getHelper(this).getHeadSizeMeasurementDao();
				HeadSizeMeasurement headSizeMeasurement = dao.queryForId(id);
				dao.delete(headSizeMeasurement);
			} else if (object instanceof Nursing) {
				Dao<Nursing, Integer> dao = Constants.getHelper(this).getNursingDao();
				Nursing nursingdtls = dao.queryForId(id);
				dao.delete(nursingdtls);
			} else if (object instanceof Pumping) {
				Dao<Pumping, Integer> dao = Constants.getHelper(this).getPumpingDao();
				Pumping pump = dao.queryForId(id);
				dao.delete(pump);
			} else if (object instanceof Bottle) {
				Dao<Bottle, Integer> dao = Constants.getHelper(this).getBottleDao();
				Bottle bottle = dao.queryForId(id);
				dao.delete(bottle);
			} else if (object instanceof Diaper) {
				Dao<Diaper, Integer> dao = Constants.getHelper(this).getDiaperDao();
				Diaper diaper = dao.queryForId(id);
				dao.delete(diaper);
			} else if (object instanceof Sleeping) {
				Dao<Sleeping, Integer> dao = Constants.getHelper(this).getSleepingDao();
				Sleeping sleep = dao.queryForId(id);
				dao.delete(sleep);
			} else if (object instanceof Solids) {
				Dao<Solids, Integer> dao = Constants.getHelper(this).getSolidsDao();
				Solids sol = dao.queryForId(id);
				dao.delete(sol);
			} else if (object instanceof com.cg.android.babynursingrel.database.Diary) {
				Dao<com.cg.android.babynursingrel.database.Diary, Integer> dao = Constants.getHelper(this)
						.getDiaryDao();
				com.cg.android.babynursingrel.database.Diary diaryObject = dao.queryForId(id);
				dao.delete(diaryObject);
				// Only the diary-note branch calls setReminder after deleting.
				DiaryExpandListAdapter.setReminder(Diary.this);
			} else if (object instanceof BathTime) {
				Dao<BathTime, Integer> dao = Constants.getHelper(this).getBathTimeDao();
				BathTime bathobject = dao.queryForId(id);
				dao.delete(bathobject);
			} else if (object instanceof Vaccination) {
				Constants.showLog(TAG, "Vaccination Delete ");
				Dao<Vaccination, Integer> dao = Constants.getHelper(this).getVaccinationDao();
				Vaccination vaccinationObject = dao.queryForId(id);
				dao.delete(vaccinationObject);
			} else if (object instanceof DoctorVisit) {
				Constants.showLog(TAG, "Vaccination Delete ");
				Dao<DoctorVisit, Integer> dao = Constants.getHelper(this).getDoctorVisitDao();
				DoctorVisit doctorVisit = dao.queryForId(id);
				dao.delete(doctorVisit);
			}
		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}
		initializeDiaryDetails();
		initializeOnlyDiaryDetails();
		updateSummary();
	}

	/**
	 * Only the list of the selected tab is toggled against the shared empty view; the other tab's
	 * list keeps its visibility, and a selection other than 0 or 1 changes nothing.
	 */
	private void displayNoRecordsOrList(final int entitySize, final int onlyentitySize) {
		if (selection == 0) {

			if (entitySize > 0) {
				tab.getPosition();
				noRecordsView.setVisibility(View.GONE);
				diaryDisplaylist.setVisibility(View.VISIBLE);
			} else {
				noRecordsView.setVisibility(View.VISIBLE);
				diaryDisplaylist.setVisibility(View.GONE);
			}
		} else if (selection == 1) {
			if (onlyentitySize > 0) {
				tab.getPosition();
				noRecordsView.setVisibility(View.GONE);
				onlyDiarylist.setVisibility(View.VISIBLE);
			} else {
				noRecordsView.setVisibility(View.VISIBLE);
				onlyDiarylist.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Retrieve all data from database for all entities falling between the low
	 * and high dates, and return the list reference
	 */
	private List<Object> getAllDiaryList(final Date lowDate, final Date highDate) {
		// Create a new array list
		diaryList = new ArrayList<Object>();

		// Each table is filtered by an inclusive BETWEEN on its own date column (RECORD_DATE,
		// START_TIME, BIRTHDAY, VACCINATED_DATE or TIME) and by the selected baby, and all rows go
		// into one untyped list. If a SQLException is thrown, the rows added before it are kept
		// and that partial list is returned.
		try {
			BabyNursing babyNursing = ((BabyNursing) getApplication());
			int babyid = babyNursing.getSelectedBabyInfo().getId();

			// Add baby information
			Dao<BabyInfo, Integer> babydao = Constants.getHelper(this).getBabyInfoDao();
			babydao.queryForEq("ID", babyid);
			QueryBuilder<BabyInfo, Integer> babyDetailsQueryBuilder = babydao.queryBuilder();
			Where<BabyInfo, Integer> babyDetailwhere = babyDetailsQueryBuilder.where();
			// The baby's own info row is included only when the birthday falls inside the range,
			// so it shows as an entry in the month of birth.
			babyDetailwhere.between("BIRTHDAY", lowDate, highDate);
			babyDetailwhere.and();
			// in with a single value works as an equality test on the baby id.
			babyDetailwhere.in("ID", babyid);
			List<BabyInfo> babyInfolist = babydao.query(babyDetailsQueryBuilder.prepare());
			diaryList.addAll(babyInfolist);

			// Add weight measurements
			Dao<WeightMeasurement, Integer> weightdao = Constants.getHelper(this).getWeightMeasurementDao();
			weightdao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<WeightMeasurement, Integer> weightquerybuilder = weightdao.queryBuilder();
			Where<WeightMeasurement, Integer> weightwhere = weightquerybuilder.where();
			weightwhere.between("RECORD_DATE", lowDate, highDate);
			weightwhere.and();
			weightwhere.in("babyInfo_id", babyid);
			List<WeightMeasurement> weightlist = weightdao.query(weightquerybuilder.prepare());
			diaryList.addAll(weightlist);

			// Add height measurements
			Dao<HeightMeasurement, Integer> heightdao = Constants.getHelper(this).getHeightMeasurementDao();
			heightdao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<HeightMeasurement, Integer> heightquerybuilder = heightdao.queryBuilder();
			Where<HeightMeasurement, Integer> heightwhere = heightquerybuilder.where();
			heightwhere.between("RECORD_DATE", lowDate, highDate);
			heightwhere.and();
			heightwhere.in("babyInfo_id", babyid);
			List<HeightMeasurement> heightlist = heightdao.query(heightquerybuilder.prepare());
			diaryList.addAll(heightlist);

			// Add headsize measurements
			Dao<HeadSizeMeasurement, Integer> headDao = Constants.getHelper(this).getHeadSizeMeasurementDao();
			headDao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<HeadSizeMeasurement, Integer> headquerybuilder = headDao.queryBuilder();
			Where<HeadSizeMeasurement, Integer> headwhere = headquerybuilder.where();
			headwhere.between("RECORD_DATE", lowDate, highDate);
			headwhere.and();
			headwhere.in("babyInfo_id", babyid);
			List<HeadSizeMeasurement> headlist = headDao.query(headquerybuilder.prepare());
			diaryList.addAll(headlist);

			// Diary entries
			Dao<com.cg.android.babynursingrel.database.Diary, Integer> diarydao = Constants.getHelper(this)
					.getDiaryDao();
			diarydao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<com.cg.android.babynursingrel.database.Diary, Integer> diaryquerybuilder = diarydao
					.queryBuilder();
			Where<com.cg.android.babynursingrel.database.Diary, Integer> diarywhere = diaryquerybuilder.where();
			diarywhere.between("RECORD_DATE", lowDate, highDate);
			diarywhere.and();
			diarywhere.in("babyInfo_id", babyid);
			List<com.cg.android.babynursingrel.database.Diary> diaryListData = diarydao.query(diaryquerybuilder
					.prepare());
			diaryList.addAll(diaryListData);
			// Nursing
			Dao<Nursing, Integer> nursingDao = Constants.getHelper(this).getNursingDao();
			nursingDao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<Nursing, Integer> nursingqueryBuilder = nursingDao.queryBuilder();
			Where<Nursing, Integer> nursingwhere = nursingqueryBuilder.where();
			nursingwhere.between("START_TIME", lowDate, highDate);
			nursingwhere.and();
			nursingwhere.in("babyInfo_id", babyid);
			List<Nursing> nursingobjlist = nursingDao.query(nursingqueryBuilder.prepare());
			diaryList.addAll(nursingobjlist);

			// Pumping
			Dao<Pumping, Integer> pumpdao = Constants.getHelper(this).getPumpingDao();
			pumpdao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<Pumping, Integer> pumpquerybuilder = pumpdao.queryBuilder();
			Where<Pumping, Integer> pumpwhere = pumpquerybuilder.where();
			pumpwhere.between("START_TIME", lowDate, highDate);
			pumpwhere.and();
			pumpwhere.in("babyInfo_id", babyid);
			List<Pumping> pumplist = pumpdao.query(pumpquerybuilder.prepare());
			diaryList.addAll(pumplist);

			// bottle
			Dao<Bottle, Integer> bottledao = Constants.getHelper(this).getBottleDao();
			bottledao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<Bottle, Integer> bottlequerybuilder = bottledao.queryBuilder();
			Where<Bottle, Integer> bottlewhere = bottlequerybuilder.where();
			bottlewhere.between("START_TIME", lowDate, highDate);
			bottlewhere.and();
			bottlewhere.in("babyInfo_id", babyid);
			List<Bottle> bottlelist = bottledao.query(bottlequerybuilder.prepare());
			diaryList.addAll(bottlelist);

			// Diaper
			Dao<Diaper, Integer> diaperDao = Constants.getHelper(this).getDiaperDao();
			diaperDao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<Diaper, Integer> diaperquerybuilder = diaperDao.queryBuilder();
			Where<Diaper, Integer> diaperwhere = diaperquerybuilder.where();
			diaperwhere.between("RECORD_DATE", lowDate, highDate);
			diaperwhere.and();
			diaperwhere.in("babyInfo_id", babyid);
			List<Diaper> diaperlist = diaperDao.query(diaperquerybuilder.prepare());
			diaryList.addAll(diaperlist);

			// sleep
			Dao<Sleeping, Integer> sleepdao = Constants.getHelper(this).getSleepingDao();
			sleepdao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<Sleeping, Integer> sleepquerybuilder = sleepdao.queryBuilder();
			Where<Sleeping, Integer> sleepwhere = sleepquerybuilder.where();
			sleepwhere.between("START_TIME", lowDate, highDate);
			sleepwhere.and();
			sleepwhere.in("babyInfo_id", babyid);
			List<Sleeping> sleeplist = sleepdao.query(sleepquerybuilder.prepare());
			diaryList.addAll(sleeplist);

			// solids
			Dao<Solids, Integer> soldao = Constants.getHelper(this).getSolidsDao();
			soldao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<Solids, Integer> solquerybuilder = soldao.queryBuilder();
			Where<Solids, Integer> solwhere = solquerybuilder.where();
			solwhere.between("RECORD_DATE", lowDate, highDate);
			solwhere.and();
			solwhere.in("babyInfo_id", babyid);
			List<Solids> sollist = soldao.query(solquerybuilder.prepare());
			diaryList.addAll(sollist);

			// bath time
			if (Constants.getHelper(this).isTableExists("bathtime")) {
				Dao<BathTime, Integer> bathdao = Constants.getHelper(this).getBathTimeDao();
				bathdao.queryForEq("babyInfo_id", babyid);
				QueryBuilder<BathTime, Integer> bathquerybuilder = bathdao.queryBuilder();
				Where<BathTime, Integer> bathwhere = bathquerybuilder.where();
				bathwhere.between("START_TIME", lowDate, highDate);
				bathwhere.and();
				bathwhere.in("babyInfo_id", babyid);
				List<BathTime> bathlist = bathdao.query(bathquerybuilder.prepare());
				diaryList.addAll(bathlist);
			}

			// Vaccination
			Dao<Vaccination, Integer> vaccination = Constants.getHelper(this).getVaccinationDao();
			vaccination.queryForEq("babyInfo_id", babyid);
			QueryBuilder<Vaccination, Integer> vaccinationBuilder = vaccination.queryBuilder();
			Where<Vaccination, Integer> vaccinationWhere = vaccinationBuilder.where();
			// Only vaccinations marked as given and not ignored are listed, dated by when they
			// were given.
			vaccinationWhere.eq("IS_IGNORED", false).and();
			vaccinationWhere.eq("IS_VACCINATED", true).and();
			vaccinationWhere.between("VACCINATED_DATE", lowDate, highDate);
			vaccinationWhere.and();
			vaccinationWhere.in("babyInfo_id", babyid);
			List<Vaccination> vaccinationlist = vaccination.query(vaccinationBuilder.prepare());
			diaryList.addAll(vaccinationlist);

			// Doctor Visit
			Dao<DoctorVisit, Integer> doctorVisitDao = Constants.getHelper(this).getDoctorVisitDao();
			doctorVisitDao.queryForEq("babyInfo_id", babyid);
			QueryBuilder<DoctorVisit, Integer> doctorvisitbuilder = doctorVisitDao.queryBuilder();
			Where<DoctorVisit, Integer> doctorvisitwhere = doctorvisitbuilder.where();
			doctorvisitwhere.between("TIME", lowDate, highDate);
			doctorvisitwhere.and();
			doctorvisitwhere.in("babyInfo_id", babyid);
			List<DoctorVisit> doctorVisitLlist = doctorVisitDao.query(doctorvisitbuilder.prepare());
			diaryList.addAll(doctorVisitLlist);

			// The merged rows are ordered by AllModulesSorter and then reversed, and the adapter
			// receives them in that reversed order.
			Collections.sort(diaryList, new AllModulesSorter());
			Collections.reverse(diaryList);
		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}
		return diaryList;
	}

	/**
	 * Returns diary notes of the selected baby within the inclusive range, or null if the query
	 * throws SQLException.
	 */
	private List<com.cg.android.babynursingrel.database.Diary> getDiaryList(final Date lowDate, final Date highDate) {
		List<com.cg.android.babynursingrel.database.Diary> diarylist = null;
		BabyNursing babyNursing = ((BabyNursing) getApplicationContext());
		int babyid = babyNursing.getSelectedBabyInfo().getId();
		try {
			Dao<com.cg.android.babynursingrel.database.Diary, Integer> dao = Constants.getHelper(this).getDiaryDao();
			// Diary entries of the selected baby in the range, newest first
			QueryBuilder<com.cg.android.babynursingrel.database.Diary, Integer> builder = dao.queryBuilder();
			Where<com.cg.android.babynursingrel.database.Diary, Integer> where = builder.where();
			where.between("RECORD_DATE", lowDate, highDate);
			where.and();
			where.in("babyInfo_id", babyid);
			// Newest record date first; the ID ordering breaks ties, so of two notes with the same
			// timestamp, id 7 is listed before id 5.
			builder.orderBy("RECORD_DATE", false);
			builder.orderBy("ID", false);

			// Generate a prepared statement for execution
			PreparedQuery<com.cg.android.babynursingrel.database.Diary> pq = builder.prepare();
			diarylist = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return diarylist;

	}

	/**
	 * End bound is the last day of currentDate's month at 23:59:59 with zero milliseconds, because
	 * setTime replaces the whole instant; for any day in a 30-day month it is the 30th at
	 * 23:59:59.000, so a record later within that final second is outside the range.
	 */
	private Calendar getHighMonthWiseRange() {
		Calendar high = Calendar.getInstance();
		high.setTime(currentDate.dayOfMonth().withMaximumValue().toDate());
		high.set(Calendar.HOUR_OF_DAY, 23);
		high.set(Calendar.MINUTE, 59);
		high.set(Calendar.SECOND, 59);
		return high;
	}

	/**
	 * Start bound is the first day of currentDate's month at 00:00:00.000; together with the high
	 * bound it covers the whole month.
	 */
	private Calendar getLowMonthWiseRange() {
		Calendar low = Calendar.getInstance();
		low.setTime(currentDate.dayOfMonth().withMinimumValue().toDate());
		low.set(Calendar.HOUR_OF_DAY, 0);
		low.set(Calendar.MINUTE, 0);
		low.set(Calendar.SECOND, 0);
		return low;
	}

	/**
	 * Creates a new adapter on every call instead of updating the old one, then expands every
	 * group so no group starts collapsed.
	 */
	private void initializeDiaryDetails() {
		currentDate = new LocalDate();
		if (isNotCurrent) {
			// currentDate moves to the start of the stored range so the arrow buttons step from
			// that month.
			currentDate = LocalDate.fromDateFields(lowDate);
			diaryList = getAllDiaryList(lowDate, highDate);
		} else {
			// The current-month bounds are kept in the fields so the descriptor below and later
			// reloads see the range that is shown.
			lowDate = getLowMonthWiseRange().getTime();
			highDate = getHighMonthWiseRange().getTime();
			diaryList = getAllDiaryList(getLowMonthWiseRange().getTime(), getHighMonthWiseRange().getTime());
		}

		// The descriptor text is computed from the stored bounds and today's date.
		this.selectionDescriptor.setText(Constants.setAppropriateDate(Diary.this, 2,
				lowDate, highDate, Constants.todaysDate.toDate()));
		Log.i(TAG, "Alex : size = " + diaryList.size());

		mAdapterForAll = new DiaryExpandListAdapter(Diary.this, diaryList);
		diaryDisplaylist.setAdapter(mAdapterForAll);
		for (int i = 0; i < mAdapterForAll.getGroupCount(); i++) {
			diaryDisplaylist.expandGroup(i);
		}
	}

	/**
	 * Same flow as initializeDiaryDetails but for diary notes only; both methods write the same
	 * currentDate, lowDate and highDate fields, so calling them in either order leaves the same
	 * range.
	 */
	private void initializeOnlyDiaryDetails() {
		currentDate = new LocalDate();
		if (isNotCurrent) {
			currentDate = LocalDate.fromDateFields(lowDate);
			onlyDiaryMeasurementList = getDiaryList(lowDate, highDate);
		} else {
			lowDate = getLowMonthWiseRange().getTime();
			highDate = getHighMonthWiseRange().getTime();
			onlyDiaryMeasurementList = getDiaryList(getLowMonthWiseRange().getTime(), getHighMonthWiseRange().getTime());
		}

		this.selectionDescriptor.setText(Constants.setAppropriateDate(Diary.this, 2,
				lowDate, highDate, Constants.todaysDate.toDate()));

		mAdapterForOnly = new DiaryOnlyAdapter(Diary.this, onlyDiaryMeasurementList);
		onlyDiarylist.setAdapter(mAdapterForOnly);
		for (int i = 0; i < mAdapterForOnly.getGroupCount(); i++) {
			onlyDiarylist.expandGroup(i);

		}
	}

	/**
	 * The parameters shadow the lowDate/highDate fields, so this reloads the given range without
	 * changing the fields or currentDate. It needs both adapters to exist already, because it
	 * updates them in place rather than creating new ones.
	 */
	private void retrieveAndDisplayList(final Date lowDate, final Date highDate) {
		List<Object> tempListAll = getAllDiaryList(lowDate, highDate);
		List<com.cg.android.babynursingrel.database.Diary> tempListOnly = getDiaryList(lowDate, highDate);
		// Counts are taken from the first query pass, and the adapters are then filled from a
		// second pass over the same range.
		int say = tempListAll.size();
		int diarysize = tempListOnly.size();
		mAdapterForAll.updateDiaryDetailsList(getAllDiaryList(lowDate, highDate));
		mAdapterForOnly.updateDiaryDetailsList(getDiaryList(lowDate, highDate));
		for (int i = 0; i < mAdapterForOnly.getGroupCount(); i++) {
			onlyDiarylist.expandGroup(i);
		}
		for (int i = 0; i < mAdapterForAll.getGroupCount(); i++) {
			diaryDisplaylist.expandGroup(i);
		}
		updateSummary();
		// This runs after updateSummary, which also toggles visibility from the adapter counts, so
		// these query counts decide the final empty or list state.
		displayNoRecordsOrList(say, diarysize);
	}

	/**
	 * The first matching instanceof branch wins, and a type with no branch opens nothing. Every
	 * editor is started in edit mode with the record id narrowed to int. None of these request
	 * codes is 9, so when an editor returns, onActivityResult does nothing and onResume reloads
	 * the lists.
	 */
	private void startAppropriateEditActivity(final Object object, final long id) {
		if (object instanceof WeightMeasurement) {
			// The three measurement types share one editor and request code 5; the static tab
			// value tells it which measurement type to edit and is also sent as an extra.
			Constants.measurementTabSelected = "Weight";
			Intent measurementDetails = new Intent(Diary.this, MeasurementDetailsAdd.class);
			measurementDetails.putExtra("measurement_add", false);
			measurementDetails.putExtra("measurement_type", Constants.measurementTabSelected);
			measurementDetails.putExtra("measurement_details", (int) id);
			startActivityForResult(measurementDetails, 5);
		} else if (object instanceof HeightMeasurement) {
			Constants.measurementTabSelected = "Height";
			Intent measurementDetails = new Intent(Diary.this, MeasurementDetailsAdd.class);
			measurementDetails.putExtra("measurement_add", false);
			measurementDetails.putExtra("measurement_type", Constants.measurementTabSelected);
			measurementDetails.putExtra("measurement_details", (int) id);
			startActivityForResult(measurementDetails, 5);
		} else if (object instanceof HeadSizeMeasurement) {
			Constants.measurementTabSelected = "Head Size";
			Intent measurementDetails = new Intent(Diary.this, MeasurementDetailsAdd.class);
			measurementDetails.putExtra("measurement_add", false);
			measurementDetails.putExtra("measurement_type", Constants.measurementTabSelected);
			measurementDetails.putExtra("measurement_details", (int) id);
			startActivityForResult(measurementDetails, 5);
		} else if (object instanceof com.cg.android.babynursingrel.database.Diary) {
			Intent diaryDetails = new Intent(Diary.this, DiaryAdd.class);
			diaryDetails.putExtra("diaryeventtype", false);
			diaryDetails.putExtra("diaryDetails", (int) id);
			startActivityForResult(diaryDetails, 83);
		} else if (object instanceof Nursing) {
			Intent nursingDetailsAdd = new Intent(Diary.this, NursingDetailsAddOrEdit.class);
			nursingDetailsAdd.putExtra("isNew", false);
			nursingDetailsAdd.putExtra("nursingDetailsEdit", (int) id);
			startActivityForResult(nursingDetailsAdd, 12);
		} else if (object instanceof Pumping) {
			Intent pumpingDetails = new Intent(Diary.this, PumpingAdd.class);
			pumpingDetails.putExtra("pumpingEventType", false);
			pumpingDetails.putExtra("pumpingDetailTimerStatus", false);
			pumpingDetails.putExtra("pumping_details", (int) id);
			// Pumping and diaper edits share request code 39.
			startActivityForResult(pumpingDetails, 39);
		} else if (object instanceof Bottle) {
			Intent bottleDetails = new Intent(Diary.this, BottleAdd.class);
			bottleDetails.putExtra("bottle_add", false);
			bottleDetails.putExtra("bottle_details", (int) id);
			startActivityForResult(bottleDetails, 22);
		} else if (object instanceof Diaper) {
			Intent diaperDetails = new Intent(Diary.this, DiaperAdd.class);
			diaperDetails.putExtra("diaperEventTpye", false);
			diaperDetails.putExtra("diaper_id", (int) id);
			startActivityForResult(diaperDetails, 39);
		} else if (object instanceof Sleeping) {
			Intent sleepDetail = new Intent(Diary.this, SleepingAddOrEdit.class);
			sleepDetail.putExtra("sleeping_Event_type", false);
			sleepDetail.putExtra("sleepingDetails", (int) id);
			sleepDetail.putExtra("sleepingDetailTimerStatus", false);
			startActivityForResult(sleepDetail, 29);
		} else if (object instanceof Solids) {
			Intent solidsDetailsAdd = new Intent(Diary.this, SolidsAddOrEdit.class);
			solidsDetailsAdd.putExtra("solidsEventType", false);
			solidsDetailsAdd.putExtra("solids_details", (int) id);
			startActivityForResult(solidsDetailsAdd, 34);
		} else if (object instanceof BathTime) {
			Intent bathTimeDetails = new Intent(Diary.this, BathTimeAddnEdit.class);
			bathTimeDetails.putExtra("bathtimeEventType", false);
			bathTimeDetails.putExtra("bathtimeDetails", (int) id);
			bathTimeDetails.putExtra("bathtimeDetailTimerStatus", false);
			startActivityForResult(bathTimeDetails, 96);
		} else if (object instanceof Vaccination) {
			Intent vaccinationDetails = new Intent(Diary.this, VaccinationAddnEdit.class);
			vaccinationDetails.putExtra("vaccinationEventType", false);
			vaccinationDetails.putExtra("vaccine_id", (int) id);
			vaccinationDetails.putExtra("is_vaccinated", true);
			startActivityForResult(vaccinationDetails, 101);
		} else if (object instanceof BathTime) {
			Intent bathTimeDetails = new Intent(Diary.this, BathTimeAddnEdit.class);
			bathTimeDetails.putExtra("bathtimeEventType", false);
			bathTimeDetails.putExtra("bathtimeDetails", (int) id);
			bathTimeDetails.putExtra("bathtimeDetailTimerStatus", false);
			startActivityForResult(bathTimeDetails, 96);
		} else if (object instanceof DoctorVisit) {
			Intent doctorVisitDetails = new Intent(Diary.this, DoctorVisitAddnEdit.class);
			doctorVisitDetails.putExtra("doctorVisitEventType", false);
			doctorVisitDetails.putExtra("doctorVisitDetails", (int) id);
			startActivityForResult(doctorVisitDetails, 107);
		}
	}

	/**
	 * Reloads the month that holds currentDate and stores its bounds in low/high, so a later add
	 * launch passes this month.
	 */
	private void updateList() {
		low = getLowMonthWiseRange();
		high = getHighMonthWiseRange();
		if (low != null && high != null) {
			retrieveAndDisplayList(low.getTime(), high.getTime());
		}
	}

	/**
	 * Builds an adapter that is still null, as happens when a tab is selected during onCreate,
	 * then sets the empty view and counter for the selected tab; a count of 0 or 1 shows the
	 * singular, e.g. "- 0 entry" or "- 1 entry", and 2 shows "- 2 entries".
	 */
	private void updateSummary() {
		Constants.showLog("Diary", "Tab Selected " + selection);

		if (mAdapterForAll == null) {
			initializeDiaryDetails();
		}

		if (mAdapterForOnly == null) {
			initializeOnlyDiaryDetails();
		}

		displayNoRecordsOrList(mAdapterForAll.getEntries(), mAdapterForOnly.getEntries());

		if (selection == 1) {
			if (mAdapterForOnly.getEntries() <= 1)
				entryCounter.setText("- " + mAdapterForOnly.getEntries() + " entry");
			else
				entryCounter.setText("- " + mAdapterForOnly.getEntries() + " entries");

		} else {
			if (mAdapterForAll.getEntries() <= 1)
				entryCounter.setText("- " + mAdapterForAll.getEntries() + " entry");
			else
				entryCounter.setText("- " + mAdapterForAll.getEntries() + " entries");
		}
	}
}
