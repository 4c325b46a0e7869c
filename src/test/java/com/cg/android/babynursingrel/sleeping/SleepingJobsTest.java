package com.cg.android.babynursingrel.sleeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.preference.CgListPreference;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** J25-J27: the sleep list and timer, add/edit, settings and reminder, from the list screen. */
@RunWith(RobolectricTestRunner.class)
public class SleepingJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;
	private BabyInfo baby;
	private Dao<Sleeping, Integer> sleeps;

	@Before
	public void storeBaby() throws Exception {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		baby = new BabyInfo(null, "Mia", daysAgo(90), 0, 1, 0, 7, 3, 0, 20, 1, 0, 14, 2);
		Constants.getHelper(app).getBabyInfoDao().create(baby);
		prefs.edit().putInt("babyid", 0).commit();
		sleeps = Constants.getHelper(app).getSleepingDao();
	}

	@After
	public void release() {
		Constants.releaseHelper();
	}

	static Date daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return c.getTime();
	}

	/** Today at the given hour, so the record is inside the month shown by default. */
	static Date today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActionMenuItem item(Context context, String title) {
		return new ActionMenuItem(context, 0, 0, 0, 0, title);
	}

	static String dialogMessage() {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return String.valueOf(dialog.getMessage());
	}

	private <T extends Activity> T open(Intent intent, Class<T> type) {
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private SleepingDetails list() {
		SleepingDetails details = Robolectric.buildActivity(SleepingDetails.class).setup().get();
		idle();
		return details;
	}

	@Test
	public void listShowsSleepsAndTimerStopOpensTheAddScreen() throws Exception {
		sleeps.create(new Sleeping(baby, today(1, 0), today(3, 0), "Crib", ""));
		SleepingDetails details = list();

		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.exlv_main);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("1.0", ((TextView) details.findViewById(R.id.tv_totalSleeps)).getText().toString());
		assertEquals("2.0", ((TextView) details.findViewById(R.id.tv_totalHrs)).getText().toString());
		assertEquals("Total", ((TextView) details.findViewById(R.id.setting)).getText().toString());

		details.findViewById(R.id.sleepingStart).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.baby_sleeping_layout).getVisibility());
		assertTrue(prefs.getBoolean("timer_on_sleeping_" + baby.getId(), false));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(prefs.getLong("stopwatch_sleeping" + baby.getId(), 0) + 36000000L,
				shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

		((ToggleButton) details.findViewById(R.id.btnStop)).setChecked(true);
		Intent next = shadowOf(details).getNextStartedActivity();
		assertTrue(next.hasExtra("sleepingOnStopMillis"));
		assertFalse(prefs.getBoolean("timer_on_sleeping_" + baby.getId(), true));
		SleepingAddOrEdit add = open(next, SleepingAddOrEdit.class);
		add.onOptionsItemSelected(item(add, "Done"));
		assertEquals(2, sleeps.queryForAll().size());
		assertTrue(add.isFinishing());
	}

	@Test
	public void addSleepFromTheListAndRefuseAnOverlap() throws Exception {
		SleepingDetails details = list();
		details.onOptionsItemSelected(item(details, details.getString(R.string.menu_sleeping_addSleep)));
		Intent addIntent = shadowOf(details).getNextStartedActivity();
		SleepingAddOrEdit add = open(addIntent, SleepingAddOrEdit.class);

		((TextView) add.findViewById(R.id.sleepingDateAndTimeStartPicker)).setText(Constants.dateFormatter.format(today(1, 0)));
		((TextView) add.findViewById(R.id.sleepingDateAndTimeEndPicker)).setText(Constants.dateFormatter.format(today(2, 30)));
		((EditText) add.findViewById(R.id.sleepingDescription)).setText("Crib");
		((EditText) add.findViewById(R.id.sleepingNotes)).setText("slept well");
		add.onOptionsItemSelected(item(add, "Done"));

		List<Sleeping> stored = sleeps.queryForAll();
		assertEquals(1, stored.size());
		assertEquals("Crib", stored.get(0).getDescription());
		assertEquals(today(2, 30), stored.get(0).getEndTime());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// the mistake: a second sleep inside the first one is refused and the screen stays open
		SleepingAddOrEdit again = open(addIntent, SleepingAddOrEdit.class);
		((TextView) again.findViewById(R.id.sleepingDateAndTimeStartPicker)).setText(Constants.dateFormatter.format(today(1, 30)));
		((TextView) again.findViewById(R.id.sleepingDateAndTimeEndPicker)).setText(Constants.dateFormatter.format(today(2, 0)));
		again.onOptionsItemSelected(item(again, "Done"));
		assertEquals(1, sleeps.queryForAll().size());
		assertTrue(dialogMessage().startsWith("The time you specified overlaps"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void settingsAndReminderArm777() throws Exception {
		SleepingSettings settings = Robolectric.buildActivity(SleepingSettings.class).setup().get();
		assertTrue(settings.getPreferenceScreen().findPreference("dSleepingSelection") instanceof CgListPreference);
		assertEquals(2, prefs.getInt("dSleepingSelection", -1));
		assertEquals(1, prefs.getInt("sumSleeping", -1));

		sleeps.create(new Sleeping(baby, today(1, 0), today(3, 0), "Crib", ""));
		ActivityController<SleepingReminder> controller = Robolectric.buildActivity(SleepingReminder.class).setup();
		SleepingReminder reminder = controller.get();
		idle();
		((CheckBox) reminder.findViewById(R.id.setReminder)).setChecked(true);
		assertEquals(View.VISIBLE, reminder.findViewById(R.id.hideLayoutWithAlarm).getVisibility());
		assertEquals("hours", prefs.getString("sleeping_reminder_unit", ""));
		reminder.onBackPressed();

		assertTrue(prefs.getBoolean("reminder_sleeping_state", false));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// the next time comes from the last sleep's start plus the stored interval (4 hours)
		assertEquals(today(5, 0).getTime(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
		assertEquals(777, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getRequestCode());
	}

	@Test
	public void timerLeftOnPast20HoursIsSavedAs20Hours() throws Exception {
		long start = System.currentTimeMillis() - 21 * 3600000L;
		prefs.edit().putBoolean("timer_on_sleeping_" + baby.getId(), true)
				.putLong("stopwatch_sleeping" + baby.getId(), start).commit();
		list();

		List<Sleeping> stored = sleeps.queryForAll();
		assertEquals(1, stored.size());
		assertEquals(start + 72000000L, stored.get(0).getEndTime().getTime());
		assertFalse(prefs.getBoolean("timer_on_sleeping_" + baby.getId(), true));
		assertTrue(dialogMessage().contains("Mia"));
	}

	@Test
	public void durationOver20HoursIsRefused() throws Exception {
		SleepingAddOrEdit add = open(new Intent(app, SleepingAddOrEdit.class).putExtra("sleeping_Event_type", true),
				SleepingAddOrEdit.class);
		IcsSpinner hours = (IcsSpinner) add.findViewById(R.id.sleepingDurationHours);
		hours.setSelection(21, true);
		idle();
		assertEquals(add.getString(R.string.txt_sleepingDurationError), dialogMessage());
		assertEquals(10, hours.getSelectedItemPosition());
	}
}
