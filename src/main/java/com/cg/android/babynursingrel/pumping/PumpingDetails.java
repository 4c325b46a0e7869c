/*
 * Shows the selected baby's pumping sessions for one day, week or month, lets the user step that
 * window back and forth, runs a pumping stopwatch, and opens PumpingAdd to add or edit entries.
 * onCreate binds the views and preferences. onResume decides on ads, saves any stopwatch left
 * running over two hours, then calls initializeMeasurementDetails, which reads the granularity
 * from preferences, builds the matching adapter and fills the list, labels and summary. The left
 * and right buttons move currentDate, rebuild low and high, and requery through
 * retrieveAndDisplayList. A result from PumpingAdd that carries a low/high range sets
 * isNotCurrent, so the rebuild on the following onResume keeps that window instead of jumping back
 * to today.
 */
package com.cg.android.babynursingrel.pumping;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.b.a.b_2;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Pumping;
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
 * One instance is the listener for its own buttons, the list's child clicks, the range label's
 * layout passes and the stopwatch buttons.
 */
public class PumpingDetails extends SherlockActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, ExpandableListView.OnChildClickListener,
		PumpingExpandableListAdapter.OnImageButtonClickListenerPumping, OnCgStopwatchButtonClickListener {

	private static final String TAG = PumpingDetails.class.getSimpleName();
	private SharedPreferences sharedPreferences;
	/**
	 * Shared editor: several handlers put values without committing, and onPause commits whatever
	 * is pending.
	 */
	private SharedPreferences.Editor editor;

	private Intent intent;

	private Handler handler;
	private Timer refreshAdTimer;
	private ImageView defaultAds;

	/**
	 * Window last shown, as Dates; onActivityResult overwrites them with the range PumpingAdd
	 * returns, and initializeMeasurementDetails passes them to the range label.
	 */
	Date lowDate = null;
	Date highDate = null;

	/**
	 * Window built by the left and right buttons. While these are null, the add screens get no
	 * range extras and navigation does not requery.
	 */
	Calendar low = null;
	Calendar high = null;

	private int currentBabyID;
	private List<Pumping> pumpingMeasurementList;
	private PumpingExpandableListAdapter adapter;
	private ExpandableListView pumpingDisplaylist;
	public ImageButton leftButton, settings, reminder, rightButton;
	private ImageView pumpingStart;

	private TextView avgValues, totalValues, feedingValues, selectionDescriptor,
			settingDescriptor;

	private TextView avgUnits, totalUnits;

	private View pumpingStartLayout;
	private View noRecordsView;

	/**
	 * 0 shows the total descriptor and 1 the total-and-average descriptor; read from "sumPumping",
	 * default 1.
	 */
	private int settingDescriptorSelection;
	/**
	 * Granularity of the window: 0 day, 1 week, 2 month; read from "dPumpingSelection", default 2.
	 */
	private int calendarSelectionType;

	/**
	 * Anchor day of the window. It is reset to today on every rebuild unless isNotCurrent is set.
	 */
	private LocalDate currentDate;

	private RelativeLayout adLayout;
	private ViewTreeObserver vto;
	private AdView adView;
	private View pumpingTimerLayout;

	/**
	 * When the one-hour reminder fires: the stored stopwatch start plus 3,600,000 ms.
	 */
	private long oneHourNotification;

	/**
	 * Set when PumpingAdd returns a range; the next initializeMeasurementDetails keeps that range,
	 * then clears the flag.
	 */
	private boolean isNotCurrent;

	/**
	 * Only STOP does real work. It clears both running flags, marks the timer stopped and calls
	 * setReminder with id 702 and a final true. It then swaps back to the start layout and opens
	 * PumpingAdd with the elapsed duration under request code 47. START's flag is left for onPause
	 * to commit.
	 */
	@Override
	public void onCgStopWatchButtonClick(CgButton button, long duration) {
		switch (button) {
		case START:
			Constants.showLog("ButtonClicked", "Start");
			editor.putBoolean("timer_on_pumping_" + currentBabyID, true);
			break;
		case PAUSE:
			Constants.showLog("ButtonClicked", "Pause");
			break;
		case STOP:
			editor.putBoolean(Constants.isTimerOnPumping + currentBabyID, false);
			Constants
					.setReminder(
							this,
							702,
							oneHourNotification,
							"BabyNursing",
							"You have been Pumping for "
									+ ((BabyNursing) getApplicationContext())
											.getSelectedBabyInfo()
											.getBabyName() + " for 60 minutes",
							0, currentBabyID, true);

			editor.putBoolean("timer_on_pumping_" + currentBabyID, false);
			editor.putBoolean("SHOW_DURATION_PUMPING", false);
			editor.putBoolean("TIMER_STOPPED_PUMPING_" + currentBabyID,
					true);
			pumpingStartLayout.setVisibility(View.VISIBLE);
			pumpingTimerLayout.setVisibility(View.GONE);
			Constants.showLog("PUMPING DETAILS", duration + "");
			intent = new Intent(PumpingDetails.this, PumpingAdd.class);
			intent.putExtra("pumpingEventType", true);
			intent.putExtra("pumpingDetailTimerStatus", false);
			intent.putExtra("pumpingOnStopMillis", duration);

			// The window goes along only when navigation has built it, so PumpingAdd can hand it
			// back to onActivityResult.
			if (low != null && high != null) {
				intent.putExtra("low_PUMPING", low.getTimeInMillis());
				intent.putExtra("high_PUMPING", high.getTimeInMillis());
			}

			// Committed before startActivityForResult, so the flags are written before PumpingAdd
			// starts.
			editor.commit();
			startActivityForResult(intent, 47);
			b_2.a("Add Pumping using Timer");
			Constants.trackEvent(this, "Add Pumping using Timer");
			Constants.showLog("ButtonClicked", "STOP");
			break;

		case RESET:
			Constants.showLog("ButtonClicked", "RESET");
			break;
		}

		Constants.showLog("PUMPING DETAILS", duration + "");
	}

	/**
	 * Opens PumpingAdd in edit mode for the tapped row's id (request 39); an id of 0 opens
	 * nothing. Returning true marks the click handled in both cases.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		intent = new Intent(PumpingDetails.this, PumpingAdd.class);
		intent.putExtra("pumpingEventType", false);
		intent.putExtra("pumpingDetailTimerStatus", false);
		intent.putExtra("pumping_details", (int) id);
		if (id != 0)
			startActivityForResult(intent, 39);
		Constants.showLog(this.getClass().getName(), String.valueOf(groupPosition) + ":"
				+ String.valueOf(childPosition));
		return true;
	}

	/**
	 * Dispatches on which view was clicked. i starts at 0 and becomes 1 when the new window has no
	 * relative label (Yesterday, Last Week, and so on), which tells the navigation branches to
	 * show a formatted date instead.
	 */
	public void onClick(View view) {
		int i = 0;
		// Starts a new stopwatch with a two-hour limit on the chronometer and the Start/Stop
		// buttons, sets both per-baby running flags, and schedules the one-hour reminder.
		if (view == pumpingStart) {
			pumpingStartLayout.setVisibility(View.GONE);
			pumpingTimerLayout.setVisibility(View.VISIBLE);

			Constants.StartStopWatch(PumpingDetails.this,
					"stopwatch_pumping" + currentBabyID,
					(CgChronometer) findViewById(R.id.pumping_timer_chronometer),
					7200000L,
					(CompoundButton) findViewById(R.id.Start),
					(CompoundButton) findViewById(R.id.Stop), this);

			editor.putBoolean("timer_on_pumping_" + currentBabyID, true);
			editor.putBoolean(Constants.isTimerOnPumping + currentBabyID,
					true);

			// Example: a stored start of T gives T + 3,600,000, so reminder 702 is set for one
			// hour after T.
			oneHourNotification = (sharedPreferences.getLong(
					"stopwatch_pumping" + currentBabyID, 0))
					+ (1 * 60 * 60 * 1000l);
			Constants
					.setReminder(
							PumpingDetails.this,
							702,
							oneHourNotification,
							"BabyNursing",
							"You have been Pumping for "
									+ ((BabyNursing) getApplicationContext())
											.getSelectedBabyInfo()
											.getBabyName() + " for 60 minutes",
							0, currentBabyID, false);

			editor.commit();

		} else if (view == pumpingTimerLayout) {
			intent = new Intent(PumpingDetails.this, PumpingAdd.class);
			intent.putExtra("timer_on_pumping_", true);
			intent.putExtra("pumpingOneHourLongVal", oneHourNotification);
			intent.putExtra("pumpingEventType", true);
			editor.putBoolean("TIMER_STOPPED_PUMPING_" + currentBabyID, false);
			if (low != null && high != null) {
				intent.putExtra("low_PUMPING", low.getTimeInMillis());
				intent.putExtra("high_PUMPING", high.getTimeInMillis());
			}
			startActivityForResult(intent, 47);
		} else if (view == leftButton) {

			// The baby's birthday is the earliest point the left button may reach.
			LocalDate dob = new LocalDate(
					((BabyNursing) getApplication()).getSelectedBabyInfo()
							.getBirthDay());

			if (calendarSelectionType == 0) {

				// Example: when viewing today, countDate is yesterday, daysBetween gives 1 and the
				// label reads Yesterday. One more step back gives 2, so i becomes 1 and the
				// formatted date is shown.
				LocalDate countDate = currentDate.minusDays(1);

				Days d = Days.daysBetween(countDate, Constants.todaysDate);

				int days = d.getDays();

				if (days == 1) {
					selectionDescriptor.setText("Yesterday");
				} else {
					i = 1;
				}

				// The step is taken only when countDate is on or after the birthday; otherwise
				// currentDate, low and high keep their values.
				if (dob.compareTo(countDate) <= 0) {
					currentDate = countDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if (i != 0) {
						selectionDescriptor
								.setText(Constants.groupDailyDayFormat
										.format(currentDate.toDate()));
					}
				}

			} else if (calendarSelectionType == 1) {

				// weeksBetween counts whole weeks, so stepping back from today's week gives 1 and
				// the label Last Week.
				LocalDate countDate = currentDate.minusWeeks(1);

				Weeks w = Weeks.weeksBetween(countDate, Constants.todaysDate);

				int weeks = w.getWeeks();

				if (weeks == 1) {
					selectionDescriptor.setText("Last Week");
				} else {
					i = 1;
				}

				if (dob.compareTo(countDate) <= 0) {

					currentDate = countDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();
					if (i != 0) {
						selectionDescriptor.setText(Constants.groupWeekFormat
								.format(low.getTime())
								+ "-"
								+ Constants.groupWeekFormat.format(high
										.getTime()));
					}
				}

			} else if (calendarSelectionType == 2) {

				LocalDate countDate = currentDate.minusMonths(1);

				Months m = Months.monthsBetween(countDate, Constants.todaysDate);

				int months = m.getMonths();

				if (months == 1) {
					selectionDescriptor.setText("Last Month");
				} else {
					i = 1;
				}

				// For months the birthday is compared with the last day of the target month. The
				// birth month therefore stays reachable even when the birthday falls after
				// countDate's day of month.
				if (dob.compareTo(countDate.dayOfMonth().withMaximumValue()) <= 0) {

					currentDate = countDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();
					if (i != 0) {
						selectionDescriptor.setText(Constants.groupMonthFormat
								.format(low.getTime()));
					}
				}
			}

			// Requeries only when a window exists; low and high are still null if the first step
			// ever taken was refused.
			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}

		} else if (view == rightButton) {

			// The right button may step forward only up to today: countDate must not be after now.
			LocalDate now = new LocalDate();

			if (calendarSelectionType == 0) {
				// Example: when viewing two days ago, one step forward gives 1 and Yesterday; from
				// yesterday, a step gives 0 and Today.
				LocalDate countDate = currentDate.plusDays(1);

				Days d = Days.daysBetween(countDate, Constants.todaysDate);

				int days = d.getDays();

				if (days == 1) {
					selectionDescriptor.setText("Yesterday");
				} else if (days == 0) {
					selectionDescriptor.setText("Today");
				} else {
					i = 1;
				}

				if (now.compareTo(countDate) >= 0) {
					currentDate = countDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if (i != 0) {
						selectionDescriptor
								.setText(Constants.groupDailyDayFormat
										.format(currentDate.toDate()));
					}
				}

			} else if (calendarSelectionType == 1) {
				LocalDate countDate = currentDate.plusWeeks(1);

				Weeks w = Weeks.weeksBetween(countDate, Constants.todaysDate);

				int weeks = w.getWeeks();

				if (weeks == 1) {
					selectionDescriptor.setText("Last Week");
				} else if (weeks == 0) {
					selectionDescriptor.setText("This Week");
				} else {
					i = 1;
				}

				if (now.compareTo(countDate) >= 0) {
					currentDate = countDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();
					if (i != 0) {
						selectionDescriptor.setText(Constants.groupWeekFormat
								.format(low.getTime())
								+ "-"
								+ Constants.groupWeekFormat.format(high
										.getTime()));
					}
				}

			} else if (calendarSelectionType == 2) {
				LocalDate countDate = currentDate.plusMonths(1);

				Months m = Months.monthsBetween(countDate, Constants.todaysDate);

				int months = m.getMonths();

				if (months == 1) {
					selectionDescriptor.setText("Last Month");
				} else if (months == 0) {
					selectionDescriptor.setText("This Month");
				} else {
					i = 1;
				}

				if (now.compareTo(countDate) >= 0) {
					currentDate = countDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();
					if (i != 0) {
						selectionDescriptor.setText(Constants.groupMonthFormat
								.format(low.getTime()));
					}
				}
			}

			if (low != null && high != null) {
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}

		} else if (view == settings) {
			// Results of settings (14) and reminder (15) are not handled in onActivityResult;
			// onResume rebuilds the view from whatever those screens saved.
			startActivityForResult(new Intent(this, PumpingSettings.class),
					14);
		} else if (view == reminder) {
			startActivityForResult(new Intent(this, PumpingReminder.class),
					15);
		} else if (view == defaultAds) {
			Uri adUri = Uri.parse("http://www.app-maker.example/products");
			startActivity(new Intent(Intent.ACTION_VIEW, adUri));
		}

	}

	/**
	 * Restores the stopwatch view after the screen is rebuilt. When the per-baby running flag is
	 * set, it reattaches the chronometer to the same stopwatch key; otherwise it shows the start
	 * layout.
	 */
	private void checkIfTimerWasOn() {
		boolean isTimerOn = sharedPreferences.getBoolean(
				"timer_on_pumping_" + currentBabyID, false);
		if (isTimerOn) {
			pumpingStartLayout.setVisibility(View.GONE);
			pumpingTimerLayout.setVisibility(View.VISIBLE);

			Constants.StartStopWatch(
					PumpingDetails.this,
					"stopwatch_pumping" + currentBabyID,
					(CgChronometer) findViewById(R.id.pumping_timer_chronometer),
					7200000L,
					(CompoundButton) findViewById(R.id.Start),
					(CompoundButton) findViewById(R.id.Stop), this);

		} else {
			pumpingStartLayout.setVisibility(View.VISIBLE);
			pumpingTimerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs before onResume. Codes 47 (timer) and 16 (manual add) accept OK and CANCELED. When
	 * range extras came back, they show that range and set isNotCurrent, so onResume's rebuild
	 * keeps it. Other request codes fall through and rely on onResume.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 47:

			// A missing status extra counts as true, so the timer layout stays visible unless
			// PumpingAdd reports the timer off.
			if (!intent.getBooleanExtra("pumpingDetailTimerStatus", true)) {
				pumpingStartLayout.setVisibility(View.VISIBLE);
				pumpingTimerLayout.setVisibility(View.GONE);
			}

			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				if (intent.hasExtra("low_PUMPING")
						&& intent.hasExtra("high_PUMPING")) {

					Bundle bundle = intent.getExtras();

					long lowMillis = bundle.getLong("low_PUMPING");

					long highMillis = bundle.getLong("high_PUMPING");

					lowDate = new Date(lowMillis);
					highDate = new Date(highMillis);

					retrieveAndDisplayList(lowDate, highDate);

					isNotCurrent = true;
				}
			}

			break;
		case 16:
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				if (intent.hasExtra("low_PUMPING")
						&& intent.hasExtra("high_PUMPING")) {

					Bundle bundle = intent.getExtras();

					long lowMillis = bundle.getLong("low_PUMPING");

					long highMillis = bundle.getLong("high_PUMPING");

					lowDate = new Date(lowMillis);
					highDate = new Date(highMillis);

					retrieveAndDisplayList(lowDate, highDate);

					isNotCurrent = true;
				}
			}

			break;
		}

	}

	/**
	 * Gives the adapter the range's entries oldest first, since the query returns newest first,
	 * then refreshes the summary from the adapter. A second query drives the visibility choice,
	 * which depends only on whether the range has any rows.
	 */
	private void retrieveAndDisplayList(Date lowParam, Date highParam) {
		List<Pumping> tempList = getPumpingList(lowParam, highParam);
		Collections.reverse(tempList);
		adapter.updatePumpingDetailsList(tempList);

		updatePumpingSummary();

		displayNoRecordsOrList(getPumpingList(lowParam, highParam));
	}

	/**
	 * An empty list hides the list view and shows the placeholder; a non-empty one shows the list
	 * and reattaches the adapter.
	 */
	private void displayNoRecordsOrList(List<Pumping> list) {
		if (list.size() > 0) {
			noRecordsView.setVisibility(View.GONE);
			pumpingDisplaylist.setVisibility(View.VISIBLE);
			pumpingDisplaylist.setAdapter(adapter);
		} else {
			pumpingDisplaylist.setVisibility(View.GONE);
			noRecordsView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adds the single "New Pumping" action, always shown in the action bar; its title is what
	 * onOptionsItemSelected matches.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("New Pumping").setIcon(R.drawable.add_menu_icon)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	/**
	 * Opens PumpingAdd for a manual entry (request 16) with the duration flag on and the stopped
	 * flag off. These editor values are committed by onPause, which runs as PumpingAdd takes over.
	 */
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {

		if (String.valueOf(item.getTitle()) == "New Pumping") {
			b_2.a("Add Pumping Manually");
			Constants.trackEvent(this, "Add Pumping Manually");
			intent = new Intent(PumpingDetails.this, PumpingAdd.class);

			editor.putBoolean("SHOW_DURATION_PUMPING", true);
			editor.putBoolean("TIMER_STOPPED_PUMPING_" + currentBabyID, false);

			intent.putExtra("pumpingEventType", true);

			if (low != null && high != null) {
				intent.putExtra("low_PUMPING", low.getTimeInMillis());
				intent.putExtra("high_PUMPING", high.getTimeInMillis());
			}

			startActivityForResult(intent, 16);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Ids 48 and 49 are the Edit and Delete items added in onCreateContextMenu; info.id is the id
	 * the adapter reports for the long-pressed child.
	 */
	public boolean onContextItemSelected(MenuItem aItem) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) aItem
				.getMenuInfo();
		boolean result;
		switch (aItem.getItemId()) {
		case 48:
			Intent i = new Intent(PumpingDetails.this, PumpingAdd.class);
			i.putExtra("pumpingEventType", false);
			i.putExtra("pumpingDetailTimerStatus", false);
			i.putExtra("pumping_details", (int) info.id);
			startActivityForResult(i, 12);
			result = true;
			break;
		case 49:
			deleteEntry((int) info.id);
			result = true;
			break;
		default:
			result = super.onContextItemSelected(aItem);

		}
		return result;
	}

	/**
	 * Loads the row by id and deletes it, then rebuilds the whole view from the current
	 * preferences and calls PumpingExportMethods.setReminder. A SQLException is only logged, so
	 * the list stays as it was.
	 */
	private void deleteEntry(int idParam) {

		Dao<Pumping, Integer> pumpingDao = null;
		try {
			pumpingDao = Constants.getHelper(this).getPumpingDao();

			Pumping f = pumpingDao.queryForId(idParam);
			pumpingDao.delete(f);

			initializeMeasurementDetails();

			PumpingExportMethods.setReminder(this);

		} catch (SQLException e) {
			Constants.showLog(TAG, e.getMessage());
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// Only child rows get Edit and Delete; a long press on a group header adds nothing.
		if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 48, 0, "Edit");
			menu.add(0, 49, 1, "Delete");
		}
	}

	/**
	 * Required by the adapter's callback interface; does nothing here.
	 */
	public void onImageButtonClick(int groupPosition, int childPosition) {
	}

	/**
	 * Runs on every return to the screen. It shows ads only when none of the seven unlock flags is
	 * set, then checks for an over-limit stopwatch, then rebuilds the list.
	 */
	protected void onResume() {
		super.onResume();

		if (!sharedPreferences.getBoolean("premium_key", false)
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
						"bathtime_key", false)) {
			setupAd();

		} else {
			removeAd();
		}

		long currentMillis = System.currentTimeMillis();
		BabyInfo babyInfo = ((BabyNursing) getApplication())
				.getSelectedBabyInfo();
		String stopTimerId = "stopwatch_pumping" + babyInfo.getId();
		String isTimerOnId = "timer_on_pumping_" + babyInfo.getId();

		// When no start is stored, the default is now, so the elapsed time is about zero and
		// nothing is saved.
		long startTime = sharedPreferences.getLong(stopTimerId,
				System.currentTimeMillis());
		Resources res = getResources();
		// A timer left running for more than two hours is saved as a
		// two-hour session and then reset.
		if (sharedPreferences.getBoolean(isTimerOnId, false)
				&& currentMillis - startTime > 7200000L) {

			// Example: a stopwatch started 2.5 hours ago gives 9,000,000 ms, more than 7,200,000,
			// so a session from the start to start + 7,200,000 is stored.
			boolean pumpingSaved = false;
			try {
				Pumping timerPumping = new Pumping();
				timerPumping.setBabyInfo(babyInfo);
				timerPumping.setStartTime(new Date(startTime));
				timerPumping.setEndTime(new Date(startTime
						+ 7200000L));
				Dao<Pumping, Integer> pumpingDao = Constants.getHelper(this)
						.getPumpingDao();
				pumpingDao.create(timerPumping);
				pumpingSaved = true;
			} catch (SQLException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.error_occurred,
						Toast.LENGTH_SHORT).show();
			}

			// The stopwatch is reset only after a successful insert. On failure a toast appears
			// and the flags stay set, so the next onResume tries again.
			if (pumpingSaved) {
				Constants.showDialog(this,
						res.getString(R.string.pumping_timer_zero_title),
						res.getString(R.string.pumping_timer_zero_message,
								babyInfo.getBabyName()));

				Constants.resetStopWatch(PumpingDetails.this, stopTimerId,
						isTimerOnId);
			}

		}

		// Runs after the check, so a session just saved appears in the list.
		initializeMeasurementDetails();

	}

	public void refreshAd(boolean i) {
	}

	/**
	 * Builds a fresh banner each time. adLayout is null after removeAd, so it is looked up again;
	 * otherwise its old children are cleared first, leaving one banner.
	 */
	private void setupAd() {

		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		if (adLayout == null) {
			adLayout = (RelativeLayout) findViewById(R.id.pumping_detail_ad_layout);
		} else {
			adLayout.removeAllViews();
		}
		adLayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	/**
	 * Each step is null-guarded, so it can run even if setupAd never did; clearing adLayout makes
	 * setupAd look the layout up again.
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
	 * Rebuilds the screen from preferences. It resets currentDate to today, takes the selected
	 * baby's id, and picks the descriptor text and the adapter class for the granularity. The list
	 * comes either from the returned range (isNotCurrent) or from today's day, week or month.
	 * Every query below filters by currentBabyID, so the id must be read first.
	 */
	private void initializeMeasurementDetails() {

		currentDate = new LocalDate();

		currentBabyID = ((BabyNursing) getApplicationContext())
				.getSelectedBabyInfo().getId();

		int getUnitFrom = sharedPreferences.getInt("databy", 0);
		settingDescriptorSelection = sharedPreferences.getInt(
				"sumPumping",
				1);
		calendarSelectionType = sharedPreferences
				.getInt("dPumpingSelection",
						2);

		if (settingDescriptorSelection == 0) {
			settingDescriptor.setText(getResources().getString(
					R.string.bottles_settings_descriptor_total));
		} else if (settingDescriptorSelection == 1) {
			settingDescriptor.setText(getResources()
					.getString(
							R.string.bottles_settings_descriptor_total_average));
		}

		// In day mode the list is queried again from currentDate's day range after the branch. It
		// therefore always matches currentDate, which for a returned range is the day holding
		// lowDate.
		if (calendarSelectionType == 0) {
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				pumpingMeasurementList = getPumpingList(lowDate, highDate);
			} else {
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();
				pumpingMeasurementList = getPumpingList(
						getLowDayWiseRange().getTime(), getHighDayWiseRange()
								.getTime());
			}
			pumpingMeasurementList = getPumpingList(
					getLowDayWiseRange().getTime(), getHighDayWiseRange()
							.getTime());
			Collections.reverse(pumpingMeasurementList);

			adapter = new PumpingDayWiseExpandListAdpater(this,
					pumpingMeasurementList);
			pumpingDisplaylist.setAdapter(adapter);
			// Only the day-wise adapter has all its groups expanded here.
			expandAllGroups();

		} else if (calendarSelectionType == 1) {
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				pumpingMeasurementList = getPumpingList(lowDate, highDate);
			} else {
				lowDate = getLowWeekWiseRange().getTime();
				highDate = getHighWeekWiseRange().getTime();
				pumpingMeasurementList = getPumpingList(
						getLowWeekWiseRange().getTime(),
						getHighWeekWiseRange().getTime());
			}
			Collections.reverse(pumpingMeasurementList);

			adapter = new PumpingWeekWiseExpandableListAdapter(this,
					pumpingMeasurementList);
			pumpingDisplaylist.setAdapter(adapter);
		} else if (calendarSelectionType == 2) {
			if (isNotCurrent) {
				currentDate = LocalDate.fromDateFields(lowDate);
				pumpingMeasurementList = getPumpingList(lowDate, highDate);
			} else {
				lowDate = getLowMonthWiseRange().getTime();
				highDate = getHighMonthWiseRange().getTime();
				pumpingMeasurementList = getPumpingList(
						getLowMonthWiseRange().getTime(),
						getHighMonthWiseRange().getTime());
			}
			Collections.reverse(pumpingMeasurementList);

			adapter = new PumpingMonthWiseExpandableListAdapter(this,
					pumpingMeasurementList);
			pumpingDisplaylist.setAdapter(adapter);
		}

		// The label uses the final lowDate and highDate; isNotCurrent is cleared right after, so
		// the next rebuild returns to today.
		selectionDescriptor.setText(Constants.setAppropriateDate(this,
				calendarSelectionType, lowDate, highDate,
				Constants.todaysDate.toDate()));
		isNotCurrent = false;

		// 0 measures pumping in minutes; 1 uses the volume setting, 0 for ounces and 1 for
		// millilitres.
		if (getUnitFrom == 0) {
			avgUnits.setText("mins avg");
			totalUnits.setText("mins total");
		} else if (getUnitFrom == 1) {

			String unit = null;

			int getUnit = sharedPreferences.getInt("volume", 0);

			if (getUnit == 0) {
				unit = "oz";
			} else if (getUnit == 1) {
				unit = "ml";
			}

			avgUnits.setText(unit + " avg");
			totalUnits.setText(unit + " total");
		}

		displayNoRecordsOrList(pumpingMeasurementList);

		// Both calls rely on the adapter and currentBabyID set above.
		checkIfTimerWasOn();
		updatePumpingSummary();
	}

	private void expandAllGroups() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			pumpingDisplaylist.expandGroup(i);
		}
	}


	/**
	 * Returns the current baby's sessions whose START_TIME lies between low and high, bounds
	 * included. Results come newest first, with ties broken by higher ID. On SQLException it
	 * returns null.
	 */
	private List<Pumping> getPumpingList(Date low, Date high) {
		Dao<Pumping, Integer> pumpingDao = null;
		List<Pumping> tLPumping = null;
		try {
			pumpingDao = Constants.getHelper(this).getPumpingDao();

			QueryBuilder<Pumping, Integer> pumpingQueryBuilder = pumpingDao
					.queryBuilder();

			Where<Pumping, Integer> pumpingWhere = pumpingQueryBuilder.where();
			pumpingWhere.between("START_TIME", low, high);
			pumpingWhere.and();
			pumpingWhere.in("babyInfo_id", currentBabyID);

			pumpingQueryBuilder.orderBy("START_TIME", false);
			pumpingQueryBuilder.orderBy("ID", false);

			tLPumping = pumpingDao.query(pumpingQueryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return tLPumping;
	}

	/**
	 * Midnight to 23:59:59 of currentDate in the default time zone; the two methods together give
	 * the day window.
	 */
	private Calendar getLowDayWiseRange() {

		Calendar c = Calendar.getInstance();
		c.setTime(currentDate.toDate());
		c.set(Calendar.HOUR_OF_DAY, 00);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 00);

		return c;
	}

	private Calendar getHighDayWiseRange() {
		Calendar c = Calendar.getInstance();
		c.setTime(currentDate.toDate());
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);

		return c;
	}

	// Weeks run from Sunday to Saturday.
	private Calendar getLowWeekWiseRange() {

		// Joda weeks start on Monday, so the Monday of the week holding the day after currentDate,
		// minus one day, is the Sunday that opens the range.
		Calendar c = Calendar.getInstance();
		// Example: if currentDate is a Saturday, the day after is a Sunday whose Monday is six
		// days earlier, and minus one day is the Sunday before that Saturday. If currentDate is a
		// Sunday, the next day is a Monday, and minus one day is that Sunday itself.
		c.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.MONDAY)
				.minusDays(1).toDate());
		c.set(Calendar.HOUR_OF_DAY, 00);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 00);

		return c;
	}

	/**
	 * Example: for a Sunday, the day after is a Monday, the Sunday of that Joda week is six days
	 * later, and minus one day is the Saturday, ending the range at 23:59:59.
	 */
	private Calendar getHighWeekWiseRange() {

		Calendar c = Calendar.getInstance();
		// Joda weeks start on Monday, so stepping to the Sunday of the week holding the day after
		// currentDate and back one day lands on the Saturday, the last day of the
		// Sunday-to-Saturday range.
		c.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.SUNDAY)
				.minusDays(1).toDate());
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);

		return c;
	}

	/**
	 * First day of currentDate's month at 00:00:00; together with the high end on the month's last
	 * day, this covers 28 to 31 days.
	 */
	private Calendar getLowMonthWiseRange() {

		Calendar c = Calendar.getInstance();
		c.setTime(currentDate.dayOfMonth().withMinimumValue().toDate());
		c.set(Calendar.HOUR_OF_DAY, 00);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 00);

		return c;

	}

	private Calendar getHighMonthWiseRange() {

		Calendar c = Calendar.getInstance();
		c.setTime(currentDate.dayOfMonth().withMaximumValue().toDate());
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);

		return c;
	}

	/**
	 * Commits editor values that handlers put without committing, drops the stop-duration extra
	 * from the launching intent, and tears down the ad; onResume builds the ad again.
	 */
	protected void onPause() {
		editor.commit();
		getIntent().removeExtra("pumpingOnStopMillis");
		super.onPause();

		removeAd();
	}

	/**
	 * When the range label wraps past one line, it shrinks by 3 px. Each later layout pass that
	 * still finds it wrapping shrinks it again, until it fits on one line.
	 */
	public void onGlobalLayout() {

		if (1 < selectionDescriptor.getLineCount()) {
			selectionDescriptor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					selectionDescriptor.getTextSize() - 3);
		}
	}

	/**
	 * Binds every view and listener and creates sharedPreferences and editor, which onResume and
	 * the handlers need. Loading data is left to onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Sherlock___Theme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pumping_details_list);
		Constants.setGoogleAnalytics(this, "PumpingDetails");

		getSupportActionBar().setTitle("Pumping");
		getSupportActionBar().setIcon(R.drawable.pumping_actionbar);

		pumpingDisplaylist = (ExpandableListView) findViewById(R.id.pumping_list);

		pumpingStart = (ImageView) findViewById(R.id.pumping_start);
		pumpingStartLayout = findViewById(R.id.pumping_start_layout);
		pumpingTimerLayout = findViewById(R.id.pumping_start_layout_on);
		selectionDescriptor = (TextView) findViewById(R.id.date_range);

		avgUnits = (TextView) findViewById(R.id.bottles_avg_values_unit);
		totalUnits = (TextView) findViewById(R.id.bottles_total_values_unit);

		avgValues = (TextView) findViewById(R.id.pumping_avg_values);
		totalValues = (TextView) findViewById(R.id.pumping_total_values);
		feedingValues = (TextView) findViewById(R.id.pumping_values);
		settingDescriptor = (TextView) findViewById(R.id.date_range_descriptor);

		noRecordsView = findViewById(R.id.pumping_no_feeding_view);

		defaultAds = (ImageView) findViewById(R.id.pumping_ad_default);
		defaultAds.setOnClickListener(this);

		leftButton = (ImageButton) findViewById(R.id.date_range_left_imagebutton);
		settings = (ImageButton) findViewById(R.id.date_range_setting_imagebutton);
		reminder = (ImageButton) findViewById(R.id.date_range_reminder_imagebutton);
		rightButton = (ImageButton) findViewById(R.id.date_range_right_imagebutton);

		leftButton.setOnClickListener(this);
		settings.setOnClickListener(this);
		reminder.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(PumpingDetails.this);
		editor = sharedPreferences.edit();

		pumpingDisplaylist.setOnChildClickListener(this);

		pumpingDisplaylist.setOnCreateContextMenuListener(this);

		pumpingDisplaylist
				.setOnGroupClickListener(new PumpingDetailsGroupClickListener(
						this));

		pumpingStart.setOnClickListener(this);
		pumpingTimerLayout.setOnClickListener(this);

		vto = selectionDescriptor.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(this);

		adLayout = (RelativeLayout) findViewById(R.id.pumping_detail_ad_layout);

	}

	/**
	 * Reads the pump count, total and average from the adapter, so it must run after the adapter
	 * holds the current list; each value is formatted with Constants.singleDecimal.
	 */
	private void updatePumpingSummary() {
		feedingValues.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getTotalPumps())));
		totalValues.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getTotalValues())));
		avgValues.setText(String.valueOf(Constants.singleDecimal
				.format(adapter.getAverageValues())));
	}

	protected void onStart() {
		super.onStart();
		b_2.a(false);

		b_2.a(this,
				"YOUR_ANALYTICS_API_KEY");

	}

	protected void onStop() {
		b_2.a(this);
		super.onStop();
	}
}
