/*
 * Robolectric tests that drive the sleep screens against the app's database and default shared
 * preferences, each starting inside the FreshStart rule with one stored baby. SleepingDetails is
 * opened and its rows, totals and context menu are exercised. The intents it starts are opened as
 * SleepingAddOrEdit, so a save lands back in the sleep DAO. Timer state is read through preference
 * keys that end in the baby's id. Alarms are checked by request code and trigger time on the next
 * scheduled alarm. The settings and reminder screens are opened on their own to check their
 * defaults and the alarm they arm.
 */
package com.cg.android.babynursingrel.sleeping;

import static com.cg.android.babynursingrel.ModuleTestSupport.contextItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.dialogMessage;
import static com.cg.android.babynursingrel.ModuleTestSupport.nextAlarm;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.requestCode;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.settle;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static com.cg.android.babynursingrel.ModuleTestSupport.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.preference.CgListPreference;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** The sleep list and timer, add/edit, settings and reminder, from the list screen. */
@RunWith(RobolectricTestRunner.class)
public class SleepingJobsTest {

	/**
	 * JUnit applies the rule around every test, including setUp, so each test starts from the
	 * state that ModuleTestSupport prepares.
	 */
	@Rule
	public final FreshStart freshStart = new FreshStart();

	/**
	 * One application object is shared by the preferences, the DAO helper and the alarm and dialog
	 * lookups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;
	private BabyInfo baby;
	private Dao<Sleeping, Integer> sleeps;

	/**
	 * Runs inside the rule, so every test has exactly one baby, Mia, born 90 days ago, plus the
	 * sleep DAO it checks.
	 */
	@Before
	public void setUp() throws Exception {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		baby = storeBaby(app, "Mia", daysAgo(90));
		sleeps = Constants.getHelper(app).getSleepingDao();
	}

	/**
	 * Writes the start and end as text into the two picker fields, formatted with
	 * Constants.dateFormatter, so no picker dialog is needed; the tests rely on the editor reading
	 * these fields back when Done is chosen.
	 */
	private void setTimes(Activity screen, int fromHour, int fromMinute, int toHour, int toMinute) {
		((TextView) screen.findViewById(R.id.sleepingDateAndTimeStartPicker)).setText(Constants.dateFormatter.format(today(fromHour, fromMinute)));
		((TextView) screen.findViewById(R.id.sleepingDateAndTimeEndPicker)).setText(Constants.dateFormatter.format(today(toHour, toMinute)));
	}

	/**
	 * One stored sleep from 10:00 to 12:00 is followed through display, edit, delete and then a
	 * timer run that is saved through the editor.
	 */
	@Test
	public void listEditDeleteAndTimer() throws Exception {
		sleeps.create(new Sleeping(baby, today(10, 0), today(12, 0), "Crib", ""));
		SleepingDetails details = open(SleepingDetails.class);

		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.exlv_main);
		// With one sleep today there is one day group, and it holds the single row.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		list.expandGroup(0); // the list is shown with its days folded
		settle();
		// After expanding, position 0 is the group header and position 1 is the first row; 10:00
		// to 12:00 shows as "2 hrs".
		assertEquals("2 hrs", ((TextView) list.getChildAt(1).findViewById(R.id.sleeping_details_end)).getText().toString());
		// The totals follow from that one row: 1 sleep and 2.0 hours.
		assertEquals("1.0", ((TextView) details.findViewById(R.id.tv_totalSleeps)).getText().toString());
		assertEquals("2.0", ((TextView) details.findViewById(R.id.tv_totalHrs)).getText().toString());
		assertEquals("Total", ((TextView) details.findViewById(R.id.setting)).getText().toString());

		int id = sleeps.queryForAll().get(0).getId();
		// Context item 48 starts the editor with the row id in the "sleepingDetails" extra; item
		// 49, further down, deletes that row.
		details.onContextItemSelected(contextItem(48, id));
		Intent edit = started(details);
		assertEquals(id, edit.getIntExtra("sleepingDetails", -1));
		SleepingAddOrEdit editor = open(edit, SleepingAddOrEdit.class);
		((EditText) editor.findViewById(R.id.sleepingNotes)).setText("woke once");
		selectMenuItem(editor, "Done");
		// Saving from edit mode updates the row, so the count stays at 1 while the notes change.
		assertEquals(1, sleeps.queryForAll().size());
		assertEquals("woke once", sleeps.queryForId(id).getNotes());
		details.onContextItemSelected(contextItem(49, id));
		assertEquals(0, sleeps.queryForAll().size());
		// Once the last row is gone the empty-list view becomes visible.
		assertEquals(View.VISIBLE, details.findViewById(R.id.pumping_no_records_view).getVisibility());

