/*
 * Exercises the app's main flows under Robolectric, starting at SplashScreen or at a screen opened
 * directly, and checks the outcome in the database through Constants.getHelper's DAOs and in
 * shared preferences. Most tests seed babies with storeBaby and daysAgo, drive the UI by menu
 * titles, clicks, spinner positions and action-bar navigation, and open started intents as the
 * next activity. dismissDialogs is called after each BabyInfoAdd opens, before its fields are
 * used. Several tests pin down that a change made for one baby leaves another baby's records
 * alone.
 */
package com.cg.android.babynursingrel;

import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.dismissDialogs;
import static com.cg.android.babynursingrel.ModuleTestSupport.follow;
import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.selectMenuItem;
import static com.cg.android.babynursingrel.ModuleTestSupport.settle;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.nursing.NursingDetails;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

/** Launch, first run, add, edit, delete, switch and the dashboard, from the start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	/**
	 * The same application instance backs the DAOs, the preferences and the BabyNursing casts
	 * below.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads every stored BabyInfo; the tests take get(0) and get(1) as the first and second baby
	 * stored.
	 */
	private List<BabyInfo> babies() throws Exception {
		return Constants.getHelper(app).getBabyInfoDao().queryForAll();
	}

	@Test
	public void firstRunSeedsLookupsAndAddsTheFirstBaby() throws Exception {
		Activity splash = open(SplashScreen.class);
		Activity metrics = follow(splash);
		assertTrue(metrics instanceof MetricsSettings);
		// Reaching MetricsSettings on a first run is expected to have filled both the nursing
		// position and bottle type lookups.
		assertTrue(Constants.getNursingPositionList(metrics).size() > 0);
		assertTrue(Constants.getBottleTypeList(metrics).size() > 0);

		selectMenuItem(metrics, metrics.getString(R.string.addbaby_option_menu));
		Activity add = follow(metrics);
		assertTrue(add instanceof BabyInfoAdd);
		dismissDialogs();

		// Saving with an empty name must show the empty-name toast and store no baby.
		selectMenuItem(add, add.getString(R.string.lbl_save));
		assertEquals(add.getString(R.string.baby_info_baby_name_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, babies().size());

		((EditText) add.findViewById(R.id.baby_name)).setText("Mia");
		// A birth weight of 7 lbs 5 oz ("Select" is position 0 of both spinners).
		((IcsSpinner) add.findViewById(R.id.weight_value)).setSelection(8);
		((IcsSpinner) add.findViewById(R.id.weight_decimal_value)).setSelection(6);
		// A birth length of 1 ft 9 in: in ft + in the second spinner lists inches 0 to 11.
		((IcsSpinner) add.findViewById(R.id.length_value)).setSelection(2);
		// With position 0 as "Select", length position 2 is 1 ft and inch position 10 is inch 9;
		// the adapter holds "Select" plus inches 0 to 11, which makes 13 entries. Likewise weight
		// position 8 is 7 lbs and position 6 is 5 oz.
		IcsSpinner inches = (IcsSpinner) add.findViewById(R.id.length_decimal_value);
		assertEquals(13, inches.getAdapter().getCount());
		inches.setSelection(10);
		assertEquals("9", inches.getSelectedItem());
		// A photo picked from the library (request 37).
		File photo = new File(Environment.getExternalStorageDirectory(), "mia.png");
		// A 4x4 PNG is written so a readable image exists at the URI returned below.
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Picking item 0, the library, starts request 37, which the next line answers.
		new PhotoSourceDialogOpener((BabyInfoAdd) add).onSingleTapConfirmed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// started(add) yields the intent the library choice launched; sending it back with
		// RESULT_OK and the file URI plays the picker's reply.
		shadowOf(add).receiveResult(started(add), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// settle lets work triggered by the result finish before the save reads the photo.
		settle();
		selectMenuItem(add, add.getString(R.string.lbl_save));
		BabyInfo mia = babies().get(0);
		assertEquals("Mia", mia.getBabyName());
		// The stored photo is the file system path, not the file URI handed back.
		assertEquals(photo.getPath(), mia.getBabyPhotoURI());
		// Saving a new baby also creates exactly one birth weight and one birth length record from
		// the spinners: 7 lbs 5 oz and 1 ft 9 in.
		List<WeightMeasurement> birthWeight = Constants.getHelper(app).getWeightMeasurementDao().queryForAll();
		assertEquals(1, birthWeight.size());
		assertEquals(7, birthWeight.get(0).getWeightValue());
		assertEquals(5, birthWeight.get(0).getWeightValueDec());
		HeightMeasurement birthLength = Constants.getHelper(app).getHeightMeasurementDao().queryForAll().get(0);
		assertEquals(1, birthLength.getHeightValue());
		assertEquals(9, birthLength.getHeightValueDec());
		// After a successful save, the add screen moves on to the dashboard.
		assertTrue(follow(add) instanceof BabyDetailsList);
	}

	@Test
	public void dashboardOpensModulesSettingsExportAndRefusesASecondBabyUnpaid() throws Exception {
		storeBaby(app, "Mia", daysAgo(40));
		Activity splash = open(SplashScreen.class);
		BabyDetailsList dashboard = (BabyDetailsList) follow(splash);
		ListView rows = (ListView) dashboard.findViewById(R.id.idDisplayList);
		// With one baby, the dashboard list has 11 rows, and row 2 opens NursingDetails.
		assertEquals(11, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		assertEquals(NursingDetails.class.getName(), started(dashboard).getComponent().getClassName());
		selectMenuItem(dashboard, dashboard.getString(R.string.menu_settings));
		assertEquals(Settings.class.getName(), started(dashboard).getComponent().getClassName());
		selectMenuItem(dashboard, dashboard.getString(R.string.export));
		assertEquals(Export.class.getName(), started(dashboard).getComponent().getClassName());

		// Without premium_key, the plus button shows a dialog, and no further activity is started.
		dashboard.findViewById(R.id.idAddBaby).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(null, started(dashboard));
	}

	@Test
	public void deleteIsRefusedForTheLastBabyAndDeletesAnother() throws Exception {
		storeBaby(app, "Mia", daysAgo(40));
		BabyDetailsList dashboard = open(BabyDetailsList.class);
		// With only one baby, delete shows the refusal toast and keeps the row.
		dashboard.findViewById(R.id.idDeleteBaby).performClick();
		assertEquals(dashboard.getString(R.string.cannot_delete_baby), ShadowToast.getTextOfLatestToast());
		assertEquals(1, babies().size());

		storeBaby(app, "Leo", daysAgo(40));
		// A newly opened dashboard lists both babies; navigation index 1 selects Leo, and
		// confirming the delete leaves only Mia.
		dashboard = open(BabyDetailsList.class);
		dashboard.getSupportActionBar().setSelectedNavigationItem(1);
		dashboard.findViewById(R.id.idDeleteBaby).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, babies().size());
		assertEquals("Mia", babies().get(0).getBabyName());
	}

	@Test
	public void switchingAndEditingTheSelectedBaby() throws Exception {
		storeBaby(app, "Mia", daysAgo(40));
		storeBaby(app, "Leo", daysAgo(40));
		BabyDetailsList dashboard = open(BabyDetailsList.class);
		// Navigation index 1 is the second baby stored; idling lets the selection reach the
		// application's selected baby.
		dashboard.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("Leo", ((BabyNursing) dashboard.getApplication()).getSelectedBabyInfo().getBabyName());

		// Tapping the details area starts BabyInfoAdd for the selected baby, whose name field then
		// holds that baby's name.
		dashboard.findViewById(R.id.idLayoutBabyDetails).performClick();
		BabyInfoAdd add = open(started(dashboard), BabyInfoAdd.class);
		dismissDialogs();
		EditText name = (EditText) add.findViewById(R.id.baby_name);
		assertEquals("Leo", name.getText().toString());
		name.setText("Leon");
		selectMenuItem(add, add.getString(R.string.lbl_save));
		// The rename must land on the second stored row, Leo's, not on Mia's.
		assertEquals("Leon", babies().get(1).getBabyName());
	}

	@Test
	public void editingOneTwinLeavesTheOthersBirthWeight() throws Exception {
		// Both babies share a birth date, so their birth weight records differ only in the baby
		// they belong to.
		Date born = daysAgo(40);
		BabyInfo mia = storeBaby(app, "Mia", born);
		BabyInfo leo = storeBaby(app, "Leo", born);
		// The 7 and 3 in this record are Mia's birth weight; getWeightValue is later expected to
		// return 7.
		WeightMeasurement miasWeight = new WeightMeasurement(mia, born, 0, 7, 3, "", null);
		Constants.getHelper(app).getWeightMeasurementDao().create(miasWeight);
		Constants.getHelper(app).getWeightMeasurementDao().create(new WeightMeasurement(leo, born, 0, 6, 1, "", null));
		BabyDetailsList dashboard = open(BabyDetailsList.class);
		dashboard.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		dashboard.findViewById(R.id.idLayoutBabyDetails).performClick();
		BabyInfoAdd add = open(started(dashboard), BabyInfoAdd.class);
		dismissDialogs();
		// Saving Leo unchanged must neither rewrite Mia's 7 lbs record nor move it to Leo.
		selectMenuItem(add, add.getString(R.string.lbl_save));

		miasWeight = Constants.getHelper(app).getWeightMeasurementDao().queryForId(miasWeight.getId());
		assertEquals(mia.getId(), miasWeight.getBabyInfo().getId());
		assertEquals(7, miasWeight.getWeightValue());
	}

	@Test
	public void switchingToABabyDueLaterShowsNoAge() throws Exception {
		storeBaby(app, "Mia", daysAgo(40));
		// daysAgo(-3) sets Leo's birth date three days ahead; the age label must then read 0 days
		// rather than a negative count.
		storeBaby(app, "Leo", daysAgo(-3));
		BabyDetailsList dashboard = open(BabyDetailsList.class);
		dashboard.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("is 0 days old", ((TextView) dashboard.findViewById(R.id.idBabyAge)).getText().toString());
	}

	@Test
	public void anOverdueBathTimerLeavesAnotherBabysOpenBathAlone() throws Exception {
		BabyInfo leo = storeBaby(app, "Leo", daysAgo(40));
		BabyInfo mia = storeBaby(app, "Mia", daysAgo(40));
		BathTime miasBath = new BathTime();
		miasBath.setBabyInfo(mia);
		// Mia's bath is finished, with start and end both at epoch 0, so any rewrite of her row
		// would show as a changed start time.
		miasBath.setStartTime(new Date(0));
		miasBath.setEndTime(new Date(0));
		Constants.getHelper(app).getBathTimeDao().create(miasBath);
		// Leo's bath timer is marked running since two hours before now, as 7200000 ms is 2 h;
		// both keys end with the baby's id.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("timer_on_bathtime_" + leo.getId(), true)
				.putLong("stopwatch_bathtime" + leo.getId(), System.currentTimeMillis() - 7200000L).commit();
		// Opening the dashboard deals with the overdue timer: afterwards Leo has exactly one bath
		// row and Mia's row still starts at epoch 0.
		open(BabyDetailsList.class);
		assertEquals(new Date(0), Constants.getHelper(app).getBathTimeDao().queryForId(miasBath.getId()).getStartTime());
		assertEquals(1, Constants.getHelper(app).getBathTimeDao().queryForEq("babyInfo_id", leo.getId()).size());
	}

	@Test
	public void editingABabyWithoutAPhotoLeavesItWithout() throws Exception {
		storeBaby(app, "Leo", daysAgo(40));
		// Left by a photo picked earlier for another baby.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("profileImagePathUrl", "/sdcard/mia.png").commit();
		// EDIT_BABY_INFO opens the edit screen, and Leo is the only baby stored.
		BabyInfoAdd add = open(new Intent(app, BabyInfoAdd.class).putExtra("EDIT_BABY_INFO", true), BabyInfoAdd.class);
		dismissDialogs();
		selectMenuItem(add, add.getString(R.string.lbl_save));
		// Saving must not copy the leftover preference path into Leo's row.
		assertEquals(null, babies().get(0).getBabyPhotoURI());
	}

	@Test
	public void aSecondBabyFromThePlusLeavesTheSelectedOne() throws Exception {
		BabyInfo mia = storeBaby(app, "Mia", daysAgo(40));
		// With premium_key set, the plus button starts the add screen instead of refusing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("premium_key", true).commit();
		BabyDetailsList dashboard = open(BabyDetailsList.class);
		dashboard.findViewById(R.id.idAddBaby).performClick();
		BabyInfoAdd add = open(started(dashboard), BabyInfoAdd.class);
		dismissDialogs();
		((EditText) add.findViewById(R.id.baby_name)).setText("Leo");
		selectMenuItem(add, add.getString(R.string.lbl_save));

		assertEquals(2, babies().size());
		// After Leo is saved, the application's selected baby is still Mia, by both name and id.
		BabyInfo selected = ((BabyNursing) app).getSelectedBabyInfo();
		assertEquals("Mia", selected.getBabyName());
		assertEquals(mia.getId(), selected.getId());
	}
}
