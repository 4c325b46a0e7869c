/*
 * Runs the nursing screens under Robolectric with one baby stored and checks the rows, default
 * preferences and scheduled alarms they leave behind. Timer state lives in preferences under keys
 * ending in the baby id: timer_on_nursing_, stopwatch_nursing_ and the breast-button keys. Tests
 * either tap the timer buttons or write those keys before a screen opens, to mimic a timer left
 * running. storeFeed writes rows straight through the nursing DAO and feeds reads them all back.
 * Reminder tests compute the expected trigger with Constants.getNextReminderTime instead of
 * hard-coded times.
 */
package com.cg.android.babynursingrel.nursing;

import static com.cg.android.babynursingrel.ModuleTestSupport.alarms;
import static com.cg.android.babynursingrel.ModuleTestSupport.contextItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.flatPositionOf;
import static com.cg.android.babynursingrel.ModuleTestSupport.nextAlarm;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.openFromMenu;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.settle;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static com.cg.android.babynursingrel.ModuleTestSupport.storedRows;
import static com.cg.android.babynursingrel.ModuleTestSupport.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.preference.CgListPreference;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

/**
 * The nursing jobs run from the nursing list screen with a baby stored, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NursingJobsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private BabyInfo baby;

	@Before
	public void setUp() throws Exception {
		baby = storeBaby(app, "Ada", daysAgo(60));
		// Fills the nursing-position data before any nursing screen opens.
		Constants.setNursingPositionDB(app);
	}

	private Nursing storeFeed(String side, long start, int minutes) throws Exception {
		// minutes * 60000L multiplies as a long, so a 10 minute feed ends 600000 ms after it
		// starts; the 1, the zeros and the empty note are the same for every stored feed.
		Nursing feed = new Nursing(baby, side, new Date(start), new Date(start + minutes * 60000L), 1, 0, 0, 0, 0, 0, 0, 0, "");
		Constants.getHelper(app).getNursingDao().create(feed);
		return feed;
	}

	private List<Nursing> feeds() throws Exception {
		return Constants.getHelper(app).getNursingDao().queryForAll();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void listShowsTheStoredFeeds() throws Exception {
		// Two feeds on the same day, of 10 and 15 minutes.
		storeFeed("L", today(0, 5).getTime(), 10);
		storeFeed("R", today(2, 0).getTime(), 15);
		// Grouping choice 0 is stored before the list reads it on opening.
		prefs.edit().putInt("dNursingSelection", 0).commit();

		NursingDetails list = open(NursingDetails.class);

		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.nursing_listview);
		assertEquals(2, storedRows(view.getExpandableListAdapter()));
		assertEquals(View.GONE, list.findViewById(R.id.no_nursing_records).getVisibility());
		// Totals show as floats: 2 feeds, and 10 + 15 = 25 minutes.
		assertEquals("2.0", ((TextView) list.findViewById(R.id.nursing_total_feedings)).getText().toString());
		assertEquals("25.0", ((TextView) list.findViewById(R.id.nursing_values_total)).getText().toString());
	}

	@Test
	public void breastButtonStartsTheTimerAndStopOpensTheAddScreen() {
		// A controller is kept so the test can pause this same screen later; open would hand back
		// only the activity.
		ActivityController<NursingDetails> screen = Robolectric.buildActivity(NursingDetails.class).setup();
		NursingDetails list = screen.get();

		list.findViewById(R.id.rightbreast).performClick();

		// Each key ends in the baby id, so every baby keeps its own timer.
		assertTrue(prefs.getBoolean("timer_on_nursing_" + baby.getId(), false));
		assertTrue(prefs.getBoolean(Constants.rightBreastButton + baby.getId(), false));
		assertEquals(View.VISIBLE, list.findViewById(R.id.nursing_timer_layout_dashboard).getVisibility());
		long start = prefs.getLong("stopwatch_nursing_" + baby.getId(), 0);
		// Starting arms an alarm exactly one hour (3600000 ms) after the stopwatch start saved in
		// preferences.
		assertEquals(start + 3600000L, nextAlarm(app).getTriggerAtMs());
		// Tapping the running timer opens the add screen in timer mode.
		list.findViewById(R.id.nursing_timer_layout_dashboard).performClick();
		NursingDetailsAddOrEdit stopwatch = open(started(list), NursingDetailsAddOrEdit.class);
		assertEquals(View.VISIBLE, stopwatch.findViewById(R.id.nursingAddOrEditTimerLayout).getVisibility());

		((CompoundButton) list.findViewById(R.id.cgcheckbox_stop)).performClick();
		screen.pause();

		Intent next = started(list);
		assertEquals(NursingDetailsAddOrEdit.class.getName(), next.getComponent().getClassName());
		// The add screen must be told the timer is off; the default of true makes a missing extra
		// fail.
		assertFalse(next.getBooleanExtra("nursingDetailTimerStatus", true));
		assertFalse(prefs.getBoolean("timer_on_nursing_" + baby.getId(), true));
		// Stop must also cancel the one-hour alarm, leaving none scheduled.
		assertEquals(0, alarms(app).getScheduledAlarms().size());
	}

	@Test
	public void addScreenSavesTheTypedFeed() throws Exception {
		// Item 0 of the list's menu leads to the add screen.
		NursingDetailsAddOrEdit add = openFromMenu(open(NursingDetails.class), 0, NursingDetailsAddOrEdit.class);

		// Only a side is chosen; the start and end stay as the screen set them.
		add.findViewById(R.id.leftBreast).performClick();
		((EditText) add.findViewById(R.id.nursingNotes)).setText("sleepy");
		selectMenuItem(add, 0);

		List<Nursing> saved = feeds();
		assertEquals(1, saved.size());
		assertEquals("L", saved.get(0).getBreast());
		assertEquals("sleepy", saved.get(0).getNotes());
		assertTrue(add.isFinishing());
	}

	@Test
	public void addScreenRefusesAFeedOverlappingAStoredOne() throws Exception {
		// The stored feed runs from five minutes ago to five minutes ahead and so covers now; the
		// refusal below shows the new feed's times overlap it.
		storeFeed("R", System.currentTimeMillis() - 5 * 60000L, 10);
		NursingDetailsAddOrEdit add = openFromMenu(open(NursingDetails.class), 0, NursingDetailsAddOrEdit.class);

		add.findViewById(R.id.leftBreast).performClick();
		selectMenuItem(add, 0);

		// A refusal leaves one row, keeps the screen open and shows a dialog.
		assertEquals(1, feeds().size());
		assertFalse(add.isFinishing());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tappingAFeedOpensItForEditingAndSavesTheChange() throws Exception {
		Nursing feed = storeFeed("L", today(0, 5).getTime(), 10);
		NursingDetails list = open(NursingDetails.class);
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.nursing_listview);

		// flatPositionOf finds the row's flat position from its id, and the same id is passed as
		// the clicked row id.
		view.performItemClick(null, flatPositionOf(view, feed.getId()), feed.getId());
		NursingDetailsAddOrEdit edit = open(started(list), NursingDetailsAddOrEdit.class);
		((EditText) edit.findViewById(R.id.nursingNotes)).setText("fussy");
		selectMenuItem(edit, 0);

		List<Nursing> saved = feeds();
		assertEquals(1, saved.size());
		assertEquals("fussy", saved.get(0).getNotes());
		// Editing updates the same row: still one row, new note, start time kept.
		assertEquals(feed.getStartTime(), saved.get(0).getStartTime());
	}

	@Test
	public void deleteRemovesTheFeedAndReArmsTheReminderFromTheOneLeft() throws Exception {
		Nursing older = storeFeed("L", today(0, 5).getTime(), 10);
		Nursing newer = storeFeed("R", today(2, 0).getTime(), 10);
		NursingDetails list = open(NursingDetails.class);

		// Context item 49 on the newer feed removes it, and the reminder must then count from the
		// older feed.
		list.onContextItemSelected(contextItem(49, newer.getId()));

		assertEquals(1, feeds().size());
		// Expected trigger: a 10 minute interval from the older feed's start, with default times
		// built from (17, 0) and (17, 1).
		long expected = Constants.getNextReminderTime("mins", "10", older.getStartTime().getTime(),
				Constants.getDefaultReminderTime(17, 0), Constants.getDefaultReminderTime(17, 1));
		assertEquals(expected, nextAlarm(app).getTriggerAtMs());
	}

	@Test
	public void settingsStoreTheSideAndTheRatePerMinute() {
		NursingSettings settings = open(NursingSettings.class);

		((CgListPreference) settings.findPreference("bSides")).onItemSelected(null, null, 2, 2);
		((CgListPreference) settings.findPreference("data")).onItemSelected(null, null, 1, 1);
		// Picking item 1 for data makes the rate field visible.
		EditText rate = (EditText) settings.findViewById(R.id.nur_vol_value);
		assertEquals(View.VISIBLE, rate.getVisibility());
		rate.setText("0.7");
		// onPause is where the typed rate is written to VOL_VAL.
		settings.onPause();

		assertEquals(2, prefs.getInt("bSides", 0));
		// The bSides choice is also copied to BREAST_SIDE.
		assertEquals(2, prefs.getInt("BREAST_SIDE", 0));
		assertEquals(1, prefs.getInt("data", 0));
		assertEquals("0.7", prefs.getString("VOL_VAL", ""));
	}

	@Test
	public void reminderArmsAlarm333WhenTheScreenIsLeft() throws Exception {
		// A feed 30 minutes ago is the last entry the reminder counts from.
		Nursing last = storeFeed("L", System.currentTimeMillis() - 30 * 60000L, 10);
		NursingReminder reminder = open(NursingReminder.class);
		settle();

		reminder.findViewById(R.id.nur_reminder_check).performClick();
		settle();
		// Leaving the screen stores the reminder and arms its alarm.
		reminder.onBackPressed();

		assertTrue(prefs.getBoolean("reminder_nursing_state", false));
		assertEquals("hours", prefs.getString("nursing_reminder_unit", ""));
		// Only the box was clicked, so the unit is hours and the value is read back from
		// preferences to compute the expected time.
		long expected = Constants.getNextReminderTime("hours", prefs.getString("nursing_reminder_value", ""),
				last.getStartTime().getTime(), Constants.getDefaultReminderTime(17, 0), Constants.getDefaultReminderTime(17, 1));
		assertEquals(expected, nextAlarm(app).getTriggerAtMs());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void aDurationOverTwoHoursIsCappedAtTwo() throws Exception {
		NursingDetailsAddOrEdit add = openFromMenu(open(NursingDetails.class), 0, NursingDetailsAddOrEdit.class);
		IcsSpinner hours = (IcsSpinner) add.findViewById(R.id.nursingDurationHoursEditText);

		// Position 3 must be pulled back to 2, the end moved to exactly two hours after the start,
		// and a dialog shown.
		hours.setSelection(3, true);
		settle();

		assertEquals(2, hours.getSelectedItemPosition());
		Date start = Constants.dateFormatter.parse(((TextView) add.findViewById(R.id.nursingStartDatePickerBtn)).getText().toString());
		Date end = Constants.dateFormatter.parse(((TextView) add.findViewById(R.id.nursingEndDatePickerBtn)).getText().toString());
		assertEquals(2 * 3600000L, end.getTime() - start.getTime());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aTimerLeftOverTwoHoursIsSavedAsATwoHourFeed() throws Exception {
		// A timer started three hours ago is left on in preferences before the list opens.
		long start = System.currentTimeMillis() - 3 * 3600000L;
		prefs.edit().putBoolean("timer_on_nursing_" + baby.getId(), true).putLong("stopwatch_nursing_" + baby.getId(), start)
				.putBoolean(Constants.leftBreastButton + baby.getId(), true).commit();

		// Opening the list alone must close that timer and save a feed.
		open(NursingDetails.class);

		List<Nursing> saved = feeds();
		assertEquals(1, saved.size());
		assertEquals("L", saved.get(0).getBreast());
		assertEquals(start, saved.get(0).getStartTime().getTime());
		// The end is the start plus the two-hour cap, not the current time.
		assertEquals(start + 2 * 3600000L, saved.get(0).getEndTime().getTime());
		assertFalse(prefs.getBoolean("timer_on_nursing_" + baby.getId(), true));
	}

	@Test
	public void aFeedInsideTheRunningTimerIsRefused() throws Exception {
		// A timer running for 30 minutes covers now, so a new feed inside it must be refused.
		prefs.edit().putBoolean("timer_on_nursing_" + baby.getId(), true)
				.putLong("stopwatch_nursing_" + baby.getId(), System.currentTimeMillis() - 30 * 60000L).commit();
		NursingDetailsAddOrEdit add = open(new Intent(app, NursingDetailsAddOrEdit.class).putExtra("isNew", true),
				NursingDetailsAddOrEdit.class);

		add.findViewById(R.id.leftBreast).performClick();
		selectMenuItem(add, 0);

		// Nothing is saved and the screen stays open.
		assertEquals(0, feeds().size());
		assertFalse(add.isFinishing());
	}

	@Test
	public void aMonthWhoseOnlyFeedComesFirstCountsOneFeed() throws Exception {
		storeFeed("L", today(0, 0).getTime(), 10); // no placeholder row before it

		NursingDetails list = open(NursingDetails.class);

		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.nursing_listview);
		View group = view.getExpandableListAdapter().getGroupView(0, true, null, view);
		// The group's feed count must be 1.0, not 0 and not 2.
		assertEquals("1.0", ((TextView) group.findViewById(R.id.txtViewFeeding)).getText().toString());
	}

	@Test
	public void headerAndGroupsShowTheSameVolumeUnit() throws Exception {
		storeFeed("L", today(0, 5).getTime(), 10);
		// With data 1, volume 1 and a rate of 15, the header and the group label must both use the
		// ml strings.
		prefs.edit().putInt("data", 1).putInt("volume", 1).putString("VOL_VAL", "15").commit();

		NursingDetails list = open(NursingDetails.class);

		assertEquals(app.getString(R.string.ml_total), ((TextView) list.findViewById(R.id.nursing_units_total)).getText().toString());
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.nursing_listview);
		View group = view.getExpandableListAdapter().getGroupView(0, true, null, view);
		assertEquals(app.getString(R.string.total_mls), ((TextView) group.findViewById(R.id.txtViewTotalUnits)).getText().toString());
	}
}
