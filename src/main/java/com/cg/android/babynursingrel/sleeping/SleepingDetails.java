/*
 * Shows one baby's sleep records for a chosen day, week or month in an expandable list with
 * totals, lets the user page between periods, and runs a stopwatch for a sleep in progress.
 * onResume drives the refresh: it shows or removes the banner ad, then calls
 * initializeSleepingDetails, which queries the database for the current range and builds an
 * adapter for that period type. It then turns any timer left on for more than 20 hours into a
 * saved record. The arrow buttons move currentDate and the low and high Calendar fields, then
 * requery through retrieveAndDisplayList. Timer state lives in default SharedPreferences under
 * keys ending in the baby ID, written through one shared Editor whose staged changes are committed
 * in onPause or when the timer starts or stops.
 */
package com.cg.android.babynursingrel.sleeping;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.analytics.agent.AnalyticsEventTracker;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.utils.CgChronometer;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.Constants.CgButton;
import com.cg.android.babynursingrel.utils.OnCgStopwatchButtonClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Weeks;

/**
 * The activity is its own click, layout, list-child and stopwatch listener, so onClick compares
 * the clicked view against its fields to pick the action.
 */
public class SleepingDetails extends SherlockActivity implements
		OnClickListener, OnGlobalLayoutListener, OnChildClickListener,
		OnCgStopwatchButtonClickListener {

	public ImageButton leftButton, settings, reminder, rightButton;
	/**
	 * Period shown: 0 for day, 1 for week, 2 for month, read from the "dSleepingSelection"
	 * preference.
	 */
	public int calendarSelectionType;
	private int currentBabyID;
	private ViewTreeObserver vto;

	private TextView totalSleeps, averageHours, settingDescriptor,
			totalHours, selectionDescriptor;

	private ExpandableListView sleepingExpandableListView;
	private SleepingExpandListAdapter adapter;
	private static final String TAG = SleepingDetails.class.getSimpleName();
	private SharedPreferences sharedPreferences;
	private Editor editor;
	private Handler handler;
	private View sleepingTimerLayout, sleepingStartLayout;
	private ImageView sleepingStart;
	private Timer refreshAdTimer;
	private RelativeLayout adLayout;
	private ImageView defaultAds;

	/**
	 * 0 labels the summary in hours and 1 as time; read from "sumSleeping" with 1 as the default.
	 */
	private int settingDescriptorSelection;
	/**
	 * Millisecond time for the long-sleep reminder, set to the stopwatch reference time plus
	 * 36,000,000 ms (10 hours); it is only assigned when the start image is tapped in this
	 * instance.
	 */
	private long oneHourNotification;
	private AdView adView;
	private View noRecordsView;
	MenuItem menuAdd;

	/**
	 * Either the range returned by an add or edit screen, or today's day bounds set by
	 * initializeSleepingDetails; both feed the descriptor label.
	 */
	Date lowDate = null, highDate = null;
	/**
	 * Range chosen with the arrow buttons; it stays null until the first successful move, and when
	 * set it is passed to the add and edit screens.
	 */
	Calendar low = null;
	Calendar high = null;
	/**
	 * Anchor date from which every range helper derives its bounds.
	 */
	private LocalDate currentDate;
	/**
	 * Set by onActivityResult so the next initializeSleepingDetails reshows the returned range
	 * instead of the current period; cleared at the end of that method.
	 */
	private boolean isNotCurrent;

	/**
	 * Restores the stopwatch view when the preference says a timer is on for this baby,
	 * reattaching the chronometer to its stored key with a 72,000,000 ms (20 hour) limit;
	 * otherwise the start button is shown.
	 */
	private void checkIfTimerWasOn() {
		if (sharedPreferences.getBoolean("timer_on_sleeping_" + currentBabyID,
				false)) {

			sleepingStartLayout.setVisibility(View.GONE);
			sleepingTimerLayout.setVisibility(View.VISIBLE);
			Constants.StartStopWatch(this, "stopwatch_sleeping"
					+ currentBabyID, (CgChronometer) findViewById(R.id.stopwatch),
					72000000, (CompoundButton) findViewById(R.id.btnStart),
					(CompoundButton) findViewById(R.id.btnStop), this);

		} else {

			sleepingStartLayout.setVisibility(View.VISIBLE);
			sleepingTimerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the row by ID and deletes it, then rebuilds the screen and reruns the reminder setup
	 * in SleepingExportMethods. SQL errors are only logged, and the screen is left unchanged.
	 */
	private void deleteSleeping(int clickedItemId) {

		try {
			Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(
					SleepingDetails.this).getSleepingDao();
			Sleeping sleeping = sleepingDao.queryForId(clickedItemId);
			sleepingDao.delete(sleeping);
			initializeSleepingDetails();
			SleepingExportMethods.setReminder(this);

		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}

	}

	/**
	 * An empty list shows the no-records view. Otherwise the adapter is set again, which collapses
	 * the groups, so expandAllGroups must follow.
	 */
	private void displayNoRecordsOrList(List<Sleeping> sleepingList) {

		int listSize = sleepingList.size();

		if (listSize > 0) {

			noRecordsView.setVisibility(View.GONE);
			sleepingExpandableListView.setVisibility(View.VISIBLE);
			sleepingExpandableListView.setAdapter(adapter);
			expandAllGroups();

		} else {

			sleepingExpandableListView.setVisibility(View.GONE);
			noRecordsView.setVisibility(View.VISIBLE);

		}
	}

	private void expandAllGroups() {
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			sleepingExpandableListView.expandGroup(i);
		}
	}

	/**
	 * High helpers set 23:59:59 on their end day and low helpers set 00:00:00. LocalDate.toDate
	 * gives local midnight, so the milliseconds stay zero.
	 */
	private Calendar getHighDayWiseRange() {
		Calendar high = Calendar.getInstance();
		high.setTime(currentDate.toDate());
		high.set(Calendar.HOUR_OF_DAY, 23);
		high.set(Calendar.MINUTE, 59);
		high.set(Calendar.SECOND, 59);
		return high;
	}

	private Calendar getHighMonthWiseRange() {
		Calendar high = Calendar.getInstance();
		// The last day of currentDate's month, which is the 28th to the 31st depending on the
		// month.
		high.setTime(currentDate.dayOfMonth().withMaximumValue().toDate());
		high.set(Calendar.HOUR_OF_DAY, 23);
		high.set(Calendar.MINUTE, 59);
		high.set(Calendar.SECOND, 59);
		return high;
	}

	/**
	 * The week ends on Saturday. The code steps one day ahead, takes that ISO week's Sunday, then
	 * steps back a day. For a Saturday: +1 is Sunday, which is already that week's Sunday, and -1
	 * gives the same Saturday. For a Sunday: +1 is Monday, the week's Sunday is six days later,
	 * and -1 gives the following Saturday.
	 */
	private Calendar getHighWeekWiseRange() {
		Calendar high = Calendar.getInstance();
		high.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.SUNDAY)
				.minusDays(1).toDate());
		high.set(Calendar.HOUR_OF_DAY, 23);
		high.set(Calendar.MINUTE, 59);
		high.set(Calendar.SECOND, 59);
		return high;
	}

	private Calendar getLowDayWiseRange() {
		Calendar low = Calendar.getInstance();
		low.setTime(currentDate.toDate());
		low.set(Calendar.HOUR_OF_DAY, 0);
		low.set(Calendar.MINUTE, 0);
		low.set(Calendar.SECOND, 0);
		return low;
	}

	private Calendar getLowMonthWiseRange() {
		Calendar low = Calendar.getInstance();
		low.setTime(currentDate.dayOfMonth().withMinimumValue()
				.toDate());
		low.set(Calendar.HOUR_OF_DAY, 0);
		low.set(Calendar.MINUTE, 0);
		low.set(Calendar.SECOND, 0);
		return low;

	}

	/**
	 * The week starts on Sunday. For a Saturday: +1 is Sunday, that ISO week's Monday is six days
	 * earlier, and -1 lands on the Sunday before the Saturday. For a Sunday: +1 is Monday, that
	 * same Monday is kept, and -1 returns the Sunday itself.
	 */
	private Calendar getLowWeekWiseRange() {
		Calendar low = Calendar.getInstance();
		low.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.MONDAY)
				.minusDays(1).toDate());
		low.set(Calendar.HOUR_OF_DAY, 0);
		low.set(Calendar.MINUTE, 0);
		low.set(Calendar.SECOND, 0);
		return low;
	}

	/**
	 * The first argument is the lower bound and the second the upper, whatever their names;
	 * between includes both ends. Rows come newest first, by START_TIME then ID descending, and
	 * callers reverse them. The method returns null if the query throws.
	 */
	private List<Sleeping> getSleepingList(Date currentDate, Date lowDate) {

		List<Sleeping> list = null;

		try {
			Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(this)
					.getSleepingDao();
			QueryBuilder<Sleeping, Integer> orBuilder;
			orBuilder = sleepingDao.queryBuilder();
			Where<Sleeping, Integer> where = orBuilder.where();

			where.between("START_TIME", currentDate, lowDate);
			where.and();
			where.in("babyInfo_id", currentBabyID);

			orBuilder.orderBy("START_TIME", false);
			orBuilder.orderBy("ID", false);
			list = sleepingDao.query(orBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Called from onResume and after a delete. The adapter built here must exist before
	 * updateSleepingSummary reads its totals.
	 */
	private void initializeSleepingDetails() {

		currentBabyID = ((BabyNursing) getApplicationContext())
				.getSelectedBabyInfo().getId();
		currentDate = new LocalDate();
		List<Sleeping> sleepingList = null;
		// A default of 2 opens the month view when no choice is stored.
		calendarSelectionType = sharedPreferences.getInt("dSleepingSelection",
				2);

		settingDescriptorSelection = sharedPreferences.getInt("sumSleeping", 1);

		// Set description of number based on current selection in settings
		switch (settingDescriptorSelection) {
		case 0:

			settingDescriptor
					.setText(getResources().getString(R.string.hours));

			break;

		case 1:

			settingDescriptor.setText(getResources().getString(R.string.time));

			break;
		}

		// The listener is removed before it is added so repeated calls never register
		// onGlobalLayout twice.
		vto = selectionDescriptor.getViewTreeObserver();
		vto.removeGlobalOnLayoutListener(this);
		vto.addOnGlobalLayoutListener(this);

		switch (calendarSelectionType) {
		case 0:
			// After a result from the add or edit screen, the returned range is shown again and
			// currentDate moves to its start. The flag is cleared once the range is shown.
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				sleepingList = getSleepingList(lowDate, highDate);
			} else {

				// lowDate and highDate take today's day bounds; the query uses the range for
				// currentDate.
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();

				sleepingList = getSleepingList(getLowDayWiseRange().getTime(),
						getHighDayWiseRange().getTime());

			}
			// Reverse list in order to display in correct order for each date
			// group
			Collections.reverse(sleepingList);
			adapter = new SleepingDayWiseExpandListAdapter(this, sleepingList);
			sleepingExpandableListView.setAdapter(adapter);
			expandAllGroups();
			break;

		case 1:
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				sleepingList = getSleepingList(lowDate, highDate);
			} else {

				// As in the day case, lowDate and highDate get today's day bounds, while the query
				// covers the Sunday-to-Saturday week around currentDate.
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();

				sleepingList = getSleepingList(getLowWeekWiseRange().getTime(),
						getHighWeekWiseRange().getTime());
			}

			// Reverse list in order to display in correct order for each date
			// group
			Collections.reverse(sleepingList);
			adapter = new SleepingWeekWiseExpandListAdapter(this, sleepingList);
			sleepingExpandableListView.setAdapter(adapter);
			expandAllGroups();
			break;

		case 2:
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				sleepingList = getSleepingList(lowDate, highDate);
			} else {

				// Same as the week case, except the query spans from the first to the last day of
				// currentDate's month.
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();

				
				sleepingList = getSleepingList(
						getLowMonthWiseRange().getTime(),
						getHighMonthWiseRange().getTime());
			}
			// Reverse list in order to display in correct order for each date
			// group
			Collections.reverse(sleepingList);
			adapter = new SleepingMonthWiseExpandListAdapter(this, sleepingList);
			sleepingExpandableListView.setAdapter(adapter);
			expandAllGroups();
			break;
		}
		// Because the flag is cleared here, a returned range is shown only once, and a later
		// resume goes back to the current period.
		isNotCurrent = false;
		selectionDescriptor.setText(Constants.setAppropriateDate(SleepingDetails.this,
				calendarSelectionType, lowDate, highDate,
				Constants.todaysDate.toDate()));

		// Order matters: list visibility is decided first, then the timer layout, then totals from
		// the adapter just built.
		displayNoRecordsOrList(sleepingList);
		checkIfTimerWasOn();
		updateSleepingSummary();

	}

	/**
	 * Each part is null-checked and then nulled, so a second call does nothing. setupAd looks the
	 * layout up again once adLayout is null.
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

	/**
	 * Requeries the range, reverses it to oldest first and hands it to the existing adapter, which
	 * keeps its period type. Totals are then recomputed, and a fresh query result decides between
	 * the list and the no-records view.
	 */
	private void retrieveAndDisplayList(Date low, Date high) {

		List<Sleeping> list = getSleepingList(low, high);
		Collections.reverse(list);
		adapter.updateSleepingDetailsList(list);
		updateSleepingSummary();
		list = getSleepingList(low, high);
		displayNoRecordsOrList(list);

	}

	/**
	 * A new banner view is built on each call; if the layout is already known its old views are
	 * cleared first, so one banner is shown at a time.
	 */
	private void setupAd() {

		AdView adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.LL_Advertisement);
		} else {
			adLayout.removeAllViews();
		}
		adLayout.addView(adView);

		// Create an ad request.
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Each total comes from the adapter, so it reflects whatever list the adapter last received;
	 * all three are formatted with Constants.singleDecimal.
	 */
	private void updateSleepingSummary() {
		totalSleeps.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getTotalSleeps())));
		averageHours.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getAverageHours())));
		totalHours.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getTotalHours())));

	}

	/**
	 * Android delivers this before onResume, so setting isNotCurrent here makes the
	 * initializeSleepingDetails that follows reshow the same range.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Request 28 is the add screen opened from the menu. Both OK and canceled results are used
		// when they carry both range extras.
		case 28:

			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {

				if (data != null) {

					if (data.hasExtra("low_SLEEPING")
							&& data.hasExtra("high_SLEEPING")) {

						long lowDate = data
								.getExtras()
								.getLong("low_SLEEPING");
						long highDate = data.getExtras().getLong(
								"high_SLEEPING");

						this.lowDate = new Date(lowDate);
						this.highDate = new Date(highDate);

						retrieveAndDisplayList(this.lowDate, this.highDate);
						isNotCurrent = true;
					}
				}

			}
			break;

		// Request 48 comes from tapping the timer area or stopping the timer, and is handled
		// exactly like 28.
		case 48:
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {

				if (data != null) {

					if (data.hasExtra("low_SLEEPING")
							&& data.hasExtra("high_SLEEPING")) {

						long lowDate = data
								.getExtras()
								.getLong("low_SLEEPING");
						long highDate = data.getExtras().getLong(
								"high_SLEEPING");

						this.lowDate = new Date(lowDate);
						this.highDate = new Date(highDate);

						retrieveAndDisplayList(this.lowDate, this.highDate);
						isNotCurrent = true;
					}
				}

			}
			break;

		}

	}

	@Override
	public void onCgStopWatchButtonClick(CgButton button, long timeElapsedMillis) {

		switch (button) {

		case START:
			Constants.showLog("ButtonClicked", "Start");

			// Only staged here; the write lands on the next editor.commit, in onPause or on STOP.
			editor.putBoolean("timer_on_sleeping_" + currentBabyID, true);

			break;

		case STOP:

			// Sets the flag under Constants.isTimerOnSleeping, separate from the
			// "timer_on_sleeping_" key, which is cleared just below.
			editor.putBoolean(
					Constants.isTimerOnSleeping + currentBabyID,
					true);
			// Same reminder ID 703 and message as the start path in onClick, but with the final
			// argument true instead of false.
			Constants.setReminder(
					SleepingDetails.this,
					703,
					oneHourNotification,
					"BabyNursing",
					((BabyNursing) getApplicationContext())
							.getSelectedBabyInfo().getBabyName()
							+ " has been sleeping for 10 hours", 0,
					currentBabyID, true);
			
			
			// Clearing this flag makes checkIfTimerWasOn show the start button when the screen
			// returns.
			editor.putBoolean("timer_on_sleeping_" + currentBabyID, false);

			sleepingStartLayout.setVisibility(View.VISIBLE);
			sleepingTimerLayout.setVisibility(View.GONE);

			Constants.showLog("PUMPING DETAILS",
					String.valueOf(timeElapsedMillis));
			Intent intent = new Intent(SleepingDetails.this,
					SleepingAddOrEdit.class);
			intent.putExtra("sleepingDetailTimerStatus", false);

			intent.putExtra("sleeping_Event_type", true);
			// Look for a placeholder record left by the running timer
			try {
				Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(
						SleepingDetails.this).getSleepingDao();
				QueryBuilder<Sleeping, Integer> queryBuilder = sleepingDao
						.queryBuilder();
				Where<Sleeping, Integer> where = queryBuilder.where();
				where.eq("START_TIME", new Date(0));
				where.and();
				where.eq("END_TIME", new Date(0));
				where.and();
				where.eq("babyInfo_id", currentBabyID);
				queryBuilder.orderBy("ID", false);

				PreparedQuery<Sleeping> query = queryBuilder.prepare();
				List<Sleeping> list = sleepingDao.query(query);

				// The newest placeholder, by highest ID, is opened for editing. With none found,
				// sleeping_Event_type stays true and the screen opens in add mode.
				if (list != null && list.size() > 0) {
					Sleeping sleeping = list.get(0);
					intent.putExtra("sleeping_Event_type", false);
					intent.putExtra("sleepingDetails", sleeping.getId());
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

			// The elapsed stopwatch milliseconds go to the edit screen.
			intent.putExtra("sleepingOnStopMillis", timeElapsedMillis);

			editor.putBoolean("TIMER_STOPPED_SLEEPING_" + currentBabyID, true);

			if (low != null && high != null) {
				intent.putExtra("low_SLEEPING",
						low.getTimeInMillis());
				intent.putExtra("high_SLEEPING",
						high.getTimeInMillis());
			}

			// Committed before the screen starts, so it reads the updated flags.
			editor.commit();
			startActivityForResult(intent, 48);
			Constants.showLog("ButtonClicked", "STOP");
			break;

		case PAUSE:
			Constants.showLog("ButtonClicked", "Pause");
			break;

		case RESET:
			Constants.showLog("ButtonClicked", "RESET");
			break;

		}

		Constants.showLog("Sleeping DETAILS", String.valueOf(timeElapsedMillis));

	}

	/**
	 * The adapter's child ID is used as the record ID. Request 29 is not a case in
	 * onActivityResult, so the list is refreshed by onResume instead.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPos,
			int childPos, long id) {

		Intent intent = new Intent(SleepingDetails.this, SleepingAddOrEdit.class);
		intent.putExtra("sleeping_Event_type", false);
		intent.putExtra("sleepingDetails", (int) id);
		intent.putExtra("sleepingDetailTimerStatus", false);

		startActivityForResult(intent, 29);

		return true;
	}

	@Override
	public void onClick(View view) {
		// 1 means the label needs a formatted date; 0 means a relative word such as "Yesterday"
		// was already set.
		int flag = 0;
		// Tapping the running timer area opens the add screen in timer mode, passing the reminder
		// time and any chosen range.
		if (view == sleepingTimerLayout) {
			Intent intent = new Intent(SleepingDetails.this,
					SleepingAddOrEdit.class);
			intent.putExtra("sleeping_Event_type", true);
			intent.putExtra("sleepingTenHourLongVal", oneHourNotification);
			intent.putExtra("timer_on_sleeping_", true);
			// Staged only; committed in onPause as the add screen opens.
			editor.putBoolean("timer_on_sleeping_" + currentBabyID, true);
			editor.putBoolean("TIMER_STOPPED_SLEEPING_" + currentBabyID, false);

			if (low != null && high != null) {
				intent.putExtra("low_SLEEPING",
						low.getTimeInMillis());
				intent.putExtra("high_SLEEPING",
						high.getTimeInMillis());
			}

			startActivityForResult(intent, 48);
		} else if (view == sleepingStart) {

			sleepingStartLayout.setVisibility(View.GONE);
			sleepingTimerLayout.setVisibility(View.VISIBLE);

			Constants.StartStopWatch(SleepingDetails.this, "stopwatch_sleeping"
					+ currentBabyID, (CgChronometer) findViewById(R.id.stopwatch),
					72000000, (CompoundButton) findViewById(R.id.btnStart),
					(CompoundButton) findViewById(R.id.btnStop), this);

			editor.putBoolean("timer_on_sleeping_" + currentBabyID, true);
			editor.putBoolean(
					Constants.isTimerOnSleeping + currentBabyID,
					true);
			editor.commit();

			// Reads the reference time stored under the stopwatch key. For reference R the
			// reminder is due at R + 36,000,000 ms, ten hours later; a missing key gives 0 + 10
			// hours.
			oneHourNotification = sharedPreferences.getLong("stopwatch_sleeping"
					+ currentBabyID, 0) + 36000000;

			Constants.setReminder(
					SleepingDetails.this,
					703,
					oneHourNotification,
					"BabyNursing",
					((BabyNursing) getApplicationContext())
							.getSelectedBabyInfo().getBabyName()
							+ " has been sleeping for 10 hours", 0,
					currentBabyID, false);

		} else if (view == leftButton) {

			// The baby's birth date is the lower limit for paging back.
			LocalDate birthDate = new LocalDate(((BabyNursing)
					getApplication()).getSelectedBabyInfo().getBirthDay());

			if (calendarSelectionType == 0) {
                LocalDate minusedDate = currentDate.minusDays(1);
                // Shows "Yesterday" when the new day is exactly one day before
                // Constants.todaysDate.
                if (Days.daysBetween(minusedDate,Constants.todaysDate).getDays() == 1) {
					selectionDescriptor.setText("Yesterday");
					flag = 0;
				} else {
					flag = 1;
				}

                // Moves only if the birth date is on or before the new day; otherwise currentDate,
                // low and high keep their values.
                if(birthDate.compareTo(minusedDate) <= 0){

                    currentDate = minusedDate;
                    low = getLowDayWiseRange();
                    high = getHighDayWiseRange();

                    if (flag == 1) {
                        selectionDescriptor.setText(String
                                .valueOf(Constants.groupDailyDayFormat.format(currentDate.toDate())));
                    }
                }

			} else if (calendarSelectionType == 1) {

                LocalDate minusedDate = currentDate.minusWeeks(1);


				// Shows "Last Week" when Joda counts one whole week to today, meaning the new date
				// is 7 to 13 days earlier.
				if (Weeks.weeksBetween(minusedDate,Constants.todaysDate).getWeeks() == 1) {
					selectionDescriptor.setText("Last Week");
				} else {
					flag = 1;
				}

                if(birthDate.compareTo(minusedDate) <= 0){

                    currentDate = minusedDate;
                    low = getLowWeekWiseRange();
                    high = getHighWeekWiseRange();

                    if (flag == 1) {
                        selectionDescriptor.setText(String.valueOf(Constants.groupWeekFormat.format(
                                low.getTime()).toString()
                                + "-"
                                + Constants.groupWeekFormat.format(
                                high.getTime()).toString()));
                    }
                }

			} else if (calendarSelectionType == 2) {


                LocalDate minusedDate = currentDate.minusMonths(1);

                if (Months.monthsBetween(minusedDate,Constants.todaysDate).getMonths() == 1) {
					selectionDescriptor.setText("Last Month");
				} else {
					flag = 1;
				}

                // The month is tested by its last day, so the birth month stays reachable. For
                // example, a birth on the 20th still allows that month, because its last day falls
                // on or after the 20th.
                if (birthDate.compareTo(minusedDate.dayOfMonth().withMaximumValue()) <= 0) {

                    currentDate = minusedDate;
                    low = getLowMonthWiseRange();
                    high = getHighMonthWiseRange();

                    if (flag == 1) {

                        selectionDescriptor.setText(String.valueOf(Constants.groupMonthFormat.format(low
                                .getTime())));
                    }


				}
			}

			// Skipped until low and high have been set by a successful move.
			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());

			}

		} else if (view == rightButton) {
            // Today is the upper limit for paging forward.
            LocalDate today = new LocalDate();
			if (calendarSelectionType == 0) {
                LocalDate plusDate = currentDate.plusDays(1);
                // Whole days from the new date to today: 1 labels "Yesterday" and 0 labels
                // "Today".
                Days dateDiff = Days.daysBetween(plusDate,Constants.todaysDate);

                if (dateDiff.getDays() == 1) {
					selectionDescriptor.setText("Yesterday");
				} else if (dateDiff.getDays() == 0) {
					selectionDescriptor.setText("Today");
				} else {
					flag = 1;
				}
                // Moves only while the new date is not after today. From today, plusDate is
                // tomorrow, compareTo is negative and nothing moves.
                if(today.compareTo(plusDate) >= 0){

                    currentDate = plusDate;
                    low = getLowDayWiseRange();
                    high = getHighDayWiseRange();

                    if (flag == 1) {

                        selectionDescriptor.setText(String
                                .valueOf(Constants.groupDailyDayFormat.format(currentDate.toDate())));
                    }
                }

			} else if (calendarSelectionType == 1) {

                LocalDate plusDate = currentDate.plusWeeks(1);
				Weeks dateDiff = Weeks.weeksBetween(plusDate, Constants.todaysDate);
				if (dateDiff.getWeeks() == 1) {
					selectionDescriptor.setText("Last Week");
				} else if (dateDiff.getWeeks() == 0) {
					selectionDescriptor.setText("This Week");

				} else {
					flag = 1;
				}
                // plusDate itself must not be after today. From a currentDate 3 days ago, plusDate
                // is 4 days ahead, so paging stops.
                if(today.compareTo(plusDate) >= 0){

                    currentDate = plusDate;
                    low = getLowWeekWiseRange();
                    high = getHighWeekWiseRange();

                    if (flag == 1) {
                        selectionDescriptor.setText(String.valueOf(Constants.groupWeekFormat.format(
                                low.getTime()).toString()
                                + "-"
                                + Constants.groupWeekFormat.format(
                                high.getTime()).toString()));
                    }
                }

			} else if (calendarSelectionType == 2) {
                LocalDate plusDate  = currentDate.plusMonths(1);

                Months dateDiff = Months.monthsBetween(plusDate, Constants.todaysDate);

				if (dateDiff.getMonths() == 1) {
					selectionDescriptor.setText("Last Month");
				} else if (dateDiff.getMonths() == 0) {
					selectionDescriptor.setText("This Month");
				} else {
					flag = 1;
				}
                // As with weeks, the date one month on must not be after today, so from a day in
                // last month later than today's day of the month, paging forward stops.
                if(today.compareTo(plusDate) >= 0){

                    currentDate = plusDate;
                    low = getLowMonthWiseRange();
                    high = getHighMonthWiseRange();

                    if (flag == 1) {


                        selectionDescriptor.setText(String.valueOf(Constants.groupMonthFormat
                                .format(low.getTime())));
                    }

                }
			}

			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}

		} else if (view == settings) {
			// Settings (31) and reminder (30) results are not handled in onActivityResult; their
			// preference changes take effect when onResume rereads them.
			startActivityForResult(new Intent(SleepingDetails.this,
					SleepingSettings.class), 31);
		} else if (view == reminder) {
			startActivityForResult(new Intent(SleepingDetails.this,
					SleepingReminder.class), 30);

		} else if (view == defaultAds) {
			// The default ad image opens a web page through ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.babyapps.example/products")));
		}
	}

	/**
	 * IDs 48 and 49 are the Edit and Delete items added in onCreateContextMenu, and info.id is the
	 * pressed child's record ID.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		boolean returnValue = false;

		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {

		case 48:

			Intent intent = new Intent(SleepingDetails.this,
					SleepingAddOrEdit.class);
			intent.putExtra("sleeping_Event_type", false);
			intent.putExtra("sleepingDetails", (int) info.id);

			startActivityForResult(intent, 29);
			returnValue = true;
			break;

		case 49:
			// Deletes at once, with no confirmation.
			deleteSleeping((int) info.id);

			returnValue = true;
			break;
		default:
			returnValue = super.onContextItemSelected(item);
			break;
		}
		return returnValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to run before super.onCreate for the theme to apply to the window.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sleeping_details);
		Constants.setGoogleAnalytics(this, "SleepingDetails");

		getSupportActionBar().setIcon(R.drawable.ic_sleeping);

		getSupportActionBar().setTitle(
				getResources().getString(R.string.sleeping_nine));

		defaultAds = (ImageView) findViewById(R.id.defaultAds);

		defaultAds.setOnClickListener(this);

		sleepingExpandableListView = (ExpandableListView) findViewById(R.id.exlv_main);
		sleepingExpandableListView.setOnChildClickListener(this);
		// Long presses go to onCreateContextMenu, which adds items only for child rows.
		sleepingExpandableListView.setOnCreateContextMenuListener(this);
		sleepingExpandableListView
				.setOnGroupClickListener(new SleepingDetailsGroupClickListener(
						this));

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(SleepingDetails.this);

		// One editor serves the whole activity; puts from several methods are staged on it and
		// flushed in onPause.
		editor = sharedPreferences.edit();

		sleepingStart = (ImageView) findViewById(R.id.sleepingStart);
		sleepingStartLayout = findViewById(R.id.sleepingStartLayout);
		sleepingTimerLayout = findViewById(R.id.baby_sleeping_layout);
		sleepingStart.setOnClickListener(this);
		sleepingStartLayout.setOnClickListener(this);
		sleepingTimerLayout.setOnClickListener(this);

		selectionDescriptor = (TextView) findViewById(R.id.date_diaper);
		totalSleeps = (TextView) findViewById(R.id.tv_totalSleeps);
		totalHours = (TextView) findViewById(R.id.tv_totalHrs);
		averageHours = (TextView) findViewById(R.id.tv_aveSleeps);

		leftButton = (ImageButton) findViewById(R.id.lButton);
		settings = (ImageButton) findViewById(R.id.sButton);
		reminder = (ImageButton) findViewById(R.id.rButton);
		rightButton = (ImageButton) findViewById(R.id.rButton2);
		settingDescriptor = (TextView) findViewById(R.id.setting);

		noRecordsView = findViewById(R.id.pumping_no_records_view);

		// Button listener
		leftButton.setOnClickListener(this);
		settings.setOnClickListener(this);
		reminder.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// adLayout is looked up here; removeAd may null it, and setupAd then finds it again.
		adLayout = (RelativeLayout) findViewById(R.id.LL_Advertisement);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		int listType = ExpandableListView
				.getPackedPositionType(info.packedPosition);
		// Only child rows get Edit (48) and Delete (49); group rows get no items.
		if (listType == android.widget.ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 48, 0, getResources().getString(R.string.edit));

			menu.add(0, 49, 1,
					getResources().getString(R.string.delete));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The item has no ID; onOptionsItemSelected recognizes it by this same title string.
		menuAdd = menu.add(
				getResources().getString(R.string.menu_sleeping_addSleep))
				.setIcon(R.drawable.add);

		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * Each size change triggers another layout pass, so the text shrinks 3 px per pass until it
	 * fits on one line.
	 */
	@Override
	public void onGlobalLayout() {

		// Shrink the descriptor text while it wraps onto more than one line
		if (1 < selectionDescriptor.getLineCount()) {

			float currentTextSize = selectionDescriptor.getTextSize();
			selectionDescriptor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					currentTextSize - 3);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnValue = false;

		if (String.valueOf(item.getTitle())
				.equals(getResources().getString(R.string.menu_sleeping_addSleep))) {
			AnalyticsEventTracker.logEvent("Add Sleep");
			Constants.trackEvent(this, "Add Sleep");
			Intent intent = new Intent(SleepingDetails.this,
					SleepingAddOrEdit.class);
			intent.putExtra("sleeping_Event_type", true);
			if (low != null && high != null) {
				intent.putExtra("low_SLEEPING",
						low.getTimeInMillis());
				intent.putExtra("high_SLEEPING",
						high.getTimeInMillis());
			}
			// Staged only; committed in onPause as the add screen opens.
			editor.putBoolean("TIMER_STOPPED_SLEEPING_" + currentBabyID, false);
			startActivityForResult(intent, 28);
		}

		// The method always returns super's result, even after handling the add item.
		returnValue = super.onOptionsItemSelected(item);

		return returnValue;

	}

	@Override
	protected void onPause() {

		// Committed before super so staged timer flags are written when leaving the screen.
		editor.commit();

		super.onPause();

		removeAd();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Any one of these purchase flags being true removes the ad; only when all are false is
		// the banner set up.
		if (sharedPreferences.getBoolean(
				"premium_key", false)
				|| sharedPreferences.getBoolean("bottle_key", false)
				|| sharedPreferences.getBoolean("diaper_key", false)
				|| sharedPreferences.getBoolean("pumping_key", false)
				|| sharedPreferences.getBoolean("sleeping_key", false)
				|| sharedPreferences.getBoolean("solids_key", false)
				|| sharedPreferences.getBoolean("bathtime_key", false)) {

			removeAd();

		} else {

			setupAd();
		}

		// Runs before the over-limit check, and runs again after a reset so the saved record
		// appears.
		initializeSleepingDetails();

		long currentTimeMillis = System.currentTimeMillis();

		BabyInfo selectedBabyInfo = ((BabyNursing) getApplication())
				.getSelectedBabyInfo();
		String stopWatchID = "stopwatch_sleeping" + selectedBabyInfo.getId();
		String isTimerOnID = "timer_on_sleeping_" + selectedBabyInfo.getId();

		// With no reference stored it defaults to now, so the elapsed time is about zero and the
		// check below fails.
		long stopwatchReferenceTimeMillis = sharedPreferences.getLong(
				stopWatchID, System.currentTimeMillis());

		Resources resources = getResources();

		// A timer left running past its limit is saved as a capped record and reset
		if (sharedPreferences.getBoolean(isTimerOnID, false) && 72000000L < currentTimeMillis - stopwatchReferenceTimeMillis)
        {

            // Example: a reference 21 hours ago gives 75,600,000 ms, which exceeds 72,000,000, so
            // the record spans exactly 20 hours and ends one hour ago.
            Sleeping sleeping = null;

            try {

                Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(
                        SleepingDetails.this).getSleepingDao();
                QueryBuilder<Sleeping, Integer> queryBuilder = sleepingDao
                        .queryBuilder();
                Where<Sleeping, Integer> where = queryBuilder.where();
                where.eq("START_TIME", new Date(0));
                where.and();
                where.eq("END_TIME", new Date(0));
                where.and();
                where.eq("babyInfo_id", selectedBabyInfo.getId());
                queryBuilder.orderBy("ID", false);

                PreparedQuery<Sleeping> query = queryBuilder.prepare();
                List<Sleeping> list = sleepingDao.query(query);

                // The newest placeholder, with both times at epoch zero, gets the capped span.
                if (list != null && list.size() > 0) {
                    sleeping = list.get(0);
                    sleeping.setStartTime(new Date(stopwatchReferenceTimeMillis));
                    sleeping.setEndTime(new Date(stopwatchReferenceTimeMillis
                            + 72000000L));

                    sleepingDao.update(sleeping);
                }

                // With no placeholder, a new row with the same capped span is created for the
                // baby. If the query throws, neither update nor create happens.
                if (sleeping == null) {
                    sleeping = new Sleeping();
                    sleeping.setBabyInfo(selectedBabyInfo);
                    sleeping.setStartTime(new Date(stopwatchReferenceTimeMillis));
                    sleeping.setEndTime(new Date(stopwatchReferenceTimeMillis
                            + 72000000L));

                    sleepingDao.create(sleeping);

                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

            Constants.showDialog(
                    this,
                    resources
                            .getString(R.string.timer_reset_alert_title),
                    resources.getString(R.string.timer_reset_alert_message,
                            selectedBabyInfo.getBabyName()));
            // The stopwatch and its flag are reset, then the screen is rebuilt so the start button
            // and the new record show.
            Constants.resetStopWatch(this, stopWatchID, isTimerOnID);
            initializeSleepingDetails();
        }

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop.
		AnalyticsEventTracker.setLogEnabled(false);
		AnalyticsEventTracker.onStartSession(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		AnalyticsEventTracker.onEndSession(this);
		super.onStop();
	}

	public void refreshAd(boolean timer) {
	}

}
