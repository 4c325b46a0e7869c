/*
 * Shows one baby's weight, height or head-size measurements in this activity, either as an
 * expandable list or as a growth chart, with one action-bar tab per measurement type. Choosing a
 * tab or a graph/list menu item changes `selectedMeasurementType` or which of the two views is
 * visible, then calls `initializeMeasurementDetails`, which queries the DAO for that type and
 * fills the visible view. Adding and editing are handed to `MeasurementDetailsAdd` through intent
 * extras, and deleting happens here. Records dated at the birthday or linked to a doctor visit get
 * no edit or delete path. `onResume` reloads the data and shows or removes the banner ad based on
 * preference flags, and `onPause` removes the ad.
 */
package com.cg.android.babynursingrel.measurements;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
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

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Every branch in this class picks its DAO by comparing `selectedMeasurementType` with
 * `measurementTypes` entries 0, 1 and 2, which map to weight, height and head size in that order;
 * a type matching none of them does nothing in each branch.
 */
public class MeasurementDetails extends SherlockActivity implements OnClickListener, OnChildClickListener, TabListener{

	private static final String TAG = MeasurementDetails.class.getSimpleName();
	private Handler handler;
	private RelativeLayout adLayout;
	private ImageView defaultAds;
	private AdView adView;
	private Timer refreshAdTimer;
	private SharedPreferences sharedPreferences;

	/**
	 * Holds the string of one entry of `measurementTypes`. It starts as entry 0 in `onCreate` and
	 * is then replaced by the entry at the selected tab's position.
	 */
	private String selectedMeasurementType;
	private String[] measurementTypes;
	private ExpandableListView measurementDisplaylist;
	private LinearLayout growthChartView;
	/**
	 * At any time only one of these two items is visible, and it offers the view that is currently
	 * hidden; `onOptionsItemSelected` swaps them together with the visibility of the list and the
	 * chart.
	 */
	private MenuItem menuGraph, menuList;

	/**
	 * Loads the record with this id from the current type's DAO and reports whether its date
	 * matches the selected baby's birthday. `onCreateContextMenu` uses the result to hold back
	 * Edit and Delete. A database error is logged and counts as not a birth record.
	 */
	private boolean checkIfItsBirthRecord(int id){
		boolean isBirthRecord = false;
		BabyInfo babyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();
		try {
			if(selectedMeasurementType.equals(measurementTypes[0])){
				WeightMeasurement record = Constants.getHelper(this).getWeightMeasurementDao().queryForId(id);
				// The match uses the same whole-minute rule as onChildClick, so a record less than
				// a full minute from the birthday is treated as the birth record.
				if(Minutes.minutesBetween(new DateTime(babyInfo.getBirthDay()), new DateTime(record.getRecordDate())).getMinutes() == 0){
					isBirthRecord = true;
				}
			}else if(selectedMeasurementType.equals(measurementTypes[1])){
				HeightMeasurement record = Constants.getHelper(this).getHeightMeasurementDao().queryForId(id);
				if(Minutes.minutesBetween(new DateTime(babyInfo.getBirthDay()), new DateTime(record.getRecordDate())).getMinutes() == 0){
					isBirthRecord = true;
				}
			}else if(selectedMeasurementType.equals(measurementTypes[2])){
				HeadSizeMeasurement record = Constants.getHelper(this).getHeadSizeMeasurementDao().queryForId(id);
				if(Minutes.minutesBetween(new DateTime(babyInfo.getBirthDay()), new DateTime(record.getRecordDate())).getMinutes() == 0){
					isBirthRecord = true;
				}
			}
		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}

		return isBirthRecord;
	}

	/**
	 * A record counts as a doctor-visit record whenever its `getDoctorVisit()` link is non-null. A
	 * database error is logged and yields false, so the record is then treated as editable.
	 */
	private boolean checkIfItsDoctorVisit(int id){
		boolean isDoctorVisit = false;
		BabyInfo babyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();
		try {
			if(selectedMeasurementType.equals(measurementTypes[0])){
				WeightMeasurement record = Constants.getHelper(this).getWeightMeasurementDao().queryForId(id);
				if(record.getDoctorVisit() != null){
					isDoctorVisit = true;
				}
			}else if(selectedMeasurementType.equals(measurementTypes[1])){
				HeightMeasurement record = Constants.getHelper(this).getHeightMeasurementDao().queryForId(id);
				if(record.getDoctorVisit() != null){
					isDoctorVisit = true;
				}
			}else if(selectedMeasurementType.equals(measurementTypes[2])){
				HeadSizeMeasurement record = Constants.getHelper(this).getHeadSizeMeasurementDao().queryForId(id);
				if(record.getDoctorVisit() != null){
					isDoctorVisit = true;
				}
			}
		}catch(SQLException e){
			Constants.showLog(TAG, e.getMessage());
		}

		return isDoctorVisit;
	}

