package com.cg.android.babynursingrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.widget.ExpandableListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** What the module screen tests share: a stored, selected baby and ways to drive the screens. */
public final class TrackerScreens {

	private TrackerScreens() {
	}

	/** Stores a baby born the given days ago and selects it as BabyNursing does (pref "babyid"). */
	public static BabyInfo storeBaby(Context app, String name, int bornDaysAgo, int gender) throws Exception {
		BabyInfo baby = new BabyInfo(null, name, daysAgo(bornDaysAgo), gender, 1, 0, 7, 3, 0, 20, 1, 0, 14, 2);
		Constants.getHelper(app).getBabyInfoDao().create(baby);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("babyid", 0).commit();
		return baby;
	}

	/** The screens take the shared helper without giving it back, so drop it for the next test's app. */
	public static void dropHelper(Context app) {
		Constants.getHelper(app).close();
		OpenHelperManager.setHelper(null);
	}

	public static Date daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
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

	/** Lets layout passes run (the spinners report selections from layout). */
	public static void idle() {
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
		idle();
		return activity;
	}

	/** An action-bar item as the screens match it: by its title. */
	public static ActionMenuItem item(Context context, String title) {
		return new ActionMenuItem(context, 0, 0, 0, 0, title);
	}

	/** A long-press menu item (48 Edit, 49 Delete) on the child row of the given record id. */
	public static RoboMenuItem contextItem(int itemId, long rowId) {
		final ContextMenu.ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(null,
				ExpandableListView.getPackedPositionForChild(0, 0), rowId);
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	public static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The alarm set last (null if none). */
	public static ShadowAlarmManager.ScheduledAlarm alarm(Context app) {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	public static int requestCode(ShadowAlarmManager.ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getRequestCode();
	}
}
