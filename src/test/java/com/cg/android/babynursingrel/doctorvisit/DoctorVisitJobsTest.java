/*
 * Drives the doctor visit screens under Robolectric, with a baby born 90 days ago and the visit
 * types seeded. The helpers store doctors in the doctor directory and visits tied to a doctor by
 * id. The tests cover four areas: the directory, the visit editor, the month-grouped visit list
 * with its call button, and the reminder. The editor gets its doctor, photo and chosen item back
 * as activity results, which the tests hand to it with receiveResult. Checks read the stored
 * visits, linked weights and gallery rows, started intents, toasts, and the next alarm.
 */
package com.cg.android.babynursingrel.doctorvisit;

import static com.cg.android.babynursingrel.ModuleTestSupport.contextItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.nextAlarm;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** The doctor visit jobs, from the doctor visit screens, with a baby selected and the visit types seeded. */
@RunWith(RobolectricTestRunner.class)
public class DoctorVisitJobsTest {

	/**
	 * JUnit applies this rule around every test method in the class.
	 */
	@Rule
	public final FreshStart freshStart = new FreshStart();

	private BabyNursing app;
	private BabyInfo baby;

	@Before
	public void setUp() throws Exception {
		app = (BabyNursing) RuntimeEnvironment.getApplication();
		baby = storeBaby(app, "Mia", daysAgo(90));
		// The visit type names are seeded, so stored type keys can be turned into names such as
		// "Sick visit".
		Constants.setVisitTypeDB(app);
	}

	private CustomNewDoctor storeDoctor(String name, String phone) {
		CustomNewDoctor doctor = new CustomNewDoctor();
		doctor.setName(name);
		doctor.setSpecialty("Pediatrics");
		doctor.setPhone_no(phone);
		Constants.getHelper(app).getDoctorsDetailDBDao().create(doctor);
		return doctor;
	}

	/**
	 * The visit stores the doctor's id, not the doctor object, and has empty notes. The delete
	 * test below relies on that link.
	 */
	private DoctorVisit storeVisit(CustomNewDoctor doctor, Date when) throws Exception {
		DoctorVisit visit = new DoctorVisit();
		visit.setBabyInfo(baby);
		visit.setVisitDate(when);
		visit.setDoctorName(doctor.getId());
		visit.setVisitType(6); // Well-baby checkup, first in the list
		visit.setVisitNotes("");
		Constants.getHelper(app).getDoctorVisitDao().create(visit);
		return visit;
	}

	@Test
	public void addsDoctorByHandToDirectory() throws Exception {
		CustomDoctorList list = open(CustomDoctorList.class);
		list.findViewById(R.id.add_name_layout).performClick();
		// Dialog item 0 is the entry that starts the screen for a new doctor; started returns that
		// intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent create = started(list);
		CustomDoctorDetails details = open(create, CustomDoctorDetails.class);
		((TextView) details.findViewById(R.id.doctor_name_text)).setText("Dr. Lee");
		((TextView) details.findViewById(R.id.doctor_specialty_text)).setText("Pediatrics");
		((TextView) details.findViewById(R.id.doctor_phone_no)).setText("5551234");
		selectMenuItem(details, 0);

		assertTrue(details.isFinishing());
		// The list is opened again, so the rows are loaded from the database and not kept from
		// before the save.
		CustomDoctorList back = open(CustomDoctorList.class);
		ListView doctors = (ListView) back.findViewById(R.id.custom_list_view);
		assertEquals(1, doctors.getAdapter().getCount());
		View row = doctors.getAdapter().getView(0, null, doctors);
		assertEquals("Dr. Lee", ((TextView) row.findViewById(R.id.model_name)).getText().toString());
		assertEquals("5551234", Constants.getDoctorsList(app).get(0).getPhone_no());
	}

