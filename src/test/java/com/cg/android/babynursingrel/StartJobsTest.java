package com.cg.android.babynursingrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.nursing.NursingDetails;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** J1 launch, J3 first run, J4 add, J5 edit, J6 delete, J7 switch and J8 dashboard, from the start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void freshDatabase() {
		OpenHelperManager.setHelper(null);
	}

	static Activity follow(Activity from) throws Exception {
		Intent next = StartApp.waitForNextStart(from);
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Picks an options-menu item by its title, as a tap on the action bar does. */
	static void selectMenuItem(Activity screen, String title) {
		Menu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	static BabyInfo storeBaby(String name) throws Exception {
		BabyInfo baby = new BabyInfo(null, name, new Date(System.currentTimeMillis() - 40L * 86400000L), 0, 0,
				0, 7, 3, 0, 20, 0, 0, 14, 0);
		Constants.getHelper(RuntimeEnvironment.getApplication()).getBabyInfoDao().create(baby);
		return baby;
	}

	private static List<BabyInfo> babies() throws Exception {
		return Constants.getHelper(RuntimeEnvironment.getApplication()).getBabyInfoDao().queryForAll();
	}

	@Test
	public void firstRunSeedsLookupsAndAddsTheFirstBaby() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Activity metrics = follow(splash);
		assertTrue(metrics instanceof MetricsSettings);
		assertTrue(Constants.getNursingPositionList(metrics).size() > 0);
		assertTrue(Constants.getBottleTypeList(metrics).size() > 0);

		selectMenuItem(metrics, metrics.getString(R.string.addbaby_option_menu));
		Activity add = follow(metrics);
		assertTrue(add instanceof BabyInfoAdd);
		dismissDialogs();

		selectMenuItem(add, add.getString(R.string.lbl_save));
		assertEquals(add.getString(R.string.baby_info_baby_name_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, babies().size());

		((EditText) add.findViewById(R.id.baby_name)).setText("Mia");
		selectMenuItem(add, add.getString(R.string.lbl_save));
		assertEquals("Mia", babies().get(0).getBabyName());
		assertTrue(follow(add) instanceof BabyDetailsList);
	}

	@Test
	public void dashboardOpensModulesSettingsExportAndRefusesASecondBabyUnpaid() throws Exception {
		storeBaby("Mia");
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		BabyDetailsList dashboard = (BabyDetailsList) follow(splash);
		ListView rows = (ListView) dashboard.findViewById(R.id.idDisplayList);
		assertEquals(11, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		assertEquals(NursingDetails.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		selectMenuItem(dashboard, dashboard.getString(R.string.menu_settings));
		assertEquals(Settings.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		selectMenuItem(dashboard, dashboard.getString(R.string.export));
		assertEquals(Export.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		dashboard.findViewById(R.id.idAddBaby).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void deleteIsRefusedForTheLastBabyAndDeletesAnother() throws Exception {
		storeBaby("Mia");
		BabyDetailsList dashboard = Robolectric.buildActivity(BabyDetailsList.class).setup().get();
		dashboard.findViewById(R.id.idDeleteBaby).performClick();
		assertEquals(dashboard.getString(R.string.cannot_delete_baby), ShadowToast.getTextOfLatestToast());
		assertEquals(1, babies().size());

		storeBaby("Leo");
		dashboard = Robolectric.buildActivity(BabyDetailsList.class).setup().get();
		dashboard.getSupportActionBar().setSelectedNavigationItem(1);
		dashboard.findViewById(R.id.idDeleteBaby).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, babies().size());
		assertEquals("Mia", babies().get(0).getBabyName());
	}

	@Test
	public void switchingAndEditingTheSelectedBaby() throws Exception {
		storeBaby("Mia");
		storeBaby("Leo");
		BabyDetailsList dashboard = Robolectric.buildActivity(BabyDetailsList.class).setup().get();
		dashboard.getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Leo", ((BabyNursing) dashboard.getApplication()).getSelectedBabyInfo().getBabyName());

		dashboard.findViewById(R.id.idLayoutBabyDetails).performClick();
		Intent edit = shadowOf(dashboard).getNextStartedActivity();
		BabyInfoAdd add = Robolectric.buildActivity(BabyInfoAdd.class, edit).setup().get();
		dismissDialogs();
		EditText name = (EditText) add.findViewById(R.id.baby_name);
		assertEquals("Leo", name.getText().toString());
		name.setText("Leon");
		selectMenuItem(add, add.getString(R.string.lbl_save));
		assertEquals("Leon", babies().get(1).getBabyName());
	}

	static void dismissDialogs() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
