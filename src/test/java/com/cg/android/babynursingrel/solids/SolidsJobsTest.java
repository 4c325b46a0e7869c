/*
 * Robolectric tests of the solids screens against the app's database and preferences, each inside
 * the FreshStart rule with one baby and the seeded meal types. SolidsDetails is checked for
 * grouping, the meal total, search filtering and its context menu. SolidsAddOrEdit is driven
 * through SolidsFoodSelection by opening the picker, reading its result intent and handing that
 * back with receiveResult. The settings and reminder screens are opened separately to check their
 * defaults and the alarm they arm.
 */
package com.cg.android.babynursingrel.solids;

import static com.cg.android.babynursingrel.ModuleTestSupport.contextItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.dialogMessage;
import static com.cg.android.babynursingrel.ModuleTestSupport.finishFiltering;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.SearchView;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.preference.CgListPreference;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The solids list and search, add/edit with the food picker, settings and reminder. */
@RunWith(RobolectricTestRunner.class)
public class SolidsJobsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;
	private BabyInfo baby;
	private Dao<Solids, Integer> solids;

	/**
	 * Runs inside the rule, so every test has the baby Leo, born 200 days ago, and the meal type
	 * table filled before any meal is shown or saved.
	 */
	@Before
	public void setUp() throws Exception {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		baby = storeBaby(app, "Leo", daysAgo(200));
		Constants.setSolidsMealTypeDB(app); // the splash seeds the meal types
		solids = Constants.getHelper(app).getSolidsDao();
	}

	@Test
	public void listSearchEditDelete() throws Exception {
		solids.create(new Solids(baby, today(8, 0), 1, "Rice cereal", ""));
		solids.create(new Solids(baby, today(12, 0), 2, "Banana, Pear", "liked it"));
		SolidsDetails details = open(SolidsDetails.class);

		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.solids_expand_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("- 2 meals total", ((TextView) details.findViewById(R.id.meals_total)).getText().toString());

		// An ActionBarSherlock MenuBuilder lets the test build the options menu directly; item 1
		// carries the SearchView.
		MenuBuilder menu = new MenuBuilder(details);
		details.onCreateOptionsMenu(menu);
		((SearchView) menu.getItem(1).getActionView()).setQuery("banana", false);
		// finishFiltering waits for the filter to apply. "banana" keeps only "Banana, Pear", so it
		// becomes the first row.
		finishFiltering();
		assertEquals("Banana, Pear", ((Solids) adapter.getChild(0, 0)).getFood());
		((SearchView) menu.getItem(1).getActionView()).setQuery("zzz", false);
		finishFiltering();
		// "zzz" matches no food, so every group is filtered out.
		assertEquals(0, adapter.getGroupCount());
		// Collapsing the search view restores the full, unfiltered list.
		menu.getItem(1).collapseActionView();
		assertEquals(2, adapter.getChildrenCount(0));

		int id = ((Solids) adapter.getChild(0, 0)).getId();
		// Context item 48 starts the editor with the row id in "solids_details"; item 49 deletes
		// that row, leaving one meal.
		details.onContextItemSelected(contextItem(48, id));
		assertEquals(id, started(details).getIntExtra("solids_details", -1));
		details.onContextItemSelected(contextItem(49, id));
		assertNull(solids.queryForId(id));
		assertEquals(1, solids.queryForAll().size());
	}

	@Test
	public void addMealWithTheFoodPicker() throws Exception {
		SolidsDetails details = open(SolidsDetails.class);
		selectMenuItem(details, details.getString(R.string.don_add));
		SolidsAddOrEdit add = open(started(details), SolidsAddOrEdit.class);

		// the mistake: no food picked
		selectMenuItem(add, "Done");
		assertEquals("Please enter the meal", dialogMessage());
		assertEquals(0, solids.queryForAll().size());

		// Clicking the food value starts the picker for a result, and the picker lists every entry
		// of type_of_solid_food.
		add.findViewById(R.id.solidsChoicesValue).performClick();
		Intent pick = started(add);
		SolidsFoodSelection picker = open(pick, SolidsFoodSelection.class);
		ListView foods = (ListView) picker.findViewById(R.id.solids_foodselection);
		assertEquals(picker.getResources().getStringArray(R.array.type_of_solid_food).length, foods.getCount());
		foods.performItemClick(null, 6, 6); // Banana
		foods.performItemClick(null, 22, 22); // Sweet potato
		// Done joins the ticked foods with ", " into the "solidsfooditemselected" extra of the
		// result.
		selectMenuItem(picker, "Done");
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals("Banana, Sweet potato", picked.getStringExtra("solidsfooditemselected"));

		// Hands the picker's result back to the editor as the answer to the pick request, which
		// fills in the food.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked);
		((EditText) add.findViewById(R.id.notesText)).setText("first fruit");
		selectMenuItem(add, "Done");
		List<Solids> stored = solids.queryForAll();
		assertEquals(1, stored.size());
		assertEquals("Banana, Sweet potato", stored.get(0).getFood());
		assertEquals("first fruit", stored.get(0).getNotes());
		assertEquals("Breakfast", Constants.getSolidMealTypeName(app, stored.get(0).getMealType())); // the first type
		assertTrue(add.isFinishing());

		// the picker now opens on the recent foods, newest first
		SolidsFoodSelection again = open(pick, SolidsFoodSelection.class);
		ListView recent = (ListView) again.findViewById(R.id.solids_foodselection);
		assertEquals(0, again.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("Sweetpotato", recent.getItemAtPosition(0));
	}

	@Test
	public void settingsAndReminderArm888() throws Exception {
		SolidsSettings settings = open(SolidsSettings.class);
		assertTrue(settings.getPreferenceScreen().findPreference("sumSolids") instanceof CgListPreference);
		assertEquals(2, prefs.getInt("dSolidsSelection", -1));
		assertEquals(1, prefs.getInt("sumSolids", -1));

		solids.create(new Solids(baby, today(8, 0), 1, "Rice cereal", ""));
		SolidsReminder reminder = open(SolidsReminder.class);
		((CheckBox) reminder.findViewById(R.id.enble_reminder)).setChecked(true);
		settle();
		// Leaving with back saves the reminder switch and schedules the alarm.
		reminder.onBackPressed();
		assertTrue(prefs.getBoolean("reminder_solids_state", false));
		assertEquals(888, requestCode(nextAlarm(app)));
		assertEquals(today(12, 0).getTime(), nextAlarm(app).triggerAtTime);
	}

	@Test
	public void editKeepsTheMealType() throws Exception {
		// Looks up the id of the "Dinner" meal type among the seeded types; it stays 0 if none
		// matches.
		int dinner = 0;
		for (SolidsMealTypeDB type : Constants.getSolidMealTypeList(app)) {
			dinner = type.getMeal_type().equals("Dinner") ? type.getId() : dinner;
		}
		solids.create(new Solids(baby, today(18, 0), dinner, "Rice cereal", ""));
		int id = solids.queryForAll().get(0).getId();
		// solidsEventType false with the row id opens the editor in edit mode; saving must keep
		// Dinner and must not add a second row.
		SolidsAddOrEdit edit = open(new Intent().putExtra("solidsEventType", false).putExtra("solids_details", id),
				SolidsAddOrEdit.class);
		((EditText) edit.findViewById(R.id.notesText)).setText("ate all");
		selectMenuItem(edit, "Done");
		Solids stored = solids.queryForId(id);
		assertEquals("ate all", stored.getNotes());
		assertEquals("Dinner", Constants.getSolidMealTypeName(app, stored.getMealType()));
		assertFalse(solids.queryForAll().size() > 1);
	}
}