	@Test
	public void doctorWithoutPhoneIsRefused() throws Exception {
		// The doctorNewEventType extra set to true opens the details screen for a new doctor.
		Intent create = new Intent(app, CustomDoctorDetails.class).putExtra("doctorNewEventType", true);
		CustomDoctorDetails details = open(create, CustomDoctorDetails.class);
		((TextView) details.findViewById(R.id.doctor_name_text)).setText("Dr. Lee");
		selectMenuItem(details, 0);
		// A missing phone number is refused with this toast: the screen stays open and nothing is
		// stored.
		assertEquals("Enter the phone number for the doctor", ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());
		assertEquals(0, Constants.getDoctorsList(app).size());
	}

	@Test
	public void deletesDoctorFromItsLongPressDialog() throws Exception {
		storeVisit(storeDoctor("Dr. Lee", "5551234"), new Date());
		CustomDoctorList list = open(CustomDoctorList.class);
		list.onItemLongClick((ListView) list.findViewById(R.id.custom_list_view), null, 0, 0);
		// Dialog item 1 of the long-press dialog deletes the doctor.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, Constants.getDoctorsList(app).size());

		// the visit that named the doctor still shows, without a doctor
		ExpandableListView visits = (ExpandableListView) open(DoctorVisitDetails.class).findViewById(R.id.doctor_visit_exp_list);
		View row = visits.getExpandableListAdapter().getChildView(0, 0, true, null, visits);
		assertEquals("", ((TextView) row.findViewById(R.id.doctor_name_item)).getText().toString());
	}

	@Test
	public void addsVisitWithDoctorFromDirectory() throws Exception {
		CustomNewDoctor doctor = storeDoctor("Dr. Lee", "5551234");
		Intent add = new Intent(app, DoctorVisitAddnEdit.class).putExtra("doctorVisitEventType", true);
		// A controller is used here, not open, so the editor can be paused and resumed around the
		// picker.
		ActivityController<DoctorVisitAddnEdit> controller = Robolectric.buildActivity(DoctorVisitAddnEdit.class, add).setup();
		DoctorVisitAddnEdit editor = controller.get();

		editor.findViewById(R.id.custom_doctor).performClick();
		Intent pick = started(editor);
		// Pausing before the picker opens and resuming after the result follows the platform's
		// order. The result is delivered before onResume, so the name shown reflects the chosen
		// doctor.
		controller.pause();
		CustomDoctorList list = open(pick, CustomDoctorList.class);
		list.onItemClick((ListView) list.findViewById(R.id.custom_list_view), null, 0, 0);
		// The picker's result intent is passed back to the editor as if the picker had finished.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		controller.resume();
		idle();
		assertEquals("Dr. Lee", ((TextView) editor.findViewById(R.id.doctorName_textView)).getText().toString());

		((IcsSpinner) editor.findViewById(R.id.doctorVisitTypeValue)).setSelection(1); // Sick visit
		((IcsSpinner) editor.findViewById(R.id.weightValue)).setSelection(8); // 7 lbs
		((IcsSpinner) editor.findViewById(R.id.weightValueDecimal)).setSelection(4); // 3 oz
		((TextView) editor.findViewById(R.id.visitNotesEditText)).setText("All fine");
		// Lets the spinner callbacks report their selections before the save reads them.
		idle();
		selectMenuItem(editor, 0);

		assertTrue(editor.isFinishing());
		DoctorVisit visit = Constants.getHelper(app).getDoctorVisitDao().queryForAll().get(0);
		assertEquals(doctor.getId(), visit.getDoctorName());
		assertEquals("Sick visit", Constants.getDoctorVisitTypeName(app, visit.getVisitType()));
		// The weight entered in the visit is stored as its own weight row, linked to the visit by
		// the DOCTOR_VISIT column.
		WeightMeasurement weight = Constants.getHelper(app).getWeightMeasurementDao().queryForEq("DOCTOR_VISIT", visit).get(0);
		assertEquals(7, weight.getWeightValue());
		assertEquals(3, weight.getWeightValueDec());
	}

