/*
 * Robolectric tests of the vaccination screens, each inside the FreshStart rule with one baby born
 * a month ago. Schedules come in through VaccinationImport, reached from VaccinationDetails, or
 * rows are stored directly with a helper. Results are read back through the DAO and through
 * VaccinationDetails.getVaccinationList. The tests cover the upcoming, vaccinated and ignored
 * lists, the editor, and the reminder, which is checked by its alarm time.
 */
package com.cg.android.babynursingrel.vaccination;

import static com.cg.android.babynursingrel.ModuleTestSupport.monthsAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.nextAlarm;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** The vaccination jobs, from the vaccination screen, with a baby born a month ago selected. */
@RunWith(RobolectricTestRunner.class)
public class VaccinationJobsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	/**
	 * Held as BabyNursing, the application type the screens and getVaccinationList run under.
	 */
	private BabyNursing app;
	private BabyInfo baby;
	private Dao<Vaccination, Integer> vaccinations;

	@Before
	public void setUp() throws Exception {
		app = (BabyNursing) RuntimeEnvironment.getApplication();
		// Every due date in these tests is counted from this birthday, one month back from now.
		baby = storeBaby(app, "Mia", monthsAgo(1));
		vaccinations = Constants.getHelper(app).getVaccinationDao();
	}

	/**
	 * Stores a visible vaccine for the baby with the given age type and value, dated now. ORMLite
	 * sets the generated id on create, so later tests can compare ids.
	 */
	private Vaccination vaccine(String name, int ageType, int ageValue) throws Exception {
		Vaccination v = new Vaccination();
		v.setBabyInfo(baby);
		v.setVaccine_name(name);
		v.setVaccine_description("");
		v.setAgeType(ageType);
		v.setAgeValue(ageValue);
		v.setVaccinatedDate(new Date());
		v.setVisible(0);
		vaccinations.create(v);
		return v;
	}

	/**
	 * The import button starts VaccinationImport, and that intent is opened to return the live
	 * screen.
	 */
	private VaccinationImport openImport(VaccinationDetails details) {
		details.findViewById(R.id.import_button).performClick();
		return open(started(details), VaccinationImport.class);
	}

	/**
	 * Builds the country's row through the adapter and clicks its radio button; the choice is
	 * recorded by the adapter's click handling, not by the list's selection.
	 */
	private static void tick(VaccinationImport importer, String country) {
		ListView list = (ListView) importer.findViewById(R.id.countryList);
		int position = Arrays.asList(importer.country).indexOf(country);
		list.getAdapter().getView(position, null, list).findViewById(R.id.radioChooseOne).performClick();
	}

	@Test
	public void importsCountrySchedule() throws Exception {
		VaccinationDetails details = open(VaccinationDetails.class);
		// no rows yet: the screen offers the import
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent next = started(details);
		assertEquals(VaccinationImport.class.getName(), next.getComponent().getClassName());

		VaccinationImport importer = open(next, VaccinationImport.class);
		tick(importer, "United States");
		// Menu item 0 saves the ticked country's schedule and closes the importer. The United
		// States gives 27 rows, and all 27 are shown.
		selectMenuItem(importer, 0);

		assertTrue(importer.isFinishing());
		assertEquals(27, vaccinations.queryForEq("COUNTRY", "United States").size());
		assertEquals(27, VaccinationDetails.getVaccinationList(app).size());
	}

	@Test
	public void spainImportsItsOwnSchedule() throws Exception {
		VaccinationImport importer = openImport(open(VaccinationDetails.class));
		tick(importer, "Spain");
		selectMenuItem(importer, 0);
		assertEquals(17, vaccinations.queryForEq("COUNTRY", "Spain").size());
		assertEquals(3, vaccinations.queryForEq("VACCINE_NAME", "Meningococcal B").size());
	}

	@Test
	public void importWithoutCountryAsksForOne() throws Exception {
		VaccinationImport importer = openImport(open(VaccinationDetails.class));
		selectMenuItem(importer, 0);
		assertEquals("Please select one country", ShadowToast.getTextOfLatestToast());
		assertFalse(importer.isFinishing());
		assertEquals(0, vaccinations.countOf());
	}

	@Test
	public void reimportAfterConfirmReplacesShownSchedule() throws Exception {
		vaccine("Own vaccine", 2, 3);
		VaccinationImport importer = openImport(open(VaccinationDetails.class));
		tick(importer, "Denmark");
		selectMenuItem(importer, 0);
		assertFalse(importer.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(importer.isFinishing());
		assertEquals(9, VaccinationDetails.getVaccinationList(app).size());
		for (Vaccination v : VaccinationDetails.getVaccinationList(app)) {
			assertEquals("Denmark", v.getCountry());
		}
	}

	@Test
	public void marksUpcomingVaccineAsVaccinated() throws Exception {
		Vaccination mmr = vaccine("MMR", 2, 12);
		VaccinationDetails details = open(VaccinationDetails.class);
		ExpandableListView upcoming = (ExpandableListView) details.findViewById(R.id.upcomingVaccinationslist);
		ExpandableListAdapter adapter = upcoming.getExpandableListAdapter();
		assertEquals("12 - 18 months", adapter.getGroup(0));
		adapter.getChildView(0, 0, true, null, upcoming).findViewById(R.id.checkBox1).performClick();
		// the DAO caches objects, so read the stored flag through a query on it
		assertEquals(mmr.getId(), vaccinations.queryForEq("IS_VACCINATED", true).get(0).getId());

		details.getSupportActionBar().selectTab(details.getSupportActionBar().getTabAt(1));
		assertEquals(View.VISIBLE, details.findViewById(R.id.vaccinated).getVisibility());
		ExpandableListView given = (ExpandableListView) details.findViewById(R.id.vaccinatedlist);
		View row = given.getExpandableListAdapter().getChildView(0, 0, true, null, given);
		assertEquals("MMR", ((TextView) row.findViewById(R.id.vaccine_dose)).getText().toString());
	}

	@Test
	public void upcomingTabGroupsByDueDateFromBirthday() throws Exception {
		vaccine("Hepatitis B", 0, 0);
		vaccine("Rotavirus", 2, 2);
		VaccinationDetails details = open(VaccinationDetails.class);
		ExpandableListView upcoming = (ExpandableListView) details.findViewById(R.id.upcomingVaccinationslist);
		ExpandableListAdapter adapter = upcoming.getExpandableListAdapter();
		assertEquals("Missed", adapter.getGroup(0));
		assertEquals("Upcoming", adapter.getGroup(1));
		View rota = adapter.getChildView(1, 0, true, null, upcoming);
		Calendar due = Calendar.getInstance();
		due.setTime(baby.getBirthDay());
		due.add(Calendar.MONTH, 2);
		assertEquals(Constants.formatter.format(due.getTime()),
				((TextView) rota.findViewById(R.id.vaccinResultText)).getText().toString());
		assertEquals("2 months", ((TextView) rota.findViewById(R.id.vaccine_name)).getText().toString());
	}

	@Test
	public void addsVaccineTypedInEditor() throws Exception {
		Intent add = new Intent(app, VaccinationAddnEdit.class).putExtra("vaccinationEventType", true);
		VaccinationAddnEdit editor = open(add, VaccinationAddnEdit.class);
		((TextView) editor.findViewById(R.id.vaccination_name)).setText("Varicella");
		((TextView) editor.findViewById(R.id.vaccination_notes)).setText("left arm");
		((IcsSpinner) editor.findViewById(R.id.age_type_spinner)).setSelection(2);
		idle();
		((IcsSpinner) editor.findViewById(R.id.age_value_spinner)).setSelection(12);
		selectMenuItem(editor, 0);

		assertTrue(editor.isFinishing());
		Vaccination saved = vaccinations.queryForEq("VACCINE_NAME", "Varicella").get(0);
		assertEquals(2, saved.getAgeType());
		assertEquals(12, saved.getAgeValue());
		assertEquals("left arm", saved.getNotes());
	}

	@Test
	public void editorRefusesVaccineWithoutName() throws Exception {
		Intent add = new Intent(app, VaccinationAddnEdit.class).putExtra("vaccinationEventType", true);
		VaccinationAddnEdit editor = open(add, VaccinationAddnEdit.class);
		selectMenuItem(editor, 0);
		assertFalse(editor.isFinishing());
		assertEquals(0, vaccinations.countOf());
	}

	@Test
	public void ignoredVaccineDeletedFromItsLongPressDialog() throws Exception {
		Vaccination bcg = vaccine("BCG", 0, 0);
		bcg.setIgnored(true);
		vaccinations.update(bcg);
		VaccinationDetails details = open(VaccinationDetails.class);
		ListView ignored = (ListView) details.findViewById(R.id.ignoredlist);
		details.onItemLongClick(ignored, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(vaccinations.queryForId(bcg.getId()));
		assertEquals(0, ignored.getAdapter().getCount());
	}

	@Test
	public void reminderArmsBeforeNextDueVaccine() throws Exception {
		vaccine("Hepatitis B", 0, 0);
		vaccine("Rotavirus", 2, 2);
		VaccinationReminder reminder = open(VaccinationReminder.class);
		reminder.findViewById(R.id.activity_setting_vaccination_reminder_checkbox).performClick();
		reminder.onBackPressed();

		Calendar at = Calendar.getInstance();
		at.setTime(baby.getBirthDay());
		at.add(Calendar.MONTH, 2);
		at.add(Calendar.HOUR, -9);
		at.add(Calendar.MINUTE, -40);
		assertEquals(at.getTimeInMillis(), nextAlarm(app).triggerAtTime);
	}
}
