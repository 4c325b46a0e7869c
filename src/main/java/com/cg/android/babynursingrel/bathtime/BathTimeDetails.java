/*
 * Lists one baby's bath records for a chosen day, week or month, lets the user page between
 * periods, runs a one-hour bath stopwatch and shows summary figures for the shown records.
 * onCreate binds the views and one shared preferences editor. Each onResume then shows or removes
 * the banner and calls initializeBathTimeDetails, which reads the selected baby, period type and
 * summary mode, queries ORMLite, builds a period-specific adapter and restores the timer layout.
 * After that, onResume turns a timer left running over an hour into a one-hour record. The
 * previous and next buttons move currentDate and the low/high range and refill the existing
 * adapter. Timer state lives in preference keys suffixed with the baby id, and the range goes to
 * child screens as extras and comes back under request codes 91 and 95.
 */
package com.cg.android.babynursingrel.bathtime;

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
import android.view.MenuItem;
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
import com.b.a.b_2;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.utils.CgChronometer;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.Constants.CgButton;
import com.cg.android.babynursingrel.utils.OnCgStopwatchButtonClickListener;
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

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Weeks;

/**
 * Receives every click, list child click and stopwatch button callback of the screen itself, and
 * resizes the period label from its global layout callback.
 */
public class BathTimeDetails extends SherlockActivity implements
		OnClickListener, OnGlobalLayoutListener,
		OnChildClickListener,OnCgStopwatchButtonClickListener {
	/**
	 * Log tag used only when deleting a record fails.
	 */
	private static final String TAG = BathTime.class.getSimpleName();

	private BathTimeExpandListAdapter adapter;

	private ExpandableListView bathTimeDisplaylist;

	private ImageView bathTimeStart;

	private View bathTimeStartLayout;
	private View bathTimeTimerLayout;
	public ImageButton rightButton;
	public ImageButton leftButton;
	public ImageButton settings;
	public ImageButton reminder;

	/**
	 * Anchor day of the shown period; the range getters derive low and high from it, the
	 * navigation buttons move it, and initializeBathTimeDetails resets it to today unless a
	 * returned range is pending.
	 */
	private LocalDate currentDate;
	private int currentBabyID;

	private TextView selectionDescriptor; // Pick Day ,Week ,Month
	private TextView settingDescriptor; // Show Time,Total Time,Average Time
	private TextView totalSleeps;
	private TextView totalHours;
	private TextView averageHours;

	/**
	 * Read from "sumBathTime" (default 1): 0 labels the summary as average hours, 1 as total
	 * hours.
	 */
	private int settingDescriptorSelection;
	private SharedPreferences sharedPreferences;
	private Timer refreshAdTimer;
	private ViewTreeObserver viewTreeObserver;
	private View noRecordsView;

	private RelativeLayout adLayout;

	private AdView adView;

	/**
	 * Read from "dBathTimeSelection" (default 2): 0 is day, 1 is week, 2 is month; it picks the
	 * adapter, the range getters and the navigation step.
	 */
	public int calendarSelectionType;

	private Intent intent;

	/**
	 * Single editor shared by all methods; puts stay pending until a commit, which happens in
	 * dataExist, the start path of onClick, the STOP callback and onPause.
	 */
	private Editor editor;

	/**
	 * Start and end of the first future-ending record found by dataExist, used only for its dialog
	 * text.
	 */
	private Date overlapStartDate;
	private Date overlapEndDate;
	private ImageView defaultAds;

	/**
	 * Stopwatch start time plus 3,600,000 ms, so a timer started at 10:00 gives 11:00; used as the
	 * reminder time and passed to the record editor.
	 */
	private long oneHourNotification;

	private Handler handler;

	private boolean isNotCurrent;

	/**
	 * Range set by the navigation buttons; null until the first tap, and only when both are set is
	 * it handed to the record editor.
	 */
	Calendar low = null;
	Calendar high = null;

	/**
	 * Range last loaded by initializeBathTimeDetails or returned by a child screen; feeds the
	 * period label and the reload on the next resume.
	 */
	Date lowDate = null;
	Date highDate = null;

	private void checkIfTimerWasOn() {
		// The flag is kept per baby, so switching babies shows the start button or the running
		// timer of that baby.
		boolean showDuration = sharedPreferences.getBoolean("timer_on_bathtime_"
				+ currentBabyID, false);
		if (showDuration) {
			bathTimeStartLayout.setVisibility(View.GONE);
			bathTimeTimerLayout.setVisibility(View.VISIBLE);
			// Restarts the on-screen stopwatch from the start time saved under
			// "stopwatch_bathtime" plus the baby id, with a one-hour limit; its button callbacks
			// arrive in onCgStopWatchButtonClick.
			Constants
			.StartStopWatch(BathTimeDetails.this,
					"stopwatch_bathtime" + currentBabyID,
					(CgChronometer) findViewById(R.id.bathtime_chrono_text),
					3600000L,
					(CompoundButton) findViewById(R.id.left_button),
					(CompoundButton) findViewById(R.id.right_button),
					BathTimeDetails.this);

		} else {
			bathTimeStartLayout.setVisibility(View.VISIBLE);
			bathTimeTimerLayout.setVisibility(View.GONE);
		}
	}
	 
	/**
	 * Sets the timer flag and commits it first, then clears it again if a record of this baby
	 * ends after now. onClick reads the flag straight afterwards to decide
	 * whether the timer may start.
	 */
	private void dataExist() {
		long nowTime = System.currentTimeMillis();

		editor.putBoolean("timer_on_bathtime_" + currentBabyID, true);
		editor.commit();

		try {
			Dao<BathTime, Integer> bathTime = Constants.getHelper(this)
					.getBathTimeDao();
			// Matches this baby's records whose END_TIME is later than now, that is, records not
			// yet over.
			List<BathTime> findAll = bathTime.queryBuilder().where()
					.eq("babyInfo_id", currentBabyID).and()
					.gt("END_TIME", new Date(nowTime)).query();

			if (findAll.size() > 0) {
				// Only the first matching row is reported, whatever the number of matches.
				overlapStartDate = findAll.get(0).getStartTime();
				overlapEndDate = findAll.get(0).getEndTime();

				if (overlapEndDate.getTime() > nowTime) {
					editor.putBoolean("timer_on_bathtime_"
							+ currentBabyID, false);
					editor.commit();
					 // The flag has already been cleared and committed before the dialog, so the
					 // caller sees it off even while the dialog is open.
					 Constants.showDialog(
							BathTimeDetails.this,
							BathTimeDetails.this.getResources().getString(
									R.string.str_error_message),
							"Another record starts at "
									+ Constants.timeFormat
											.format(overlapStartDate)
									+ " and ends at "
									+ Constants.timeFormat
											.format(overlapEndDate)
									+ " Please start the timer later");
					
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only 91 (timer stop and STOP callback) and 95 (add from the menu) reload here; 93, 94
		// and 96 fall to default and are handled by the reload in onResume.
		switch (requestCode) {

		case 91:


			// OK and CANCELED both reload, so backing out of the editor still shows the range it
			// returned.
			if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
				return;
			}

			// The child must send both range ends back; if either is missing, the list stays as it
			// was.
			if (!data.hasExtra("low_BATHTIME")
					|| !data.hasExtra("high_BATHTIME")) {
				return;
			}
			// Both values are epoch milliseconds and become the range for the list and for the
			// next resume.
			long lowVal = data.getExtras().getLong("low_BATHTIME");
			long highVal = data.getExtras()
					.getLong("high_BATHTIME");
			lowDate = new Date(lowVal);
			highDate = new Date(highVal);
			retrieveAndDisplayList(lowDate, highDate);
			// onActivityResult runs before onResume, so this flag makes the next
			// initializeBathTimeDetails reload the returned range instead of today. That reload
			// clears it again.
			isNotCurrent=true;
			break;
		case 95:
			
			if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
				return;
			}

			if (!data.hasExtra("low_BATHTIME")
					|| !data.hasExtra("high_BATHTIME")) {
				return;
			}
			long lowVal1 = data.getExtras().getLong("low_BATHTIME");
			long highVal1 = data.getExtras()
					.getLong("high_BATHTIME");
			lowDate = new Date(lowVal1);
			highDate = new Date(highVal1);
			retrieveAndDisplayList(lowDate, highDate);
			isNotCurrent=true;
			break;
		default:
			break;
		}

	}

	@Override
	public void onCgStopWatchButtonClick(CgButton button, long stopMillis) {
		// Only START and STOP change state; PAUSE and RESET just log.
		switch (button) {
		case START:
			Constants.showLog("ButtonClicked", "Start");
			// Put without commit; it is persisted by a later commit such as the one in onPause.
			editor.putBoolean("timer_on_bathtime_" + currentBabyID, true);
			break;

		case PAUSE:
			Constants.showLog("ButtonClicked", "Pause");
			
			break;

		case RESET:
			Constants.showLog("ButtonClicked", "RESET");
			break;

		case STOP:

			// Clears the flag under the shared constant key as well as the literal key below,
			// since both are set when the timer starts.
			editor.putBoolean(Constants.isTimerOnBathTime + currentBabyID, false);
			
			// Same id 704 and time as the reminder set when the timer started, but with true as
			// the last argument.
			Constants.setReminder(BathTimeDetails.this, 704,
					oneHourNotification, "BabyNursing",
					"You have been Bath Time for "
							+ ((BabyNursing) getApplicationContext())
									.getSelectedBabyInfo().getBabyName()
							+ " for 60 minutes", 0, currentBabyID, true);

			editor.putBoolean("timer_on_bathtime_" + currentBabyID, false);
			editor.putBoolean("SHOW_DURATION_BATHTIME", false);
			editor.putBoolean("TIMER_STOPPED_BATHTIME_"+currentBabyID, true);

			bathTimeStartLayout.setVisibility(View.VISIBLE);
			bathTimeTimerLayout.setVisibility(View.GONE);

			Constants.showLog("BATHTIME DETAILS", String.valueOf(stopMillis));

			// Opens the editor as a new timed event carrying the stopwatch stop time; request 91
			// makes the returned range reload the list.
			intent = new Intent(this, BathTimeAddnEdit.class);

			intent.putExtra("bathtimeEventType", true);
			intent.putExtra("bathtimeDetailTimerStatus", false);
			intent.putExtra("bathtimeOnStopMillis", stopMillis);

			if(low!=null && high!=null)
			{
				intent.putExtra("low_BATHTIME",
						low.getTimeInMillis());
				intent.putExtra("high_BATHTIME",high.getTimeInMillis());			
			}

			// Commits every flag change above before the editor starts, so they are persisted
			// before the next screen runs.
			editor.commit();
			startActivityForResult(intent, 91);
			
			  b_2.a("Add BathTime using Timer");
			  Constants.trackEvent(this, "Add BathTime using Timer");
				 Constants.showLog("ButtonClicked", "STOP");
			
			break;
		}

		Constants.showLog("BATHTIME DETAILS", String.valueOf(stopMillis));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The adapter's child id is used as the record's database id, cast to int for the editor.
		Intent intent = new Intent(BathTimeDetails.this, BathTimeAddnEdit.class);

		intent.putExtra("bathtimeEventType", false);
		intent.putExtra("bathtimeDetails", (int) id);
		intent.putExtra("bathtimeDetailTimerStatus", false);
		// Request 96 is not handled in onActivityResult; the list is rebuilt by
		// initializeBathTimeDetails on the next onResume.
		startActivityForResult(intent, 96);
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view == bathTimeStart) {
			// Start Button Activated.

			dataExist();
			// dataExist has just committed this key, so the default of true is not what decides; a
			// conflicting future record leaves it false and the timer does not start.
			boolean timerOnOff = sharedPreferences.getBoolean(
					"timer_on_bathtime_" + currentBabyID, true);

			if (timerOnOff) {

				bathTimeStartLayout.setVisibility(View.GONE);
				bathTimeTimerLayout.setVisibility(View.VISIBLE);

				Constants
						.StartStopWatch(BathTimeDetails.this,
								"stopwatch_bathtime"
										+ currentBabyID,
								(CgChronometer) findViewById(R.id.bathtime_chrono_text),
								3600000L,
								(CompoundButton) findViewById(R.id.left_button),
								(CompoundButton) findViewById(R.id.right_button),
								BathTimeDetails.this);

				editor.putBoolean("timer_on_bathtime_" + currentBabyID,
						true);
				editor.putBoolean(Constants.isTimerOnBathTime + currentBabyID,
						true);

				// The stopwatch key holds the start time in milliseconds, which onResume also
				// reads as savedTime.
				oneHourNotification = (sharedPreferences.getLong(
						"stopwatch_bathtime" + currentBabyID, 0))
						+ 3600000L;

				Constants.setReminder(BathTimeDetails.this, 704,
						oneHourNotification, "BabyNursing",
						"You have been Bath Time for "
								+ ((BabyNursing) getApplicationContext())
										.getSelectedBabyInfo().getBabyName()
								+ " for 60 minutes", 0, currentBabyID, false);
				// Commits both timer flags together with the stopwatch start.
				editor.commit();
			}

		}

		// Stop Button Activated.
		else if (view == bathTimeTimerLayout) {

			// Tapping the running timer opens the editor in timer mode; the flag puts below are
			// committed when onPause runs as the editor comes to the front.
			intent = new Intent(BathTimeDetails.this, BathTimeAddnEdit.class);
			intent.putExtra("bathtimeDetailTimerStatus", true);
			intent.putExtra("bathTimeOneHourLongVal", oneHourNotification);
			intent.putExtra("bathtimeEventType", true);
			intent.putExtra("timer_on_bathtime_", true);
			editor.putBoolean("timer_on_bathtime_" + currentBabyID, true);
			editor.putBoolean("TIMER_STOPPED_BATHTIME_"+currentBabyID, false);
			
			if(low!=null && high!=null)
			{
				intent.putExtra("low_BATHTIME",
						low.getTimeInMillis());
				intent.putExtra("high_BATHTIME",high.getTimeInMillis());			
			}
			
			startActivityForResult(intent, 91);
		}

		else if (view == settings) {

			// Requests 94 and 93 return nothing handled here; the screen reloads in onResume.
			Intent intent = new Intent(BathTimeDetails.this,
					BathTimeSettings.class);

			startActivityForResult(intent, 94);

		} else if (view == reminder) {
			Intent intent = new Intent(BathTimeDetails.this,BathTimeReminder.class);
			startActivityForResult(intent, 93);
		} else if (view == leftButton) {
			LocalDate babyDate = new LocalDate(
					((BabyNursing) getApplication()).getSelectedBabyInfo()
							.getBirthDay());
			boolean isPast = false;
			// Day mode steps back one day and labels it by its distance to today: 1 gives
			// "Yesterday", 0 gives "Today", anything else shows the formatted date.
			if (calendarSelectionType == 0) {
				currentDate = currentDate.minusDays(1);
				Days daysBetween = Days.daysBetween(currentDate,
						Constants.todaysDate);

				if (daysBetween.getDays() == 1) {
					selectionDescriptor.setText("Yesterday");
				} else if (daysBetween.getDays() == 0) {
					selectionDescriptor.setText("Today");

				} else {
					isPast = true;
				}

				// The range is rebuilt from the moved currentDate, so the list always matches the
				// label.
				low = getLowDayWiseRange();

				high = getHighDayWiseRange();


				if (isPast) {
					selectionDescriptor.setText(String
							.valueOf(Constants.groupDailyDayFormat
									.format(currentDate.toDate())));
				}

			} else if (calendarSelectionType == 1) {

				// Week mode counts whole weeks, so a date six days back still counts as "This
				// Week".
				currentDate = currentDate.minusWeeks(1);

				Weeks daysBetween = Weeks.weeksBetween(currentDate,
						Constants.todaysDate);
				if (daysBetween.getWeeks() == 1) {
					selectionDescriptor.setText("Last Week");
				} else if (daysBetween.getWeeks() == 0) {
					selectionDescriptor.setText("This Week");
				} else {
					isPast = true;
				}

				low = getLowWeekWiseRange();
				high = getHighWeekWiseRange();



				if (isPast) {
					// Older weeks are labelled with both range ends, each in groupWeekFormat,
					// joined by a dash.
					selectionDescriptor.setText(String.valueOf(Constants.groupWeekFormat
							.format(low.getTime())
							+ "-"
							+ Constants.groupWeekFormat.format(high.getTime())));
				}
			} else if (calendarSelectionType == 2) {
				// Month mode labels an older month with the month of the range start.
				currentDate = currentDate.minusMonths(1);

				Months monthsBetween = Months.monthsBetween(currentDate,
						Constants.todaysDate);
				if (monthsBetween.getMonths() == 1) {

					selectionDescriptor.setText("Last Month");
				} else if (monthsBetween.getMonths() == 0) {
					selectionDescriptor.setText("This Month");

				} else {
					isPast = true;
				}

				low = getLowMonthWiseRange();
				high = getHighMonthWiseRange();


				if (isPast) {
					selectionDescriptor.setText(String
							.valueOf(Constants.groupMonthFormat
									.format(low.getTime())));
				}
			}
			// low and high are set only in modes 0 to 2; for any other mode the previous range, if
			// any, is reloaded.
			if(low != null && high != null){
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}

		} else if (view == rightButton) {

			LocalDate nowDate = new LocalDate();
			boolean isPast = false;
			// Each mode computes the next period first and moves only if it does not lie after
			// today.
			if (calendarSelectionType == 0) {

				// The label is chosen before the bound check; when the move is refused, nextDate
				// is after today, so neither "Yesterday" nor "Today" matches and the label is left
				// unchanged.
				LocalDate nextDate = currentDate.plusDays(1);
				Days daysBetween = Days.daysBetween(nextDate,
						Constants.todaysDate);
				if (daysBetween.getDays() == 1) {
					selectionDescriptor.setText("Yesterday");

				} else if (daysBetween.getDays() == 0) {
					selectionDescriptor.setText("Today");
				} else {
					isPast = true;
				}

				// Never move past today
				if (nowDate.compareTo(nextDate) >= 0) {

					currentDate = nextDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();

					if (isPast) {
						selectionDescriptor.setText(String
								.valueOf(Constants.groupDailyDayFormat
										.format(currentDate.toDate())));
					}

				}
			} else if (calendarSelectionType == 1) {

				LocalDate nextDate = currentDate.plusWeeks(1);

				Weeks daysBetween = Weeks.weeksBetween(nextDate,
						Constants.todaysDate);
				if (daysBetween.getWeeks() == 1) {
					selectionDescriptor.setText("Last Week");

				} else if (daysBetween.getWeeks() == 0) {
					selectionDescriptor.setText("This Week");
				} else {
					isPast = true;
				}
				// With currentDate on today's weekday, the next week lands after today and is
				// refused, so paging forward stops at the current week.
				if (nowDate.compareTo(nextDate) >= 0) {
					currentDate = nextDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();

					if (isPast) {
						selectionDescriptor
								.setText(String.valueOf(Constants.groupWeekFormat
										.format(low.getTime())
										+ "-"
										+ Constants.groupWeekFormat
												.format(high.getTime())));
					}

				}

			} else if (calendarSelectionType == 2) {
				LocalDate nextDate = currentDate.plusMonths(1);

				Months monthsBetween = Months.monthsBetween(nextDate,
						Constants.todaysDate);
				if (monthsBetween.getMonths() == 1) {

					selectionDescriptor.setText("Last Month");
				} else if (monthsBetween.getMonths() == 0) {
					selectionDescriptor.setText("This Month");

				} else {
					isPast = true;
				}

				if (nowDate.compareTo(nextDate) >= 0) {
					currentDate = nextDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();

					if (isPast) {
						selectionDescriptor.setText(String
								.valueOf(Constants.groupMonthFormat
										.format(low.getTime())));
					}

				}

			}
			// This runs even when the move was refused, reloading the unchanged range.
			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}

		} else if (view == defaultAds) {
			// Opens a web page in the browser through a VIEW intent.
			Intent intent = new Intent("android.intent.action.VIEW", Uri
					.parse("http://www.appmaker.example/products"));
			startActivity(intent);
		}

	}

	private void deleteBathTime(int rowIndex) {
		try {
			Dao<BathTime, Integer> dao = Constants.getHelper(this)
					.getBathTimeDao();
			// Looks the record up by the id from the context menu, then deletes that row.
			BathTime diD = dao.queryForId(rowIndex);
			dao.delete(diD);
			// Rebuilds the whole screen, which resets currentDate to today unless a returned range
			// is pending, then recalculates the reminders from the remaining records.
			initializeBathTimeDetails();
			BathTimeExportMethod.setReminder(this);
		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}
	}

	private void displayNoRecordsOrList(List<BathTime> bathTimeDetailsList) {
		// An empty list hides the list and shows the placeholder view; otherwise the adapter is
		// attached again so the list redraws with its current data.
		if (bathTimeDetailsList.size() > 0) {

			noRecordsView.setVisibility(View.GONE);
			bathTimeDisplaylist.setVisibility(View.VISIBLE);
			bathTimeDisplaylist.setAdapter(adapter);

		} else {

			bathTimeDisplaylist.setVisibility(View.GONE);
			noRecordsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens every group so each record row is visible without tapping its header.
	 */
	private void expandAllGroups() {
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			bathTimeDisplaylist.expandGroup(i);
		}

	}

	/**
	 * Returns this baby's records whose START_TIME lies in the range, both ends included as SQL
	 * BETWEEN does, oldest first; it returns null when the query throws.
	 */
	private List<BathTime> getBathTimeList(Date low, Date high) {
		List<BathTime> bathTime = null;
		try {

			Dao<BathTime, Integer> bathTimeDao = Constants.getHelper(this)
					.getBathTimeDao();
			QueryBuilder<BathTime, Integer> queryBuilder = bathTimeDao
					.queryBuilder();

			Where<BathTime, Integer> where = queryBuilder.where();
			where.between("START_TIME", low, high);
			where.and();
			where.in("babyInfo_id", currentBabyID);

			// Sorted ascending here; every caller reverses the result so the newest record comes
			// first.
			queryBuilder.orderBy("START_TIME", true);

			bathTime = bathTimeDao.query(queryBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bathTime;
	}

	/**
	 * toDate() gives midnight with zero milliseconds, so the milliseconds are set too and the
	 * range ends at 23:59:59.999.
	 */
	private Calendar getHighDayWiseRange() {
		Calendar high = Calendar.getInstance();
		high.setTime(currentDate.toDate());
		high.set(Calendar.HOUR_OF_DAY, 23);
		high.set(Calendar.MINUTE, 59);
		high.set(Calendar.SECOND, 59);
		high.set(Calendar.MILLISECOND, 999);
		return high;
	}

	/**
	 * Last day of the month of currentDate at 23:59:59; for any day of a 30-day month that is the
	 * 30th.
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
	 * The week runs Sunday to Saturday: Joda weeks run Monday to Sunday, so this takes the Sunday
	 * of the Joda week holding the day after currentDate and steps back one day to Saturday. For a
	 * Wednesday or a Sunday the range ends the following Saturday at 23:59:59.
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

	/**
	 * Midnight at the start of currentDate.
	 */
	private Calendar getLowDayWiseRange() {
		Calendar low = Calendar.getInstance();
		low.setTime(currentDate.toDate());
		low.set(Calendar.HOUR_OF_DAY, 0);
		low.set(Calendar.MINUTE, 0);
		low.set(Calendar.SECOND, 0);
		return low;
	}

	/**
	 * First day of the month of currentDate at 00:00:00, pairing with getHighMonthWiseRange.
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
	 * Pairs with getHighWeekWiseRange: Monday of the Joda week holding the day after currentDate,
	 * minus one day. A Wednesday starts on the preceding Sunday at 00:00:00, while a Sunday
	 * starts on itself.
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

	private void initializeBathTimeDetails() {

		// The baby is read on each call, so a baby picked elsewhere is shown on the next resume.
		currentBabyID = ((BabyNursing) getApplicationContext())
				.getSelectedBabyInfo().getId();

		List<BathTime> bathTimeDetailsList = null;
		// Current Day
		currentDate = new LocalDate();
		// Day, week or month selection
		calendarSelectionType = sharedPreferences.getInt(
				"dBathTimeSelection", 2);

		// Show Time
		settingDescriptorSelection = sharedPreferences.getInt(
				"sumBathTime", 1);
		// Any value other than 0 or 1 leaves the label text as it was.
		if (settingDescriptorSelection == 0) {
			settingDescriptor.setText(this.getResources().getString(
					R.string.str_summary_averageHours));
		} else if (settingDescriptorSelection == 1) {
			settingDescriptor.setText(this.getResources().getString(
					R.string.str_summary_totalHours));
		}

		viewTreeObserver = selectionDescriptor.getViewTreeObserver();

		// Removing before adding keeps repeated resumes from registering the label listener twice.
		viewTreeObserver.removeGlobalOnLayoutListener(this);
		viewTreeObserver.addOnGlobalLayoutListener(this);
		if (calendarSelectionType == 0) {
			
			if(isNotCurrent){			
			// currentDate is anchored on the returned range start, so later paging steps from that
			// period rather than from today.
			currentDate = LocalDate.fromDateFields(lowDate);	
			
			bathTimeDetailsList = getBathTimeList(lowDate, highDate);
			}else{
		
			lowDate=getLowDayWiseRange().getTime();
			highDate=getHighDayWiseRange().getTime();
					
			bathTimeDetailsList = getBathTimeList(getLowDayWiseRange().getTime(),
					getHighDayWiseRange().getTime());}
			
			// Newest first, matching retrieveAndDisplayList.
			Collections.reverse(bathTimeDetailsList);

			// Each period type gets its own adapter class; updateBathTimeSummary later reads
			// totals from whichever one is current.
			adapter = new BathTimeDayWiseExpandListAdapter(this,
					bathTimeDetailsList);
			bathTimeDisplaylist.setAdapter(adapter);
			expandAllGroups();
		} else if (calendarSelectionType == 1) {
			if(isNotCurrent){			
				currentDate = LocalDate.fromDateFields(lowDate);
				
				bathTimeDetailsList = getBathTimeList(lowDate,highDate);
				}else{
			
				lowDate=getLowDayWiseRange().getTime();
				highDate=getHighDayWiseRange().getTime();
						
			
			bathTimeDetailsList = getBathTimeList(
					getLowWeekWiseRange().getTime(),
					getHighWeekWiseRange().getTime());}
			Collections.reverse(bathTimeDetailsList);
			adapter = new BathTimeWeekWiseExpandListAdapter(this,
					bathTimeDetailsList);

			bathTimeDisplaylist.setAdapter(adapter);

			expandAllGroups();

		} else if (calendarSelectionType == 2) {
			if(isNotCurrent){			
				currentDate = LocalDate.fromDateFields(lowDate);
				
				bathTimeDetailsList = getBathTimeList(lowDate,highDate);
				}else{
			
				lowDate=getLowDayWiseRange().getTime();
				highDate=getHighDayWiseRange().getTime();
										
			bathTimeDetailsList = getBathTimeList(
					getLowMonthWiseRange().getTime(),
					getHighMonthWiseRange().getTime());}
			Collections.reverse(bathTimeDetailsList);
			adapter = new BathTimeMonthWiseExpandListAdapter(this,
					bathTimeDetailsList);
			bathTimeDisplaylist.setAdapter(adapter);
			expandAllGroups();
		}
	

		// Cleared so that the next resume without a returned range goes back to the current
		// period.
		isNotCurrent = false;

		// The label is built from the period type and lowDate/highDate compared with today.
		selectionDescriptor.setText(Constants.setAppropriateDate(this,
				calendarSelectionType, lowDate, highDate,
				Constants.todaysDate.toDate()));
		
		displayNoRecordsOrList(bathTimeDetailsList);

		// The timer layout and the summary come last because the summary needs the adapter built
		// above.
		checkIfTimerWasOn();
		updateBathTimeSummary();
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 48 and 49 are those added in onCreateContextMenu; menuInfo.id is the record id also
		// used by onChildClick.
		ExpandableListContextMenuInfo menuInfo = (ExpandableListContextMenuInfo) item
				.getMenuInfo();

		boolean wasConsumed = false;
		switch (item.getItemId()) {

		case 48:
			Intent intent = new Intent(this, BathTimeAddnEdit.class);
			intent.putExtra("isNew", false);
			intent.putExtra("bathtimeEventType", false);
			intent.putExtra("bathtimeDetailTimerStatus", false);
			intent.putExtra("bathtimeDetails", (int) menuInfo.id);
			startActivityForResult(intent, 96);
			wasConsumed = true;
			break;

		case 49:
			deleteBathTime((int) menuInfo.id);
			wasConsumed = true;
			break;
		}

		// Anything else goes to the superclass.
		if (wasConsumed)
			return true;

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView, so the views are inflated
		// with it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bathtime_details);

		Constants.setGoogleAnalytics(this, "BathTimeDetails");

		getSupportActionBar().setTitle("Bath Time");
		getSupportActionBar().setIcon(R.drawable.bathtime_icon);

		// Bathtime Default Setting Selections
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// One editor serves the whole activity; see the editor field.
		editor = sharedPreferences.edit();

		bathTimeDisplaylist = (ExpandableListView) findViewById(R.id.bathtime_details_list);
		bathTimeStart = (ImageView) findViewById(R.id.image_start);

		bathTimeStartLayout = (View) findViewById(R.id.bathtime_start_layout);
		bathTimeTimerLayout = (View) findViewById(R.id.bathtime_stop_layout);

		selectionDescriptor = (TextView) findViewById(R.id.pick_date_descriptor);
		totalSleeps = (TextView) findViewById(R.id.total_bath_numbers);
		totalHours = (TextView) findViewById(R.id.total_hours_descriptor);
		averageHours = (TextView) findViewById(R.id.average_sleep_descriptor);

		bathTimeDisplaylist.setOnChildClickListener(this);
		// Registers the list for long-press context menus, which onCreateContextMenu fills.
		bathTimeDisplaylist.setOnCreateContextMenuListener(this);
		bathTimeDisplaylist.setOnGroupClickListener(new GroupClickListener(this));
		settingDescriptor = (TextView) findViewById(R.id.setting_descriptor);

		noRecordsView = findViewById(R.id.bathtime_details_empty);
		adLayout = (RelativeLayout) findViewById(R.id.default_ad_layout);

		leftButton = (ImageButton) findViewById(R.id.previous_button);
		settings = (ImageButton) findViewById(R.id.middle_button);
		reminder = (ImageButton) findViewById(R.id.reminder_button);
		rightButton = (ImageButton) findViewById(R.id.extra_button);

		defaultAds = (ImageView) findViewById(R.id.default_ads);
		
		// Every button routes to onClick, which tells them apart by comparing view identity.
		defaultAds.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		settings.setOnClickListener(this);
		reminder.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		bathTimeStart.setOnClickListener(this);
		bathTimeTimerLayout.setOnClickListener(this);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		int itemType = ExpandableListView
				.getPackedPositionType(info.packedPosition);

		// Only record rows get Edit and Delete; group headers get no items.
		if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 48, 0, getResources().getString(R.string.str_edit));
			menu.add(0, 49, 1, getResources().getString(R.string.str_delete));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item has no id, so onOptionsItemSelected recognises it by its title.
		com.actionbarsherlock.view.MenuItem addRecord = menu.add(getResources().getString(
				R.string.str_add_record));
		addRecord.setIcon(R.drawable.add_menu_50);

		addRecord
				.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		// While the label wraps past one line it shrinks by 3 px; the resize causes another layout
		// pass, so this repeats until it fits on one line.
		int limit = 1;
		if (limit < selectionDescriptor.getLineCount()) {
			selectionDescriptor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					selectionDescriptor.getTextSize() - 3);
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		String menuItemTitle = String.valueOf(item.getTitle());

		if (menuItemTitle.equals(getResources().getString(
				R.string.str_add_record))) {
			b_2.a("Add BathTime");
			Constants.trackEvent(this, "Add BathTime");
			Intent intent = new Intent(BathTimeDetails.this,
					BathTimeAddnEdit.class);

			// Opens the editor for a new manual record with the navigated range, if any; request
			// 95 reloads the returned range.
			intent.putExtra("bathtimeEventType", true);
			
			if(low!=null && high!=null)
			{
				intent.putExtra("low_BATHTIME",
						low.getTimeInMillis());
				intent.putExtra("high_BATHTIME",high.getTimeInMillis());						
			}
			
			// Put without commit; onPause commits it as the editor opens.
			editor.putBoolean("TIMER_STOPPED_BATHTIME_"+currentBabyID, false);
			startActivityForResult(intent, 95);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Commits any puts still pending, such as those from START, the timer tap or the add menu,
		// before leaving.
		editor.commit();
		super.onPause();
		removeAd();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Ads show only when none of the seven purchase flags is set; any single one hides them.
		boolean showAd = !sharedPreferences
				.getBoolean("premium_key", false)
				&& !sharedPreferences.getBoolean(
						"bottle_key", false)
				&& !sharedPreferences.getBoolean(
						"diaper_key", false)
				&& !sharedPreferences.getBoolean(
						"pumping_key", false)
				&& !sharedPreferences.getBoolean(
						"sleeping_key", false)
				&& !sharedPreferences.getBoolean(
						"solids_key", false)
				&& !sharedPreferences.getBoolean(
						"bathtime_key", false);

		if (showAd) {
			setupAd();
		} else { 
			removeAd();
		}

		// The list and timer layout are restored before the overrun check below.
		initializeBathTimeDetails();

		final long now = System.currentTimeMillis();
		final BabyInfo baby = ((BabyNursing) getApplication())
				.getSelectedBabyInfo();
		final String KEY_BATHTIME_TIMER_CHRONO = "stopwatch_bathtime"
				+ baby.getId();

		final String KEY_BATHTIME_TIMER_STATE = "timer_on_bathtime_"
				+ baby.getId();
		// Defaulting to now makes a missing start time give a difference of 0, so no record is
		// made.
		long savedTime = sharedPreferences.getLong(KEY_BATHTIME_TIMER_CHRONO,
				System.currentTimeMillis());
		final Resources resources = getResources();
		// A timer started at 09:00 and resumed at 10:30 is 5,400,000 ms old, over 3,600,000, so a
		// record from 09:00 to 10:00 is stored.
		if (sharedPreferences.getBoolean(KEY_BATHTIME_TIMER_STATE, false)
				&& now - savedTime > 3600000L) {

			// Timer ran longer than an hour: store it as a one-hour record
			BathTime bathTime = null;
			try {

				Dao<BathTime, Integer> bathTimeDao = Constants.getHelper(this)
						.getBathTimeDao();

				QueryBuilder<BathTime, Integer> queryBuilder = bathTimeDao
						.queryBuilder();
				// Looks for a row whose start and end are both epoch 0, newest ID first, and fills
				// that row instead of creating one, among this baby's rows.
				Where<BathTime, Integer> where = queryBuilder.where();
				where.eq("babyInfo_id", baby.getId());
				where.and();
				where.eq("START_TIME", new Date(0));
				where.and();
				where.eq("END_TIME", new Date(0));

				queryBuilder.orderBy("ID", false);

				List<BathTime> bathTimeList = bathTimeDao.query(queryBuilder
						.prepare());

				// An existing matching row is reused; a new record is created only when none
				// matched.
				if (bathTimeList != null && bathTimeList.size() > 0) {
					bathTime = bathTimeList.get(0);
					bathTime.setStartTime(new Date(savedTime));
					bathTime.setEndTime(new Date(savedTime
							+ 3600000L));
					bathTimeDao.update(bathTime);
				}

				if (bathTime == null) {
					BathTime newBathTime = new BathTime();
					newBathTime.setBabyInfo(baby);
					newBathTime.setStartTime(new Date(savedTime));
					newBathTime.setEndTime(new Date(savedTime
							+ 3600000L));
					bathTimeDao.create(newBathTime);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

			Constants.showDialog(BathTimeDetails.this,
					resources.getString(R.string.str_help),
					resources.getString(R.string.str_autonotification,
							baby.getBabyName()));

			// Resets the stopwatch and its state key so the same overrun is not stored again on
			// the next resume.
			Constants.resetStopWatch(BathTimeDetails.this,
					KEY_BATHTIME_TIMER_CHRONO, KEY_BATHTIME_TIMER_STATE);
		}

	}

	/**
	 * Cancels the refresh timer, empties the ad container and destroys the banner; nulling
	 * adLayout makes setupAd look the container up again.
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

		if (adView != null) {
			adView.destroy();
			adView = null;
		}

	}

	/**
	 * Refills the adapter built by initializeBathTimeDetails instead of making a new one, so the
	 * period type of the list does not change here.
	 */
	private void retrieveAndDisplayList(Date low, Date high) {

		List<BathTime> bathTimeDetailsList = getBathTimeList(low, high);

		Collections.reverse(bathTimeDetailsList);

		adapter.updateBathTimeDetailsList(bathTimeDetailsList);

		// The summary is refreshed after the adapter holds the new records, since it reads its
		// figures from them.
		updateBathTimeSummary();
		displayNoRecordsOrList(getBathTimeList(low, high));

	}

	public void refreshAd(boolean forceAd) {
	}

	private void setupAd() {
		
		// Any previous banner is destroyed before a new one replaces it, so repeated resumes don't
		// keep old banners alive.
		if (adView != null) {
			adView.destroy();
		}
		AdView bannerView = new AdView(this);
		adView = bannerView;
		bannerView.setAdUnitId("YOUR_AD_UNIT_ID");
		bannerView.setAdSize(AdSize.BANNER);

		// After removeAd the container field is null and is looked up again; otherwise it is
		// emptied before the new banner is added.
		if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.default_ad_layout);
		} else {
			adLayout.removeAllViews();
		}

		adLayout.addView(bannerView);

		// A default request with no targeting.
		AdRequest request = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		bannerView.loadAd(request);
	}

	/**
	 * Shows three adapter figures, each through Constants.singleDecimal; the adapter must exist,
	 * so this runs only after initializeBathTimeDetails has built it.
	 */
	private void updateBathTimeSummary() {
		totalSleeps.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getTotalBathTime())));
		averageHours.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getAverageHours())));
		totalHours.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getTotalHours())));
	}

}