	@Test
	public void libraryPhotoIsKeptWithTheVisitAndOpens() throws Exception {
		CustomNewDoctor doctor = storeDoctor("Dr. Lee", "5551234");
		Intent add = new Intent(app, DoctorVisitAddnEdit.class).putExtra("doctorVisitEventType", true);
		DoctorVisitAddnEdit editor = open(add, DoctorVisitAddnEdit.class);
		editor.findViewById(R.id.custom_doctor).performClick();
		// A doctor id is passed back directly, because the editor refuses to save a visit without
		// a doctor.
		shadowOf(editor).receiveResult(started(editor), Activity.RESULT_OK,
				new Intent().putExtra("DOCTOR_NAME_ID", doctor.getId()));

		editor.findViewById(R.id.visitTypeAddPhotoNVedio).performClick();
		// Choosing from the library starts a picker, and the returned content Uri becomes one
		// attachment row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Library
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(editor).receiveResult(started(editor), Activity.RESULT_OK,
				new Intent().setData(photo));
		ViewGroup attachments = (ViewGroup) editor.findViewById(R.id.addVisitTypeLayout);
		assertEquals(1, attachments.getChildCount());
		((ViewGroup) attachments.getChildAt(0)).getChildAt(1).performClick();
		Intent view = started(editor);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		idle();
		selectMenuItem(editor, 0);

		DoctorVisit visit = Constants.getHelper(app).getDoctorVisitDao().queryForAll().get(0);
		VisitTypeGalleryDB stored = Constants.getHelper(app).getVisitNotesGalleryDBDao().queryForAll().get(0);
		assertEquals(photo.toString(), stored.getUri());
		assertEquals("Photo", stored.getUriType());
		// The gallery row is linked to the saved visit through DOCTOR_VISIT_ID.
		assertEquals(1, Constants.getHelper(app).getVisitNotesGalleryDBDao()
				.queryForEq("DOCTOR_VISIT_ID", visit.getId()).size());
	}

	@Test
	public void visitWithoutDoctorIsRefused() throws Exception {
		Intent add = new Intent(app, DoctorVisitAddnEdit.class).putExtra("doctorVisitEventType", true);
		DoctorVisitAddnEdit editor = open(add, DoctorVisitAddnEdit.class);
		idle();
		selectMenuItem(editor, 0);
		assertFalse(editor.isFinishing());
		assertEquals(0, Constants.getHelper(app).getDoctorVisitDao().countOf());
	}

	@Test
	public void listShowsVisitByMonthAndCallsDoctor() throws Exception {
		CustomNewDoctor doctor = storeDoctor("Dr. Lee", "5551234");
		// The visit is one day old (86400000 ms), so the group header and the row text are built
		// from that date with the adapter's own formatters.
		Date when = new Date(System.currentTimeMillis() - 86400000L);
		storeVisit(doctor, when);
		DoctorVisitDetails details = open(DoctorVisitDetails.class);
		ExpandableListView visits = (ExpandableListView) details.findViewById(R.id.doctor_visit_exp_list);
		ExpandableListAdapter adapter = visits.getExpandableListAdapter();
		assertEquals(DoctorVisitTypeExpandableListAdapter.groupDateFormatter.format(when), adapter.getGroup(0));
		View row = adapter.getChildView(0, 0, true, null, visits);
		assertEquals(DoctorVisitTypeExpandableListAdapter.childDateFormatter.format(when) + " - Well-baby checkup",
				((TextView) row.findViewById(R.id.diagnosis_name_text)).getText().toString());

		// The device is marked as having telephony before the tap, so the phone button should
		// start ACTION_CALL with a tel: Uri.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		row.findViewById(R.id.doctor_phone_number_item).performClick();
		Intent call = started(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());
	}

	@Test
	public void deletingVisitRemovesItsLinkedWeight() throws Exception {
		DoctorVisit visit = storeVisit(storeDoctor("Dr. Lee", "5551234"), new Date());
		WeightMeasurement weight = new WeightMeasurement();
		weight.setBabyInfo(baby);
		weight.setRecordDate(new Date());
		weight.setDoctorVisit(visit);
		Constants.getHelper(app).getWeightMeasurementDao().create(weight);
		DoctorVisitDetails details = open(DoctorVisitDetails.class);

		// Context item 49 for the visit removes it and the weight linked to it, and the screen
		// then shows its no-records view.
		details.onContextItemSelected(contextItem(49, visit.getId()));

		assertEquals(0, Constants.getHelper(app).getDoctorVisitDao().countOf());
		assertEquals(0, Constants.getHelper(app).getWeightMeasurementDao().countOf());
		assertEquals(View.VISIBLE, details.findViewById(R.id.no_records_details).getVisibility());
	}

