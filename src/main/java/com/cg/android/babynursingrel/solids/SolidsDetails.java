/*
 * Shows one baby's solids records for a day, week or month range in an expandable list, lets the
 * user page through ranges with arrow buttons, and opens screens to add, edit, delete, configure
 * and set reminders. Each onResume reads the range type and summary type from shared preferences,
 * queries the database through getSolidsList and installs a new range-specific adapter. The arrow
 * handlers then reuse that adapter through retrieveAndDisplayList. The low/high Calendar fields
 * and the lowDate/highDate Date fields carry the chosen range between navigation, the add screen's
 * result and the next resume. A banner ad is shown only when none of the purchase flags is set.
 */
package com.cg.android.babynursingrel.solids;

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
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.analytics.tracker.AnalyticsEventTracker;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Weeks;

public class SolidsDetails extends SherlockActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
	
	/**
	 * Tag passed to Constants.showLog when a delete fails.
	 */
	static final String TAG = SolidsDetails.class.getSimpleName();
	
	private ExpandableListView solidsExpandableListView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private ImageButton settings;
	private ImageButton reminder;
	
	/**
	 * Range handed to the descriptor text and, when isNotCurrent is set, reused as the query range
	 * on the next resume.
	 */
	Date lowDate = null;
	Date highDate = null;
	/**
	 * Range last chosen by the arrows or by updateList; sent to the add screen as epoch
	 * milliseconds, and stays null until one of those runs.
	 */
	Calendar low = null;
	Calendar high = null;
	
	/**
	 * One-shot flag set after the add screen returns a range; initializeMeasurementDetails
	 * consumes it and clears it.
	 */
	boolean isNotCurrent;
	
	/**
	 * Filled by the arrow handlers and read only right after assignment to pick the descriptor
	 * label.
	 */
	private Days numberOfDays;
	private Weeks numberOfWeeks;
	private Months numberOfMonths;
	
	private LocalDate currentDate;
	private SharedPreferences sharedPreferences;
	private Timer refreshAdTimer;
	private Handler handler;
	
	private TextView selectionDescriptor;
	private TextView mealsCounter;
	
	private View noRecordsView;

	/**
	 * 0 = day, 1 = week, 2 = month; any other stored value matches no branch in the methods that
	 * switch on it.
	 */
	private int calendarSelectionType;
	private int solidsSummary;
	
	List<Solids> solidsList;
	
	private ImageView defaultAds;
	
	private RelativeLayout adLayout;
	private AdView adView;
	
	/**
	 * Replaced with a new range-specific adapter on each initializeMeasurementDetails;
	 * retrieveAndDisplayList only feeds it new rows.
	 */
	SolidsExpandListAdapter solidsAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate and setContentView so that the inflated
		// views use it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solids_details);		
		
		Constants.setGoogleAnalytics(this, "SolidsDetails");
		
		getSupportActionBar().setIcon(R.drawable.solids_dialog_icon);
		getSupportActionBar().setTitle(getResources().getString(R.string.solids));
		
		solidsExpandableListView = (ExpandableListView)findViewById(R.id.solids_expand_list);		
		
		defaultAds = (ImageView)findViewById(R.id.defaultAds);
		defaultAds.setOnClickListener(this);
				
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		selectionDescriptor = (TextView)findViewById(R.id.selection_descriptor);
		mealsCounter = (TextView)findViewById(R.id.meals_total);

		
		leftButton = (ImageButton)findViewById(R.id.leftarrow_button);
		settings = (ImageButton)findViewById(R.id.timeline_settings_ImageButton);		
		reminder = (ImageButton)findViewById(R.id.timeline_reminder_ImageButton);
		rightButton = (ImageButton)findViewById(R.id.rightarrow_button);
						
		noRecordsView = findViewById(R.id.solidsDetails_noRecord_Layout);
		
		leftButton.setOnClickListener(this);
		settings.setOnClickListener(this);
		reminder.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		solidsExpandableListView.setOnChildClickListener(this);
		// Registers this activity so that long presses on list rows reach onCreateContextMenu.
		solidsExpandableListView.setOnCreateContextMenuListener(this);
		solidsExpandableListView.setOnGroupClickListener(new SolidsDetailsGroupClickListener(this));
		
		adLayout = (RelativeLayout)findViewById(R.id.adlayout);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with endSession in onStop, so each visible period of the screen is one analytics
		// session.
		AnalyticsEventTracker.setDebug(false);
		AnalyticsEventTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any one of the seven purchase flags hides ads; ads are set up only when all of them are
		// false.
		if(sharedPreferences.getBoolean("premium_key", false) || sharedPreferences.getBoolean("bottle_key", false) || sharedPreferences.getBoolean("diaper_key", false) || sharedPreferences.getBoolean("pumping_key", false) || sharedPreferences.getBoolean("sleeping_key", false) || sharedPreferences.getBoolean("solids_key", false) || sharedPreferences.getBoolean("bathtime_key", false)){
			removeAd();
		}else{
			setupAd();		
		}	
		// Reloads on every resume, so results from the settings, reminder and edit screens
		// (requests 31, 30, 34), which onActivityResult ignores, still show, because
		// onActivityResult runs before onResume.
		initializeMeasurementDetails();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		removeAd();
	}
	
	@Override
	protected void onStop() {
		AnalyticsEventTracker.endSession(this);
		super.onStop();
	}
	
	// Selection types: 0 = day wise, 1 = week wise, 2 = month wise
	private void initializeMeasurementDetails(){
		currentDate = new LocalDate();
		// Defaults: month-wise range (2) and total summary (1).
		calendarSelectionType = sharedPreferences.getInt("dSolidsSelection", 2);
		solidsSummary = sharedPreferences.getInt("sumSolids", 1);	
		if(calendarSelectionType == 0){
			// The add screen's returned range wins for this single resume; currentDate moves to
			// its start, so later arrow steps continue from there.
			if(isNotCurrent){
				currentDate = LocalDate.fromDateFields(lowDate);	
				solidsList = getSolidsList(lowDate, highDate);
			}else{
				// lowDate and highDate always get today's day bounds here, while the query itself
				// uses the range for the selection type.
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();				
				solidsList = getSolidsList(getLowDayWiseRange().getTime(), getHighDayWiseRange().getTime());  				
			}
			solidsAdapter = new SolidsDayWiseExpandListAdapter(this, solidsList);
			solidsExpandableListView.setAdapter(solidsAdapter);
			expandAllGroups();			
		}
		else if(calendarSelectionType == 1){
			if(isNotCurrent){
				currentDate = LocalDate.fromDateFields(lowDate);	
				solidsList = getSolidsList(lowDate, highDate);  				
			}
			else{
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();		
				solidsList = getSolidsList(getLowWeekWiseRange().getTime(), getHighWeekWiseRange().getTime());   			
			}
			// The query sorts newest first, so reversing gives oldest-first rows for the week and
			// month adapters; the day list keeps newest first.
			Collections.reverse(solidsList);			
			solidsAdapter = new SolidsWeekWiseExpandableListAdapter(this, solidsList);
			solidsExpandableListView.setAdapter(solidsAdapter);
			expandAllGroups();
		}
		else if(calendarSelectionType == 2){
			if(isNotCurrent){
				currentDate = LocalDate.fromDateFields(lowDate);
				solidsList = getSolidsList(lowDate, highDate);  				
			}
			else{
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();			
				solidsList = getSolidsList(getLowMonthWiseRange().getTime(), getHighMonthWiseRange().getTime());  				
			}
			Collections.reverse(solidsList);			
			solidsAdapter = new SolidsMonthWiseExpandableListAdapter(this, solidsList);
			solidsExpandableListView.setAdapter(solidsAdapter);
			expandAllGroups();
		}		
		// Cleared so that the next resume falls back to the range around currentDate.
		isNotCurrent = false;
		selectionDescriptor.setText(Constants.setAppropriateDate(this, calendarSelectionType, lowDate, highDate, Constants.todaysDate.toDate()));
		displayNoRecordsOrList(solidsList);
		updateSolidsSummary();
	}
	
	/**
	 * Midnight at the start of currentDate; with getHighDayWiseRange it brackets one day from
	 * 00:00:00 to 23:59:59.
	 */
	private Calendar getLowDayWiseRange(){
		Calendar low = Calendar.getInstance();
		low.setTime(currentDate.toDate());
		low.set(Calendar.HOUR_OF_DAY, 0);
		low.set(Calendar.MINUTE, 0);
		low.set(Calendar.SECOND, 0);
		return low;
	}
	
	private Calendar getHighDayWiseRange(){
		Calendar high = Calendar.getInstance();
		high.setTime(currentDate.toDate());
		high.set(Calendar.HOUR_OF_DAY, 23);
		high.set(Calendar.MINUTE, 59);
		high.set(Calendar.SECOND, 59);
		return high;
	}
	
	private Calendar getLowWeekWiseRange(){
		Calendar low = Calendar.getInstance();
		// Joda's day 1 is Monday, so stepping back one day starts the week on Sunday at 00:00:00,
		// and line 243 ends it on Saturday at 23:59:59. For a Wednesday, the range runs from the
		// Sunday before to the Saturday after. A Sunday counts as day 7 of the ISO week, so the
		// date is first moved one day ahead, and a Sunday starts its own range.
		low.setTime(currentDate.plusDays(1).withDayOfWeek(1).minusDays(1).toDate());
		low.set(Calendar.HOUR_OF_DAY, 0);
		low.set(Calendar.MINUTE, 0);
		low.set(Calendar.SECOND, 0);
		return low;
	}
	
	private Calendar getHighWeekWiseRange(){
		Calendar high = Calendar.getInstance();
		// Saturday ending the same Sunday-to-Saturday week as getLowWeekWiseRange: for a Sunday,
		// plusDays(1) is Monday, withDayOfWeek(7) is the next Sunday, and minusDays(1) gives the
		// Saturday six days later.
		high.setTime(currentDate.plusDays(1).withDayOfWeek(7).minusDays(1).toDate());
		high.set(Calendar.HOUR_OF_DAY, 23);
		high.set(Calendar.MINUTE, 59);
		high.set(Calendar.SECOND, 59);
		return high;
	}
	
	private Calendar getLowMonthWiseRange(){
		Calendar low = Calendar.getInstance();
		// First day of currentDate's month at 00:00:00; for a 30-day month the pair spans the 1st
		// through the 30th at 23:59:59.
		low.setTime(currentDate.dayOfMonth().withMinimumValue().toDate());
		low.set(Calendar.HOUR_OF_DAY, 0);
		low.set(Calendar.MINUTE, 0);
		low.set(Calendar.SECOND, 0);
		return low;
	}
	
	private Calendar getHighMonthWiseRange(){
		Calendar high = Calendar.getInstance();
		high.setTime(currentDate.dayOfMonth().withMaximumValue().toDate());
		high.set(Calendar.HOUR_OF_DAY, 23);
		high.set(Calendar.MINUTE, 59);
		high.set(Calendar.SECOND, 59);
		return high;
	}	
		
	public void refreshAd(boolean defer) {
	}

	/**
	 * Cancels and purges the refresh timer if one is set, removes the banner and destroys the
	 * AdView. adLayout is nulled, so setupAd must look it up again.
	 */
	private void removeAd() {
		if (refreshAdTimer != null) {
			refreshAdTimer.cancel();
			refreshAdTimer.purge();
			refreshAdTimer = null;
		}		
		if(adLayout != null){
			adLayout.removeAllViews();
			adLayout = null;
		}
		if(adView != null){
			adView.destroy();
			adView = null;
		}
	}
	
	private void setupAd() {

		// A new AdView is built on every resume without a purchase, because onPause destroys the
		// previous one.
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		// After removeAd, adLayout is null and is looked up again; otherwise old children are
		// cleared so that only one banner is attached.
		if(adLayout == null){
			adLayout = (RelativeLayout)findViewById(R.id.adlayout);
		}else{
			adLayout.removeAllViews();
		}
		
		adLayout.addView(adView);		
		AdRequest.Builder builder = new AdRequest.Builder();
		adView.loadAd(builder.build());

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add item has no id; onOptionsItemSelected recognises it by comparing its title with
		// the same string resource.
		menu.add(getResources().getString(R.string.don_add)).setIcon(R.drawable.ic_content_new).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);

		// Create actionBar search
		SearchView createSearchView = new SearchView(getSupportActionBar().getThemedContext());
		createSearchView.setQueryHint(getResources().getString(R.string.dos_search));
		createSearchView.setOnQueryTextListener(new SolidsDetailsQueryTextListener(this));

		com.actionbarsherlock.view.MenuItem searchItem = menu.add(getString(R.string.search));
		searchItem.setIcon(R.drawable.search).setActionView(createSearchView).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// The search view's query text and its expand and collapse events go to the two listener
		// classes bound to this activity.
		searchItem.setOnActionExpandListener(new SolidsDetailsActionExpandListener(this));
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    	String title = String.valueOf(item.getTitle());
        // The title compare selects the add item; every other item, including search, goes
        // straight to the superclass.
        if (title.equals(getResources().getString(R.string.don_add))) {
        	AnalyticsEventTracker.trackScreen("Add Solids");
			Constants.trackEvent(this, "Add Solids");
			Intent addSolids = new Intent(this, SolidsAddOrEdit.class);
			addSolids.putExtra("solidsEventType", true);
			// The add screen gets the range currently on screen only once arrows or updateList
			// have set low and high.
			if (low != null && high != null) {
				addSolids.putExtra("low_SOLIDS", low.getTimeInMillis());
				addSolids.putExtra("high_SOLIDS", high.getTimeInMillis());
			}
			// 33: add solids request
			startActivityForResult(addSolids, 33);			
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 33 (add) is handled; edit, settings and reminder results rely on the reload
		// in onResume.
		switch(requestCode){
		case 33:
			switch(resultCode){
			case RESULT_OK:
			case RESULT_CANCELED:{
				if(resultCode == RESULT_OK || resultCode == RESULT_CANCELED){
					// Whether the add screen was saved or cancelled, a returned range is shown and
					// flagged, so the following onResume keeps that range instead of today's.
					if(data != null && data.hasExtra("low_SOLIDS") && data.hasExtra("high_SOLIDS")){	
						long low = data.getExtras().getLong("low_SOLIDS");
						long high = data.getExtras().getLong("high_SOLIDS");
						lowDate = new Date(low);
						highDate = new Date(high);
						retrieveAndDisplayList(lowDate, highDate);	
						isNotCurrent = true;				
					}
				}
				switch(resultCode)
				{
				// After a save, the list is queried again for the range derived from currentDate
				// and the selection type, which also sets the low and high fields.
				case RESULT_OK:{
					updateList();
				}break;
				}
			}break;
		}break;
		}
	}
	
	/**
	 * Feeds the existing adapter instead of creating one, so the adapter must already be set by
	 * initializeMeasurementDetails. The summary is read from the adapter after the update. A
	 * second, unreversed query is used only for the empty check.
	 */
	private void retrieveAndDisplayList(Date lowDate, Date highDate){//To update and display the elements
		List<Solids> aList = getSolidsList(lowDate, highDate);
		Collections.reverse(aList);
		solidsAdapter.updateSolidsDetailsList(aList);
		updateSolidsSummary();
		displayNoRecordsOrList(getSolidsList(lowDate, highDate));
		expandAllGroups();
	}
	/**
	 * Returns the selected baby's records whose RECORD_DATE lies within the inclusive range (SQL
	 * BETWEEN), newest first and, for equal dates, highest ID first. Returns null if a
	 * SQLException is caught.
	 */
	private List<Solids> getSolidsList(Date LowDate, Date HiGhDate){
		int babyInfoId = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
		List<Solids> solidsDateRangeList = null;
		try {
			Dao<Solids, Integer> solidsEvents = Constants.getHelper(this).getSolidsDao();
			QueryBuilder<Solids, Integer> queryBuilderSolids = solidsEvents.queryBuilder();
			Where<Solids, Integer> where = queryBuilderSolids.where();		
			where.between("RECORD_DATE", LowDate, HiGhDate);
			where.and();
			where.in("babyInfo_id", babyInfoId);
			queryBuilderSolids.orderBy("RECORD_DATE", false);
			queryBuilderSolids.orderBy("ID", false);
			solidsDateRangeList = solidsEvents.query(queryBuilderSolids.prepare());
			
		} catch (SQLException e) {
			e.printStackTrace();				
		}
		
		return solidsDateRangeList;
	}
	
	/**
	 * Sets the low and high fields from currentDate for the current type. For a type outside 0 to
	 * 2 they keep earlier values, and nothing is queried while both are still null.
	 */
	private void updateList() {
		if(calendarSelectionType == 0){
			low = getLowDayWiseRange();
			high = getHighDayWiseRange();
		}else if(calendarSelectionType == 1){
			low = getLowWeekWiseRange();
			high = getHighWeekWiseRange();
		}else if(calendarSelectionType == 2){
			low = getLowMonthWiseRange();
			high = getHighMonthWiseRange();
		}
		if (low != null && high != null) {
			retrieveAndDisplayList(low.getTime(), high.getTime());
		}
	}

		
	/**
	 * Expands every group index the adapter reports, so each record is visible without tapping its
	 * header.
	 */
	private void expandAllGroups() {
		int childGroupCounter = solidsAdapter.getGroupCount();
		for (int counter=0; counter < childGroupCounter; counter++){
			solidsExpandableListView.expandGroup(counter);
		}
	}
	
	// Summary types: 0 = average, 1 = total
	private void updateSolidsSummary(){
		// The adapter supplies the number; type 0 prints it with one decimal as an average, type 1
		// through intFormat as a total. Values up to 1, including 0, use the singular "meal". Any
		// other summary type leaves the text unchanged.
		double mealsValues = solidsAdapter.getMealsValues();
		if (solidsSummary == 0){
			if (mealsValues <= 1) {
				mealsCounter.setText("- "+ Constants.singleDecimal.format(mealsValues) + " meal average");	
			} else {
				mealsCounter.setText("- "+ Constants.singleDecimal.format(mealsValues) + " meals average");
			}
		}
		else if (solidsSummary == 1){
			if (mealsValues <= 1) {
				mealsCounter.setText("- " + Constants.intFormat.format(mealsValues) + " meal total");
			} else {
				mealsCounter.setText("- " + Constants.intFormat.format(mealsValues) + " meals total");	
			}
			
		}
	}
	
	private void displayNoRecordsOrList(List<Solids> solidsList){
		
		if(solidsList.size()>0){
			noRecordsView.setVisibility(View.GONE);
			solidsExpandableListView.setVisibility(View.VISIBLE);			
		}else{
			noRecordsView.setVisibility(View.VISIBLE);
			solidsExpandableListView.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onClick(View view) {
		if (view == leftButton) {
			// Going back is bounded by the baby's birthday: the step is taken only if the new date
			// is not before it.
			LocalDate dob = new LocalDate(((BabyNursing) getApplication()).getSelectedBabyInfo().getBirthDay());
			if(calendarSelectionType == 0){
				LocalDate low = currentDate.minusDays(1);
				boolean flg = true;
				// Whole days between the candidate date and Constants.todaysDate; exactly 1 gives
				// the "Yesterday" label instead of a formatted date.
				numberOfDays = Days.daysBetween(low, Constants.todaysDate);
				if (numberOfDays.getDays() == 1) {
					selectionDescriptor.setText("Yesterday");	
					flg = false;
				}
				if (dob.compareTo(low) <= 0) {
					currentDate = low;
					// this.low refers to the Calendar field, because the local LocalDate named low
					// hides it in this branch.
					this.low = getLowDayWiseRange();
					this.high = getHighDayWiseRange();
					if(flg){
						selectionDescriptor.setText(Constants.groupDailyDayFormat.format(currentDate.toDate())+"");
					}
				}
			}else if(calendarSelectionType == 1){
				LocalDate low = currentDate.minusWeeks(1);
				boolean flg = true;
				numberOfWeeks = Weeks.weeksBetween(low, Constants.todaysDate);
				if (numberOfWeeks.getWeeks() == 1) {
					selectionDescriptor.setText("Last Week");	
					flg = false;
				}
				if (dob.compareTo(low) <= 0) {
					currentDate = low;
					this.low = getLowWeekWiseRange();
					this.high = getHighWeekWiseRange();
					if(flg){
						selectionDescriptor.setText(Constants.groupWeekFormat.format(this.low.getTime()) + "-" + Constants.groupWeekFormat.format(this.high.getTime()));
					}
				}
			}
			else if(calendarSelectionType == 2){
				LocalDate low = currentDate.minusMonths(1);
				boolean flg = true;
				numberOfMonths = Months.monthsBetween(low, Constants.todaysDate);
				if (numberOfMonths.getMonths() == 1) {
					selectionDescriptor.setText("Last Month");	
					flg = false;
				}
				// Compared with the last day of the previous month, so a baby born on the 20th of
				// a month still lets the user page back to that whole month.
				if (dob.compareTo(low.dayOfMonth().withMaximumValue()) <= 0) {
					currentDate = low;
					this.low = getLowMonthWiseRange();
					this.high = getHighMonthWiseRange();
					if(flg){
						selectionDescriptor.setText(Constants.groupMonthFormat.format(this.low.getTime()));
					}
				}
			}

			// Outside the branches, low and high are the Calendar fields, so the list is queried
			// again with the range just set, or with the earlier one if the step was refused.
			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());	
			}
		}
		else if (view == rightButton) {
			// Going forward is bounded by today: the step is taken only if the new date is not
			// after today.
			LocalDate today = new LocalDate();
			if(calendarSelectionType == 0){
				LocalDate aDate = currentDate.plusDays(1);
				boolean flg = true;
				numberOfDays = Days.daysBetween(aDate, Constants.todaysDate);
				if (numberOfDays.getDays() == 1) {
					selectionDescriptor.setText("Yesterday");	
					flg = false;
				} else if (numberOfDays.getDays() == 0) {
					selectionDescriptor.setText("Today");	
					flg = false;
				}
				if (today.compareTo(aDate) >= 0) {
					currentDate = aDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if(flg){
						selectionDescriptor.setText(Constants.groupDailyDayFormat.format(currentDate.toDate())+"");
					}
				}
				
			}else if(calendarSelectionType == 1){
				LocalDate low = currentDate.plusWeeks(1);
				boolean flg = true;
				// Whole weeks between the new date and Constants.todaysDate: 0 gives "This Week",
				// 1 gives "Last Week", and any other count gives the formatted Sunday-to-Saturday
				// span.
				numberOfWeeks = Weeks.weeksBetween(low, Constants.todaysDate);
				if (numberOfWeeks.getWeeks() == 1) {
					selectionDescriptor.setText("Last Week");
					flg = false;
				} else if (numberOfWeeks.getWeeks() == 0) {
					selectionDescriptor.setText("This Week");
					flg = false;
				}

				if (today.compareTo(low) >= 0) {
					currentDate = low;
					this.low = getLowWeekWiseRange();
					this.high = getHighWeekWiseRange();
					if(flg){
						selectionDescriptor.setText(Constants.groupWeekFormat.format(this.low.getTime()) + "-" 
								+ Constants.groupWeekFormat.format(this.high.getTime()));
					}
				}
			}else if(calendarSelectionType == 2){
				LocalDate low = currentDate.plusMonths(1);
				boolean flg = true;
				numberOfMonths = Months.monthsBetween(low, Constants.todaysDate);
				if (numberOfMonths.getMonths() == 1) {
					selectionDescriptor.setText("Last Month");
					flg = false;
				} else if (numberOfMonths.getMonths() == 0) {
					selectionDescriptor.setText("This Month");
					flg = false;
				}

				if (today.compareTo(low) >= 0) {
					currentDate = low;
					this.low = getLowMonthWiseRange();
					this.high = getHighMonthWiseRange();
					if(flg){
						selectionDescriptor.setText(Constants.groupMonthFormat.format(this.low.getTime()));
					}
				}
			}

			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		} else if (view == settings) {
			// The request codes 31 and 30 are not handled in onActivityResult; changed preferences
			// take effect through the reload in onResume.
			Intent openSettings = new Intent(this, SolidsSettings.class);
			startActivityForResult(openSettings, 31);
		} else if (view == reminder) {
			Intent openReminder = new Intent(this, SolidsReminder.class);
			startActivityForResult(openReminder, 30);
		} else if (view == defaultAds) {
			// Opens the products page in whatever app handles ACTION_VIEW for the URL.
			Intent openMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/products"));
			startActivity(openMarket);
		}
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		// The cast holds because the context menu is registered only on the expandable list.
		ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
			
		
		switch (item.getItemId()) {
		// Item ids 48 and 49 match those added in onCreateContextMenu; menuInfo.id is the child
		// row id, cast to int and used as the record's database id.
		case 48: // edit
		{
			Intent solidsEventEditIntent = new Intent(this, SolidsAddOrEdit.class);
			solidsEventEditIntent.putExtra("solidsEventType", false);
			solidsEventEditIntent.putExtra("solids_details", (int) menuInfo.id);
			startActivityForResult(solidsEventEditIntent, 34);
			handled = true;
		}break; 
		case 49: // delete
		{
			deleteEntry((int) menuInfo.id);
			handled = true;
		}break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}
	
	private void deleteEntry(int id) {		
		try {
			Dao<Solids, Integer> pDao = Constants.getHelper(this).getSolidsDao();
			// Loads the record by id and deletes it. The screen is then rebuilt from currentDate's
			// range and the reminders are set again so they reflect the remaining records.
			pDao.delete(pDao.queryForId(id));			
			initializeMeasurementDetails();
			SolidsExportMethods.setReminder(this);
		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only child rows, which are records, get Edit and Delete; group headers get no menu
		// items.
		if (ExpandableListView.getPackedPositionType(((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {		
			menu.add(Menu.NONE, 48, 0,"Edit");
			menu.add(Menu.NONE, 49, 1,"Delete");
		}
	}
	

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent solidsEventEditIntent = new Intent(this, SolidsAddOrEdit.class);
		solidsEventEditIntent.putExtra("solidsEventType", false);
		solidsEventEditIntent.putExtra("solids_details", (int) id);
		// 34: edit solids request
		startActivityForResult(solidsEventEditIntent, 34);
		return true;
	}



}
