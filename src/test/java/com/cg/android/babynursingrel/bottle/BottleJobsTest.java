/*
 * Exercises the bottle list, add/edit, settings and reminder screens under Robolectric for one
 * baby stored 60 days ago. The bottle type table is filled in setUp so types can be found by name.
 * storeBottle writes rows straight through the DAO and bottles() reads them all back. Each job is
 * checked against that table, the default shared preferences and the next alarm. The helpers at
 * the bottom turn type names into ids or spinner positions and tap preference rows. They throw
 * AssertionError with the name or key when nothing matches.
 */
package com.cg.android.babynursingrel.bottle;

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
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Bottle;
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
 * The bottle feeding jobs run from the bottle list screen with a baby stored, and the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BottleJobsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private BabyInfo baby;

	@Before
	public void setUp() throws Exception {
		baby = storeBaby(app, "Ada", daysAgo(60));
		// Fills the bottle type table, which typeId and the add screen's type spinner read.
		Constants.setBottleTypeInDB(app);
	}

	/** A bottle of the type with this id, started at 6.0 oz and ended at 2.0 oz. */
	private Bottle storeBottle(int type, long start, int minutes) throws Exception {
		// The end is start plus minutes in milliseconds. Multiplying by 60000L keeps the
		// arithmetic in long.
		Bottle bottle = new Bottle(baby, type, new Date(start), new Date(start + minutes * 60000L), 0, 4, 0, 0, 6, 0, 0, 2, 0, "");
		Constants.getHelper(app).getBottleDao().create(bottle);
		return bottle;
	}

	/**
	 * Returns the id of the stored type whose name matches exactly, reading the list from
	 * Constants on each call.
	 */
	private int typeId(String name) {
		for (BottleTypeDB type : Constants.getBottleTypeList(app)) {
			if (type.getBottle_type().equals(name)) {
				return type.getId();
			}
		}
		throw new AssertionError(name);
	}

	private List<Bottle> bottles() throws Exception {
		return Constants.getHelper(app).getBottleDao().queryForAll();
	}

	private static void select(BottleAdd add, int spinner, int position) {
		((IcsSpinner) add.findViewById(spinner)).setSelection(position);
		// Settles after the pick so the screen has reacted to it before the next step.
		settle();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void listShowsTheStoredBottles() throws Exception {
		// Stores two bottles today, Formula and Water, each going from 6.0 down to 2.0. The 8.0
		// total matches two feeds of 4.0. dBottleSelection is set to 0 before the list opens.
		storeBottle(typeId("Formula"), today(0, 5).getTime(), 15);
		storeBottle(typeId("Water"), today(3, 0).getTime(), 10);
		prefs.edit().putInt("dBottleSelection", 0).commit();

		BottleDetails list = open(BottleDetails.class);

		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.container);
		assertEquals(2, storedRows(view.getExpandableListAdapter()));
		assertEquals("8.0", ((TextView) list.findViewById(R.id.total_values)).getText().toString());
	}

	@Test
	public void listShowsOnlyTheTypesCheckedInTheSettings() throws Exception {
		storeBottle(typeId("Formula"), today(0, 5).getTime(), 15);
		Bottle water = storeBottle(typeId("Water"), today(3, 0).getTime(), 10);
		// With allTypes off and only Water on, the list keeps one of the two rows. flatPositionOf
		// then looks up the water row by its id.
		prefs.edit().putBoolean("allTypes", false).putBoolean("Water", true).commit();

		BottleDetails list = open(BottleDetails.class);

		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.container);
		assertEquals(1, storedRows(view.getExpandableListAdapter()));
		flatPositionOf(view, water.getId());
	}

	@Test
	public void addScreenSavesTheTypedFeed() throws Exception {
		// Menu item 0 on the list opens the add screen. On the add screen, menu item 0 saves.
		BottleAdd add = openFromMenu(open(BottleDetails.class), 0, BottleAdd.class);

		// Picks Water, then position 6 on the started-at spinner and position 2 on the ended-at
		// spinner. The stored row reads these back as 6 and 2.
		select(add, R.id.bottle_add_type_value, positionOfType(add, "Water"));
		select(add, R.id.bottle_add_fed_value_started_at_value, 6);
		select(add, R.id.bottle_add_fed_value_ended_at_value, 2);
		((EditText) add.findViewById(R.id.bottle_add_notes)).setText("warm");
		selectMenuItem(add, 0);

		List<Bottle> saved = bottles();
		assertEquals(1, saved.size());
		assertEquals(typeId("Water"), saved.get(0).getBottleType());
		assertEquals(6, saved.get(0).getStartedAtValue());
		assertEquals(2, saved.get(0).getEndedAtValue());
		assertEquals("warm", saved.get(0).getNotes());
		assertTrue(add.isFinishing());
	}

	@Test
	public void aCustomNameLeftBehindDoesNotReplaceTheChosenType() throws Exception {
		BottleAdd add = openFromMenu(open(BottleDetails.class), 0, BottleAdd.class);

		// Picks Other and types a custom name, then switches back to Water. The saved type must
		// still be Water.
		select(add, R.id.bottle_add_type_value, positionOfType(add, "Other"));
		((EditText) add.findViewById(R.id.custom_bottle_name)).setText("Goat milk");
		select(add, R.id.bottle_add_type_value, positionOfType(add, "Water"));
		select(add, R.id.bottle_add_fed_value_started_at_value, 6);
		select(add, R.id.bottle_add_fed_value_ended_at_value, 2);
		selectMenuItem(add, 0);

		assertEquals(typeId("Water"), bottles().get(0).getBottleType());
	}

	@Test
	public void addScreenRefusesAFeedWithNoAmount() throws Exception {
		BottleAdd add = openFromMenu(open(BottleDetails.class), 0, BottleAdd.class);

		// Saving with no amounts chosen stores nothing, keeps the screen open and shows an alert
		// dialog.
		selectMenuItem(add, 0);

		assertEquals(0, bottles().size());
		assertFalse(add.isFinishing());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void editChangesTheTappedBottleAndDeleteRemovesIt() throws Exception {
		Bottle older = storeBottle(typeId("Formula"), today(0, 5).getTime(), 15);
		Bottle newer = storeBottle(typeId("Formula"), today(2, 0).getTime(), 15);
		BottleDetails list = open(BottleDetails.class);
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.container);

		// Tapping the older row at its flat position starts the edit screen for that bottle.
		view.performItemClick(null, flatPositionOf(view, older.getId()), older.getId());
		BottleAdd edit = open(started(list), BottleAdd.class);
		((EditText) edit.findViewById(R.id.bottle_add_notes)).setText("half");
		selectMenuItem(edit, 0);
		// Context item 49 deletes the newer bottle, leaving the edited older one as the only row.
		list.onContextItemSelected(contextItem(49, newer.getId()));

		List<Bottle> saved = bottles();
		assertEquals(1, saved.size());
		assertEquals("half", saved.get(0).getNotes());
		assertEquals(older.getStartTime(), saved.get(0).getStartTime());
		// The expected trigger is worked out from the older bottle's start with "mins" and "10"
		// and default times of 19:00 and 19:01. It must equal the alarm that was armed.
		long expected = Constants.getNextReminderTime("mins", "10", older.getStartTime().getTime(),
				Constants.getDefaultReminderTime(19, 0), Constants.getDefaultReminderTime(19, 1));
		assertEquals(expected, nextAlarm(app).getTriggerAtMs());
	}

	@Test
	public void settingsUncheckAllTypesAndStoreTheChosenType() {
		BottleSettings settings = open(BottleSettings.class);
		CheckBoxPreference allTypes = (CheckBoxPreference) settings.findPreference("allTypes");
		CheckBoxPreference water = (CheckBoxPreference) settings.findPreference("Water");
		// Water starts disabled while allTypes is checked. Unchecking allTypes enables it, and
		// tapping it stores true under its own name.
		assertFalse(water.isEnabled());

		click(settings, allTypes);
		click(settings, water);

		assertFalse(prefs.getBoolean("allTypes", true));
		assertTrue(water.isEnabled());
		assertTrue(prefs.getBoolean("Water", false));
	}

	@Test
	public void reminderArmsAlarm555WhenTheScreenIsLeft() throws Exception {
		Bottle last = storeBottle(typeId("Formula"), System.currentTimeMillis() - 3600000L, 15);
		BottleReminder reminder = open(BottleReminder.class);

		// Flipping the switch and leaving with back turns the reminder on in hours. The expected
		// trigger uses the stored reminder value and the start of the bottle from an hour ago.
		reminder.findViewById(R.id.bottles_bif_Switch).performClick();
		settle();
		reminder.onBackPressed();

		assertTrue(prefs.getBoolean("reminder_bottle_state", false));
		assertEquals("hours", prefs.getString("bottle_reminder_unit", ""));
		long expected = Constants.getNextReminderTime("hours", prefs.getString("bottle_reminder_value", ""),
				last.getStartTime().getTime(), Constants.getDefaultReminderTime(19, 0), Constants.getDefaultReminderTime(19, 1));
		assertEquals(expected, nextAlarm(app).getTriggerAtMs());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void aDurationOverTwoHoursIsCappedAtTwo() throws Exception {
		BottleAdd add = openFromMenu(open(BottleDetails.class), 0, BottleAdd.class);

		((IcsSpinner) add.findViewById(R.id.bottle_add_hour)).setSelection(3, true);
		// Asking for 3 hours snaps the hour spinner back to position 2. The end text then sits
		// 7200000 ms (two hours) after the start text.
		settle();

		assertEquals(2, ((IcsSpinner) add.findViewById(R.id.bottle_add_hour)).getSelectedItemPosition());
		Date start = Constants.dateFormatter.parse(((TextView) add.findViewById(R.id.bottle_add_date_time_start)).getText().toString());
		Date end = Constants.dateFormatter.parse(((TextView) add.findViewById(R.id.bottle_add_date_time_end)).getText().toString());
		assertEquals(2 * 3600000L, end.getTime() - start.getTime());
	}

	@Test
	public void addScreenRefusesAFeedOverlappingAStoredOne() throws Exception {
		// The stored feed runs from ten minutes ago to twenty minutes ahead. The new feed gets
		// only a starting amount before saving, and it is refused: one row stays and the screen
		// stays open.
		storeBottle(typeId("Formula"), System.currentTimeMillis() - 10 * 60000L, 30);
		BottleAdd add = openFromMenu(open(BottleDetails.class), 0, BottleAdd.class);

		select(add, R.id.bottle_add_fed_value_started_at_value, 5);
		selectMenuItem(add, 0);

		assertEquals(1, bottles().size());
		assertFalse(add.isFinishing());
	}

	@Test
	public void theHeaderNamesTheSummaryChosenInTheBottleSettings() {
		// sumNursing holds a different value, so a header taken from the nursing setting would not
		// match sumbottle.
		prefs.edit().putInt("sumBottle", 0).putInt("sumNursing", 1).commit();

		BottleDetails list = open(BottleDetails.class);

		assertEquals(app.getString(R.string.sumbottle), ((TextView) list.findViewById(R.id.setting_descriptor)).getText().toString());
	}

	/**
	 * Returns the index of the first spinner item that equals the name, checking items in adapter
	 * order.
	 */
	private static int positionOfType(BottleAdd add, String name) {
		IcsSpinner types = (IcsSpinner) add.findViewById(R.id.bottle_add_type_value);
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if (name.equals(types.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/** Taps the row of the preference in the settings list. */
	private static void click(BottleSettings settings, Preference preference) {
		// Finds the row whose adapter item is the very same preference object, then clicks it with
		// that row's position and id.
		ListView list = settings.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				list.performItemClick(null, i, rows.getItemId(i));
				return;
			}
		}
		throw new AssertionError(preference.getKey());
	}
}
