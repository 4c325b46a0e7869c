/*
 * Shows one baby's vaccination records in three action-bar tabs (upcoming, done and ignored) and
 * sends taps to edit, delete, add, import and reminder screens. Each tab owns a layout. Selecting
 * a tab switches which layout is visible and rebuilds that tab's adapter from the database, and
 * onResume rebuilds all three lists so changes made in child activities show on return. On
 * creation, if the selected baby has no vaccination rows, an import prompt appears. A banner ad is
 * added on resume unless a purchase flag in the default shared preferences is set, and it is torn
 * down on pause.
 */
package com.cg.android.babynursingrel.vaccination;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.analytics.events.AnalyticsEventTracker;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * The activity is its own listener for buttons, the ignored list, expandable-list children and
 * tabs, so each handler tells its sources apart by view id or by comparing list references.
 */
public class VaccinationDetails extends SherlockActivity implements
		OnClickListener,OnItemClickListener, OnItemLongClickListener, OnChildClickListener, TabListener{

	private static final String TAG = VaccinationDetails.class.getSimpleName();
	
	private List<Vaccination> vaccintedList;
	private List<Vaccination> vaccintList;
	
	private ExpandableListView upcominglist,vaccinatedlist;
	private ListView ignoredlist;
	
	private VaccinatedExpandableListAdapter mAdapterForVaccinated;
    private VaccinationExpandListAdapter mAdapterForVaccin;
    private IgnoredExpandableListAdapter mAdapterForIgnored;
    
	private View noRecordsViewForIgnored,noRecordsViewForUpcoming,noRecordsViewForVaccinated;

	private ImageButton importButton,reminderButton;
	private LinearLayout upcomingLayout,vaccinatedLayout,ignoredLayout;
	
	private SharedPreferences sharedPreferences;
	
	private AdView adView;
	private ImageView defaultAds;
	
	private Handler handler;
	
	private RelativeLayout adLayout;
	
	/**
	 * Position of the most recently selected tab (0 upcoming, 1 vaccinated, 2 ignored), set in
	 * onTabSelected.
	 */
	int selection;

	/**
	 * Reused by the loop in onCreate, so after creation it holds the last tab added.
	 */
	ActionBar.Tab tab;

	private Timer refreshAdTimer;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView so it applies to every view
		// inflated afterwards.
		setTheme(2131296345);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccination_details);
        
        Constants.setGoogleAnalytics(VaccinationDetails.this,"VaccinationDetails");
        
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        getSupportActionBar().setTitle(
				getResources().getString(R.string.vaccinationdetail));
        // Tab mode makes the action bar show the tabs added in the loop below instead of a plain
        // title bar.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setIcon(R.drawable.bottlefeeding_bar_icon);

        noRecordsViewForUpcoming = findViewById(R.id.empty_view1);
        noRecordsViewForVaccinated = findViewById(R.id.empty_view2);
        noRecordsViewForIgnored = findViewById(R.id.empty_view3);
        sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
        
        
        upcomingLayout = (LinearLayout)findViewById(R.id.upcomingVaccin);
        vaccinatedLayout = (LinearLayout)findViewById(R.id.vaccinated);
        ignoredLayout = (LinearLayout)findViewById(R.id.ignored);
        

        

        upcominglist = (ExpandableListView) findViewById(R.id.upcomingVaccinationslist);
        upcominglist.setOnChildClickListener(this);
        // Long-pressing a row builds its menu through onCreateContextMenu, which offers Edit and
        // Delete only for child rows.
        upcominglist.setOnCreateContextMenuListener(this);
        upcominglist.setOnGroupClickListener(new NoOpGroupClickListener(this));
		registerForContextMenu(upcominglist);  
        
        vaccinatedlist = (ExpandableListView) findViewById(R.id.vaccinatedlist);
        vaccinatedlist.setOnChildClickListener(this);
        vaccinatedlist.setOnCreateContextMenuListener(this);
        vaccinatedlist.setOnGroupClickListener(new NoOpGroupClickListenerTwo(this));
		registerForContextMenu(vaccinatedlist);      
        
        ignoredlist = (ListView)findViewById(R.id.ignoredlist);
        ignoredlist.setOnItemClickListener(this);
        ignoredlist.setOnItemLongClickListener(this);
        
        
        importButton = (ImageButton)findViewById(R.id.import_button);
        reminderButton = (ImageButton)findViewById(R.id.reminder_button);
        
        importButton.setOnClickListener(this);
        reminderButton.setOnClickListener(this);

        // One tab is made per string in the array, so the array's order fixes the positions 0, 1
        // and 2 that onTabSelected maps to the three layouts. The first tab added becomes the
        // selected tab, which fires onTabSelected for position 0.
        String[] tabs=getResources().getStringArray(R.array.vaccinationdetails_array);
        for (String tab_name : tabs) {
			tab=getSupportActionBar().newTab();
			tab.setText(tab_name);
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
		}
        
    	// checkEntry returns true only when the count query succeeds and finds zero rows for this
    	// baby, so the import prompt appears just for a baby with no records.
    	if (checkEntry(((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId())) {
    		showImportDialog(this);
    	}
    	
    	defaultAds = (ImageView) findViewById(R.id.default_ads);
    	defaultAds.setOnClickListener(this);
    	
    	adLayout = (RelativeLayout) findViewById(R.id.adRelativeLayout);
    }

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction transaction) {
		// Only the position chosen here decides which layout is shown and which list is reloaded.
		selection = tab.getPosition();
		if (tab.getPosition() == 0) {
			initializeVaccinationDetails();
			upcomingLayout.setVisibility(View.VISIBLE);
			vaccinatedLayout.setVisibility(View.GONE);
			ignoredLayout.setVisibility(View.GONE);
			
			upcominglist.setOnCreateContextMenuListener(this);
			
			initializeVaccinationDetails();

		} else if (tab.getPosition() == 1) {
			upcomingLayout.setVisibility(View.GONE);
			vaccinatedLayout.setVisibility(View.VISIBLE);
			ignoredLayout.setVisibility(View.GONE);
			
			vaccinatedlist.setOnCreateContextMenuListener(this);
			
			initializeVaccinatedDetails();

		} else if (tab.getPosition() == 2) {
			initializeIgnoredDetails();
			upcomingLayout.setVisibility(View.GONE);
			vaccinatedLayout.setVisibility(View.GONE);
			ignoredLayout.setVisibility(View.VISIBLE);
			
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction transaction) {
	}
    
	/**
	 * Counts the vaccination rows linked to the given baby id. The result is true for none, and
	 * false for at least one or for a query error.
	 */
	private boolean checkEntry(int id) {
		boolean status = true;

		try {
			QueryBuilder<Vaccination, Integer> vaccinationQb = Constants
					.getHelper(this).getVaccinationDao().queryBuilder();
			vaccinationQb.where().in("babyInfo_id", id);

			if (vaccinationQb.countOf() > 0) {
				status = false;
			}
			// Reminders are recalculated on every call, whatever the count turns out to be.
			VaccinationReminder.setReminderForVaccination(this);
		} catch (SQLException e) {
			// A database error counts as "has entries", so no import prompt is shown when the
			// count cannot be read.
			status = false;
			Constants.showLog(TAG, e.getMessage());
		}
		return status;
	}
    
	/**
	 * Loads the row by primary key, deletes it, then rebuilds all three lists, because the row may
	 * have been in any of them. Reminders are recalculated afterwards so they match the remaining
	 * rows.
	 */
	final void deleteEntry(final int vaccinationId) {
		try {
			Dao<Vaccination, Integer> vaccinationDao = Constants.getHelper(this).getVaccinationDao();
			Vaccination vaccination = vaccinationDao.queryForId(vaccinationId);
			vaccinationDao.delete(vaccination);
			initializeVaccinationDetails();
			initializeVaccinatedDetails();
			initializeIgnoredDetails();
			
			VaccinationReminder.setReminderForVaccination(this);

		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}
	}

    /**
     * Static so other screens can fetch the same due list. The baby id comes from the application
     * object's selected baby.
     */
    public static List<Vaccination> getVaccinationList(Context context){


		int babyId = ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo().getId();

		List<Vaccination> vaccinationDueList = null;

		try {
			Dao<Vaccination, Integer> vaccinationDao = Constants.getHelper(context).getVaccinationDao();
			QueryBuilder<Vaccination, Integer> vaccinationQb = vaccinationDao.queryBuilder();
			// A row appears only if it belongs to this baby, IS_VACCINATED and IS_IGNORED are both
			// false, and IS_VISIBLE is 0. Example: once a row's IS_VACCINATED becomes true it
			// drops out here and is picked up by the vaccinated list instead.
			vaccinationQb.where().in("babyInfo_id",babyId).and().eq("IS_VACCINATED", false).and().in("IS_IGNORED", false).and().eq("IS_VISIBLE", 0);

			PreparedQuery<Vaccination> preparedQuery = vaccinationQb.prepare();

			vaccinationDueList = vaccinationDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Stays null if the query throws, since the catch only prints the stack trace.
		return vaccinationDueList;
    }
    
    
    private void initializeIgnoredDetails() {

    	List<Vaccination> ignoredList = Constants.getIgnoredList(this);

		if(ignoredList != null && ignoredList.size() > 0){
			// This sort order has to match the one used in selectOptionForList and onItemClick,
			// which re-query and re-sort so that a row position resolves to the same Vaccination
			// id.
			Collections.sort(ignoredList);
		}

		mAdapterForIgnored = new IgnoredExpandableListAdapter(this, ignoredList);

		ignoredlist.setAdapter(mAdapterForIgnored);
		
		// Exactly one of the empty-state view and the list is visible: the list when it has at
		// least one row, the placeholder otherwise.
		if (ignoredList.size() > 0) {
			noRecordsViewForIgnored.setVisibility(View.GONE);
			ignoredlist.setVisibility(View.VISIBLE);

		} else {
			noRecordsViewForIgnored.setVisibility(View.VISIBLE);
			ignoredlist.setVisibility(View.GONE);

		}
    }
    
    private void initializeVaccinatedDetails() {

		List<Vaccination> vaccinatedList = Constants.getVaccinatedList(this);

		if(vaccinatedList != null && vaccinatedList.size() > 0){
			Collections.sort(vaccinatedList);
		}

		// Each refresh replaces the adapter, and its groups start collapsed, so the loop below
		// expands every group to show all children at once.
		mAdapterForVaccinated = new VaccinatedExpandableListAdapter( this, vaccinatedList);

		vaccinatedlist.setAdapter(mAdapterForVaccinated);
		
		// Expand All 
        for (int position = 0; position < mAdapterForVaccinated.getGroupCount(); position++) {
        	vaccinatedlist.expandGroup(position);
        }
        
		if (vaccinatedList.size() > 0) {
			noRecordsViewForVaccinated.setVisibility(View.GONE);
			vaccinatedlist.setVisibility(View.VISIBLE);

		} else {
			noRecordsViewForVaccinated.setVisibility(View.VISIBLE);
			vaccinatedlist.setVisibility(View.GONE);

		}
    }
    
    private void initializeVaccinationDetails() {

		List<Vaccination> vaccinationList = getVaccinationList(this);

		if(vaccinationList != null && vaccinationList.size() > 0){
			Collections.sort(vaccinationList);
		}

		// A new adapter each refresh, expanded the same way as the vaccinated list so every
		// upcoming entry is visible without tapping a header.
		mAdapterForVaccin = new VaccinationExpandListAdapter( this, vaccinationList);

		upcominglist.setAdapter(mAdapterForVaccin);

		// Expand All 
        for (int position = 0; position < mAdapterForVaccin.getGroupCount(); position++) {
        	upcominglist.expandGroup(position);
        }
        
		if (vaccinationList.size() > 0) {
			noRecordsViewForUpcoming.setVisibility(View.GONE);
			upcominglist.setVisibility(View.VISIBLE);

		} else {
			noRecordsViewForUpcoming.setVisibility(View.VISIBLE);
			upcominglist.setVisibility(View.GONE);

		}
    }

    
    /**
     * Builds a fresh AdView on each call. After removeAd has nulled adLayout (a pause followed by
     * a resume), the layout is looked up again. Otherwise its old children are removed first, so
     * only one banner is ever attached.
     */
    private void setupAd() {
    	
		adView = new AdView(this);
		adView.setAdUnitId("fb60873df5f7405c");
		adView.setAdSize(AdSize.BANNER);

		if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.adRelativeLayout);
		} else {
			adLayout.removeAllViews();
		}

		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

    }
    
	public void refreshAd(boolean visible) {
	}
	
	/**
	 * Cancels the timer, destroys the AdView and empties its container, then nulls each field so
	 * the next setupAd starts from a clean state.
	 */
	private void removeAd() {
		if(refreshAdTimer != null){
			refreshAdTimer.cancel();
			refreshAdTimer.purge();
			refreshAdTimer = null;
		}
		
		if(adView != null){
			adView.destroy();
			adView = null;
		}
		
		if(adLayout != null){
			adLayout.removeAllViews();
			adLayout = null;
		}
	}
	
    
	/**
	 * Re-reads and sorts the ignored list to turn the long-pressed position into a record id.
	 * Example: position 2 maps to the third entry in sorted order, the same order the adapter was
	 * given. The Edit/Delete choice is then handled by EntryActionListener using that id.
	 */
	private void selectOptionForList(Context context, int position) {

		List<Vaccination> ignoredList = Constants.getIgnoredList(this);

		Collections.sort(ignoredList);

		final int id = ignoredList.get(position).getId();

		final String[] items = { "Edit", "Delete" };

		AlertDialog.Builder alertBuilderClear = new AlertDialog.Builder(this);
		alertBuilderClear.setItems(items, new EntryActionListener(this, id));

		AlertDialog alert = alertBuilderClear.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. The request codes are 103 for import and 102 for reminders, and
		// only 103 is examined in onActivityResult.
		switch (v.getId()) {
		case R.id.import_button:
			startActivityForResult(new Intent(this,VaccinationImport.class), 103);
			break;

		case R.id.reminder_button:
        	startActivityForResult(new Intent(this,
					VaccinationReminder.class), 102);
			break;

		case R.id.default_ads:
			// The default ad image opens an external web page through an ACTION_VIEW intent.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.appmaker.example/products"));
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	

	/**
	 * The prompt uses the custom dialog layout with Yes and No buttons, both backed by an
	 * ImportChoiceListener. Because it is not cancelable, back or an outside tap cannot dismiss
	 * it, and one button must be pressed.
	 */
	private void showImportDialog(Context context) {
		View importView = LayoutInflater.from(context).inflate(
				R.layout.customdialog, null);
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);
		AlertDialog vaccinationImportAlertDialog = alertbuilder.create();
		vaccinationImportAlertDialog.setView(importView);
		vaccinationImportAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				"Yes", new ImportChoiceListener(this));

		vaccinationImportAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				"No", new ImportChoiceListener(this));
		vaccinationImportAlertDialog.setCancelable(false);
		vaccinationImportAlertDialog.show();
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// The cast assumes the menu came from one of the expandable lists, which is the only place
		// onCreateContextMenu adds items.
		final ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item
				.getMenuInfo();

		if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			ExpandableListView
					.getPackedPositionGroup(info.packedPosition);
			ExpandableListView
					.getPackedPositionChild(info.packedPosition);
		}
		
		// Ids 48 and 49 must match the Edit and Delete items added in onCreateContextMenu. info.id
		// is the child row id reported by the adapter, and it is passed on as the vaccine id.
		switch (item.getItemId()) {
		case 48:
        	Intent i = new Intent(this, VaccinationAddnEdit.class);
        	i.putExtra("vaccinationEventType", false);
        	i.putExtra("vaccine_id",(int)info.id);
			startActivityForResult(i, 101);
			break;

		case 49:
			deleteEntry((int)info.id);
			break;

		default:
			return super.onContextItemSelected(item);

		}
		return true;
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Header (group) rows get no menu items, so Edit and Delete are only offered for
		// individual vaccination rows.
		if (v.getId() == R.id.upcomingVaccinationslist || v.getId() == R.id.vaccinatedlist) {
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;			
			if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				menu.add(0, 48, 0, "Edit");
				menu.add(0, 49, 1, "Delete");
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful import (request 103) shows the advisory dialog. The lists need no
		// reload here, because onResume runs when this activity returns to the foreground and
		// rebuilds them.
		switch (requestCode) {
		case 103:

			if (resultCode == RESULT_OK)
				Constants.showDialog(this,"Attention","Always double-check with your child's healthcare provider about current vaccine recommendations.");
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		// The add item was created without an id, so it is recognised by its title. This string
		// must stay the same one used in onCreateOptionsMenu.
		if (String.valueOf(item.getTitle()).equals(getResources().getString(R.string.addvaccinationevent))) {
			
            AnalyticsEventTracker.track("Add Vaccination");
            
			Constants.trackEvent(this, "Add Vaccination");

			Intent i = new Intent(VaccinationDetails.this,VaccinationAddnEdit.class);
			// true opens the editor in add mode. Every other launch passes false along with a
			// vaccine_id to edit an existing record.
			i.putExtra("vaccinationEventType", true);
			startActivityForResult(i, 100);
			
		}

		return super.onOptionsItemSelected(item);
	}
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(getResources().getString(R.string.addvaccinationevent))
        .setIcon(R.drawable.ic_action_add_reminder)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		
		// Only the ignored list uses item clicks. The position is resolved through a freshly
		// sorted query, matching the adapter's order.
		if (ignoredlist == l) {
			List<Vaccination> ignoredList = Constants.getIgnoredList(this);
			
			Collections.sort(ignoredList);
			
			int reminderID = ignoredList.get(position).getId();
			
			Intent i = new Intent(VaccinationDetails.this,VaccinationAddnEdit.class);
			i.putExtra("vaccinationEventType", false);
			i.putExtra("vaccine_id",reminderID);
			startActivityForResult(i, 101);
		}
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
		// Returning true consumes the long press, so the ordinary item click does not also fire
		// and open the editor.
		selectOptionForList(this, position);
		return true;
	}


	@Override
	public boolean onChildClick(ExpandableListView l, View v, int groupPosition,
			int childPosition, long id) {

		// The child id is used as the vaccine id. Rows from the vaccinated list also pass
		// is_vaccinated so the editor knows the record is already done.
		if (l == upcominglist) {
			
        	Intent intent = new Intent(VaccinationDetails.this,VaccinationAddnEdit.class);
        	intent.putExtra("vaccinationEventType", false);
			intent.putExtra("vaccine_id",(int)id);
			startActivityForResult(intent, 101);
			
		} else if (l == vaccinatedlist) {
				
				Intent intent = new Intent(VaccinationDetails.this,VaccinationAddnEdit.class);
				intent.putExtra("vaccinationEventType", false);
				intent.putExtra("vaccine_id",(int)id);
				intent.putExtra("is_vaccinated", true);
				startActivityForResult(intent, 101);
		}

		return false;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// The ad is released whenever the screen leaves the foreground, and setupAd rebuilds it on
		// resume.
		removeAd();
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		// The banner is shown only when all seven purchase flags are false or missing. Any single
		// true flag removes it instead.
		if (!(sharedPreferences.getBoolean("premium_key", false) || sharedPreferences.getBoolean("bottle_key", false)
				|| sharedPreferences.getBoolean("diaper_key", false) || sharedPreferences.getBoolean("pumping_key", false)
				|| sharedPreferences.getBoolean("sleeping_key", false) || sharedPreferences.getBoolean("solids_key", false)
				|| sharedPreferences.getBoolean("bathtime_key", false))) {
			setupAd();
		} else {
			removeAd();
		}

        // All three lists are rebuilt on every resume, so edits, deletes and imports made in child
        // activities are visible on return.
        initializeVaccinationDetails();
        initializeVaccinatedDetails();
        initializeIgnoredDetails();
    }
}