		// Starting the timer shows the running layout and sets the per-baby flag
		// "timer_on_sleeping_" plus the id.
		details.findViewById(R.id.sleepingStart).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.baby_sleeping_layout).getVisibility());
		assertTrue(prefs.getBoolean("timer_on_sleeping_" + baby.getId(), false));
		// The timer alarm uses request code 703 and fires 36000000 ms (10 hours) after the
		// stopwatch start stored under "stopwatch_sleeping" plus the id.
		assertEquals(703, requestCode(nextAlarm(app)));
		assertEquals(prefs.getLong("stopwatch_sleeping" + baby.getId(), 0) + 36000000L, nextAlarm(app).triggerAtTime);

		((ToggleButton) details.findViewById(R.id.btnStop)).setChecked(true);
		// Checking the stop toggle clears the timer flag and starts the editor with the stop time
		// in "sleepingOnStopMillis".
		Intent stopped = started(details);
		assertTrue(stopped.hasExtra("sleepingOnStopMillis"));
		assertFalse(prefs.getBoolean("timer_on_sleeping_" + baby.getId(), true));
		SleepingAddOrEdit add = open(stopped, SleepingAddOrEdit.class);
		// Done on that editor stores the timed sleep as the only row and finishes the editor.
		selectMenuItem(add, "Done");
		assertEquals(1, sleeps.queryForAll().size());
		assertTrue(add.isFinishing());
	}

	/**
	 * The add path starts from the list's menu; the intent it starts is kept so the same add
	 * screen can be opened a second time.
	 */
	@Test
	public void addSleepAndRefuseAnOverlap() throws Exception {
		SleepingDetails details = open(SleepingDetails.class);
		selectMenuItem(details, details.getString(R.string.menu_sleeping_addSleep));
		Intent addIntent = started(details);
		SleepingAddOrEdit add = open(addIntent, SleepingAddOrEdit.class);
		// Sets a first sleep from 10:00 to 11:30.
		setTimes(add, 10, 0, 11, 30);
		((EditText) add.findViewById(R.id.sleepingDescription)).setText("Crib");
		((EditText) add.findViewById(R.id.sleepingNotes)).setText("slept well");
		selectMenuItem(add, "Done");

		List<Sleeping> stored = sleeps.queryForAll();
		assertEquals(1, stored.size());
		assertEquals("Crib", stored.get(0).getDescription());
		assertEquals(today(11, 30), stored.get(0).getEndTime());
		// A successful add reports RESULT_OK to the list screen.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// the mistake: a second sleep inside the first one is refused and the screen stays open
		SleepingAddOrEdit again = open(addIntent, SleepingAddOrEdit.class);
		// 10:30 to 11:00 lies inside the stored 10:00 to 11:30, so Done shows the overlap dialog,
		// stores nothing and leaves the screen open.
		setTimes(again, 10, 30, 11, 0);
		selectMenuItem(again, "Done");
		assertEquals(1, sleeps.queryForAll().size());
		assertTrue(dialogMessage().startsWith("The time you specified overlaps"));
		assertFalse(again.isFinishing());
	}

	/**
	 * Opening the settings screen writes its defaults: dSleepingSelection 2 and sumSleeping 1.
	 */
	@Test
	public void settingsAndReminderArm777() throws Exception {
		SleepingSettings settings = open(SleepingSettings.class);
		assertTrue(settings.getPreferenceScreen().findPreference("dSleepingSelection") instanceof CgListPreference);
		assertEquals(2, prefs.getInt("dSleepingSelection", -1));
		assertEquals(1, prefs.getInt("sumSleeping", -1));

		sleeps.create(new Sleeping(baby, today(10, 0), today(12, 0), "Crib", ""));
		SleepingReminder reminder = open(SleepingReminder.class);
		((CheckBox) reminder.findViewById(R.id.setReminder)).setChecked(true);
		// Settling lets the checkbox change reveal the alarm layout before it is checked.
		settle();
		assertEquals(View.VISIBLE, reminder.findViewById(R.id.hideLayoutWithAlarm).getVisibility());
		// Leaving the reminder screen with back is what saves the switch and arms the alarm.
		reminder.onBackPressed();

		assertTrue(prefs.getBoolean("reminder_sleeping_state", false));
		// the last sleep's start plus the default interval of 4 hours
		assertEquals("hours", prefs.getString("sleeping_reminder_unit", ""));
		assertEquals(777, requestCode(nextAlarm(app)));
		// The stored sleep started at 10:00, so 10:00 plus 4 hours gives 14:00 today.
		assertEquals(today(14, 0).getTime(), nextAlarm(app).triggerAtTime);
	}

	/**
	 * The edit intent carries sleeping_Event_type false and the row id. The overlap check must not
	 * count the row against itself, so the save succeeds and the end stays at 12:00.
	 */
	@Test
	public void editKeepsItsOwnTimesWithoutAnOverlapError() throws Exception {
		sleeps.create(new Sleeping(baby, today(10, 0), today(12, 0), "Crib", ""));
		int id = sleeps.queryForAll().get(0).getId();
		SleepingAddOrEdit edit = open(new Intent().putExtra("sleeping_Event_type", false).putExtra("sleepingDetails", id),
				SleepingAddOrEdit.class);
		((EditText) edit.findViewById(R.id.sleepingNotes)).setText("woke once");
		selectMenuItem(edit, "Done");
		assertEquals("woke once", sleeps.queryForId(id).getNotes());
		assertEquals(today(12, 0), sleeps.queryForId(id).getEndTime());
	}

	@Test
	public void timerLeftOnPast20HoursIsSavedAs20Hours() throws Exception {
		// A running timer started 21 hours ago is past the 20-hour limit.
		long start = System.currentTimeMillis() - 21 * 3600000L;
		prefs.edit().putBoolean("timer_on_sleeping_" + baby.getId(), true)
				.putLong("stopwatch_sleeping" + baby.getId(), start).commit();
		// Only opening the list is needed; no click is made before the row is stored.
		open(SleepingDetails.class);

		List<Sleeping> stored = sleeps.queryForAll();
		assertEquals(1, stored.size());
		// 72000000 ms is 20 hours, so the stored end is the start plus 20 hours. The flag is
		// cleared, and the dialog names the baby.
		assertEquals(start + 72000000L, stored.get(0).getEndTime().getTime());
		assertFalse(prefs.getBoolean("timer_on_sleeping_" + baby.getId(), true));
		assertTrue(dialogMessage().contains("Mia"));
	}

	@Test
	public void timerPast20HoursLeavesAnotherBabysTimerRowAlone() throws Exception {
		// A second baby is given its own sleep row with start and end at epoch 0, so any change to
		// that row would show.
		BabyInfo other = new BabyInfo(null, "Leo", daysAgo(30), 0, 0, 0, 7, 3, 0, 20, 0, 0, 14, 0);
		Constants.getHelper(app).getBabyInfoDao().create(other);
		sleeps.create(new Sleeping(other, new Date(0), new Date(0), "", ""));
		long start = System.currentTimeMillis() - 21 * 3600000L;
		prefs.edit().putBoolean("timer_on_sleeping_" + baby.getId(), true)
				.putLong("stopwatch_sleeping" + baby.getId(), start).commit();

		open(SleepingDetails.class);

		// The other baby's end time stays 0, so the 20-hour cap only writes the row of the baby
		// whose timer ran.
		assertEquals(0, sleeps.queryForEq("babyInfo_id", other.getId()).get(0).getEndTime().getTime());
		assertEquals(start + 72000000L, sleeps.queryForEq("babyInfo_id", baby.getId()).get(0).getEndTime().getTime());
	}

	@Test
	public void durationOver20HoursIsRefused() throws Exception {
		// sleeping_Event_type true opens the editor in add mode.
		SleepingAddOrEdit add = open(new Intent().putExtra("sleeping_Event_type", true), SleepingAddOrEdit.class);
		IcsSpinner hours = (IcsSpinner) add.findViewById(R.id.sleepingDurationHours);
		// Position 21 is out of range, so the duration error dialog appears and the spinner is set
		// back to position 10.
		hours.setSelection(21); // as a pick from its list does
		settle();
		assertEquals(add.getString(R.string.txt_sleepingDurationError), dialogMessage());
		assertEquals(10, hours.getSelectedItemPosition());
	}
}
