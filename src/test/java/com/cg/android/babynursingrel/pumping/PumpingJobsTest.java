/*
 * Checks the pumping screens against the database, default preferences and scheduled alarms with
 * one baby stored. PumpingDetails lists sessions and runs a timer kept in preferences under
 * timer_on_pumping_ and stopwatch_pumping keys ending in the baby id. PumpingAdd creates or edits
 * a session, and PumpingReminder arms the pumping alarm when left. Tests reach the add and edit
 * screens through the intents the list starts. Expected reminder times are computed with
 * Constants.getNextReminderTime, and amounts are stored as value and decimal spinner positions for
 * each side.
 */
package com.cg.android.babynursingrel.pumping;

import static com.cg.android.babynursingrel.ModuleTestSupport.alarms;
import static com.cg.android.babynursingrel.ModuleTestSupport.contextItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.dialogMessage;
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
import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.preference.CgListPreference;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

/**
 * The pumping jobs run from the pumping list screen with a baby stored, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpingJobsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private BabyInfo baby;

	@Before
	public void setUp() throws Exception {
		baby = storeBaby(app, "Ada", daysAgo(60));
	}

	/** A session of left 2.5 oz and right 1.0 oz (value and decimal positions). */
	private Pumping storeSession(long start, int minutes) throws Exception {
		// End is start plus minutes, computed as a long.
		Pumping session = new Pumping(baby, 0, 2, 5, 0, 1, 0, new Date(start), new Date(start + minutes * 60000L), "");
		Constants.getHelper(app).getPumpingDao().create(session);
		return session;
	}

	private List<Pumping> sessions() throws Exception {
		return Constants.getHelper(app).getPumpingDao().queryForAll();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void listShowsTheStoredSessions() throws Exception {
		storeSession(today(0, 5).getTime(), 10);
		// Sessions of 10 and 20 minutes on the same day.
		storeSession(today(3, 0).getTime(), 20);
		prefs.edit().putInt("dPumpingSelection", 0).commit();

		PumpingDetails list = open(PumpingDetails.class);

		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.pumping_list);
		assertEquals(2, storedRows(view.getExpandableListAdapter()));
		assertEquals(View.GONE, list.findViewById(R.id.pumping_no_feeding_view).getVisibility());
		// The total is 10 + 20 minutes, shown as a float.
		assertEquals("30.0", ((TextView) list.findViewById(R.id.pumping_total_values)).getText().toString());
	}

	@Test
	public void startRunsTheTimerAndStopOpensTheAddScreen() {
		PumpingDetails list = open(PumpingDetails.class);

		list.findViewById(R.id.pumping_start).performClick();

		assertTrue(prefs.getBoolean("timer_on_pumping_" + baby.getId(), false));
		// The stopwatch key has no underscore before the id, unlike the timer key, so both
		// spellings must be used exactly.
		long start = prefs.getLong("stopwatch_pumping" + baby.getId(), 0);
		// Starting arms an alarm one hour after the saved stopwatch start.
		assertEquals(start + 3600000L, nextAlarm(app).getTriggerAtMs());
		list.findViewById(R.id.pumping_start_layout_on).performClick();
		PumpingAdd stopwatch = open(started(list), PumpingAdd.class);
		assertEquals(View.VISIBLE, stopwatch.findViewById(R.id.pumping_add_or_edit_timer_layout).getVisibility());

		((CompoundButton) list.findViewById(R.id.Stop)).performClick();

		Intent next = started(list);
		assertEquals(PumpingAdd.class.getName(), next.getComponent().getClassName());
		// Stop clears the timer flag and cancels the alarm, leaving none scheduled.
		assertFalse(prefs.getBoolean("timer_on_pumping_" + baby.getId(), true));
		assertEquals(0, alarms(app).getScheduledAlarms().size());
	}

	@Test
	public void addScreenSavesTheTypedAmounts() throws Exception {
		PumpingAdd add = openFromMenu(open(PumpingDetails.class), 0, PumpingAdd.class);

		((IcsSpinner) add.findViewById(R.id.pumping_most_recent_left_value)).setSelection(3);
		((IcsSpinner) add.findViewById(R.id.pumping_most_recent_right_dec_value)).setSelection(5);
		((EditText) add.findViewById(R.id.pumping_add_or_edit_details_notes_value)).setText("evening");
		// Lets the spinner and text changes reach the screen before the total is read.
		settle();
		// Left value position 3 and right decimal position 5, all else 0, sum to 3.0 + 0.5 = 3.5
		// oz.
		assertEquals("3.5 oz", ((TextView) add.findViewById(R.id.tfAmountPumpedValue)).getText().toString());
		selectMenuItem(add, 0);

		List<Pumping> saved = sessions();
		assertEquals(1, saved.size());
		// Positions are stored as chosen, not converted.
		assertEquals(3, saved.get(0).getLeftBreastValue());
		assertEquals(5, saved.get(0).getRightBreastValueDec());
		assertEquals("evening", saved.get(0).getNotes());
		assertTrue(add.isFinishing());
	}

	@Test
	public void addScreenRefusesASessionWithNoAmount() throws Exception {
		PumpingAdd add = openFromMenu(open(PumpingDetails.class), 0, PumpingAdd.class);

		// With every amount at 0 the save is refused with the PresentText message.
		selectMenuItem(add, 0);

		assertEquals(0, sessions().size());
		assertFalse(add.isFinishing());
		assertEquals(app.getString(R.string.PresentText), dialogMessage());
	}

	@Test
	public void editChangesTheTappedSessionAndDeleteRemovesIt() throws Exception {
		Pumping older = storeSession(today(0, 5).getTime(), 15);
		Pumping newer = storeSession(today(2, 0).getTime(), 15);
		PumpingDetails list = open(PumpingDetails.class);
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.pumping_list);

		// The older session is edited first and the newer deleted after, so the single kept row
		// must carry the edit.
		view.performItemClick(null, flatPositionOf(view, older.getId()), older.getId());
		PumpingAdd edit = open(started(list), PumpingAdd.class);
		((EditText) edit.findViewById(R.id.pumping_add_or_edit_details_notes_value)).setText("morning");
		selectMenuItem(edit, 0);
		// Context item 49 on the newer session removes it and re-arms the reminder from the older
		// one.
		list.onContextItemSelected(contextItem(49, newer.getId()));

		List<Pumping> saved = sessions();
		assertEquals(1, saved.size());
		assertEquals("morning", saved.get(0).getNotes());
		assertEquals(older.getStartTime(), saved.get(0).getStartTime());
		// A 10 minute interval from the older session's start, with default times built from (15,
		// 0) and (15, 1).
		long expected = Constants.getNextReminderTime("mins", "10", older.getStartTime().getTime(),
				Constants.getDefaultReminderTime(15, 0), Constants.getDefaultReminderTime(15, 1));
		assertEquals(expected, nextAlarm(app).getTriggerAtMs());
	}

	@Test
	public void settingsStoreTheGroupingSummaryAndDataBy() {
		PumpingSettings settings = open(PumpingSettings.class);

		((CgListPreference) settings.findPreference("dPumpingSelection")).onItemSelected(null, null, 1, 1);
		((CgListPreference) settings.findPreference("sumPumping")).onItemSelected(null, null, 0, 0);
		((CgListPreference) settings.findPreference("databy")).onItemSelected(null, null, 1, 1);

		// A default of -1 makes a key that was never written fail.
		assertEquals(1, prefs.getInt("dPumpingSelection", -1));
		assertEquals(0, prefs.getInt("sumPumping", -1));
		assertEquals(1, prefs.getInt("databy", -1));
	}

	@Test
	public void reminderArmsAlarm444WhenTheScreenIsLeft() throws Exception {
		// The last session started an hour ago.
		Pumping last = storeSession(System.currentTimeMillis() - 3600000L, 15);
		PumpingReminder reminder = open(PumpingReminder.class);

		reminder.findViewById(R.id.reminder_toggle).performClick();
		settle();
		reminder.onBackPressed();

		// The pumping reminder flag is stored under pumping_nursing_state.
		assertTrue(prefs.getBoolean("pumping_nursing_state", false));
		assertEquals("hours", prefs.getString("pumping_reminder_unit", ""));
		long expected = Constants.getNextReminderTime("hours", prefs.getString("pumping_reminder_value", ""),
				last.getStartTime().getTime(), Constants.getDefaultReminderTime(15, 0), Constants.getDefaultReminderTime(15, 1));
		assertEquals(expected, nextAlarm(app).getTriggerAtMs());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void aTimerLeftOverTwoHoursIsSavedAsATwoHourSession() throws Exception {
		// A timer left running for five hours, well past the two-hour cap.
		long start = System.currentTimeMillis() - 5 * 3600000L;
		prefs.edit().putBoolean("timer_on_pumping_" + baby.getId(), true).putLong("stopwatch_pumping" + baby.getId(), start).commit();

		open(PumpingDetails.class);

		List<Pumping> saved = sessions();
		assertEquals(1, saved.size());
		assertEquals(start, saved.get(0).getStartTime().getTime());
		// Saved as exactly two hours from the start, not up to now.
		assertEquals(start + 2 * 3600000L, saved.get(0).getEndTime().getTime());
		assertFalse(prefs.getBoolean("timer_on_pumping_" + baby.getId(), true));
	}

	@Test
	public void aDurationOverTwoHoursIsCappedAtTwo() throws Exception {
		PumpingAdd add = openFromMenu(open(PumpingDetails.class), 0, PumpingAdd.class);
		IcsSpinner hours = (IcsSpinner) add.findViewById(R.id.pumping_duration_hours);

		// Position 3 must be pulled back to 2 with minutes at 0, and a dialog shown.
		hours.setSelection(3, true);
		settle();

		assertEquals(2, hours.getSelectedItemPosition());
		assertEquals(0, ((IcsSpinner) add.findViewById(R.id.pumping_duration_mins)).getSelectedItemPosition());
		Date start = Constants.dateFormatter.parse(((TextView) add.findViewById(R.id.pumping_date_and_time_start_picker)).getText().toString());
		Date end = Constants.dateFormatter.parse(((TextView) add.findViewById(R.id.pumping_date_and_time_end_picker)).getText().toString());
		assertEquals(2 * 3600000L, end.getTime() - start.getTime());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void twoHoursWithMinutesIsCappedAtTwoHours() throws Exception {
		PumpingAdd add = openFromMenu(open(PumpingDetails.class), 0, PumpingAdd.class);
		IcsSpinner mins = (IcsSpinner) add.findViewById(R.id.pumping_duration_mins);

		// Minutes are set to 30 before hours to 2; two hours plus any minutes passes the cap, so
		// minutes must go back to 0.
		mins.setSelection(30, true);
		((IcsSpinner) add.findViewById(R.id.pumping_duration_hours)).setSelection(2, true);
		settle();

		assertEquals(0, mins.getSelectedItemPosition());
		Date start = Constants.dateFormatter.parse(((TextView) add.findViewById(R.id.pumping_date_and_time_start_picker)).getText().toString());
		Date end = Constants.dateFormatter.parse(((TextView) add.findViewById(R.id.pumping_date_and_time_end_picker)).getText().toString());
		assertEquals(2 * 3600000L, end.getTime() - start.getTime());
	}

	@Test
	public void addScreenRefusesASessionOverlappingAStoredOne() throws Exception {
		// The stored session runs from ten minutes ago to twenty minutes ahead, covering now.
		storeSession(System.currentTimeMillis() - 10 * 60000L, 30);
		PumpingAdd add = openFromMenu(open(PumpingDetails.class), 0, PumpingAdd.class);

		((IcsSpinner) add.findViewById(R.id.pumping_most_recent_left_value)).setSelection(4);
		// Lets the amount choice reach the screen so the save is refused for the overlap, not for
		// a missing amount.
		settle();
		selectMenuItem(add, 0);

		// The refusal keeps one row and leaves the screen open.
		assertEquals(1, sessions().size());
		assertFalse(add.isFinishing());
	}
}
