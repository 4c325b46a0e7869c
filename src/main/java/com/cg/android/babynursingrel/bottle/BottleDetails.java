/*
 * Shows the selected baby's bottle feedings for one day, week or month, with totals, and lets the
 * user page between periods and add, edit or delete entries. Each onResume rebuilds the screen
 * through initializeBottleDetails: it reads the saved view and unit settings, queries the matching
 * rows with getBottleList and wraps them in a day, week or month adapter. The arrow buttons move
 * currentDate, rebuild the low and high Calendars and refill that same adapter through
 * retrieveAndDisplayList, so an adapter must already exist before any arrow press or returned
 * result. A banner ad is set up on resume and torn down on pause unless any saved purchase flag is
 * set.
 */
package com.cg.android.babynursingrel.bottle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.analytics.tracking.AnalyticsEventTracker;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.utils.Constants;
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

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Weeks;

public class BottleDetails extends SherlockActivity implements
		OnClickListener, OnGlobalLayoutListener, OnChildClickListener {

	/**
	 * Default shared preferences. They hold the view type, volume unit, sum or average choice, the
	 * bottle-type filters and the purchase flags read in onResume.
	 */
	private SharedPreferences sharedPreferences;
	private TextView selectionDescriptor, settingDescriptor, avgUnits,
			totalUnits, avgValues, totalValues, feedingValues;
	private View noRecordsView;
	public ImageButton leftButton, settings, reminder, rightButton;
	private ExpandableListView bottleExpandableListView;
	private LocalDate currentDate;
	/**
	 * settingDescriptorSelection is 0 for sum and 1 for average. calendarSelectionType is 0 for
	 * day, 1 for week and 2 for month, and it picks both the adapter and the arrow step.
	 */
	private int settingDescriptorSelection, calendarSelectionType;
	/**
	 * Set by onActivityResult so the next initializeBottleDetails uses the returned range instead
	 * of today's. initializeBottleDetails clears it again.
	 */
	private boolean isNotCurrent;
	/**
	 * lowDate and highDate carry the range returned from the add screen. low and high are assigned
	 * only by the arrow handlers, so both stay null until an arrow is pressed.
	 */
	Date lowDate = null, highDate = null;
	Calendar low = null, high = null;
	private List<Bottle> bottleList;
	public BottleExpandListAdapter adapter;
	private ViewTreeObserver vto;
	private ImageView defaultAds;
	private static final String TAG = BottleDetails.class.getSimpleName();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 21:
			if (resultCode == Activity.RESULT_OK || resultCode == 0) {
				if (data.hasExtra("low_BOTTLE")
						&& data.hasExtra("high_BOTTLE")) {
					long retLowBottle = data.getExtras().getLong(
							"low_BOTTLE");
					long retHighBottle = data.getExtras().getLong(
							"high_BOTTLE");
					lowDate = new Date(retLowBottle);
					highDate = new Date(retHighBottle);
					retrieveAndDisplayList(lowDate, highDate);
					isNotCurrent = true;
				}
			}
			break;
		}
	}

	/**
	 * A tap on a child row opens BottleAdd in edit mode for that row's id. Id 0 opens nothing, and
	 * the tap is always reported as handled.
	 */
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPos, int childPos, long id) {
		Intent addBottleIntent = new Intent(this, BottleAdd.class);
		addBottleIntent.putExtra("bottle_add", false);
		addBottleIntent.putExtra("bottle_details", (int) id);
		if (id != 0)
			startActivityForResult(addBottleIntent, 22);
		return true;
	}

	/**
	 * Both arrows first work out the target date. They set a relative label when the target is one
	 * period from today, then move only when the target is still in range and show a formatted
	 * date when no label was chosen. In every case they requery with low and high, which keep
	 * their previous values when the move is refused.
	 */
	public void onClick(View v) {
		if (v == leftButton) {
			boolean showDate = true;
			LocalDate babyBirthDay = new LocalDate(
					((BabyNursing) getApplication()).getSelectedBabyInfo()
							.getBirthDay());
			if (calendarSelectionType == 0) {
				// Back one day is allowed only while the target is not before the birthday. For
				// example, on the 12th with currentDate the 12th, the target is the 11th,
				// daysBetween gives 1 and the label reads "Yesterday".
				LocalDate checkDate = currentDate.minusDays(1);
				if (babyBirthDay.compareTo(checkDate) <= 0
						&& Days.daysBetween(checkDate, Constants.todaysDate)
						.getDays() == 1) {
					selectionDescriptor.setText("Yesterday");
					showDate = false;
				}
				if (babyBirthDay.compareTo(checkDate) <= 0) {
					currentDate = checkDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if (showDate)
						selectionDescriptor
								.setText(String
										.valueOf(Constants.groupDailyDayFormat
												.format((currentDate.toDate()))));
				}
			} else if (calendarSelectionType == 1) {
				// In week view the "Last Week" label is set from the week difference alone, before
				// the birthday check below.
				LocalDate checkDate = currentDate.minusWeeks(1);
				if (Weeks.weeksBetween(checkDate, Constants.todaysDate)
						.getWeeks() == 1) {
					selectionDescriptor.setText("Last Week");
					showDate = false;
				}
				if (babyBirthDay.compareTo(checkDate) <= 0) {
					currentDate = checkDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();
					if (showDate)
						selectionDescriptor.setText(String
								.valueOf(Constants.groupWeekFormat
										.format(low.getTime())
										+ "-"
										+ Constants.groupWeekFormat.format(high
												.getTime())));
				}
			} else if (calendarSelectionType == 2) {
				LocalDate checkDate = currentDate.minusMonths(1);
				if (Months.monthsBetween(checkDate, Constants.todaysDate)
						.getMonths() == 1) {
					selectionDescriptor.setText("Last Month");
					showDate = false;
				}
				// The birthday is compared with the last day of the previous month, so a month
				// that contains the birthday can still be reached.
				if (babyBirthDay.compareTo(checkDate.dayOfMonth().withMaximumValue()) <= 0) {
					currentDate = checkDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();
					if (showDate)
						selectionDescriptor
								.setText(String
										.valueOf(Constants.groupMonthFormat
												.format(low.getTime())));
				}
			}
			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		} else if (v == rightButton) {
			boolean showDate = true;
			// A fresh LocalDate caps forward paging, while the labels compare against
			// Constants.todaysDate.
			LocalDate todaysDate = new LocalDate();
			if (calendarSelectionType == 0) {
				LocalDate checkDate = currentDate.plusDays(1);
				if (Days.daysBetween(checkDate, Constants.todaysDate).getDays() == 0) {
					selectionDescriptor.setText("Today");
					showDate = false;
				} else if (Days.daysBetween(checkDate, Constants.todaysDate)
						.getDays() == 1) {
					selectionDescriptor.setText("Yesterday");
					showDate = false;
				}
				// The move happens only when the target day is not after today, so paging never
				// goes into the future.
				if (todaysDate.compareTo(checkDate) >= 0) {
					currentDate = checkDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if (showDate)
						selectionDescriptor
								.setText(String
										.valueOf(Constants.groupDailyDayFormat
												.format((currentDate.toDate()))));
				}
			} else if (calendarSelectionType == 1) {
				LocalDate checkDate = currentDate.plusWeeks(1);
				if (Weeks.weeksBetween(checkDate, Constants.todaysDate)
						.getWeeks() == 1) {
					selectionDescriptor.setText("Last Week");
					showDate = false;
				} else if (Weeks.weeksBetween(checkDate, Constants.todaysDate)
						.getWeeks() == 0) {
					selectionDescriptor.setText("This Week");
					showDate = false;
				}
				// Forward week paging compares the shifted currentDate with today, not the week's
				// start. From a date in last week, the target lands in this week if it is on or
				// before today.
				if (todaysDate.compareTo(checkDate) >= 0) {
					currentDate = checkDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();
					if (showDate)
						selectionDescriptor.setText(String
								.valueOf(Constants.groupWeekFormat.format(low
										.getTime())
										+ "-"
										+ Constants.groupWeekFormat.format(high
												.getTime())));
				}
			} else if (calendarSelectionType == 2) {
				LocalDate checkDate = currentDate.plusMonths(1);
				if (Months.monthsBetween(checkDate, Constants.todaysDate)
						.getMonths() == 1) {
					selectionDescriptor.setText("Last Month");
					showDate = false;
				} else if (Months.monthsBetween(checkDate, Constants.todaysDate)
						.getMonths() == 0) {
					selectionDescriptor.setText("This Month");
					showDate = false;
				}
				if (todaysDate.compareTo(checkDate) >= 0) {
					currentDate = checkDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();
					if (showDate)
						selectionDescriptor
								.setText(String
										.valueOf(Constants.groupMonthFormat
												.format((low.getTime()))));
				}
			}
			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		} else if (v == settings) {
			// The settings and reminder screens use request codes 20 and 19, which
			// onActivityResult does not handle. Their changes reach the list through the onResume
			// rebuild.
			startActivityForResult(new Intent(this, BottleSettings.class), 20);
		} else if (v == reminder) {
			startActivityForResult(new Intent(this, BottleReminder.class), 19);
		} else if (v == defaultAds) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.products.example/products")));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 48:
			Intent addBottleIntent = new Intent(BottleDetails.this,
					BottleAdd.class);
			addBottleIntent.putExtra("bottle_add", false);
			addBottleIntent.putExtra("bottle_details", (int) info.id);
			startActivityForResult(addBottleIntent, 22);
			return true;
		case 49:
			deleteBottle((int) info.id);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the inflated views
		// pick it up.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottle_details);
		Constants.setGoogleAnalytics(this, "BottleDetails");
		getSupportActionBar().setIcon(R.drawable.actionbar);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.bottle_text));
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		selectionDescriptor = (TextView) findViewById(R.id.selection_descriptor);
		avgUnits = (TextView) findViewById(R.id.avg_units);
		totalUnits = (TextView) findViewById(R.id.total_units);
		avgValues = (TextView) findViewById(R.id.avg_values);
		totalValues = (TextView) findViewById(R.id.total_values);
		feedingValues = (TextView) findViewById(R.id.feed_values);
		noRecordsView = findViewById(R.id.no_records);
		settingDescriptor = (TextView) findViewById(R.id.setting_descriptor);
		bottleExpandableListView = (ExpandableListView) findViewById(R.id.container);
		// Registering the activity as the context-menu listener routes long presses to
		// onCreateContextMenu below.
		bottleExpandableListView.setOnCreateContextMenuListener(this);
		bottleExpandableListView.setOnChildClickListener(this);
		leftButton = (ImageButton) findViewById(R.id.left_arrow);
		settings = (ImageButton) findViewById(R.id.settings);
		reminder = (ImageButton) findViewById(R.id.reminder);
		rightButton = (ImageButton) findViewById(R.id.right_arrow);
		defaultAds = (ImageView) findViewById(R.id.adView);
		defaultAds.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		settings.setOnClickListener(this);
		reminder.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Provisional start date. initializeBottleDetails resets it to today on every resume.
		currentDate = new LocalDate();
		vto = selectionDescriptor.getViewTreeObserver();
		// The layout listener is kept for the whole activity, so onGlobalLayout runs after every
		// layout pass of the descriptor's view tree.
		vto.addOnGlobalLayoutListener(this);
		adLayout = (RelativeLayout) findViewById(R.id.adView1);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		// Group headers get no menu, so item ids 48 and 49 only ever come from entry rows.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 48, 0, "Edit");
			menu.add(0, 49, 1, "Delete");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(
			com.actionbarsherlock.view.Menu optionsMenu) {
		// The item is added without an id, so onOptionsItemSelected finds it by comparing titles.
		optionsMenu
				.add(getResources().getString(R.string.addfeed))
				.setIcon(R.drawable.content_new)
				.setShowAsAction(
						com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	public void onGlobalLayout() {

		// Shrink the descriptor text while it wraps onto more than one line
		if (1 < selectionDescriptor.getLineCount()) {

			// Changing the size triggers another layout, so the text keeps dropping by 3 px per
			// pass until it fits on one line.
			selectionDescriptor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					selectionDescriptor.getTextSize() - 3);
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		if (String.valueOf(item.getTitle()).equals(
				getResources().getString(R.string.addfeed))) {
			AnalyticsEventTracker.logEvent("Add Bottle");
			Constants.trackEvent(this, "Add Bottle");
			Intent intent = new Intent(this, BottleAdd.class);
			intent.putExtra("bottle_add", true);
			// The current arrow range goes to the add screen only after an arrow press. Before
			// that, low and high are null and no range extras are sent.
			if (low != null && high != null) {
				intent.putExtra("low_BOTTLE", low.getTimeInMillis());
				intent.putExtra("high_BOTTLE", high.getTimeInMillis());
			}
			startActivityForResult(intent, 21);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Bottle-type codes for the IN filter, rebuilt on each getBottleList call.
	 */
	private List<Object> preferencesPosition;

	private RelativeLayout adLayout;

	private AdView adView;

	private Timer refreshAdTimer;

	private Handler handler;

	/**
	 * Loads the row by id and deletes it. It then rebuilds the whole screen, which returns the
	 * view to today's period, and refreshes the reminder. A database error is only logged.
	 */
	private void deleteBottle(int id) {
		try {
			Dao<Bottle, Integer> bottleDao = Constants.getHelper(this)
					.getBottleDao();
			Bottle cur = bottleDao.queryForId(id);
			bottleDao.delete(cur);

			initializeBottleDetails();
			BottleExportMethods.setReminder(this);
		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}
	}

	private void displayNoRecordsOrList(List<Bottle> bottleList2) {
		// The adapter is reattached each time the list becomes visible, so the view reads the
		// adapter's latest data.
		if (bottleList2.size() > 0) {
			noRecordsView.setVisibility(View.GONE);
			bottleExpandableListView.setVisibility(View.VISIBLE);
			bottleExpandableListView.setAdapter(adapter);
		} else {

			noRecordsView.setVisibility(View.VISIBLE);
			bottleExpandableListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the day view calls this, so week and month groups start collapsed.
	 */
	private void expandAllGroups() {
		for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
			bottleExpandableListView.expandGroup(i);
		}
	}

	/**
	 * Returns the selected baby's entries whose START_TIME lies in [lowRange, higherRange], newest
	 * first with ties broken by descending ID. Callers reverse it to oldest first. It returns null
	 * when the query throws.
	 */
	private List<Bottle> getBottleList(Date lowRange, Date higherRange) {
		int babyId = ((BabyNursing) getApplicationContext())
				.getSelectedBabyInfo().getId();
		List<BottleTypeDB> listDiapers = Constants.getBottleTypeList(this);
		preferencesPosition = new ArrayList<Object>();
		// With "allTypes" on, which is the default, every type code 1..n is allowed. Otherwise
		// each enabled type at index i adds size - i. For example, with 3 types and only index 0
		// enabled, the list is [3].
		if (sharedPreferences.getBoolean("allTypes", true)) {
			for (int i = 0; i < listDiapers.size(); i++) {
				preferencesPosition.add(i + 1);
			}
		} else {
			for (int i = 0; i < listDiapers.size(); i++) {
				if (sharedPreferences.getBoolean(
						listDiapers.get(i).getBottle_type(), false)) {
					preferencesPosition.add((listDiapers.size() - i));
				}
			}
		}
		List<Bottle> bottleList = null;
		Dao<Bottle, Integer> bottleDao = null;
		try {
			bottleDao = Constants.getHelper(this).getBottleDao();
			QueryBuilder<Bottle, Integer> queryBuilder = bottleDao
					.queryBuilder();
			Where<Bottle, Integer> where = queryBuilder.where();
			where.between("START_TIME", lowRange, higherRange);
			where.and();
			where.in("BOTTLE_TYPE", preferencesPosition);
			where.and();
			where.in("babyInfo_id", babyId);
			queryBuilder.orderBy("START_TIME", false);
			queryBuilder.orderBy("ID", false);
			PreparedQuery<Bottle> preparedQuery = queryBuilder.prepare();
			bottleList = bottleDao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bottleList;
	}

	/**
	 * The end of currentDate's day at 23:59:59. The milliseconds are left at those of the moment
	 * getInstance ran.
	 */
	private Calendar getHighDayWiseRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		return calendar;
	}

	/**
	 * The last day of currentDate's month at 23:59:59. For a date in February 2024 that is the
	 * 29th.
	 */
	private Calendar getHighMonthWiseRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.dayOfMonth().withMaximumValue().toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		return calendar;
	}

	/**
	 * The Saturday that ends the Sunday-to-Saturday week. For Wednesday the 10th: plus one day is
	 * Thursday the 11th, Joda's Sunday of that week is the 14th, and minus one day is Saturday the
	 * 13th.
	 */
	private Calendar getHighWeekWiseRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.SUNDAY)
				.minusDays(1).toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		return calendar;
	}

	/**
	 * Midnight at the start of currentDate's day. With getHighDayWiseRange it brackets a single
	 * day.
	 */
	private Calendar getLowDayWiseRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar;
	}

	/**
	 * Midnight on the first day of currentDate's month.
	 */
	private Calendar getLowMonthWiseRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.dayOfMonth().withMinimumValue().toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar;
	}

	/**
	 * Weeks run Sunday to Saturday: Joda's Monday for the following day, minus one day, is the
	 * Sunday that starts the week. For
	 * Wednesday the 10th, Monday is the 8th, so the range starts Sunday the 7th at 00:00:00.
	 */
	private Calendar getLowWeekWiseRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.MONDAY)
				.minusDays(1).toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar;
	}

	/**
	 * Rebuilds the screen from the saved settings: it picks the range for the chosen view, queries
	 * it, and creates a new adapter of the matching kind. It then sets the descriptor, units and
	 * summary, and finally clears isNotCurrent.
	 */
	private void initializeBottleDetails() {
		currentDate = new LocalDate();
		int unitSelected = sharedPreferences.getInt("volume", 0);
		settingDescriptorSelection = sharedPreferences.getInt("sumBottle", 1);
		// Defaults are oz (volume 0), average (sumBottle 1) and month view (dBottleSelection 2).
		// Selection type 0 is day, 1 week and 2 month, which is the same coding onClick uses.
		calendarSelectionType = sharedPreferences.getInt("dBottleSelection", 2);
		// Any other saved value leaves the descriptor text as it was.
		if (settingDescriptorSelection == 0) {
			settingDescriptor
					.setText(getResources().getString(R.string.sumbottle));
		} else if (settingDescriptorSelection == 1) {

			settingDescriptor
					.setText(getResources().getString(R.string.avgbottle));

		}

		if (calendarSelectionType == 0) {
			// The range returned from the add screen is kept once; currentDate
			// moves to its start so the arrows page from there.
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				bottleList = getBottleList(lowDate, highDate);
			} else {
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();
				bottleList = getBottleList(getLowDayWiseRange().getTime(),
						getHighDayWiseRange().getTime());
			}
			// Reversing turns the newest-first query into oldest-first order before the adapter
			// groups the rows.
			Collections.reverse(bottleList);
			adapter = new BottleDayWiseExpandListAdapter(this, bottleList);
			bottleExpandableListView.setAdapter(adapter);
			expandAllGroups();
		} else if (calendarSelectionType == 1) {
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				bottleList = getBottleList(lowDate, highDate);
			} else {
				// In week and month view lowDate and highDate still take the day bounds, and those
				// bounds are what setAppropriateDate receives below.
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();
				bottleList = getBottleList(getLowWeekWiseRange().getTime(),
						getHighWeekWiseRange().getTime());
			}
			Collections.reverse(bottleList);
			adapter = new BottleWeekWiseExpandableListAdapter(this, bottleList);
			bottleExpandableListView.setAdapter(adapter);
		} else if (calendarSelectionType == 2) {
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				bottleList = getBottleList(lowDate, highDate);
			} else {
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();
				bottleList = getBottleList(getLowMonthWiseRange().getTime(),
						getHighMonthWiseRange().getTime());
			}
			Collections.reverse(bottleList);
			adapter = new BottleMonthWiseExpandableListAdapter(this, bottleList);
			bottleExpandableListView.setAdapter(adapter);
		}
		selectionDescriptor.setText(Constants.setAppropriateDate(this,
				calendarSelectionType, lowDate, highDate,
				Constants.todaysDate.toDate()));
		isNotCurrent = false;
		// A unit value of 0 means ounces, and every other value means millilitres.
		if (unitSelected == 0) {
			avgUnits.setText("oz avg");
			totalUnits.setText("oz total");
		} else {
			avgUnits.setText("ml avg");
			totalUnits.setText("ml total");
		}
		// The visibility step runs before the summary, and both read the adapter and list set
		// above.
		displayNoRecordsOrList(bottleList);
		updateBottleSummary();
	}

	/**
	 * Cancels and purges the refresh timer, destroys the banner and empties its container. Nulling
	 * adLayout makes setupAd look the container up again on the next resume.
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

	/**
	 * Refills the existing adapter instead of making a new one, so the view type stays the one
	 * chosen in initializeBottleDetails.
	 */
	private void retrieveAndDisplayList(Date lowDate, Date highDate) {
		List<Bottle> bottleList = getBottleList(lowDate, highDate);
		Collections.reverse(bottleList);
		adapter.updateBottleDetailsList(bottleList);
		updateBottleSummary();
		displayNoRecordsOrList(bottleList);
	}

	public void refreshAd(final boolean first) {
	}

	/**
	 * Builds a new banner each time. An existing container is cleared first so only one ad view
	 * stays attached.
	 */
	private void setupAd() {

		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");

		adView.setAdSize(AdSize.BANNER);
		if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.adView1);
		} else {
			adLayout.removeAllViews();
		}
		adLayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

	}

	/**
	 * All three figures come from the adapter's current data and use the single-decimal format, so
	 * they follow whichever range was loaded last.
	 */
	private void updateBottleSummary() {
		feedingValues.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getTotalFeeds())));
		totalValues.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getTotalValues())));
		avgValues.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getAverageValues())));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the ad on pause pairs with setupAd or removeAd in onResume, so each visible
		// session has at most one banner.
		removeAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If any one of the seven purchase flags is set, no ad is shown.
		if(sharedPreferences.getBoolean("premium_key", false) || sharedPreferences.getBoolean("bottle_key", false)||sharedPreferences.getBoolean("diaper_key", false)||sharedPreferences.getBoolean("pumping_key", false)||sharedPreferences.getBoolean("sleeping_key", false)||sharedPreferences.getBoolean("solids_key", false)||sharedPreferences.getBoolean("bathtime_key", false)){
			removeAd();
		}
		else{
			setupAd();
		}
		// Runs after onActivityResult, so a range returned from the add screen is applied here
		// through isNotCurrent.
		initializeBottleDetails();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsEventTracker.setDebugMode(false);
		// The analytics session opened here is closed in onStop, bracketing the time the screen is
		// visible.
		AnalyticsEventTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		// The session ends before super.onStop, mirroring the start order in onStart.
		AnalyticsEventTracker.endSession(this);
		super.onStop();
	}

}
