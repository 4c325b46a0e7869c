/*
 * Drives the diary screens under Robolectric, with the visit types seeded and a baby born three
 * months ago. The timeline tab gathers rows from several modules: nursing, doctor visits,
 * vaccinations, head size and diary notes. Tests store those rows through the DAOs and then read
 * the texts, group headers and entry counter of the expandable list. Other tests drive search,
 * month stepping, tab switching, tap-to-edit and context-menu deletes, the add screen's save and
 * refusal, and the reminder screen. A test checks each result in the database, in the intent that
 * was started or in the next alarm.
 */
package com.cg.android.babynursingrel.diary;

import static com.cg.android.babynursingrel.ModuleTestSupport.contextItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.monthsAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.finishFiltering;
import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.nextAlarm;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static com.cg.android.babynursingrel.ModuleTestSupport.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.doctorvisit.CustomNewDoctor;
import com.cg.android.babynursingrel.measurements.MeasurementDetailsAdd;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.vaccination.VaccinationAddnEdit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The diary jobs, from the diary screen, with a baby born three months ago selected. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

	/**
	 * JUnit applies this rule around every test method in the class.
	 */
	@Rule
	public final FreshStart freshStart = new FreshStart();

	private BabyNursing app;
	private BabyInfo baby;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = (BabyNursing) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		baby = storeBaby(app, "Mia", monthsAgo(3));
		// The visit type names are seeded, so a stored visit type can be shown as text such as
		// "Well-baby checkup".
		Constants.setVisitTypeDB(app);
	}

	/**
	 * Stores a diary note for the baby at the given time, with empty notes.
	 */
	private void note(String details, Date when) throws Exception {
		Constants.getHelper(app).getDiaryDao().create(
				new com.cg.android.babynursingrel.database.Diary(baby, when, details, ""));
	}

	/** The texts of the child rows of an expandable list, in order. */
	private static List<String> rows(ExpandableListView list, int textId) {
		// Children are read group by group, so the texts come in display order. No view is passed
		// for reuse, so each row is built fresh.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> texts = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				texts.add(((TextView) row.findViewById(textId)).getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Stores a doctor, a visit at 9:00 today and an MMR vaccination given at 9:30 today. Both
	 * records fall on today, so both land in the first group of the timeline.
	 */
	private DoctorVisit storeVisitAndVaccine() throws Exception {
		CustomNewDoctor doctor = new CustomNewDoctor();
		doctor.setName("Dr. Lee");
		doctor.setPhone_no("5551234");
		Constants.getHelper(app).getDoctorsDetailDBDao().create(doctor);
		DoctorVisit visit = new DoctorVisit();
		visit.setBabyInfo(baby);
		visit.setVisitDate(today(9, 0));
		visit.setDoctorName(doctor.getId());
		// Visit type 6 is the stored key for the visit type; the text the screen shows for it is
		// what the tests compare.
		visit.setVisitType(6); // Well-baby checkup
		Constants.getHelper(app).getDoctorVisitDao().create(visit);

		Vaccination mmr = new Vaccination();
		mmr.setBabyInfo(baby);
		mmr.setVaccine_name("MMR");
		mmr.setVaccine_description("");
		mmr.setAgeType(2);
		mmr.setAgeValue(2);
		// Marked as vaccinated with a date, so the timeline shows it as a "Vaccinated:" row.
		mmr.setVaccinated(true);
		mmr.setVaccinatedDate(today(9, 30));
		Constants.getHelper(app).getVaccinationDao().create(mmr);
		return visit;
	}

	@Test
	public void timelineShowsOtherModulesRows() throws Exception {
		storeVisitAndVaccine();
		// A left-side nursing from 8:00 to 8:15, which the timeline shows as "Nursed Left Breast:
		// 15 mins".
		Constants.getHelper(app).getNursingDao().create(
				new Nursing(baby, "L", today(8, 0), today(8, 15), 1, 0, 0, 0, 0, 0, 0, 0, ""));
		note("First smile", today(10, 0));

		Diary diary = open(Diary.class);
		ExpandableListView all = (ExpandableListView) diary.findViewById(R.id.desiredDisplayList);
		assertEquals(View.VISIBLE, all.getVisibility());
		// Group 0 is today's group; the header should read "Today", not a date.
		View header = all.getExpandableListAdapter().getGroupView(0, true, null, all);
		assertEquals("Today", ((TextView) header.findViewById(R.id.diaryDateHeader)).getText().toString());
		List<String> texts = rows(all, R.id.diaryItemContents);
		// Four rows: the nursing, the visit, the vaccination and the note. The counter below must
		// agree with that count.
		assertEquals(4, texts.size());
		assertTrue(texts.contains("Vaccinated: MMR"));
		assertTrue(texts.contains("Dr. Visit: Well-baby checkup"));
		assertTrue(texts.contains("Nursed Left Breast: 15 mins"));
		assertTrue(texts.contains("First smile"));
		assertEquals("- 4 entries", ((TextView) diary.findViewById(R.id.entryCounter)).getText().toString());
	}

	@Test
	public void tappingVaccinationRowOpensItsEditor() throws Exception {
		storeVisitAndVaccine();
		Diary diary = open(Diary.class);
		ExpandableListView all = (ExpandableListView) diary.findViewById(R.id.desiredDisplayList);
		ExpandableListAdapter adapter = all.getExpandableListAdapter();
		// The visit and the vaccination share group 0 and the test does not fix their order, so
		// the child index is found by type.
		int child = adapter.getChild(0, 0) instanceof Vaccination ? 0 : 1;
		diary.onChildClick(all, null, 0, child, adapter.getChildId(0, child));
		Intent edit = started(diary);
		assertEquals(VaccinationAddnEdit.class.getName(), edit.getComponent().getClassName());
		// The edit intent carries is_vaccinated as true, as the stored vaccination was given.
		assertTrue(edit.getBooleanExtra("is_vaccinated", false));
	}

	@Test
	public void tappingHeadSizeRowEditsIt() throws Exception {
		// A head size of 15 and 4, which the next test reads as 15 1/2 in.
		HeadSizeMeasurement head = new HeadSizeMeasurement(baby, today(9, 0), 0, 15, 4, "", null);
		Constants.getHelper(app).getHeadSizeMeasurementDao().create(head);
		Diary diary = open(Diary.class);
		ExpandableListView all = (ExpandableListView) diary.findViewById(R.id.desiredDisplayList);
		diary.onChildClick(all, null, 0, 0, head.getId());
		MeasurementDetailsAdd edit = open(started(diary), MeasurementDetailsAdd.class);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.headSizeLayout).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.weightLayout).getVisibility());
		((IcsSpinner) edit.findViewById(R.id.headSizeValue)).setSelection(16);
		selectMenuItem(edit, 0);
		assertTrue(edit.isFinishing());
		assertEquals(16, Constants.getHelper(app).getHeadSizeMeasurementDao().queryForId(head.getId()).getHeadSizeValue());
	}

	@Test
	public void headSizeRowIsShownInThePreferredUnit() throws Exception {
		// With this setting, 15.5 in times 2.54 is 39.37 cm, and the row shows it as "39  cm",
		// with two spaces.
		prefs.edit().putInt("headsize", 1).commit(); // centimetres
		Constants.getHelper(app).getHeadSizeMeasurementDao().create(
				new HeadSizeMeasurement(baby, today(9, 0), 0, 15, 4, "", null)); // 15 1/2 in
		Diary diary = open(Diary.class);
		ExpandableListView all = (ExpandableListView) diary.findViewById(R.id.desiredDisplayList);
		assertEquals("[Headsize: 39  cm]", rows(all, R.id.diaryItemContents).toString());
	}

	@Test
	public void timelineDeleteRemovesDoctorVisit() throws Exception {
		DoctorVisit visit = storeVisitAndVaccine();
		Diary diary = open(Diary.class);
		ExpandableListAdapter adapter = ((ExpandableListView) diary.findViewById(R.id.desiredDisplayList))
				.getExpandableListAdapter();
		// The child index is found by type, as in the vaccination test above.
		int child = adapter.getChild(0, 0) instanceof DoctorVisit ? 0 : 1;
		// Group 0 and the visit's child index go with the visit id. Only the visit must go; the
		// vaccination in the same group stays.
		diary.onContextItemSelected(contextItem(49, 0, child, visit.getId()));
		assertEquals(0, Constants.getHelper(app).getDoctorVisitDao().countOf());
		assertEquals(1, Constants.getHelper(app).getVaccinationDao().countOf());
	}

	@Test
	public void previousMonthShowsItsNotes() throws Exception {
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		note("Rolled over", lastMonth.getTime());
		note("First smile", today(10, 0));
		Diary diary = open(Diary.class);
		// One step left moves the view from this month to last month, so only "Rolled over"
		// remains.
		diary.findViewById(R.id.left).performClick();

		assertEquals("Last Month", ((TextView) diary.findViewById(R.id.selectionDescriptor)).getText().toString());
		ExpandableListView all = (ExpandableListView) diary.findViewById(R.id.desiredDisplayList);
		List<String> texts = rows(all, R.id.diaryItemContents);
		assertEquals(1, texts.size());
		assertEquals("Rolled over", texts.get(0));
	}

	@Test
	public void searchFiltersNotesOfTheVisibleTab() throws Exception {
		note("Formula milk", today(9, 0));
		note("Milk at night", today(9, 30));
		note("Bath", today(10, 0));
		Diary diary = open(Diary.class);
		DiaryQueryTextListener search = new DiaryQueryTextListener(diary);

		// all records: a note matches when its text starts with the query
		search.onQueryTextChange("milk");
		// Filtering runs off the main thread, so it must finish before the count is read.
		finishFiltering();
		assertEquals(1, diary.mAdapterForAll.getEntries());

		// diary notes: a note matches when its text contains the query
		diary.getSupportActionBar().selectTab(diary.getSupportActionBar().getTabAt(1));
		// On the diary tab, both milk notes match because each contains "milk", and "Bath" is left
		// out.
		search.onQueryTextChange("milk");
		finishFiltering();
		List<String> texts = rows((ExpandableListView) diary.findViewById(R.id.desiredDisplayListOnly),
				R.id.diaryListRowDetails);
		assertEquals(2, texts.size());
		assertFalse(texts.contains("Bath"));
	}

	@Test
	public void diaryTabEditsAndDeletesTheLongPressedNote() throws Exception {
		note("First smile", daysAgo(1));
		// A nursing row is also stored, so the note's id must come from the diary table and not
		// from a position in the timeline.
		Constants.getHelper(app).getNursingDao().create(
				new Nursing(baby, "L", today(8, 0), today(8, 15), 1, 0, 0, 0, 0, 0, 0, 0, ""));
		Diary diary = open(Diary.class);
		diary.getSupportActionBar().selectTab(diary.getSupportActionBar().getTabAt(1));
		int id = Constants.getHelper(app).getDiaryDao().queryForAll().get(0).getId();

		// Context item 48 on the note starts DiaryAdd; item 170 then deletes the note, leaving the
		// diary table empty.
		diary.onContextItemSelected(contextItem(48, id));
		assertEquals(DiaryAdd.class.getName(), started(diary).getComponent().getClassName());
		diary.onContextItemSelected(contextItem(170, id));
		assertEquals(0, Constants.getHelper(app).getDiaryDao().countOf());
	}

	@Test
	public void savesNoteAndRearmsReminder() throws Exception {
		// The diary reminder is turned on before saving, so the save is expected to arm an alarm
		// after the current time.
		prefs.edit().putBoolean("reminder_diary_state", true).commit();
		// The diaryeventtype extra set to true opens the add screen as a new note.
		Intent add = new Intent(app, DiaryAdd.class).putExtra("diaryeventtype", true);
		DiaryAdd editor = open(add, DiaryAdd.class);
		((TextView) editor.findViewById(R.id.edtdiary_details)).setText("First tooth");
		((TextView) editor.findViewById(R.id.edtdiary_notes)).setText("lower left");
		selectMenuItem(editor, 0);

		assertTrue(editor.isFinishing());
		com.cg.android.babynursingrel.database.Diary saved = Constants.getHelper(app).getDiaryDao().queryForAll().get(0);
		assertEquals("First tooth", saved.getDetails());
		assertEquals("lower left", saved.getNotes());
		assertTrue(nextAlarm(app).triggerAtTime > System.currentTimeMillis());
	}

	@Test
	public void noteWithoutDetailsIsRefused() throws Exception {
		Intent add = new Intent(app, DiaryAdd.class).putExtra("diaryeventtype", true);
		DiaryAdd editor = open(add, DiaryAdd.class);
		((TextView) editor.findViewById(R.id.edtdiary_notes)).setText("no details");
		// Notes alone are not enough: without details the save leaves the screen open and stores
		// nothing.
		selectMenuItem(editor, 0);
		assertFalse(editor.isFinishing());
		assertEquals(0, Constants.getHelper(app).getDiaryDao().countOf());
	}

	@Test
	public void reminderArmsOneDayAfterLastEntry() throws Exception {
		DiaryReminder reminder = open(DiaryReminder.class);
		reminder.findViewById(R.id.checkbox1).performClick();
		// The expected time is worked out from the preference the screen keeps: diaryLastEntry
		// plus one calendar day.
		idle(); // the interval spinners show their default: 1 days
		reminder.onBackPressed();

		assertEquals("days", prefs.getString("reminder_unit", null));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(prefs.getLong("diaryLastEntry", 0));
		at.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(at.getTimeInMillis(), nextAlarm(app).triggerAtTime);
	}

	@Test
	public void clearingTheSearchShowsEveryRecordAgain() throws Exception {
		note("Formula milk", today(9, 0));
		note("Bath", today(10, 0));
		Diary diary = open(Diary.class);
		DiaryQueryTextListener search = new DiaryQueryTextListener(diary);
		// Search for "bath" and then clear it. An empty query must bring back both notes, not keep
		// the earlier filter.
		search.onQueryTextChange("bath");
		finishFiltering();
		search.onQueryTextChange("");
		finishFiltering();
		assertEquals(2, diary.mAdapterForAll.getEntries());
	}
}