	@Test
	public void reminderArmsBeforeNextVisit() throws Exception {
		// The visit is set for tomorrow at 10:00:00.000, so the alarm time can be compared to the
		// millisecond.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_YEAR, 1);
		at.set(Calendar.HOUR_OF_DAY, 10);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		storeVisit(storeDoctor("Dr. Lee", "5551234"), at.getTime());
		DoctorVisitReminder reminder = open(DoctorVisitReminder.class);
		reminder.findViewById(R.id.reminder_checkbox).performClick();
		idle(); // the lead spinners show and report their default selection
		reminder.onBackPressed();

		// With the default lead of 4 hours, tomorrow at 10:00 gives an alarm at 06:00 tomorrow.
		at.add(Calendar.HOUR_OF_DAY, -4); // default lead: 4 hours
		assertEquals(at.getTimeInMillis(), nextAlarm(app).triggerAtTime);
	}

	@Test
	public void photoAddedWhileEditingAnOlderVisitStaysWithIt() throws Exception {
		CustomNewDoctor doctor = storeDoctor("Dr. Lee", "5551234");
		DoctorVisit older = storeVisit(doctor, daysAgo(10));
		// A newer visit also exists, so the photo must attach to the visit being edited, not the
		// latest one.
		storeVisit(doctor, daysAgo(1));
		// The doctorVisitEventType extra set to false, together with the visit's id, opens the
		// editor on an existing visit.
		Intent edit = new Intent(app, DoctorVisitAddnEdit.class).putExtra("doctorVisitEventType", false)
				.putExtra("doctorVisitDetails", older.getId());
		DoctorVisitAddnEdit editor = open(edit, DoctorVisitAddnEdit.class);
		editor.findViewById(R.id.visitTypeAddPhotoNVedio).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Library
		shadowOf(editor).receiveResult(started(editor), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		selectMenuItem(editor, 0);

		assertTrue(editor.isFinishing());
		assertEquals(1, Constants.getHelper(app).getVisitNotesGalleryDBDao()
				.queryForEq("DOCTOR_VISIT_ID", older.getId()).size());
	}

	@Test
	public void editingAnOlderVisitLeavesALaterWeighingAlone() throws Exception {
		DoctorVisit older = storeVisit(storeDoctor("Dr. Lee", "5551234"), daysAgo(10));
		older.setWeightValue(7);
		Constants.getHelper(app).getDoctorVisitDao().update(older);
		// Two weights: 7 linked to the older visit, and 9 with 2 taken later with no visit. Saving
		// the older visit unchanged must leave the later one at 9 and 2, still unlinked, with two
		// weight rows in total.
		WeightMeasurement visitWeight = new WeightMeasurement(baby, daysAgo(10), 0, 7, 0, "", older);
		WeightMeasurement later = new WeightMeasurement(baby, daysAgo(1), 0, 9, 2, "", null);
		Constants.getHelper(app).getWeightMeasurementDao().create(visitWeight);
		Constants.getHelper(app).getWeightMeasurementDao().create(later);
		Intent edit = new Intent(app, DoctorVisitAddnEdit.class).putExtra("doctorVisitEventType", false)
				.putExtra("doctorVisitDetails", older.getId());
		DoctorVisitAddnEdit editor = open(edit, DoctorVisitAddnEdit.class);
		selectMenuItem(editor, 0);

		assertTrue(editor.isFinishing());
		later = Constants.getHelper(app).getWeightMeasurementDao().queryForId(later.getId());
		assertEquals(9, later.getWeightValue());
		assertEquals(null, later.getDoctorVisit());
		assertEquals(2, Constants.getHelper(app).getWeightMeasurementDao().countOf());
	}
}
