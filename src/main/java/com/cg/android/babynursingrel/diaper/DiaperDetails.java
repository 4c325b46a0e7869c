/*
 * Shows a baby's diaper entries for one day, week or month in an expandable list, with wet, BM and
 * total counts above the list. On resume it reads the view mode and label mode from default shared
 * preferences, queries the database for the selected baby through ORMLite, and builds a matching
 * adapter. The left and right buttons move the period, re-query the database and refresh the
 * adapter's list. Entries can be edited or deleted from the list, and the add screen can send back
 * a date range. A banner ad is shown unless a purchase flag is set.
 */
package com.cg.android.babynursingrel.diaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.analytics.tracker.AnalyticsEventTracker;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.diaper.DiaperExpandableListAdapter.OnImageButtonClickListenerDiaper;
import com.cg.android.babynursingrel.utils.Constants;
import com.google.android.gms.ads.AdRequest;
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
 * Handles its own clicks, layout passes, child clicks and the adapter's image-button callback.
 */
public class DiaperDetails extends SherlockActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
		ExpandableListView.OnChildClickListener, OnImageButtonClickListenerDiaper {
	private static final String TAG = DiaperDetails.class.getSimpleName();

	/**
	 * Holds one of the day, week or month adapter types, chosen in initializeDiaperDetails.
	 * Navigation reuses it through updateDiaperDetailsList.
	 */
	private DiaperExpandableListAdapter		adapter;
	private ExpandableListView				diaperDisplaylist;

	private ViewTreeObserver				vto;

	private TextView						selectionDescriptor, wetDiapers, bmDiapers, totalDiapers, settingTypeDescriptor;
	private List<Diaper>					diaperList;

	private LocalDate						currentDate;

	private SharedPreferences				sharedPreferences;
	private Intent							intent;

	private View							noRecordsView;
	private ImageView						defaultAds;
	public ImageButton						leftButton;
	public ImageButton						rightButton;
	public ImageButton						settings;
	public ImageButton						reminder;

	/**
	 * 0 selects the day range, 1 the week range and 2 the month range in every branch below. It is
	 * read from the "dDiaperSelection" preference, defaulting to 2.
	 */
	private int								calendarSelectionType;
	private int								dailyOrAccumType;
	/**
	 * Set after the add screen returns a range, so the next initializeDiaperDetails reuses
	 * lowDate/highDate instead of today; initializeDiaperDetails clears it again.
	 */
	private boolean							isNotCurrent;
	/**
	 * Date bounds set by initializeDiaperDetails or by onActivityResult. They feed the period
	 * label and the re-query that follows a returned range.
	 */
	Date									lowDate	= null, highDate = null;
	/**
	 * Calendar bounds set only by the arrow buttons. They stay null until the first successful
	 * move, and onOptionsItemSelected sends them to the add screen.
	 */
	Calendar								low		= null, high = null;

	private RelativeLayout					adLayout;
	private com.google.android.gms.ads.AdView						adView;
	private Timer							refreshAdTimer;
	private Handler							handler;

	/**
	 * Loads the row by id before deleting it, then rebuilds the whole list and totals, and only
	 * then calls DiaperExportMethods.setReminder. A SQLException is logged and the screen is left
	 * as it was.
	 */
	private void deleteEntry(int id) {
		try {
			Dao<Diaper, Integer> dDetails = Constants.getHelper(this).getDiaperDao();
			dDetails.delete(dDetails.queryForId(id));
			initializeDiaperDetails();
			DiaperExportMethods.setReminder(this);
		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}
	}

	/**
	 * An empty list hides the list view and shows the no-records view; any entries do the
	 * opposite.
	 */
	private void displayNoRecordsOrList(List<Diaper> list) {
		if (list.size() > 0) {
			noRecordsView.setVisibility(View.GONE);
			diaperDisplaylist.setVisibility(View.VISIBLE);
		} else {
			noRecordsView.setVisibility(View.VISIBLE);
			diaperDisplaylist.setVisibility(View.GONE);
		}
	}

	private void expandAllGroups() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			diaperDisplaylist.expandGroup(i); // comment this line for default
												// collapse
		}
	}

	/**
	 * Builds WHERE RECORD_DATE BETWEEN from AND to AND babyInfo_id IN (babyId), newest date first,
	 * with ties broken by highest ID. BETWEEN includes both ends. Callers reverse the result, so
	 * the adapters get oldest-first order. On SQLException the stack trace is printed and null is
	 * returned.
	 */
	private List<Diaper> getDiaperList(Date from, Date to) {
		// The baby comes from the application object, so every query is limited to the currently
		// selected baby.
		int babyId = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
		List<Diaper> list = null;
		PreparedQuery<Diaper> prepQuery;
		Where<Diaper, Integer> query;
		try {

			Dao<Diaper, Integer> dDetails = Constants.getHelper(this).getDiaperDao();
			QueryBuilder<Diaper, Integer> builder = dDetails.queryBuilder();
			query = builder.where();
			query.between("RECORD_DATE", from, to);
			query.and();
			query.in("babyInfo_id", babyId);
			builder.orderBy("RECORD_DATE", false);
			builder.orderBy("ID", false);
			prepQuery = builder.prepare();
			list = dDetails.query(prepQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Last second of currentDate; paired with getLowDayWiseRange it brackets a single day for the
	 * inclusive BETWEEN.
	 */
	private Calendar getHighDayWiseRange() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate.toDate());
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal;
	}

	private Calendar getHighMonthWiseRange() {
		Calendar cal = Calendar.getInstance();
		// Jumps to the last day of currentDate's month; the 10th of a 30-day month gives the 30th.
		cal.setTime(currentDate.dayOfMonth().withMaximumValue().toDate());
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal;
	}

	/**
	 * Pairs with getLowWeekWiseRange. The Sunday of the next day's ISO week minus one day is
	 * Saturday. For Wednesday the 10th, Sunday is the 14th, so the week ends Saturday the 13th.
	 */
	private Calendar getHighWeekWiseRange() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.SUNDAY).minusDays(1).toDate());
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal;
	}

	/**
	 * LocalDate.toDate gives local midnight, so this Calendar starts the day at 00:00:00.
	 */
	private Calendar getLowDayWiseRange() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate.toDate());
		cal.set(Calendar.HOUR_OF_DAY, 00);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		return cal;
	}

	private Calendar getLowMonthWiseRange() {
		Calendar cal = Calendar.getInstance();
		// Jumps to the 1st of currentDate's month, pairing with getHighMonthWiseRange.
		cal.setTime(currentDate.dayOfMonth().withMinimumValue().toDate());
		cal.set(Calendar.HOUR_OF_DAY, 00);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		return cal;
	}

	/**
	 * The week runs Sunday to Saturday: the Monday of the ISO week of the day after currentDate,
	 * minus one day. For Wednesday the 10th, Monday is the 8th, so the week starts Sunday the 7th.
	 */
	private Calendar getLowWeekWiseRange() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.MONDAY).minusDays(1).toDate());
		cal.set(Calendar.HOUR_OF_DAY, 00);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		return cal;
	}

	/**
	 * Always restarts from today unless isNotCurrent was set by a returned range. It creates a
	 * fresh adapter, so totals and groups match the current mode.
	 */
	private void initializeDiaperDetails() {
		currentDate = new LocalDate();
		// Defaults give month view and label type 1 when the settings screen has never saved a
		// choice.
		calendarSelectionType = sharedPreferences.getInt("dDiaperSelection", 2);
		dailyOrAccumType = sharedPreferences.getInt("sumDiaper", 1);

		// Values other than 0 or 1 leave the label text unchanged.
		if (dailyOrAccumType == 0) {
			settingTypeDescriptor.setText(getResources().getString(R.string.dailytotal_setting_accum));
		} else if (dailyOrAccumType == 1) {
			settingTypeDescriptor.setText(getResources().getString(R.string.total_setting_accum));
		}

		if (calendarSelectionType == 0) {
			// A returned range replaces today as the anchor, so later arrow moves step from the
			// start of that range.
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				diaperList = getDiaperList(lowDate, highDate);
			} else {
				// lowDate/highDate hold today's day bounds for the label, while the query covers
				// only today.
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();
				diaperList = getDiaperList(getLowDayWiseRange().getTime(), getHighDayWiseRange().getTime());
			}
			Collections.reverse(diaperList);
			adapter = new DiaperDayWiseExpandListAdapter(this, diaperList);
			diaperDisplaylist.setAdapter(adapter);
			expandAllGroups();
		} else if (calendarSelectionType == 1) {
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				diaperList = getDiaperList(lowDate, highDate);
			} else {
				// lowDate/highDate still hold today's day bounds for the label, while the query
				// spans the whole Sunday-to-Saturday week.
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();
				diaperList = getDiaperList(getLowWeekWiseRange().getTime(), getHighWeekWiseRange().getTime());
			}
			Collections.reverse(diaperList);
			adapter = new DiaperWeekWiseExpandableListAdapter(this, diaperList);
			diaperDisplaylist.setAdapter(adapter);
			expandAllGroups();
		} else if (calendarSelectionType == 2) {
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				diaperList = getDiaperList(lowDate, highDate);
			} else {
				// As in the week branch, the label gets today's day bounds and the query covers
				// the whole month.
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();
				diaperList = getDiaperList(getLowMonthWiseRange().getTime(), getHighMonthWiseRange().getTime());
			}
			Collections.reverse(diaperList);
			adapter = new DiaperMonthWiseExpandableListAdapter(this, diaperList);
			diaperDisplaylist.setAdapter(adapter);
			expandAllGroups();
		}
		// Cleared here so a later resume without a new result goes back to the current period.
		isNotCurrent = false;

		selectionDescriptor.setText(Constants.setAppropriateDate(this, calendarSelectionType, lowDate, highDate,
				Constants.todaysDate.toDate()));
		displayNoRecordsOrList(diaperList);
		updateDiaperDetails();
	}

	/**
	 * Cancels and purges the timer, destroys the AdView and empties the layout, nulling each
	 * field. setupAd therefore finds the layout again on the next resume.
	 */
	private void removeAd() {
		if (refreshAdTimer != null) {
			refreshAdTimer.cancel();
			refreshAdTimer.purge();
			refreshAdTimer = null;
		}
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout = null;
		}
	}

	public void refreshAd(boolean refresh) {
	}

	/**
	 * Re-queries, then reverses to oldest first and swaps the data into the existing adapter, so
	 * the mode and group layout are kept. Totals are refreshed before the empty check.
	 */
	private void retrieveAndDisplayList(Date low, Date high) {
		List<Diaper> list = null;
		list = getDiaperList(low, high);
		Collections.reverse(list);
		adapter.updateDiaperDetailsList(list);
		updateDiaperDetails();
		displayNoRecordsOrList(list);
	}

	/**
	 * A new AdView is created on each call. Emptying an existing layout keeps only one banner, and
	 * a null layout is looked up again after removeAd.
	 */
	private void setupAd() {
		adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.adsLayout);
		}else{
			adLayout.removeAllViews();
		}
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}

	/**
	 * Each total is formatted with Constants.singleDecimal. A value whose string form is
	 * "Infinity" (double positive infinity) shows as 0.0 instead of being formatted. Each value is
	 * also logged.
	 */
	private void updateDiaperDetails() {
		if (String.valueOf(adapter.getTotalWetDiapers()).equals("Infinity")) {
			wetDiapers.setText(String.valueOf(0.0));
		} else {
			wetDiapers.setText(String.valueOf(Constants.singleDecimal.format(adapter.getTotalWetDiapers())));
		}
		Constants.showLog("Wet Value", String.valueOf(adapter.getTotalWetDiapers()));
		if (String.valueOf(adapter.getTotalBmDiapers()).equals("Infinity")) {
			bmDiapers.setText(String.valueOf(0.0));
		} else {
			bmDiapers.setText(String.valueOf(Constants.singleDecimal.format(adapter.getTotalBmDiapers())));
		}
		Constants.showLog("BM Value", String.valueOf(adapter.getTotalBmDiapers()));
		if (String.valueOf(adapter.getTotaldDiapers()).equals("Infinity")) {
			totalDiapers.setText(String.valueOf(0.0));
		} else {
			totalDiapers.setText(String.valueOf(Constants.singleDecimal.format(adapter.getTotaldDiapers())));
		}
		Constants.showLog("Total Value", String.valueOf(adapter.getTotaldDiapers()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 24: {

				// A cancelled result is handled like OK, so a range can come back even when
				// nothing was saved.
				if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
					if (data.hasExtra("low_DIAPER") && data.hasExtra("high_DIAPER")) {
						long low = data.getExtras().getLong("low_DIAPER");
						long high = data.getExtras().getLong("high_DIAPER");
						lowDate = new Date(low);
						highDate = new Date(high);
						retrieveAndDisplayList(lowDate, highDate);
						// Set after the re-query so the following onResume rebuilds the list for
						// this range instead of today.
						isNotCurrent = true;
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		intent = new Intent(this, DiaperAdd.class);
		intent.putExtra("diaperEventTpye", false);
		intent.putExtra("diaper_id", (int) id);
		startActivityForResult(intent, 39);

		Constants.showLog(getClass().getName(), groupPosition + ":" + childPosition);
		return false;
	}

	@Override
	public void onClick(View v) {
		// Moves one period back, but never to a period wholly before the baby's birthday. Labels
		// are "Yesterday", "Last Week" or "Last Month" when the target is one unit before today,
		// and a formatted date or range otherwise.
		if (v == leftButton) {
			boolean isToday = true;
			LocalDate date = new LocalDate(((BabyNursing) getApplication()).getSelectedBabyInfo().getBirthDay());
			if (calendarSelectionType == 0) {
				LocalDate toDate = currentDate.minusDays(1);
				Days days = Days.daysBetween(toDate, Constants.todaysDate);
				if (days.getDays() == 1) {
					isToday = false;
					selectionDescriptor.setText(getResources().getString(R.string.yesterday_text));
				}
				// The move is allowed only when the birthday is on or before the target day.
				if (date.compareTo(toDate) <= 0) {
					currentDate = toDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if (isToday) {
						selectionDescriptor.setText(String.valueOf(Constants.groupDailyDayFormat.format(currentDate.toDate())));
					}
				}
			} else if (calendarSelectionType == 1) {
				// Weeks.weeksBetween counts whole weeks, so a target one week before today gives
				// "Last Week".
				LocalDate toDate = currentDate.minusWeeks(1);
				Weeks weeks = Weeks.weeksBetween(toDate, Constants.todaysDate);
				if (weeks.getWeeks() == 1) {
					isToday = false;
					selectionDescriptor.setText("Last Week");
				}
				if (date.compareTo(toDate) <= 0) {
					currentDate = toDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();
					if (isToday) {
						selectionDescriptor.setText(Constants.groupWeekFormat.format(low.getTime()) + "-" + Constants.groupWeekFormat.format(high.getTime()));
					}

				}
			} else if (calendarSelectionType == 2) {
				LocalDate toDate = currentDate.minusMonths(1);
				Months months = Months.monthsBetween(toDate, Constants.todaysDate);
				if (months.getMonths() == 1) {
					isToday = false;
					selectionDescriptor.setText("Last Month");
				}
				// Compares against the last day of the target month, so a month containing the
				// birthday is reachable. For a birthday on the 20th, stepping back from the 10th
				// of the next month gives the 10th of the birthday month. Its last day falls after
				// the 20th, so the move is allowed.
				if (date.compareTo(toDate.dayOfMonth().withMaximumValue()) <= 0) {
					currentDate = toDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();
					if (isToday) {
						selectionDescriptor.setText(String.valueOf(Constants.groupMonthFormat.format(low.getTime())));
					}
				}
			}
			// low/high keep their last values when a move is refused, so the previous period is
			// shown again. Before any move they are null, so nothing is queried.
			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		} else if (v == rightButton) {
			boolean isToday = true;
			LocalDate today = new LocalDate();

			if (calendarSelectionType == 0) {
				LocalDate toDate = currentDate.plusDays(1);
				Days days1 = Days.daysBetween(toDate, Constants.todaysDate);
				if (days1.getDays() == 1) {
					isToday = false;
					selectionDescriptor.setText(getResources().getString(R.string.yesterday_text));
				} else if (days1.getDays() == 0) {
					isToday = false;
					selectionDescriptor.setText(getResources().getString(R.string.today_text));
				}
				// today.compareTo(toDate) >= 0 allows the target only if it is today or earlier.
				// From today the button does not move.
				if (today.compareTo(toDate) >= 0) {
					currentDate = toDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if (isToday) {
						selectionDescriptor.setText(String.valueOf(Constants.groupDailyDayFormat.format(currentDate.toDate())));
					}
				}
			} else if (calendarSelectionType == 1) {
				LocalDate toDate = currentDate.plusWeeks(1);
				Weeks weeks1 = Weeks.weeksBetween(toDate, Constants.todaysDate);
				if (weeks1.getWeeks() == 1) {
					isToday = false;
					selectionDescriptor.setText(getResources().getString(R.string.last_week_text));
				} else if (weeks1.getWeeks() == 0) {
					isToday = false;
					selectionDescriptor.setText(getResources().getString(R.string.this_week_text));
				}
				if (today.compareTo(toDate) >= 0) {
					currentDate = toDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();
					if (isToday) {
						selectionDescriptor.setText(Constants.groupWeekFormat.format(low.getTime()) + "-" + Constants.groupWeekFormat.format(high.getTime()));
					}

				}

			} else if (calendarSelectionType == 2) {
				LocalDate toDate = currentDate.plusMonths(1);
				Months months1 = Months.monthsBetween(toDate, Constants.todaysDate);
				if (months1.getMonths() == 1) {
					isToday = false;
					selectionDescriptor.setText(getResources().getString(R.string.last_month_text));
				} else if (months1.getMonths() == 0) {
					isToday = false;
					selectionDescriptor.setText(getResources().getString(R.string.this_month_text));
				}
				if (today.compareTo(toDate) >= 0) {
					currentDate = toDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();
					if (isToday) {
						selectionDescriptor.setText(String.valueOf(Constants.groupMonthFormat.format(low.getTime())));
					}
				}
			}

			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		} else if (v == settings) {
			// The settings and reminder screens use request codes 26 and 25. onActivityResult
			// ignores these, so changes show through the onResume rebuild.
			Intent intent = new Intent(this, DiaperSettings.class);
			startActivityForResult(intent, 26);
		} else if (v == reminder) {
			Intent intent = new Intent(this, DiaperReminder.class);
			startActivityForResult(intent, 25);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// item.getMenuInfo() is the list context info, so info.id is the child row id passed to
		// the editor or delete.
		boolean result;
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {

			// Menu id 48 is the Edit entry added in onCreateContextMenu. It opens the same editor
			// as a child click.
			case 48: {
				Intent intent = new Intent(this, DiaperAdd.class);
				intent.putExtra("diaperEventTpye", false);
				intent.putExtra("diaper_id", (int) info.id);
				startActivityForResult(intent, 39);
				result = true;
				break;
			}
			// Menu id 49 is Delete; the row is removed at once.
			case 49:
				deleteEntry((int) info.id);
				result = true;
				break;
			default:
				result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views use it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaper_details);
		Constants.setGoogleAnalytics(this, "DiaperDetails");
		getSupportActionBar().setTitle("Diaper");
		getSupportActionBar().setIcon(R.drawable.diaper_top_icon);

		diaperDisplaylist = (ExpandableListView) findViewById(R.id.diaperDisplayList);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		selectionDescriptor = (TextView) findViewById(R.id.selectionDescriptor);

		wetDiapers = (TextView) findViewById(R.id.wetDiaper);
		bmDiapers = (TextView) findViewById(R.id.bmDiaper);
		totalDiapers = (TextView) findViewById(R.id.dDiaper);
		settingTypeDescriptor = (TextView) findViewById(R.id.accumDailySetting);
		noRecordsView = (View) findViewById(R.id.norecordsType);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		settings = (ImageButton) findViewById(R.id.settingsButton);
		reminder = (ImageButton) findViewById(R.id.reminderButton);
		rightButton = (ImageButton) findViewById(R.id.rightButton);
		defaultAds = (ImageView) findViewById(R.id.defaultAds);

		// defaultAds, the arrows, settings and reminder all share onClick, which tells them apart
		// by reference.
		defaultAds.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		settings.setOnClickListener(this);
		reminder.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		diaperDisplaylist.setOnChildClickListener(this);
		// Registers the list for long-press menus; onCreateContextMenu fills them only for child
		// rows.
		diaperDisplaylist.setOnCreateContextMenuListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		diaperDisplaylist.setOnGroupClickListener(new NursingStartTimePickerListener(this));

		// Watches layout passes of the period label so onGlobalLayout can shrink text that wraps.
		vto = selectionDescriptor.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(this);
		adLayout = (RelativeLayout) findViewById(R.id.adsLayout);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);

		// Group rows get no Edit/Delete items, only entry rows do.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 48, 0, "Edit");
			menu.add(0, 49, 1, "Delete");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add item is matched by its title in onOptionsItemSelected.
		menu.add("New Diaper").setIcon(R.drawable.plus_icon).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		int txtLine = selectionDescriptor.getLineCount();
		if (1 < txtLine) {
			float scale = selectionDescriptor.getTextSize();
			selectionDescriptor.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale - 3);
		}
	}

	@Override
	public void onImageButtonClick(int groupPosition, int childPostion) {
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		String optionVal = String.valueOf(item.getTitle());
		// Opens the editor in new-entry mode with request code 24. onActivityResult reads the
		// low_DIAPER/high_DIAPER extras returned from it.
		if (optionVal == "New Diaper") {
			AnalyticsEventTracker.logEvent("Add Diaper");
			Constants.trackEvent(this, "Add Diaper");
			intent = new Intent(this, DiaperAdd.class);
			intent.putExtra("diaperEventTpye", true);
			// The range is sent only after an arrow move has set low/high.
			if (low != null && high != null) {
				intent.putExtra("low_DIAPER", low.getTimeInMillis());
				intent.putExtra("high_DIAPER", high.getTimeInMillis());
			}
			startActivityForResult(intent, 24);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ad resources are released on every pause; onResume decides again whether to show one.
		removeAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any one of the seven purchase flags being true hides the ad; only all false shows it.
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
		// Runs after the ad decision on every resume, so returning from any child screen rebuilds
		// the list and totals.
		initializeDiaperDetails();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsEventTracker.setLogEnabled(false);
		// The session started here is closed in onStop, so each visible period of the screen is
		// one analytics session.
		AnalyticsEventTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		AnalyticsEventTracker.endSession(this);
		super.onStop();
	}

}
