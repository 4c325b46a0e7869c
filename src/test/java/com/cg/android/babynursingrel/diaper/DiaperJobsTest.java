/*
 * Drives the diaper screens under Robolectric against the app's real database and checks what they
 * store and show. setUp stores a baby and seeds the brand and size tables. Each test stores diaper
 * changes through the DAO, opens a screen and acts on it through views, menu items or context
 * items. It then reads back stored rows, preferences, the shown totals or the next alarm. The
 * tests in the jobs section check whole user tasks, and the tests in the rules section check
 * single counting and date rules.
 */
package com.cg.android.babynursingrel.diaper;

import static com.cg.android.babynursingrel.ModuleTestSupport.contextItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.flatPositionOf;
import static com.cg.android.babynursingrel.ModuleTestSupport.nextAlarm;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.settle;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static com.cg.android.babynursingrel.ModuleTestSupport.storedRows;
import static com.cg.android.babynursingrel.ModuleTestSupport.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.preference.CgListPreference;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * The diaper jobs run from the diaper list screen with a baby stored, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaperJobsTest {

	/**
	 * JUnit applies this rule around every test method in the class.
	 */
	@Rule
	public final FreshStart freshStart = new FreshStart();

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Every stored change refers to this baby, so setUp must run before storeChange.
	 */
	private BabyInfo baby;

	@Before
	public void setUp() throws Exception {
		// The baby is born 60 days ago, so there are past days the list can step back to.
		baby = storeBaby(app, "Ada", daysAgo(60));
		Constants.setDiaperBrandNameDB(app);
		Constants.setDiaperSizeDB(app);
	}

	private Diaper storeChange(int type, long at) throws Exception {
		// Only the type and the time vary between tests; the other constructor arguments are
		// fixed.
		Diaper change = new Diaper(baby, type, new Date(at), "", 1, 1, "");
		Constants.getHelper(app).getDiaperDao().create(change);
		return change;
	}

	private List<Diaper> changes() throws Exception {
		return Constants.getHelper(app).getDiaperDao().queryForAll();
	}

	/**
	 * Reads a label as a String; the totals below are compared as text, such as "2.0".
	 */
	private static String text(DiaperDetails list, int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void listShowsTheStoredChangesWithWetBmAndTotalCounts() throws Exception {
		// One change of each of types 1, 2 and 3. The assertions expect types 1 and 3 to count as
		// wet (2.0), types 2 and 3 to count as BM (2.0) and all three in the total (3.0).
		storeChange(1, today(0, 5).getTime());
		storeChange(2, today(1, 0).getTime());
		storeChange(3, today(2, 0).getTime());
		// The stored grouping choice is written before the screen opens, so the screen reads it
		// when it is created.
		prefs.edit().putInt("dDiaperSelection", 0).commit();

		DiaperDetails list = open(DiaperDetails.class);

		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.diaperDisplayList);
		assertEquals(3, storedRows(view.getExpandableListAdapter()));
		assertEquals("2.0", text(list, R.id.wetDiaper));
		assertEquals("2.0", text(list, R.id.bmDiaper));
		assertEquals("3.0", text(list, R.id.dDiaper));
		// The first child row holds the type-3 change, the latest one at 2:00, so the list is
		// expected to show the newest change first.
		View row = view.getExpandableListAdapter().getChildView(0, 0, false, null, view);
		assertEquals(app.getResources().getStringArray(R.array.diaperTypeArray)[3],
				((TextView) row.findViewById(R.id.diaperTypeValue)).getText().toString());
	}

	@Test
	public void addScreenSavesTheTypedChange() throws Exception {
		DiaperDetails list = open(DiaperDetails.class);
		// Menu item 0 on the list starts the add screen; started returns that intent so it can be
		// opened.
		selectMenuItem(list, 0);
		DiaperAdd add = open(started(list), DiaperAdd.class);

		((IcsSpinner) add.findViewById(R.id.diaperAddTypeValue)).setSelection(2);
		// Lets the spinner's selection callback run before the save reads the chosen type.
		settle();
		((EditText) add.findViewById(R.id.diaperAddDescription)).setText("runny");
		selectMenuItem(add, 0);

		List<Diaper> saved = changes();
		assertEquals(1, saved.size());
		assertEquals(2, saved.get(0).getDiaperType());
		assertEquals("runny", saved.get(0).getDescription());
		assertTrue(add.isFinishing());
	}

	@Test
	public void editChangesTheTappedChangeAndDeleteRemovesIt() throws Exception {
		Diaper older = storeChange(1, today(0, 5).getTime());
		Diaper newer = storeChange(2, today(2, 0).getTime());
		DiaperDetails list = open(DiaperDetails.class);
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.diaperDisplayList);

		// The click goes to the flat position of the older change, so the edit screen opens on
		// that record.
		view.performItemClick(null, flatPositionOf(view, older.getId()), older.getId());
		DiaperAdd edit = open(started(list), DiaperAdd.class);
		((EditText) edit.findViewById(R.id.diaperAddNotes)).setText("rash");
		selectMenuItem(edit, 0);
		// Context item 49 is sent for the newer change, and the assertions below expect it to be
		// removed. The one row left must be the edited older change, with its notes changed and
		// its type 1 kept.
		list.onContextItemSelected(contextItem(49, newer.getId()));

		List<Diaper> saved = changes();
		assertEquals(1, saved.size());
		assertEquals("rash", saved.get(0).getNotes());
		assertEquals(1, saved.get(0).getDiaperType());
		// After the delete, the older change is the only record left, so the expected alarm is
		// built from its time with minutes and 10.
		long expected = Constants.getNextReminderTime("mins", "10", older.getRecordDate().getTime(),
				Constants.getDefaultReminderTime(25, 0), Constants.getDefaultReminderTime(25, 1));
		assertEquals(expected, nextAlarm(app).getTriggerAtMs());
	}

	@Test
	public void settingsStoreTheGroupingAndSummary() {
		DiaperSettings settings = open(DiaperSettings.class);

		((CgListPreference) settings.findPreference("dDiaperSelection")).onItemSelected(null, null, 0, 0);
		((CgListPreference) settings.findPreference("sumDiaper")).onItemSelected(null, null, 0, 0);

		assertEquals(0, prefs.getInt("dDiaperSelection", -1));
		assertEquals(0, prefs.getInt("sumDiaper", -1));
	}

	@Test
	public void reminderArmsAlarm666WhenTheScreenIsLeft() throws Exception {
		// The last change is one hour old (3600000 ms), so the reminder counts on from a time in
		// the past.
		Diaper last = storeChange(1, System.currentTimeMillis() - 3600000L);
		DiaperReminder reminder = open(DiaperReminder.class);

		reminder.findViewById(R.id.setDiaperReminder).performClick();
		settle();
		// The alarm is checked only after back is pressed, because the test expects leaving the
		// screen to store the settings and arm it.
		reminder.onBackPressed();

		assertTrue(prefs.getBoolean("reminder_diaper_state", false));
		assertEquals("hours", prefs.getString("diaper_reminder_unit", ""));
		// The value is read back from preferences instead of being fixed, so the test does not
		// depend on the default interval.
		long expected = Constants.getNextReminderTime("hours", prefs.getString("diaper_reminder_value", ""),
				last.getRecordDate().getTime(), Constants.getDefaultReminderTime(25, 0), Constants.getDefaultReminderTime(25, 1));
		assertEquals(expected, nextAlarm(app).getTriggerAtMs());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void aDryChangeIsLeftOutOfTheTotal() throws Exception {
		// A type-0 change and a type-1 change: wet is 1.0 and the total is 1.0, so type 0 is left
		// out of both.
		storeChange(0, today(0, 5).getTime());
		storeChange(1, today(1, 0).getTime());
		prefs.edit().putInt("dDiaperSelection", 0).commit();

		DiaperDetails list = open(DiaperDetails.class);

		assertEquals("1.0", text(list, R.id.wetDiaper));
		assertEquals("1.0", text(list, R.id.dDiaper));
	}

	@Test
	public void theDayCannotBeSteppedBackPastTheBirthday() throws Exception {
		Diaper change = storeChange(1, today(0, 5).getTime());
		// With the birthday moved to now, no earlier day lies inside the baby's life. The left
		// button must then leave the list on today, still holding the one change.
		baby.setBirthDay(new Date());
		Constants.getHelper(app).getBabyInfoDao().update(baby);
		prefs.edit().putInt("dDiaperSelection", 0).commit();
		DiaperDetails list = open(DiaperDetails.class);
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.diaperDisplayList);

		list.findViewById(R.id.leftButton).performClick();

		assertEquals(1, storedRows(view.getExpandableListAdapter()));
		flatPositionOf(view, change.getId());
	}
}
