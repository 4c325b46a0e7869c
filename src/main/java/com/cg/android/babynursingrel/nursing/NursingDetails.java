/*
 * Shows one baby's nursing records for a day, week or month window, and runs a stopwatch to time a
 * feeding on the left or right breast. initializeMeasurementDetails reads the display preferences,
 * builds the date range from currentDate, queries it with getNursingList, installs the matching
 * adapter and fills the summary. The back and forward buttons move currentDate by one unit,
 * recompute low and high, and reload through retrieveAndDisplayList. Timer and breast-side state
 * lives in SharedPreferences under keys that end in the baby id; the shared editor batches writes
 * that are committed at a few points, including onPause. When the add/edit screen returns low/high
 * extras, onActivityResult pins that range through isNotCurrent, which onResume's reinitialisation
 * then honours.
 */
package com.cg.android.babynursingrel.nursing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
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
import com.analytics.agent.AnalyticsEventTracker;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Nursing;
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

public class NursingDetails extends SherlockActivity implements OnClickListener, OnGlobalLayoutListener, OnChildClickListener, OnCgStopwatchButtonClickListener
{
	private static final String			TAG							= NursingDetails.class.getSimpleName();
	/**
	 * Shared by the list view and the summary; initializeMeasurementDetails replaces it, while
	 * retrieveAndDisplayList only swaps its data.
	 */
	public NursingExpandListAdapter		adapter;
	private ExpandableListView			nursingExpandableListView;
	
	private ImageView					leftBreastButton;
	private ImageView					rightBreastButton;
	private ViewTreeObserver			vto;
	private View						nursingButtonsLayout;
	private View						nursingTimerLayout;
	
	private TextView					selectionDescriptor;
	private TextView					settingDescriptor;
	private List<Nursing>				nursingMeasurementList;
	/**
	 * Bounds of the displayed range; set by initializeMeasurementDetails or by onActivityResult
	 * from returned extras, and reused while isNotCurrent is true.
	 */
	Date								lowDate				= null, highDate = null;
	/**
	 * Set only by the arrow buttons; once both are set they are forwarded to the add/edit screen
	 * as low_NURSING/high_NURSING.
	 */
	Calendar							low					= null, high = null;
	/**
	 * settingDescriptorSelection is 0 for split-up and 1 for summary; calendarSelectionType is 0
	 * for day, 1 for week and 2 for month.
	 */
	private int							settingDescriptorSelection, calendarSelectionType;
	public ImageButton					leftButton, rightButton, settings, reminder;
	/**
	 * Which breast marker is shown; kept across calls while Constants.isNursingLeftRight is true.
	 */
	boolean								left, right;
	/**
	 * Anchor date that every get*Range helper derives its bounds from.
	 */
	private LocalDate					currentDate;
	private Intent						intent;
	private View						noRecordsView;
	private SharedPreferences			sharedPreferences;
	private Editor						editor;
	private ImageView					leftArrow;
	private ImageView					rightArrow;
	private TextView					avgUnits;
	private TextView					totalUnits;
	private TextView					avgValues;
	private TextView					totalValues;
	private TextView					feedingValues;
	/**
	 * Stopwatch value read from preferences plus one hour; passed to setReminder and to the
	 * add/edit screen.
	 */
	private long						oneHourNotification;
	/**
	 * Suffix for every per-baby preference key, so each baby keeps its own timer and side flags.
	 */
	private int							currentBabyID;
	/**
	 * Whether the timer was running, as last read by checkIfTimerWasOn; displayAccuratePointer and
	 * onResume depend on it.
	 */
	private boolean						status;
	private ImageView					defaultAds;
	private RelativeLayout				adLayout;
	private Timer						refreshAdTimer;
	/**
	 * True after a result carried an explicit range, so the next initializeMeasurementDetails
	 * reuses lowDate/highDate instead of today's range.
	 */
	private boolean						isNotCurrent;
	private AdView						adView;
	private Handler						handler;
	
