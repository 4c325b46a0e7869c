package com.cg.android.babynursingrel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

/** What the module job tests share: a stored and selected baby, menus, list rows and alarms. */
public final class ModuleTestSupport {

	private ModuleTestSupport() {
	}

	/** Stores a baby born 60 days ago and selects it the way BabyNursing does (pref "babyid"). */
	public static BabyInfo storeBaby(Context context) throws Exception {
		BabyInfo baby = new BabyInfo(null, "Ada", new Date(System.currentTimeMillis() - 60L * 86400000L), 0, 1, 2, 7, 3, 2, 20, 1, 1, 14, 2);
		Constants.getHelper(context).getBabyInfoDao().create(baby);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("babyid", 0).commit();
		return baby;
	}

	/** Closes the database: the ORMLite helper is static, and each test gets a new application. */
	public static void closeDatabase(Context context) {
		Constants.getHelper(context).close();
		OpenHelperManager.setHelper(null);
	}

	public static long todayAt(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** Builds the screen's action-bar menu and picks its item at index. */
	public static void pickMenuItem(SherlockActivity screen, int index) {
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.getItem(index));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the screen the activity started last. */
	public static Intent started(Activity screen) {
		return shadowOf(screen).getNextStartedActivityForResult().intent;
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

	/** The context menu item the lists add to a row (48 Edit, 49 Delete), for the row of id. */
	public static android.view.MenuItem contextItem(int itemId, final long id) {
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new ExpandableListView.ExpandableListContextMenuInfo(null, 0, id);
			}
		};
	}

	public static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** Runs what the main looper holds, layout passes included (spinners report selections then). */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}
}
