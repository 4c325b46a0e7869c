/*
 * Tests the measurement screens under Robolectric against the app's database and default
 * preferences. MeasurementDetails lists stored rows and switches to a growth chart,
 * MeasurementDetailsAdd creates or edits a row, and MeasurementReminder arms an alarm. setUp
 * stores a baby born 60 days back and keeps the weight DAO that storeWeight and the assertions
 * share. Most screens are opened from the intent the previous screen started, so the extras one
 * screen passes on are checked along the way. A context-menu proxy lets the screen's real
 * menu-building code fill a RoboMenu.
 */
package com.cg.android.babynursingrel.measurements;

import static com.cg.android.babynursingrel.ModuleTestSupport.contextItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.nextAlarm;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.requestCode;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.settle;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The weight/height/head size lists and growth chart, add/edit and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementsJobsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;
	/**
	 * The baby from setUp; every row storeWeight creates belongs to it.
	 */
	private BabyInfo baby;
	private Dao<WeightMeasurement, Integer> weights;

	@Before
	public void setUp() throws Exception {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		baby = storeBaby(app, "Noa", daysAgo(60));
		weights = Constants.getHelper(app).getWeightMeasurementDao();
	}

	/** A weight of lbs and oz (unit 0), stored as spinner positions. */
	private WeightMeasurement storeWeight(Date date, int lbs, int oz) throws Exception {
		// Arguments after the date are unit 0, the lbs and oz spinner positions, an empty note and
		// null.
		WeightMeasurement weight = new WeightMeasurement(baby, date, 0, lbs, oz, "", null);
		weights.create(weight);
		return weight;
	}

	@Test
	public void listsChartAndEditDelete() throws Exception {
		// The first row is dated exactly at the stored birthday, which is what makes it the birth
		// record in the checks below.
		BabyInfo stored = Constants.getHelper(app).getBabyInfoDao().queryForId(baby.getId());
		WeightMeasurement atBirth = storeWeight(stored.getBirthDay(), 7, 3);
		WeightMeasurement later = storeWeight(daysAgo(2), 10, 8);
		MeasurementDetails details = open(MeasurementDetails.class);
		// Three tabs, with Weight selected when the screen opens.
		assertEquals(3, details.getSupportActionBar().getTabCount());
		assertEquals("Weight", details.getSupportActionBar().getSelectedTab().getText());

		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.lvMeasurementDisplayList);
		// Two rows on different days give two groups.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Group 0 holds the newer row, so the list runs newest first; oz shows with two digits, so
		// 10 and 8 read "10 lbs 08 oz".
		View newest = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals("10 lbs 08 oz", ((TextView) newest.findViewById(R.id.weight_measurement)).getText().toString());

		selectMenuItem(details, details.getString(R.string.g_showgraph));
		LinearLayout chart = (LinearLayout) details.findViewById(R.id.growthChartView);
		assertEquals(View.VISIBLE, chart.getVisibility());
		// The chart is added as exactly one child of the container.
		assertEquals(1, chart.getChildCount());
		selectMenuItem(details, details.getString(R.string.g_showlist));
		assertEquals(View.VISIBLE, list.getVisibility());

		// the birth record is neither edited nor offered Edit/Delete
		assertFalse(details.onChildClick(list, null, 1, 0, atBirth.getId()));
		// The birth row sits in group 1 because the list is newest first; a false return plus no
		// started intent shows nothing opened.
		assertNull(started(details));
		RoboMenu menu = new RoboMenu(details);
		// contextItem(0, id) only supplies menu info carrying the row id; an empty menu after
		// building means no items were added for the birth row.
		details.onCreateContextMenu(contextMenu(menu), list, contextItem(0, atBirth.getId()).getMenuInfo());
		assertEquals(0, menu.size());

		assertTrue(details.onChildClick(list, null, 0, 0, later.getId()));
		Intent edit = started(details);
		// The edit screen gets the row id under measurement_details; -1 would mean the extra is
		// missing.
		assertEquals(later.getId(), edit.getIntExtra("measurement_details", -1));
		// Context item 49 on the later row must leave only the birth row stored.
		details.onContextItemSelected(contextItem(49, later.getId()));
		assertEquals(1, weights.queryForAll().size());
	}

	@Test
	public void addWeightArmsTheReminder() throws Exception {
		// The reminder flag is on before saving, so the save is expected to arm alarm request 222.
		prefs.edit().putBoolean("reminder_measurement_state", true).commit();
		MeasurementDetails details = open(MeasurementDetails.class);
		selectMenuItem(details, details.getString(R.string.g_add));
		// Opens the add screen from the exact intent the list started, extras included.
		MeasurementDetailsAdd add = open(started(details), MeasurementDetailsAdd.class);
		// Weight was the selected tab, so only the weight inputs are visible.
		assertEquals(View.VISIBLE, add.findViewById(R.id.weightLayout).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.heightLayout).getVisibility());

		((IcsSpinner) add.findViewById(R.id.weightValue)).setSelection(9);
		((IcsSpinner) add.findViewById(R.id.weightValueDecimal)).setSelection(4);
		((EditText) add.findViewById(R.id.notes)).setText("clinic scale");
		// Lets the spinner and text changes reach the screen before Save reads them.
		settle();
		selectMenuItem(add, add.getString(R.string.action_save));

		List<WeightMeasurement> stored = weights.queryForAll();
		assertEquals(1, stored.size());
		// Stored values are the spinner positions 9 and 4, not converted amounts.
		assertEquals(9, stored.get(0).getWeightValue());
		assertEquals(4, stored.get(0).getWeightValueDec());
		assertEquals("clinic scale", stored.get(0).getNotes());
		assertTrue(add.isFinishing());
		assertEquals(222, requestCode(nextAlarm(app)));
	}

	@Test
	public void reminderArms222OneWeekAfterTheLastEntry() throws Exception {
		// The last entry is 10:00 today; seconds and milliseconds keep their current values, but
		// the expected time is built from this same Calendar, so they cancel out.
		Calendar last = Calendar.getInstance();
		last.set(Calendar.HOUR_OF_DAY, 10);
		last.set(Calendar.MINUTE, 0);
		prefs.edit().putLong("measurement_LastEntry", last.getTimeInMillis()).commit();
		MeasurementReminder reminder = open(MeasurementReminder.class);
		((CheckBox) reminder.findViewById(R.id.checkSetReminder)).setChecked(true);
		settle();
		// Leaving the screen is what stores the reminder settings and arms the alarm.
		reminder.onBackPressed();
		// Only the box was checked, so the unit stored is weeks.
		assertEquals("weeks", prefs.getString("measurement_reminder_unit", ""));
		assertEquals(222, requestCode(nextAlarm(app)));
		// The trigger must be exactly one week after the last entry: 10:00 today plus seven days.
		last.add(Calendar.WEEK_OF_YEAR, 1);
		assertEquals(last.getTimeInMillis(), nextAlarm(app).triggerAtTime);
	}

	@Test
	public void aDateBeforeBirthIsReset() throws Exception {
		// measurement_add true with type Height opens the add screen on height.
		MeasurementDetailsAdd add = open(new Intent().putExtra("measurement_add", true).putExtra("measurement_type", "Height"),
				MeasurementDetailsAdd.class);
		assertEquals(View.VISIBLE, add.findViewById(R.id.heightLayout).getVisibility());
		// Seventy days back is ten days before the birthday that setUp put 60 days back.
		Date beforeBirth = daysAgo(70);
		add.measurementsDateTimePicker.setText(Constants.dateFormatter.format(beforeBirth));
		// The listener is built directly with the screen and the baby and called as if the picker
		// had returned that date.
		new MeasurementDetailsAddDateListener(add, baby).onDateTimeSet(beforeBirth);
		Date shown = Constants.dateFormatter.parse(add.measurementsDateTimePicker.getText().toString());
		// Two minutes of slack absorbs the time the test itself takes.
		assertTrue(Math.abs(System.currentTimeMillis() - shown.getTime()) < 120000L); // reset to now
	}

	/**
	 * RoboMenu is not a ContextMenu, so a dynamic proxy forwards each call to the same method on
	 * the RoboMenu; Menu methods work, but a method declared only on ContextMenu makes invoke
	 * throw, since RoboMenu is not an instance of ContextMenu.
	 */
	private static ContextMenu contextMenu(RoboMenu menu) {
		return (ContextMenu) java.lang.reflect.Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
				new Class<?>[] {ContextMenu.class}, (proxy, method, args) -> method.invoke(menu, args));
	}

	@Test
	public void editingTheBirthWeightKeepsTheBabyInTheShownUnit() throws Exception {
		BabyInfo stored = Constants.getHelper(app).getBabyInfoDao().queryForId(baby.getId());
		WeightMeasurement atBirth = storeWeight(stored.getBirthDay(), 7, 3);
		// The preference unit becomes 2 while the birth row was stored with unit 0.
		prefs.edit().putInt("weight", 2).commit(); // kg
		MeasurementDetailsAdd edit = open(new Intent().putExtra("measurement_add", false).putExtra("measurement_type", "Weight")
				.putExtra("measurement_details", atBirth.getId()), MeasurementDetailsAdd.class);
		// Saving without changing a field must still write the shown unit, 2, back onto the baby.
		selectMenuItem(edit, edit.getString(R.string.action_save));

		assertEquals(2, Constants.getHelper(app).getBabyInfoDao().queryForId(baby.getId()).getWeightUnit());
	}
}