	/**
	 * Reads the per-baby running flag and, when set, hides the breast buttons and hands the
	 * chronometer and the start/stop check boxes to Constants.StartStopWatch with this activity as
	 * the button listener; otherwise it shows the buttons again.
	 */
	private void checkIfTimerWasOn()
	{
		status = sharedPreferences.getBoolean("timer_on_nursing_" + currentBabyID, false);
		if (status)
		{
			nursingButtonsLayout.setVisibility(View.GONE);
			nursingTimerLayout.setVisibility(View.VISIBLE);
			Constants.StartStopWatch(this, "stopwatch_nursing_" + currentBabyID, (CgChronometer) findViewById(R.id.status_chronometer),
					7200000L, (CompoundButton) findViewById(R.id.cgcheckbox_start), (CompoundButton) findViewById(R.id.cgcheckbox_stop), this);
		}
		else
		{
			nursingButtonsLayout.setVisibility(View.VISIBLE);
			nursingTimerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the record by id, deletes it, rebuilds the whole screen and calls
	 * NursingExportMethods.setReminder. On SQLException the error is only logged and the screen is
	 * left as it was.
	 */
	private void deleteEntry(int id)
	{
		try
		{
			Dao<Nursing, Integer> nursingDao = Constants.getHelper(this).getNursingDao();
			Nursing nursing = nursingDao.queryForId(id);
			nursingDao.delete(nursing);
			initializeMeasurementDetails();
			NursingExportMethods.setReminder(this);
		}
		catch (SQLException e)
		{
			Constants.showLog(TAG, e.getMessage());
			return;
		}
	}
	
	/**
	 * Sets the arrow and button images to the breast of the first list element. With
	 * getNursingList's descending order that is the newest record. Editor writes here are not
	 * committed; a later commit (at the latest in onPause) saves them.
	 */
	private void displayAccuratePointer(List<Nursing> nursingList)
	{
		// An empty list clears both markers; the stored side flags are cleared only when no timer
		// runs, so a running feeding keeps its side.
		if (nursingList.size() == 0)
		{
			left = false;
			right = false;
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			leftBreastButton.setImageResource(R.drawable.ic_button_left_breast_nursing_new);
			rightBreastButton.setImageResource(R.drawable.ic_button_right_breast_nursing_new);
			if (!status)
			{
				editor.putBoolean(Constants.leftBreastButton + currentBabyID, false);
				editor.putBoolean(Constants.rightBreastButton + currentBabyID, false);
			}
		}
		else if (!Constants.isNursingLeftRight)
		{
			if ((nursingList.get(0).getBreast()).equals("L"))
			{
				left = true;
				right = false;
				editor.putBoolean(Constants.leftBreastButton + currentBabyID, true);
				editor.putBoolean(Constants.rightBreastButton + currentBabyID, false);
			}
			else
			{
				right = true;
				left = false;
				editor.putBoolean(Constants.leftBreastButton + currentBabyID, false);
				editor.putBoolean(Constants.rightBreastButton + currentBabyID, true);
			}
		}
		// When neither flag is set and the list is not empty, the images are left untouched.
		if (left)
		{
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			leftBreastButton.setImageResource(R.drawable.ic_button_left_breast_nursing_pushed_new);
			rightBreastButton.setImageResource(R.drawable.ic_button_right_breast_nursing_nopressed_new);
		}
		else if (right)
		{
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
			leftBreastButton.setImageResource(R.drawable.ic_button_left_breast_nursing_nopressed_new);
			rightBreastButton.setImageResource(R.drawable.ic_button_right_breast_nursing_pushed_new);
		}
	}
	
	/**
	 * Re-attaches the adapter on every non-empty call so the list view redraws with the current
	 * data.
	 */
	private void displayListOrNoRecords(List<Nursing> occurences)
	{
		if (occurences.size() > 0)
		{
			noRecordsView.setVisibility(View.GONE);
			nursingExpandableListView.setVisibility(View.VISIBLE);
			nursingExpandableListView.setAdapter(adapter);
		}
		else
		{
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			nursingExpandableListView.setVisibility(View.GONE);
			noRecordsView.setVisibility(View.VISIBLE);
		}
	}
	
	private void expandAllGroups()
	{
		for (int i = 0; i < adapter.getGroupCount(); i++)
		{
			nursingExpandableListView.expandGroup(i);
		}
	}
	
	/**
	 * Returns 23:59:59 on currentDate. LocalDate.toDate gives local midnight, so the milliseconds
	 * are 0.
	 */
	private Calendar getHighDayWiseRange()
	{
		Calendar highCalendar = Calendar.getInstance();
		highCalendar.setTime(currentDate.toDate());
		highCalendar.set(Calendar.HOUR_OF_DAY, 23);
		highCalendar.set(Calendar.MINUTE, 59);
		highCalendar.set(Calendar.SECOND, 59);
		return highCalendar;
	}
	
	/**
	 * Returns 23:59:59 on the last day of currentDate's month, for example day 30 in a 30-day
	 * month.
	 */
	private Calendar getHighMonthWiseRange()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.dayOfMonth().withMaximumValue().toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		
		return calendar;
	}
	
	/**
	 * Upper bound of the week range is the day before the Sunday of the Monday-to-Sunday week
	 * holding the day after currentDate. For a Wednesday, that Sunday is 4 days later, so the
	 * bound is the Saturday 3 days later.
	 */
	private Calendar getHighWeekWiseRange()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.SUNDAY).minusDays(1).toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		return calendar;
	}
	
	/**
	 * Returns 00:00:00 on currentDate, the inclusive lower bound for the day view.
	 */
	private Calendar getLowDayWiseRange()
	{
		Calendar lowCalendar = Calendar.getInstance();
		lowCalendar.setTime(currentDate.toDate());
		lowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		lowCalendar.set(Calendar.MINUTE, 0);
		lowCalendar.set(Calendar.SECOND, 0);
		return lowCalendar;
	}
	
	/**
	 * Returns 00:00:00 on the first day of currentDate's month.
	 */
	private Calendar getLowMonthWiseRange()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.dayOfMonth().withMinimumValue().toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar;
	}
	
	/**
	 * Lower bound of the week range is the day before the Monday of the week holding the day after
	 * currentDate. For a Wednesday, that is the Sunday 3 days earlier, giving a Sunday-to-Saturday
	 * window.
	 */
	private Calendar getLowWeekWiseRange()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate.plusDays(1).withDayOfWeek(DateTimeConstants.MONDAY).minusDays(1).toDate());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar;
	}
	
	/**
	 * Returns this baby's records whose START_TIME lies between the bounds (inclusive, per SQL
	 * BETWEEN), newest first, or null if the query throws.
	 */
	private List<Nursing> getNursingList(Date lowDate, Date highDate)
	{
		
		// Get Left and Right Breast Selection Set from Preference
		
		int lrSelection = sharedPreferences.getInt("BREAST_SIDE", 0);
		List<String> breasts = new ArrayList<String>();
		breasts.clear();
		// BREAST_SIDE 0 selects both sides, 1 only L and 2 only R.
		if (lrSelection == 0)
		{
			breasts.add("L");
			breasts.add("R");
		}
		else if (lrSelection == 1)
		{
			breasts.add("L");
		}
		else if (lrSelection == 2)
		{
			breasts.add("R");
		}
		
		List<Nursing> nursingList = null;
		try
		{
			Dao<Nursing, Integer> nursingDao = Constants.getHelper(this).getNursingDao();
			QueryBuilder<Nursing, Integer> queryBuilder = nursingDao.queryBuilder();
			Where<Nursing, Integer> where = queryBuilder.where();
			where.between("START_TIME", lowDate, highDate);
			where.and();
			where.in("BREAST", breasts);
			where.and();
			where.in("babyInfo_id", currentBabyID);
			// ID descending breaks ties between records with the same start time, so their order
			// is stable.
			queryBuilder.orderBy("START_TIME", false);
			queryBuilder.orderBy("ID", false);
			nursingList = nursingDao.query(queryBuilder.prepare());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return nursingList;
	}
	
	/**
	 * Rebuilds the whole screen from preferences and the database; onResume and deleteEntry call
	 * it. It resets currentDate to today and rereads the selected baby first, so a baby switch
	 * made elsewhere takes effect.
	 */
	private void initializeMeasurementDetails()
	{
		currentDate = new LocalDate();
		currentBabyID = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getId();
		int unit = sharedPreferences.getInt("data", 0);
		// The defaults are summary (1) and month view (2) when the preferences were never set.
		settingDescriptorSelection = sharedPreferences.getInt("sumNursing", 1);
		calendarSelectionType = sharedPreferences.getInt("dNursingSelection", 2);
		
		if (settingDescriptorSelection == 0)
		{
			settingDescriptor.setText(getResources().getString(R.string.split_up));
		}
		else if (settingDescriptorSelection == 1)
		{
			settingDescriptor.setText(getResources().getString(R.string.summary));
		}
		
		if (calendarSelectionType == 0)
		{
			// A pinned range moves currentDate to lowDate so the arrows then step from the range
			// shown.
			if (isNotCurrent)
			{
				currentDate = LocalDate.fromDateFields(lowDate);
				nursingMeasurementList = getNursingList(lowDate, highDate);
			}
			else
			{
				lowDate = getLowDayWiseRange().getTime();
				highDate = getHighDayWiseRange().getTime();
				nursingMeasurementList = getNursingList(getLowDayWiseRange().getTime(), getHighDayWiseRange().getTime());
			}
			// Reverses the descending query result into oldest-first order before it reaches the
			// adapter.
			Collections.reverse(nursingMeasurementList);
			adapter = new NursingDayWiseExpandListAdapter(this, nursingMeasurementList);
			nursingExpandableListView.setAdapter(adapter);
			expandAllGroups();
		}
		else if (calendarSelectionType == 1)
		{
			if (isNotCurrent)
			{
				currentDate = LocalDate.fromDateFields(lowDate);
				nursingMeasurementList = getNursingList(lowDate, highDate);
				
			}
			else
			{
				lowDate = getLowWeekWiseRange().getTime();
				highDate = getHighWeekWiseRange().getTime();
				nursingMeasurementList = getNursingList(getLowWeekWiseRange().getTime(), getHighWeekWiseRange().getTime());
			}
			// Fetches the list again from currentDate's week range, replacing the result from the
			// branch above; with isNotCurrent, currentDate came from lowDate, so the week holding
			// lowDate is used.
			nursingMeasurementList = getNursingList(getLowWeekWiseRange().getTime(), getHighWeekWiseRange().getTime());
			Collections.reverse(nursingMeasurementList);
			adapter = new NursingWeekWiseExpandableListAdapter(this, nursingMeasurementList);
			nursingExpandableListView.setAdapter(adapter);
			expandAllGroups();
		}
		else if (calendarSelectionType == 2)
		{
			if (isNotCurrent)
			{
				currentDate = LocalDate.fromDateFields(lowDate);
				nursingMeasurementList = getNursingList(lowDate, highDate);
				
			}
			else
			{
				lowDate = getLowMonthWiseRange().getTime();
				highDate = getHighMonthWiseRange().getTime();
				nursingMeasurementList = getNursingList(getLowMonthWiseRange().getTime(), getHighMonthWiseRange().getTime());
			}
			
			// As in the week branch, the list is fetched again from currentDate's month range,
			// replacing the branch result.
			nursingMeasurementList = getNursingList(getLowMonthWiseRange().getTime(), getHighMonthWiseRange().getTime());
			Collections.reverse(nursingMeasurementList);
			adapter = new NursingMonthWiseExpandableListAdapter(this, nursingMeasurementList);
			nursingExpandableListView.setAdapter(adapter);
			expandAllGroups();
		}
		// The header text is built from the range type and bounds relative to
		// Constants.todaysDate.
		selectionDescriptor.setText(Constants.setAppropriateDate(this, calendarSelectionType, lowDate, highDate, Constants.todaysDate.toDate()));
		// Unit 0 labels values in minutes. Unit 1 uses volume, with ml or oz picked by the volume
		// preference (1 means ml).
		if (unit == 0)
		{
			avgUnits.setText("mins avg");
			totalUnits.setText("mins total");
		}
		else if (unit == 1)
		{
			if (sharedPreferences.getInt("volume", 0) == 1)
			{
				avgUnits.setText(getResources().getString(R.string.ml_per_avg));
				totalUnits.setText(getResources().getString(R.string.ml_total));
				
			}
			else
			{
				avgUnits.setText(getResources().getString(R.string.oz_avg));
				totalUnits.setText(getResources().getString(R.string.oz_total));
			}
		}
		
		displayListOrNoRecords(nursingMeasurementList);
		// The marker considers every record from the birthday up to the current time of day on
		// currentDate, not only the shown range, so it reflects the latest feeding overall.
		Date lowDate = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBirthDay();
		Date highDate = currentDate.toDateTimeAtCurrentTime().toDate();
		// Must run before displayAccuratePointer, which reads status to decide whether to clear
		// the stored side flags.
		checkIfTimerWasOn();
		displayAccuratePointer(getNursingList(lowDate, highDate));
		// Reads totals from the adapter installed above, so it must come after the adapter is
		// replaced.
		updateNursingSummary();
	}
	
	/**
	 * Nulling adLayout makes setupAd look the layout up again on the next resume.
	 */
	private void removeAd()
	{
		if (refreshAdTimer != null)
		{
			refreshAdTimer.cancel();
			refreshAdTimer.purge();
			refreshAdTimer = null;
		}
		if (adLayout != null)
		{
			adLayout.removeAllViews();
			adLayout = null;
		}
		if (adView != null)
		{
			adView.destroy();
			adView = null;
		}
	}
	
	/**
	 * Reloads a range into the existing adapter without touching lowDate/highDate; its parameters
	 * shadow those fields. The records are reversed to oldest first as in
	 * initializeMeasurementDetails.
	 */
	private void retrieveAndDisplayList(Date lowDate, Date highDate)
	{
		List<Nursing> nursingList;
		nursingList = getNursingList(lowDate, highDate);
		Collections.reverse(nursingList);
		adapter.updateNursingDetailsList(nursingList);
		updateNursingSummary();
		displayAccuratePointer(nursingList);
		displayListOrNoRecords(nursingList);
	}
	
	/**
	 * Destroys any previous banner before creating a new one, so each resume leaves at most one
	 * AdView in the layout.
	 */
	private void setupAd()
	{
		if (adView != null)
			adView.destroy();
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		if (adLayout == null)
			adLayout = (RelativeLayout) findViewById(R.id.adlayout_nursing_screen);
		else
			adLayout.removeAllViews();
		adLayout.addView(adView);
		final AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	/**
	 * Copies the adapter's feed count, total and average into the summary row, each formatted to
	 * one decimal.
	 */
	private void updateNursingSummary()
	{
		feedingValues.setText(String.valueOf(Constants.singleDecimal.format(adapter.getTotalFeeds())));
		totalValues.setText(String.valueOf(Constants.singleDecimal.format(adapter.getTotalValues())));
		avgValues.setText(String.valueOf(Constants.singleDecimal.format(adapter.getAverageValues())));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 45:
				// A missing extra counts as true, so the buttons come back only when the screen
				// explicitly reports the timer as off.
				if (!data.getBooleanExtra("nursingDetailTimerStatus", true))
				{
					nursingButtonsLayout.setVisibility(View.VISIBLE);
					nursingTimerLayout.setVisibility(View.GONE);
				}
				// falls through to the shared date range handling
			case 11:
				// Cancelled results are handled as well, so backing out of the add/edit screen
				// still keeps the range it returned.
				if ((resultCode == RESULT_OK) || (resultCode == RESULT_CANCELED))
				{
					
					// Both bounds must be present; otherwise isNotCurrent is cleared and onResume
					// shows the current range again. Android calls onActivityResult before
					// onResume, so the flag is set in time.
					if (data.hasExtra("low_NURSING") && data.hasExtra("high_NURSING"))
					{
						long lowTimeInMillisNursing = data.getExtras().getLong("low_NURSING");
						long highTimeInMillisNursing = data.getExtras().getLong("high_NURSING");
						lowDate = new Date(lowTimeInMillisNursing);
						highDate = new Date(highTimeInMillisNursing);
						retrieveAndDisplayList(lowDate, highDate);
						isNotCurrent = true;
					}
					else
					{
						isNotCurrent = false;
					}
				}
				break;
		}
	}
	
	/**
	 * START only marks the timer as running; the flag is saved at the next commit. STOP records
	 * the stop and opens the add/edit screen with the elapsed milliseconds.
	 */
	@Override
	public void onCgStopWatchButtonClick(CgButton button, long millis)
	{
		switch (button)
		{
			case START:
				Constants.showLog("ButtonClicked", "Start");
				editor.putBoolean("timer_on_nursing_" + currentBabyID, true);
				break;
			case PAUSE:
				Constants.showLog("ButtonClicked", "Pause");
				break;
			case STOP:
				editor.putBoolean(Constants.isTimerOnNursing + currentBabyID, false);
				// This commit saves only the writes made so far; the later puts are committed by
				// onPause, which runs as the add/edit screen comes up.
				editor.commit();
				// Uses the same reminder id 701 as the start path in onClick, but passes true as
				// the last argument where the start path passes false.
				Constants.setReminder(this, 701, oneHourNotification, "BabyNursing", "You have been Nursing " + (((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBabyName())
						+ " for 60 minutes", 0, currentBabyID, true);
				editor.putBoolean("timer_on_nursing_" + currentBabyID, false);
				editor.putBoolean("SHOW_DURATION_NURSING", false);
				nursingButtonsLayout.setVisibility(View.VISIBLE);
				nursingTimerLayout.setVisibility(View.GONE);
				Constants.showLog("NURSING DETAILS", String.valueOf(millis));
				intent = new Intent(this, NursingDetailsAddOrEdit.class);
				intent.putExtra("nursingDetailTimerStatus", false);
				intent.putExtra("isNew", true);
				Constants.isNew = true;
				editor.putBoolean("TIMER_STOPPED_NURSING_" + currentBabyID, true);
				intent.putExtra("nursingOnStopMillis", millis);
				// Forwards the navigated range so the add/edit screen can return it and
				// onActivityResult can pin it.
				if ((low != null) && (high != null))
				{
					intent.putExtra("low_NURSING", low.getTimeInMillis());
					intent.putExtra("high_NURSING", high.getTimeInMillis());
					
				}
				startActivityForResult(intent, 45);
				AnalyticsEventTracker.logEvent("Add Nursing using Timer");
				Constants.trackEvent(this, "Add Nursing using Timer");
				Constants.showLog("ButtonClicked", "STOP");
				break;
			
			case RESET:
				Constants.showLog("ButtonClicked", "RESET");
				break;
		}
		Constants.showLog("NURSING DETAILS", String.valueOf(millis));
	}
	
	/**
	 * Opens the tapped record for editing under request 12; a row id of 0 opens nothing. It
	 * returns true in both cases, so the click never reaches the default handling.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		Log.i(NursingDetails.class.getSimpleName(), "Alex : onChildClick start");
		intent = new Intent(this, NursingDetailsAddOrEdit.class);
		intent.putExtra("isNew", false);
		intent.putExtra("nursingDetailsEdit", (int) id);
		if (id != 0)
			this.startActivityForResult(intent, 12);
		Log.i(NursingDetails.class.getSimpleName(), "Alex : onChildClick end");
		return true;
	}
	
	@Override
	public void onClick(View view)
	{
		// Both breast buttons store the chosen side and the running flag, commit, start the
		// stopwatch and schedule a one-hour reminder; they differ only in which side flag is true.
		if (leftBreastButton == view)
		{
			editor.putBoolean(Constants.leftBreastButton + currentBabyID, true);
			editor.putBoolean(Constants.rightBreastButton + currentBabyID, false);
			editor.putBoolean("timer_on_nursing_" + currentBabyID, true);
			// Stops displayAccuratePointer from overriding the chosen side with the side of the
			// latest record.
			Constants.isNursingLeftRight = true;
			editor.commit();
			nursingButtonsLayout.setVisibility(View.GONE);
			nursingTimerLayout.setVisibility(View.VISIBLE);
			Constants.StartStopWatch(this, "stopwatch_nursing_" + currentBabyID, (CgChronometer) findViewById(R.id.status_chronometer),
					7200000L, (CompoundButton) findViewById(R.id.cgcheckbox_start), (CompoundButton) findViewById(R.id.cgcheckbox_stop), this);
			editor.putBoolean(Constants.isTimerOnNursing + currentBabyID, true);
			editor.commit();
			// Read after StartStopWatch has run; 3600000 ms is the one hour named in the reminder
			// text. A missing value gives 0 plus one hour.
			oneHourNotification = sharedPreferences.getLong("stopwatch_nursing_" + currentBabyID, 0l) + 3600000L;
			Constants.setReminder(this, 701, oneHourNotification, "BabyNursing", "You have been Nursing " + (((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBabyName())
					+ " for 60 minutes", 0, currentBabyID, false);
		}
		else if (rightBreastButton == view)
		{
			editor.putBoolean(Constants.leftBreastButton + currentBabyID, false);
			editor.putBoolean(Constants.rightBreastButton + currentBabyID, true);
			editor.putBoolean("timer_on_nursing_" + currentBabyID, true);
			Constants.isNursingLeftRight = true;
			editor.commit();
			nursingButtonsLayout.setVisibility(View.GONE);
			nursingTimerLayout.setVisibility(View.VISIBLE);
			Constants.StartStopWatch(this, "stopwatch_nursing_" + currentBabyID, (CgChronometer) findViewById(R.id.status_chronometer),
					7200000L, (CompoundButton) findViewById(R.id.cgcheckbox_start), (CompoundButton) findViewById(R.id.cgcheckbox_stop), this);
			editor.putBoolean(Constants.isTimerOnNursing + currentBabyID, true);
			editor.commit();
			oneHourNotification = sharedPreferences.getLong("stopwatch_nursing_" + currentBabyID, 0l) + 3600000L;
			Constants.setReminder(this, 701, oneHourNotification, "BabyNursing", "You have been Nursing " + (((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBabyName())
					+ " for 60 minutes", 0, currentBabyID, false);
		}
		else if (nursingTimerLayout == view)
		{
			intent = new Intent(this, NursingDetailsAddOrEdit.class);
			intent.putExtra("timer_on_nursing_", true);
			intent.putExtra("isNew", true);
			intent.putExtra("nursingOneHourLongValue", oneHourNotification);
			editor.putBoolean("TIMER_STOPPED_NURSING_" + currentBabyID, false);
			if ((low != null) && (high != null))
			{
				intent.putExtra("low_NURSING", low.getTimeInMillis());
				intent.putExtra("high_NURSING", high.getTimeInMillis());
				
			}
			startActivityForResult(intent, 45);
		}
		else if (view == leftButton)
		{
			LocalDate birthday = new LocalDate(((BabyNursing) getApplication()).getSelectedBabyInfo().getBirthDay());
			boolean isCustomDate = false;
			if (calendarSelectionType == 0)
			{
				LocalDate tempLocalDate = currentDate.minusDays(1);
				// Labels the range Yesterday when it lies exactly one day before todaysDate, for
				// example moving from today's view; otherwise the formatted date is shown.
				if (Days.daysBetween(tempLocalDate, Constants.todaysDate).getDays() == 1)
				{
					selectionDescriptor.setText("Yesterday");
					isCustomDate = false;
				}
				else
				{
					isCustomDate = true;
				}
				if (birthday.compareTo(tempLocalDate) <= 0)
				{
					currentDate = tempLocalDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if (isCustomDate)
					{
						selectionDescriptor.setText(String.valueOf(Constants.groupDailyDayFormat.format(currentDate.toDate())));
					}
				}
			}
			else if (calendarSelectionType == 1)
			{
				LocalDate tempLocalDate = currentDate.minusWeeks(1);
				// Weeks.weeksBetween counts whole weeks only, so Last Week appears when the new
				// anchor is exactly 7 to 13 days before todaysDate.
				if (Weeks.weeksBetween(tempLocalDate, Constants.todaysDate).getWeeks() == 1)
				{
					selectionDescriptor.setText("Last Week");
					isCustomDate = false;
				}
				else
				{
					isCustomDate = true;
				}
				if (birthday.compareTo(tempLocalDate) <= 0)
				{
					currentDate = tempLocalDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();
					if (isCustomDate)
					{
						selectionDescriptor.setText(String.valueOf(Constants.groupWeekFormat.format(low.getTime()) + "-" + Constants.groupWeekFormat.format(high.getTime())));
					}
				}
			}
			else if (calendarSelectionType == 2)
			{
				LocalDate tempLocalDate = currentDate.minusMonths(1);
				if (Months.monthsBetween(tempLocalDate, Constants.todaysDate).getMonths() == 1)
				{
					selectionDescriptor.setText("Last Month");
					isCustomDate = false;
				}
				else
				{
					isCustomDate = true;
				}
				// Compared with the month's last day, so the month holding the birthday can still
				// be shown. If the birthday is on the 20th, the anchor on the 10th of that month
				// still passes.
				if (birthday.compareTo(tempLocalDate.dayOfMonth().withMaximumValue()) <= 0)
				{
					currentDate = tempLocalDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();
					if (isCustomDate)
					{
						selectionDescriptor.setText(String.valueOf(Constants.groupMonthFormat.format(low.getTime())));
					}
				}
				
			}
			// low/high stay null until the first successful step; until then no reload happens. A
			// refused step reloads the last range.
			if ((low != null) && (high != null))
			{
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		}
		else if (view == rightButton)
		{
			LocalDate today = new LocalDate();
			boolean isCustomDate = false;
			if (calendarSelectionType == 0)
			{
				LocalDate tempLocalDate = currentDate.plusDays(1);
				Days days = Days.daysBetween(tempLocalDate, Constants.todaysDate);
				if (days.getDays() == 1)
				{
					selectionDescriptor.setText("Yesterday");
					isCustomDate = false;
				}
				else if (days.getDays() == 0)
				{
					selectionDescriptor.setText("Today");
					isCustomDate = false;
				}
				else
				{
					isCustomDate = true;
				}
				// today is taken fresh here rather than from Constants.todaysDate, so this limit
				// follows the device clock.
				if (today.compareTo(tempLocalDate) >= 0)
				{
					currentDate = tempLocalDate;
					low = getLowDayWiseRange();
					high = getHighDayWiseRange();
					if (isCustomDate)
					{
						selectionDescriptor.setText(String.valueOf(Constants.groupDailyDayFormat.format(currentDate.toDate())));
					}
				}
			}
			else if (calendarSelectionType == 1)
			{
				LocalDate tempLocalDate = currentDate.plusWeeks(1);
				Weeks weeks = Weeks.weeksBetween(tempLocalDate, Constants.todaysDate);
				if (weeks.getWeeks() == 1)
				{
					selectionDescriptor.setText("Last Week");
					isCustomDate = false;
				}
				else if (weeks.getWeeks() == 0)
				{
					selectionDescriptor.setText("This Week");
					isCustomDate = false;
				}
				else
				{
					isCustomDate = true;
				}
				if (today.compareTo(tempLocalDate) >= 0)
				{
					currentDate = tempLocalDate;
					low = getLowWeekWiseRange();
					high = getHighWeekWiseRange();
					if (isCustomDate)
					{
						selectionDescriptor.setText(String.valueOf(Constants.groupWeekFormat.format(low.getTime()) + "-" + Constants.groupWeekFormat.format(high.getTime())));
					}
				}
			}
			else if (calendarSelectionType == 2)
			{
				LocalDate tempLocalDate = currentDate.plusMonths(1);
				Months months = Months.monthsBetween(tempLocalDate, Constants.todaysDate);
				if (months.getMonths() == 1)
				{
					selectionDescriptor.setText("Last Month");
					isCustomDate = false;
				}
				else if (months.getMonths() == 0)
				{
					selectionDescriptor.setText("This Month");
					isCustomDate = false;
				}
				else
				{
					isCustomDate = true;
				}
				if (today.compareTo(tempLocalDate) >= 0)
				{
					currentDate = tempLocalDate;
					low = getLowMonthWiseRange();
					high = getHighMonthWiseRange();
					if (isCustomDate)
					{
						selectionDescriptor.setText(String.valueOf(Constants.groupMonthFormat.format(low.getTime())));
					}
				}
			}
			if ((low != null) && (high != null))
			{
				retrieveAndDisplayList(low.getTime(), high.getTime());
			}
		}
		else if (view == settings)
		{
			Intent intent = new Intent(NursingDetails.this, NursingSettings.class);
			this.startActivityForResult(intent, 10);
		}
		else if (view == reminder)
		{
			Intent intent = new Intent(NursingDetails.this, NursingReminder.class);
			this.startActivityForResult(intent, 17);
		}
		else if (view == defaultAds)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/products")));
		}
	}
	
	/**
	 * Item ids 48 and 49 match the Edit and Delete entries added in onCreateContextMenu. info.id
	 * is the adapter's child id, passed on as the record id.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
		Intent intent = null;
		
		switch (item.getItemId())
		{
			case 48:
				intent = new Intent(this, NursingDetailsAddOrEdit.class);
				intent.putExtra("isNew", false);
				Constants.isNew = false;
				intent.putExtra("nursingDetailsEdit", (int) info.id);
				this.startActivityForResult(intent, 12);
				return true;
			
			case 49:
				deleteEntry((int) info.id);
				return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate and setContentView so it applies to the inflated
		// views.
		setTheme(R.style.Theme_Nursing_screen);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.ic_nursingdetail_actionbar);
		getSupportActionBar().setTitle("Nursing");
		setContentView(R.layout.nursingdetails);
		Constants.setGoogleAnalytics(this, "NursingDetails");
		nursingExpandableListView = (ExpandableListView) findViewById(R.id.nursing_listview);
		leftBreastButton = (ImageView) findViewById(R.id.leftbreast);
		rightBreastButton = (ImageView) findViewById(R.id.rightbreast);
		nursingButtonsLayout = findViewById(R.id.linearlayout_nursing_timer_buttons_dashboard);
		nursingTimerLayout = findViewById(R.id.nursing_timer_layout_dashboard);
		leftArrow = (ImageView) findViewById(R.id.leftbreast_arow);
		rightArrow = (ImageView) findViewById(R.id.rightbreast_arow);
		selectionDescriptor = (TextView) findViewById(R.id.nursing_calendar_selection_descriptor);
		avgUnits = (TextView) findViewById(R.id.nursing_units_avg);
		totalUnits = (TextView) findViewById(R.id.nursing_units_total);
		avgValues = (TextView) findViewById(R.id.nursing_values_avg);
		totalValues = (TextView) findViewById(R.id.nursing_values_total);
		feedingValues = (TextView) findViewById(R.id.nursing_total_feedings);
		defaultAds = (ImageView) findViewById(R.id.image_action_bar_dummy_ads);
		defaultAds.setOnClickListener(this);
		settingDescriptor = (TextView) findViewById(R.id.nursing_split_summary_descriptor);
		noRecordsView = (View) findViewById(R.id.no_nursing_records);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is kept for the activity's lifetime; puts from many handlers accumulate in it
		// until a commit.
		editor = sharedPreferences.edit();
		// Gives the range fields values before any range is computed.
		lowDate = new Date();
		highDate = new Date();
		leftButton = (ImageButton) findViewById(R.id.nursing_backward_button);
		settings = (ImageButton) findViewById(R.id.nursing_settings_button);
		reminder = (ImageButton) findViewById(R.id.nursing_reminder_button);
		rightButton = (ImageButton) findViewById(R.id.nursing_forward_button);
		defaultAds = (ImageView) findViewById(R.id.image_action_bar_dummy_ads);
		defaultAds.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		settings.setOnClickListener(this);
		reminder.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftBreastButton.setOnClickListener(this);
		rightBreastButton.setOnClickListener(this);
		nursingExpandableListView.setOnChildClickListener(this);
		nursingTimerLayout.setOnClickListener(this);
		nursingExpandableListView.setOnCreateContextMenuListener(this);
		nursingExpandableListView.setOnChildClickListener(this);
		// Watches the header's layout so onGlobalLayout can shrink long range labels.
		vto = selectionDescriptor.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(this);
		adLayout = (RelativeLayout) findViewById(R.id.adlayout_nursing_screen);
	}
	
	/**
	 * Only child rows (single records) get Edit and Delete; group headers get no items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		{
			menu.add(0, 48, 0, "Edit");
			menu.add(0, 49, 1, "Delete");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The item is identified later by this title, so the text must match the check in
		// onOptionsItemSelected.
		menu.add("New Nursing").setIcon(R.drawable.actionbar_add_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	/**
	 * Shrinks the header by 3 px while it wraps; each resize triggers another layout pass, so a 30
	 * px two-line label goes to 27, 24 and so on until it fits on one line.
	 */
	@Override
	public void onGlobalLayout()
	{
		if (1 < selectionDescriptor.getLineCount())
			selectionDescriptor.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectionDescriptor.getTextSize() - 3);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		// Opens a new manual entry under request 11 and clears the timer-stopped flag so the
		// add/edit screen treats it as a manual entry.
		if ((String) item.getTitle() == "New Nursing")
		{
			AnalyticsEventTracker.logEvent("Add Nursing Manually");
			Constants.trackEvent(this, "Add Nursing Manually");
			Intent intent = new Intent(this, NursingDetailsAddOrEdit.class);
			intent.putExtra("isNew", true);
			Constants.isNew = true;
			intent.putExtra("nursingDetailTimerStatus" + currentBabyID, true);
			if ((low != null) && (high != null))
			{
				intent.putExtra("low_NURSING", low.getTimeInMillis());
				intent.putExtra("high_NURSING", high.getTimeInMillis());
				
			}
			editor.putBoolean("TIMER_STOPPED_NURSING_" + currentBabyID, false);
			editor.putBoolean("SHOW_DURATION_NURSING", true);
			this.startActivityForResult(intent, 11);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		// Saves every batched editor write, including those made after the last explicit commit.
		editor.commit();
		super.onPause();
		removeAd();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Ads are shown only when none of the listed purchase keys is set; otherwise any existing
		// banner is removed.
		if (!(sharedPreferences.getBoolean("premium_key", false) || sharedPreferences.getBoolean("bottle_key", false)
				|| sharedPreferences.getBoolean("diaper_key", false) || sharedPreferences.getBoolean("pumping_key", false)
				|| sharedPreferences.getBoolean("sleeping_key", false) || sharedPreferences.getBoolean("solids_key", false) || sharedPreferences.getBoolean("bathtime_key",
					false)))
		{
			setupAd();
		}
		else
		{
			removeAd();
		}
		initializeMeasurementDetails();
		// initializeMeasurementDetails has already applied status through checkIfTimerWasOn; this
		// repeats the same panel switch and stopwatch start.
		if (status)
		{
			nursingButtonsLayout.setVisibility(View.GONE);
			nursingTimerLayout.setVisibility(View.VISIBLE);
			Constants.StartStopWatch(this, "stopwatch_nursing_" + currentBabyID, (CgChronometer) findViewById(R.id.status_chronometer),
					7200000L, (CompoundButton) findViewById(R.id.cgcheckbox_start), (CompoundButton) findViewById(R.id.cgcheckbox_stop), this);
		}
		else
		{
			nursingButtonsLayout.setVisibility(View.VISIBLE);
			nursingTimerLayout.setVisibility(View.GONE);
		}
		NursingExportMethods.setRecordWhenTimerOverShoots(this);
	}
	
	public void refreshAd(boolean needsNewAd)
	{
	}
	
	@Override
	protected void onStart()
	{
		// Analytics is switched off before the session starts; onStop ends the session, so the two
		// calls pair across the visible lifetime.
		super.onStart();
		AnalyticsEventTracker.setEnabled(false);
		AnalyticsEventTracker.startSession(this, "YOUR_ANALYTICS_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
		AnalyticsEventTracker.endSession(this);
		super.onStop();
	}
}
