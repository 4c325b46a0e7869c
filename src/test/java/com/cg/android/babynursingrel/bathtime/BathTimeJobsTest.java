/*
 * Drives the bath screens under Robolectric for a baby stored 120 days ago. Each test checks the
 * screens along with what lands in the BathTime table, the default shared preferences and the next
 * alarm. Timer state lives in two per-baby preference keys: the running flag timer_on_bathtime_
 * and the start millis stopwatch_bathtime. Several tests write these directly to stage a timer
 * left running. setTimes fills the add/edit screen's start and end fields in
 * Constants.dateFormatter form, which is how these tests enter times.
 */
package com.cg.android.babynursingrel.bathtime;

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
import static org.junit.Assert.assertNull;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BathTime;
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

/** The bath list and timer, add/edit with descriptors, settings and reminder. */
@RunWith(RobolectricTestRunner.class)
public class BathTimeJobsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;
	private BabyInfo baby;
	/**
	 * DAO for the bath table, read back after each screen action to see what was saved or deleted.
	 */
	private Dao<BathTime, Integer> baths;

	@Before
	public void setUp() throws Exception {
		// Every test starts with Ava stored. The preference keys and rows below are tied to her
		// id.
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		baby = storeBaby(app, "Ava", daysAgo(120));
		baths = Constants.getHelper(app).getBathTimeDao();
	}

	private BathTime storeBath(int hour, int fromMinute, int toMinute) throws Exception {
		// Stores a bath today from hour:fromMinute to hour:toMinute for the test baby, with every
		// descriptor null and empty notes. The row gets its id on create.
		BathTime bath = new BathTime(baby, today(hour, fromMinute), today(hour, toMinute), null, null, null, null, null, null, null, "");
		baths.create(bath);
		return bath;
	}

	@Test
	public void listEditDeleteAndTimer() throws Exception {
		BathTime bath = storeBath(9, 10, 30);
		BathTimeDetails details = open(BathTimeDetails.class);
		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.bathtime_details_list);
		// One 9:10 to 9:30 bath gives one child in the first group, a count of 1.0, and 20.0 from
		// its twenty minutes.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("1.0", ((TextView) details.findViewById(R.id.total_bath_numbers)).getText().toString());
		assertEquals("20.0", ((TextView) details.findViewById(R.id.total_hours_descriptor)).getText().toString());

		// Context item 48 starts the edit screen, which is seen in the bathtimeDetails extra of
		// the started intent. Item 49 deletes the row.
		details.onContextItemSelected(contextItem(48, bath.getId()));
		assertEquals(bath.getId(), started(details).getIntExtra("bathtimeDetails", -1));
		details.onContextItemSelected(contextItem(49, bath.getId()));
		assertNull(baths.queryForId(bath.getId()));

		// Starting the timer shows the stop bar and arms alarm 704. The alarm is due one hour
		// (3600000 ms) after the start millis saved in stopwatch_bathtime plus the baby id.
		details.findViewById(R.id.image_start).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.bathtime_stop_layout).getVisibility());
		assertEquals(704, requestCode(nextAlarm(app)));
		assertEquals(prefs.getLong("stopwatch_bathtime" + baby.getId(), 0) + 3600000L, nextAlarm(app).triggerAtTime);

		((ToggleButton) details.findViewById(R.id.right_button)).setChecked(true);
		// Checking the right toggle stops the timer and starts the add screen with
		// bathtimeOnStopMillis. Done there stores one row, since the earlier bath was deleted
		// above.
		Intent stopped = started(details);
		assertTrue(stopped.hasExtra("bathtimeOnStopMillis"));
		BathTimeAddnEdit add = open(stopped, BathTimeAddnEdit.class);
		selectMenuItem(add, "Done");
		assertEquals(1, baths.queryForAll().size());
	}

	@Test
	public void addBathWithATypedAndAPickedDescriptor() throws Exception {
		BathTimeDetails details = open(BathTimeDetails.class);
		selectMenuItem(details, details.getString(R.string.str_add_record));
		BathTimeAddnEdit add = open(started(details), BathTimeAddnEdit.class);

		// Tapping the soap row starts the description screen. Typing a new name and pressing Done
		// stores it as the first soap type.
		add.findViewById(R.id.soaptypelayout).performClick();
		Intent describe = started(add);
		AddBathTimeDescription soap = open(describe, AddBathTimeDescription.class);
		((EditText) soap.findViewById(R.id.description_edit_value)).setText("Baby wash");
		selectMenuItem(soap, "Done");
		assertEquals("Baby wash", Constants.getSoapTypeList(app).get(0).getSoap_type());
		// The description screen's result intent is handed back to the add screen by hand, which
		// fills the soap field.
		shadowOf(add).receiveResult(describe, Activity.RESULT_OK, shadowOf(soap).getResultIntent());
		assertEquals("Baby wash", ((EditText) add.findViewById(R.id.soaptype_edittext)).getText().toString());

		// a second visit picks the stored row from the list
		AddBathTimeDescription again = open(describe, AddBathTimeDescription.class);
		// Reopening with the same intent lists the one stored type. Clicking row 0 returns it in
		// TYPE_VALUE with nothing typed.
		ListView rows = (ListView) again.findViewById(R.id.description_list);
		assertEquals(1, rows.getCount());
		rows.performItemClick(null, 0, 0);
		assertEquals("Baby wash", shadowOf(again).getResultIntent().getStringExtra("TYPE_VALUE"));

		// Enters 9:10 to 9:25 with notes. The saved row is checked for its notes, its end time and
		// the soap type its id resolves to.
		setTimes(add, today(9, 10), today(9, 25));
		((EditText) add.findViewById(R.id.bathnotes_edittext)).setText("calm");
		selectMenuItem(add, "Done");
		List<BathTime> stored = baths.queryForAll();
		assertEquals(1, stored.size());
		assertEquals("calm", stored.get(0).getNotes());
		assertEquals(today(9, 25), stored.get(0).getEndTime());
		assertEquals("Baby wash", Constants.getSoapTypeName(app, stored.get(0).getSoapType().getId()).getSoap_type());
		assertTrue(add.isFinishing());
	}

	@Test
	public void inScreenStopwatchKeepsThenCompletesTheRunningBath() throws Exception {
		BathTimeDetails details = open(BathTimeDetails.class);
		// Start followed by a tap on the stop bar opens the add screen in timer mode, with its
		// in-screen timer visible.
		details.findViewById(R.id.image_start).performClick();
		details.findViewById(R.id.bathtime_stop_layout).performClick();
		Intent timer = started(details);
		BathTimeAddnEdit running = open(timer, BathTimeAddnEdit.class);
		assertEquals(View.VISIBLE, running.findViewById(R.id.addeditBathtimetimer).getVisibility());
		selectMenuItem(running, "Done"); // kept as the running bath's row
		// A bath still running is stored with an end time of 0 ms.
		assertEquals(0, baths.queryForAll().get(0).getEndTime().getTime());

		// Reopening the same timer intent and checking the stop toggle completes that row rather
		// than adding one. There is still one row, and it ended within two minutes (120000 ms) of
		// now.
		BathTimeAddnEdit stopped = open(timer, BathTimeAddnEdit.class);
		((ToggleButton) stopped.findViewById(R.id.btnStopBathTime)).setChecked(true);
		selectMenuItem(stopped, "Done");
		List<BathTime> stored = baths.queryForAll();
		assertEquals(1, stored.size());
		assertTrue(Math.abs(System.currentTimeMillis() - stored.get(0).getEndTime().getTime()) < 120000L);
	}

	@Test
	public void settingsAndReminderArm999() throws Exception {
		BathTimeSettings settings = open(BathTimeSettings.class);
		// After the settings screen opens, the preferences hold 2 for dBathTimeSelection and 1 for
		// sumBathTime, and sumBathTime is shown as a CgListPreference.
		assertTrue(settings.getPreferenceScreen().findPreference("sumBathTime") instanceof CgListPreference);
		assertEquals(2, prefs.getInt("dBathTimeSelection", -1));
		assertEquals(1, prefs.getInt("sumBathTime", -1));

		storeBath(9, 10, 30);
		BathTimeReminder reminder = open(BathTimeReminder.class);
		((CheckBox) reminder.findViewById(R.id.reminder_checkbox)).setChecked(true);
		// Checking the box, settling and leaving with back turns the reminder on and arms alarm
		// 999. The last bath started at 9:10, so the alarm is due at 13:10, four hours later.
		settle();
		reminder.onBackPressed();
		assertTrue(prefs.getBoolean("reminder_bathtime_state", false));
		assertEquals(999, requestCode(nextAlarm(app)));
		assertEquals(today(13, 10).getTime(), nextAlarm(app).triggerAtTime);
	}

	@Test
	public void bathOverOneHourIsRefused() throws Exception {
		// A true bathtimeEventType opens the screen for a new record.
		BathTimeAddnEdit add = open(new Intent().putExtra("bathtimeEventType", true), BathTimeAddnEdit.class);
		IcsSpinner hours = (IcsSpinner) add.findViewById(R.id.bathduration_hours);
		hours.setSelection(2); // as a pick from its list does
		// Hour position 2 is refused: the time_limit_cap dialog shows and the spinner returns to
		// position 0.
		settle();
		assertEquals(add.getString(R.string.time_limit_cap), dialogMessage());
		assertEquals(0, hours.getSelectedItemPosition());
	}

	@Test
	public void timerLeftOnPastOneHourIsSavedAsOneHour() throws Exception {
		// A timer started 70 minutes ago is written straight into the preferences before the list
		// opens.
		long start = System.currentTimeMillis() - 70 * 60000L;
		prefs.edit().putBoolean("timer_on_bathtime_" + baby.getId(), true)
				.putLong("stopwatch_bathtime" + baby.getId(), start).commit();
		// Opening the list saves the timer ending exactly one hour (3600000 ms) after its start
		// instead of now. It also clears the running flag and names Ava in a dialog.
		open(BathTimeDetails.class);
		List<BathTime> stored = baths.queryForAll();
		assertEquals(1, stored.size());
		assertEquals(start + 3600000L, stored.get(0).getEndTime().getTime());
		assertFalse(prefs.getBoolean("timer_on_bathtime_" + baby.getId(), true));
		assertTrue(dialogMessage().contains("Ava"));
	}

	@Test
	public void recordsOverlappingAnotherOrTheRunningTimerAreRefused() throws Exception {
		storeBath(9, 10, 30);
		BathTimeAddnEdit add = open(new Intent().putExtra("bathtimeEventType", true), BathTimeAddnEdit.class);
		// 9:20 to 9:40 overlaps the stored 9:10 to 9:30 bath, so Done shows the overlap dialog and
		// the screen stays open.
		setTimes(add, today(9, 20), today(9, 40));
		selectMenuItem(add, "Done");
		assertTrue(dialogMessage().startsWith("The time you specified overlaps"));
		assertFalse(add.isFinishing());

		long now = System.currentTimeMillis();
		// A timer has been running since 30 minutes ago. A record from 20 to 10 minutes ago falls
		// inside it and is refused with the timer message, so only the first bath stays stored.
		prefs.edit().putBoolean("timer_on_bathtime_" + baby.getId(), true)
				.putLong("stopwatch_bathtime" + baby.getId(), now - 30 * 60000L).commit();
		BathTimeAddnEdit during = open(new Intent().putExtra("bathtimeEventType", true), BathTimeAddnEdit.class);
		setTimes(during, new Date(now - 20 * 60000L), new Date(now - 10 * 60000L));
		selectMenuItem(during, "Done");
		assertTrue(dialogMessage().contains("overlaps with the timer currently running"));
		assertEquals(1, baths.queryForAll().size());
	}

	@Test
	public void editOverlappingAnotherBathIsRefusedAndStaysOpen() throws Exception {
		storeBath(9, 10, 30);
		BathTime later = storeBath(10, 0, 20);
		BathTimeAddnEdit edit = open(new Intent().putExtra("bathtimeEventType", false)
				.putExtra("bathtimeDetails", later.getId()), BathTimeAddnEdit.class);
		// Moving the 10:00 to 10:20 bath to 9:20 to 10:10 would overlap the 9:10 to 9:30 one. The
		// stored start stays at 10:00 and the screen stays open.
		setTimes(edit, today(9, 20), today(10, 10));
		selectMenuItem(edit, "Done");
		assertEquals(today(10, 0), baths.queryForId(later.getId()).getStartTime());
		assertFalse(edit.isFinishing());
		assertTrue(dialogMessage().startsWith("The time you specified overlaps"));
	}

	@Test
	public void timerIsRefusedWhileALaterBathOfThisBabyRunsOn() throws Exception {
		long now = System.currentTimeMillis();
		// One bath is from yesterday and one runs from ten minutes ago to ten minutes ahead.
		// Because the second still runs on, pressing start leaves the timer flag false and shows
		// the dialog.
		baths.create(new BathTime(baby, daysAgo(1), daysAgo(1), null, null, null, null, null, null, null, ""));
		baths.create(new BathTime(baby, new Date(now - 600000L), new Date(now + 600000L), null, null, null, null, null, null, null, ""));
		BathTimeDetails details = open(BathTimeDetails.class);
		details.findViewById(R.id.image_start).performClick();
		assertFalse(prefs.getBoolean("timer_on_bathtime_" + baby.getId(), true));
		assertTrue(dialogMessage().startsWith("Another record starts at"));
	}

	/**
	 * Both times are written as text in Constants.dateFormatter form, the format every test here
	 * uses for these two fields.
	 */
	private static void setTimes(Activity screen, Date start, Date end) {
		((TextView) screen.findViewById(R.id.addbathtimestartdate)).setText(Constants.dateFormatter.format(start));
		((TextView) screen.findViewById(R.id.addbathtimeenddate)).setText(Constants.dateFormatter.format(end));
	}
}
