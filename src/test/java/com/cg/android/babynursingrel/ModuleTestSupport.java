package com.cg.android.babynursingrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.joda.time.LocalDate;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Supplier;

/**
 * What the app's tests share: a fresh start, a stored and selected baby, ways to open and drive
 * the screens, list rows and alarms.
 */
public final class ModuleTestSupport {

	private ModuleTestSupport() {
	}

	/**
	 * Robolectric runs all tests in one JVM and keeps static fields: the ORMLite helper
	 * (OpenHelperManager) would still hold the previous test's database, and Constants' mutable
	 * fields the previous test's values. Each test starts as a fresh process does and leaves its
	 * database closed. Use as {@code @Rule public final FreshStart freshStart = new FreshStart();}.
	 */
	public static final class FreshStart extends ExternalResource {
		@Override
		protected void before() {
			OpenHelperManager.setHelper(null);
			Constants.currentBaby = 0;
			Constants.ageInMonth = "0";
			Constants.isNew = false;
			Constants.isClicked = false;
			Constants.isDoctorSelected = false;
			Constants.isNursingLeftRight = false;
			Constants.measurementTabSelected = "Weight";
			Constants.recentStrings = "";
			Constants.todaysDate = new LocalDate();
		}

		@Override
		protected void after() {
			closeDatabase(RuntimeEnvironment.getApplication());
		}
	}

	/** Closes the database and drops the static helper, as a restart of the app does. */
	public static void closeDatabase(Context context) {
		Constants.getHelper(context).close();
		OpenHelperManager.setHelper(null);
	}

	/** Stores a baby and selects it the way BabyNursing does (pref "babyid", a list position). */
	public static BabyInfo storeBaby(Context context, String name, Date born) throws Exception {
		BabyInfo baby = new BabyInfo(null, name, born, 0, 0, 0, 7, 3, 0, 20, 0, 0, 14, 0);
		Constants.getHelper(context).getBabyInfoDao().create(baby);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("babyid", 0).commit();
		return baby;
	}

	public static Date daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return c.getTime();
	}

	public static Date monthsAgo(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -months);
		return c.getTime();
	}

	/** Today at the given time, inside the day, week and month the lists show by default. */
	public static Date today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** Runs what the main looper holds now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass for layout passes to run (the spinners report selections from layout). */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(new Intent(), type);
	}

	/** Builds the screen an intent names, checking it is the expected one. */
	public static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertNotNull(intent);
		if (intent.getComponent() != null) {
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Builds the screen the intent names. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		return open(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
	}

	/** Opens the screen the given one starts next (the splash starts it from a thread of its own). */
	public static Activity follow(Activity from) throws Exception {
		Intent next = waitForNextStart(from);
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		return open(next);
	}

	/** Picks the options-menu item at index (the lists' "New ..." is 0) and opens the screen it starts. */
	public static <T extends Activity> T openFromMenu(Activity screen, int index, Class<T> type) {
		selectMenuItem(screen, index);
		return open(started(screen), type);
	}

	/** The intent of the screen the activity started last. */
	public static Intent started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Waits for work on a thread of the app's own (the splash, the backup) to start a screen. */
	public static Intent waitForNextStart(Activity screen) throws InterruptedException {
		return waitFor(() -> started(screen));
	}

	/** Waits for work on a thread of the app's own to show a dialog other than before. */
	public static AlertDialog waitForDialog(AlertDialog before) throws InterruptedException {
		return waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before ? ShadowAlertDialog.getLatestAlertDialog() : null);
	}

	private static <T> T waitFor(Supplier<T> outcome) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			T found = outcome.get();
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * A list filter runs on a thread of its own ("Filter") and publishes on the main one: let it
	 * finish its requests, then publish.
	 */
	public static void finishFiltering() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if ("Filter".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
				shadowOf(looper).idle();
			}
		}
		idle();
	}

	/** Picks an options-menu item by its title, as a tap on the action bar does. */
	public static void selectMenuItem(Activity screen, String title) {
		Menu menu = optionsMenu(screen);
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				select(screen, menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Picks the options-menu item at index, as a tap on the action bar does. */
	public static void selectMenuItem(Activity screen, int index) {
		select(screen, optionsMenu(screen).getItem(index));
	}

	private static Menu optionsMenu(Activity screen) {
		Menu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private static void select(Activity screen, MenuItem item) {
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	/** Dismisses the dialog a screen shows on opening. */
	public static void dismissDialogs() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		idle();
	}

	public static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Rows of stored records (placeholder rows have id 0). */
	public static int storedRows(ExpandableListAdapter adapter) {
		int rows = 0;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (adapter.getChildId(g, c) != 0) {
					rows++;
				}
			}
		}
		return rows;
	}

	/** Opens the group of the record's row, as a tap on it does, and gives the row's position. */
	public static int flatPositionOf(ExpandableListView view, long id) {
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (adapter.getChildId(g, c) == id) {
					view.expandGroup(g);
					return view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
				}
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** A long-press menu item (48 Edit, 49 Delete) on the first child row, of the given record id. */
	public static RoboMenuItem contextItem(int itemId, long rowId) {
		return contextItem(itemId, 0, 0, rowId);
	}

	/** A long-press menu item (48 Edit, 49 Delete) on the child row at group, child of the record id. */
	public static RoboMenuItem contextItem(int itemId, int group, int child, long rowId) {
		final ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(null,
				ExpandableListView.getPackedPositionForChild(group, child), rowId);
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	public static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** The next alarm set (null if none), left in place. */
	public static ShadowAlarmManager.ScheduledAlarm nextAlarm(Context context) {
		return alarms(context).peekNextScheduledAlarm();
	}

	public static int requestCode(ShadowAlarmManager.ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getRequestCode();
	}
}