	/**
	 * Fetches the entity by id and deletes that object through the same DAO, then reloads the
	 * current view so the removed row disappears at once. There is no confirmation step, because
	 * the context menu's Delete item calls this directly.
	 */
	private void deleteMeasurement(int id){
		try {
			if(selectedMeasurementType.equals(measurementTypes[0])){
				Dao<WeightMeasurement, Integer> dao = Constants.getHelper(this).getWeightMeasurementDao();
				dao.delete(dao.queryForId(id));
				initializeMeasurementDetails();
			}else if(selectedMeasurementType.equals(measurementTypes[1])){
				Dao<HeightMeasurement, Integer> dao = Constants.getHelper(this).getHeightMeasurementDao();
				dao.delete(dao.queryForId(id));
				initializeMeasurementDetails();
			}else if(selectedMeasurementType.equals(measurementTypes[2])){
				Dao<HeadSizeMeasurement, Integer> dao = Constants.getHelper(this).getHeadSizeMeasurementDao();
				dao.delete(dao.queryForId(id));
				initializeMeasurementDetails();
			}
		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}
	}

	/**
	 * Fills whichever view is showing. The list's visibility decides the mode: if the list is
	 * visible, the records go into an adapter; otherwise they are drawn as a chart. Callers must
	 * therefore set view visibility before calling this. Each branch queries the records whose
	 * `babyInfo_id` column equals the selected baby's id. SQL errors are logged, and the view
	 * keeps its previous content.
	 */
	private void initializeMeasurementDetails(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try{
			if(measurementDisplaylist.getVisibility() == View.VISIBLE){
				if(selectedMeasurementType.equals(measurementTypes[0])){
					Dao<WeightMeasurement, Integer> dao = Constants.getHelper(this).getWeightMeasurementDao();
					// Only the selected baby's rows are loaded, so switching babies elsewhere
					// changes what this list shows on the next reload.
					List<WeightMeasurement> measurementList = dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId());
					WeightMeasurementAdapter adapter = new WeightMeasurementAdapter(this, measurementList);
					measurementDisplaylist.setAdapter(adapter);
					// Every group is expanded right after the adapter is set, so all child rows
					// are visible without the user tapping each group header.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						measurementDisplaylist.expandGroup(i);
					}
				}else if(selectedMeasurementType.equals(measurementTypes[1])){
					Dao<HeightMeasurement, Integer> dao = Constants.getHelper(this).getHeightMeasurementDao();
					List<HeightMeasurement> measurementList = dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId());
					HeightMeasurementAdapter adapter = new HeightMeasurementAdapter(this, measurementList);
					measurementDisplaylist.setAdapter(adapter);
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						measurementDisplaylist.expandGroup(i);
					}
				}else if(selectedMeasurementType.equals(measurementTypes[2])){
					Dao<HeadSizeMeasurement, Integer> dao = Constants.getHelper(this).getHeadSizeMeasurementDao();
					List<HeadSizeMeasurement> measurementList = dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId());
					HeadSizeMeasurementAdapter adapter = new HeadSizeMeasurementAdapter(this, measurementList);
					measurementDisplaylist.setAdapter(adapter);
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						measurementDisplaylist.expandGroup(i);
					}
				}

			}else{
				if(selectedMeasurementType.equals(measurementTypes[0])){
					Dao<WeightMeasurement, Integer> dao = Constants.getHelper(this).getWeightMeasurementDao();
					String valueCaption = "";
					// The stored weight unit index chooses the axis caption passed to the chart.
					// Stored values 0 and 1 both produce the pound caption, 2 gives kilograms and
					// 3 gives ounces.
					int unit = sharedPreferences.getInt("weight", 0);
					if(unit == 0){
						valueCaption = "Weight (lb)";
					}else if(unit == 1){
						valueCaption = "Weight (lb)";
					}else if(unit == 2){
						valueCaption = "Weight (kg)";
					}else if(unit == 3){
						valueCaption = "Weight (oz)";
					}

					Resources res = getResources();
					TypedArray growthChartValueArray = null;
					// Gender 0 selects the girls' reference curve array and any other value
					// selects the boys' array. The same query result and baby are passed to
					// `Constants.showGrowthChart` in both cases.
					if(((BabyNursing) getApplication()).getSelectedBabyInfo().getGender() == 0){
						growthChartValueArray = res.obtainTypedArray(R.array.g_growthchartweightgirlvalues);
						Constants.showGrowthChart(this, growthChartView, growthChartValueArray, valueCaption, 
								dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId()),
								((BabyNursing) getApplication()).getSelectedBabyInfo());
					}else{
						growthChartValueArray = res.obtainTypedArray(R.array.g_growthchartweightboysvalues);
						Constants.showGrowthChart(this, growthChartView, growthChartValueArray, valueCaption, 
								dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId()),
								((BabyNursing) getApplication()).getSelectedBabyInfo());
					}
				}else if(selectedMeasurementType.equals(measurementTypes[1])){
					Dao<HeightMeasurement, Integer> dao = Constants.getHelper(this).getHeightMeasurementDao();
					String valueCaption = "";
					// The height unit is read under the key "height", and indices 0 and 1 both
					// label the axis in inches while 2 labels it in centimetres.
					int unit = sharedPreferences.getInt("height", 0);
					if(unit == 0){
						valueCaption = "Height (in)";
					}else if(unit == 1){
						valueCaption = "Height (in)";
					}else if(unit == 2){
						valueCaption = "Height (cm)";
					}
					Resources res = getResources();
					TypedArray growthChartValueArray = null;
					if(((BabyNursing) getApplication()).getSelectedBabyInfo().getGender() == 0){
						growthChartValueArray = res.obtainTypedArray(R.array.g_growthchartheightgirlsvalues);
						Constants.showGrowthChart(this, growthChartView, growthChartValueArray, valueCaption, 
								dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId()),
								((BabyNursing) getApplication()).getSelectedBabyInfo());
					}else{
						growthChartValueArray = res.obtainTypedArray(R.array.g_growthchartheightboysvalues);
						Constants.showGrowthChart(this, growthChartView, growthChartValueArray, valueCaption, 
								dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId()),
								((BabyNursing) getApplication()).getSelectedBabyInfo());
					}
				}else if(selectedMeasurementType.equals(measurementTypes[2])){
					Dao<HeadSizeMeasurement, Integer> dao = Constants.getHelper(this).getHeadSizeMeasurementDao();
					String valueCaption = "";
					// Head size has only two unit indices here: 0 is inches and 1 is centimetres.
					int unit = sharedPreferences.getInt("headsize", 0);
					if(unit == 0){
						valueCaption = "Head Size (in)";
					}else if(unit == 1){
						valueCaption = "Head Size (cm)";
					}
					Resources res = getResources();
					TypedArray growthChartValueArray = null;
					if(((BabyNursing) getApplication()).getSelectedBabyInfo().getGender() == 0){
						growthChartValueArray = res.obtainTypedArray(R.array.g_growthcharthcgirlsvalues);
						Constants.showGrowthChart(this, growthChartView, growthChartValueArray, valueCaption, 
								dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId()),
								((BabyNursing) getApplication()).getSelectedBabyInfo());
					}else{
						growthChartValueArray = res.obtainTypedArray(R.array.g_growthcharthcboysvalues);
						Constants.showGrowthChart(this, growthChartView, growthChartValueArray, valueCaption, 
								dao.queryForEq("babyInfo_id", ((BabyNursing) getApplication()).getSelectedBabyInfo().getId()),
								((BabyNursing) getApplication()).getSelectedBabyInfo());
					}
				}
			}
		}catch(SQLException e){
			Constants.showLog(TAG, e.getMessage());
		}
	}

	/**
	 * Stops any refresh timer, then empties the ad container. `cancel` halts future runs, and
	 * `purge` drops the cancelled tasks from the timer's queue.
	 */
	private void removeAd() {
		if (refreshAdTimer != null) {
			refreshAdTimer.cancel();
			refreshAdTimer.purge();
			refreshAdTimer = null;
		}

		if (adLayout != null) {
			adLayout.removeAllViews();

			// Nulling the container makes the next `setupAd` look it up again by id instead of
			// reusing a cleared reference.
			adLayout = null;
		}
	}

	/**
	 * Builds a new banner view on each call and requests an ad for it. Clearing an already known
	 * container first keeps at most one banner in the layout across repeated `onResume` calls.
	 */
	private void setupAd() {
		AdView adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		if (adLayout == null)
			adLayout = (RelativeLayout) findViewById(R.id.rlMainAds);
		else
			adLayout.removeAllViews();

		adLayout.addView(adView);
		AdRequest adBuilder = new AdRequest.Builder().build();
		adView.loadAd(adBuilder);
	}

	public void refreshAd(boolean firstTime) {
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// No request code gets special handling. Fresh data after returning from the add, edit or
		// reminder screens comes from `onResume` reloading the current view.
		switch (requestCode) {

		default:
			break;
		}

	}

	/**
	 * The clicked child's id is used as the primary key of a record in the current type's DAO. The
	 * click is consumed, and the edit screen opens, only for records that are neither birth nor
	 * doctor-visit records.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		boolean result = false;

		boolean isBirthRecord = false, isDoctorVisit = false;
		BabyInfo babyInfo = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo();
		try{
			if(selectedMeasurementType.equals(measurementTypes[0])){
				WeightMeasurement record = Constants.getHelper(this).getWeightMeasurementDao().queryForId((int) id);
				DateTime m1 = new DateTime(babyInfo.getBirthDay());
				DateTime m2 = new DateTime(record.getRecordDate());
				// Joda truncates toward whole minutes. With a birthday of 08:15:00, a record at
				// 08:15:40 gives 0 and is a birth record, while 08:16:10 gives 1 and stays
				// editable.
				if(Minutes.minutesBetween(m1, m2).getMinutes() == 0){
					isBirthRecord = true;
				}
				if(record.getDoctorVisit() != null){
					isDoctorVisit = true;
				}
			}else if(selectedMeasurementType.equals(measurementTypes[1])){
				HeightMeasurement record = Constants.getHelper(this).getHeightMeasurementDao().queryForId((int) id);
				DateTime m1 = new DateTime(babyInfo.getBirthDay());
				DateTime m2 = new DateTime(record.getRecordDate());
				if(Minutes.minutesBetween(m1, m2).getMinutes() == 0){
					isBirthRecord = true;
				}
				if(record.getDoctorVisit() != null){
					isDoctorVisit = true;
				}
			}else if(selectedMeasurementType.equals(measurementTypes[2])){
				HeadSizeMeasurement record = Constants.getHelper(this).getHeadSizeMeasurementDao().queryForId((int) id);
				DateTime m1 = new DateTime(babyInfo.getBirthDay());
				DateTime m2 = new DateTime(record.getRecordDate());
				if(Minutes.minutesBetween(m1, m2).getMinutes() == 0){
					isBirthRecord = true;
				}
				if(record.getDoctorVisit() != null){
					isDoctorVisit = true;
				}
			}
		}catch(SQLException e){
			// On a database error both flags stay false, so the edit screen still opens for that
			// id.
			e.printStackTrace();
		}

		// Birth records and doctor visit records cannot be edited here
		if(!(isBirthRecord) && !(isDoctorVisit)){
			result = true;
			Intent intent = new Intent(this, MeasurementDetailsAdd.class);
			// The false add flag tells `MeasurementDetailsAdd` to edit the record whose id is in
			// "measurement_details". Request code 5 is shared with the context-menu Edit path, and
			// code 4 is used for adding.
			intent.putExtra("measurement_add", false);
			intent.putExtra("measurement_type", selectedMeasurementType);
			intent.putExtra("measurement_details", (int) id);
			startActivityForResult(intent, 5);
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		// Only the default ad image is wired to this listener; tapping it opens an external web
		// page with `ACTION_VIEW`.
		if(v == defaultAds){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.babyapps.example/products"));
			startActivity(intent);
		}	
	}

	/**
	 * Item ids 48 and 49 are the Edit and Delete entries added in `onCreateContextMenu`. Any other
	 * id is passed to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = false;

		// The menu info's id is the long-pressed row's id, narrowed to `int` to match the DAOs'
		// Integer keys.
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
		switch(item.getItemId()){
		case 48:
			result = true;
			Intent intent = new Intent(this, MeasurementDetailsAdd.class);
			intent.putExtra("measurement_add", false);
			intent.putExtra("measurement_type", selectedMeasurementType);
			intent.putExtra("measurement_details", (int) info.id);
			startActivityForResult(intent, 5);
			break;
		case 49:
			result = true;
			deleteMeasurement((int) info.id);
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before `super.onCreate` so that the action bar and inflated
		// views pick it up.
		setTheme(R.style.H_ActivityTheme);
		super.onCreate(savedInstanceState);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setTitle(getResources().getString(R.string.g_measurements));
		getSupportActionBar().setIcon(R.drawable.growth_w);
		getSupportActionBar().setSplitBackgroundDrawable(new ColorDrawable(0xFF202020));

		Context context = getSupportActionBar().getThemedContext();
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, R.array.g_measurementtypes, R.layout.h_sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.h_sherlock_spinner_dropdown_item);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The tab titles and the type strings used for matching come from the same resource array,
		// so tab position N always maps to `measurementTypes[N]`.
		measurementTypes = getResources().getStringArray(R.array.g_measurementtypes);
		selectedMeasurementType = measurementTypes[0];
		setContentView(R.layout.h_measurementdetails);

		measurementDisplaylist = (ExpandableListView) findViewById(R.id.lvMeasurementDisplayList);
		growthChartView = (LinearLayout) findViewById(R.id.growthChartView);

		measurementDisplaylist.setOnChildClickListener(this);
		measurementDisplaylist.setOnGroupClickListener(new MeasurementDetailsGroupClickListener(this));
		// Tabs are added only after the list and chart views are looked up, so a selection
		// callback that reaches `initializeMeasurementDetails` finds both views set.
		for (String tabTitle : measurementTypes) {
			Tab tab = getSupportActionBar().newTab();
			tab.setText(tabTitle);
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
		}
		defaultAds = (ImageView) findViewById(R.id.ivAds);
		defaultAds.setOnClickListener(this);
		// Registers this activity to build the long-press menu for list rows.
		measurementDisplaylist.setOnCreateContextMenuListener(this);

		// Cached here so the first `setupAd` can add the banner without another lookup.
		adLayout = (RelativeLayout) findViewById(R.id.rlMainAds);
	}

	/**
	 * Birth and doctor-visit checks run first, each querying by the row id. Then only child rows
	 * get the Edit and Delete entries; group headers and protected records get an empty menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		if(!(checkIfItsBirthRecord((int) info.id)) && !(checkIfItsDoctorVisit((int) info.id))){
			// The packed position type separates child rows from group headers; only child rows
			// get Edit and Delete.
			if(ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
				menu.add(0, 48, 0, "Edit");
				menu.add(0, 49, 1, "Delete");
			}
		}
	}

	/**
	 * Items are created without ids, so `onOptionsItemSelected` recognises them by their title
	 * strings. The graph item starts visible and the list item hidden, matching the list being the
	 * initial view.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getResources().getString(R.string.g_add)).setIcon(R.drawable.add2_w).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(getResources().getString(R.string.g_setreminder)).setIcon(R.drawable.reminder_w).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menuGraph = menu.add(getResources().getString(R.string.g_showgraph));
		menuGraph.setIcon(R.drawable.graph_w).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menuGraph.setVisible(true);
		menuList = menu.add(getResources().getString(R.string.g_showlist));
		menuList.setIcon(R.drawable.list_w).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menuList.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Titles are compared with the same string resources used in `onCreateOptionsMenu`, so a
		// change to one resource affects both sides alike.
		String menuSelected = String.valueOf(item.getTitle());
		if(menuSelected.equals(getResources().getString(R.string.g_setreminder))){
			Intent intent = new Intent(this, MeasurementReminder.class);
			startActivityForResult(intent, 7);
		}else if(menuSelected.equals(getResources().getString(R.string.g_showgraph))){
			// Visibility is swapped before the reload because `initializeMeasurementDetails`
			// chooses between chart and list by checking the list's visibility.
			menuGraph.setVisible(false);
			growthChartView.setVisibility(View.VISIBLE);
			menuList.setVisible(true);
			measurementDisplaylist.setVisibility(View.GONE);
			initializeMeasurementDetails();
		}else if(menuSelected.equals(getResources().getString(R.string.g_add))){
			Intent intent = new Intent(this, MeasurementDetailsAdd.class);
			intent.putExtra("measurement_add", true);
			intent.putExtra("measurement_type", selectedMeasurementType);
			startActivityForResult(intent, 4);
		}else if(menuSelected.equals(getResources().getString(R.string.g_showlist))){
			menuList.setVisible(false);
			measurementDisplaylist.setVisibility(View.VISIBLE);
			menuGraph.setVisible(true);
			growthChartView.setVisibility(View.GONE);
			initializeMeasurementDetails();
		}
		// The superclass result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The banner is torn down whenever the activity leaves the foreground; `onResume` decides
	 * again whether to rebuild it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		removeAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ads are shown only when none of these preference flags is set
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
		// Reloading on each resume refreshes the view after returning from the add, edit or
		// reminder screens.
		initializeMeasurementDetails();
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction transaction) {
		
	}

	/**
	 * Switching tabs keeps the current list-or-chart mode and reloads it for the newly selected
	 * measurement type.
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction transaction) {
		selectedMeasurementType = measurementTypes[tab.getPosition()];
		initializeMeasurementDetails();
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction transaction) {
		
	}
}
