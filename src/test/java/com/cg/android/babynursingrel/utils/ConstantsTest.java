/*
 * Robolectric tests of static helpers in Constants. They cover alarm scheduling, together with the
 * receiver the alarm's PendingIntent reaches; the volume, weight and length converters; and how
 * the next reminder time is moved into an allowed daily window. Alarms are read with nextAlarm and
 * fired by sending their PendingIntent by hand, then idle runs the queued work.
 */
package com.cg.android.babynursingrel.utils;

import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.nextAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void reminderFiresReceiverThatPostsTheNotificationOnlyWhileSwitchedOn() throws Exception {
		long at = System.currentTimeMillis() + 60000;
		Constants.setReminder(app, 333, at, "BabyNursing", "Time to feed Anna", 0, 0, false);

		ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm(app);
		assertEquals(at, alarm.triggerAtTime);
		alarm.operation.send();
		idle();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertNull(notifications.getNotification(333));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("reminder_nursing_state", true).commit();
		alarm.operation.send();
		idle();
		Notification posted = notifications.getNotification(333);
		assertNotNull(posted);
		assertEquals("Time to feed Anna", shadowOf(posted).getContentText());
		assertNotNull(posted.contentIntent);

		// A timer alert has no switch.
		Constants.setReminder(app, 701, at - 30000, "BabyNursing", "60 minutes", 0, 1, false);
		// Request code 701 posts its own notification under 701 once the alarm is sent.
		nextAlarm(app).operation.send();
		idle();
		assertNotNull(notifications.getNotification(701));
	}

	@Test
	public void cancelRemovesTheAlarm() {
		Constants.setReminder(app, 701, System.currentTimeMillis() + 3600000, "BabyNursing", "60 minutes", 0, 1, false);
		Constants.setReminder(app, 701, System.currentTimeMillis() + 3600000, "BabyNursing", "60 minutes", 0, 1, true);
		assertNull(nextAlarm(app));
	}

	@Test
	public void convertsVolumeWeightAndLength() {
		assertEquals("118", Constants.LiquidConvertor(80, "4", "0", 81));
		assertEquals("4.0", Constants.LiquidConvertor(81, null, "118", 80));
		assertEquals("7.10", Constants.WeightConvertor(52, 3, 47, 50)); // 3.47 kg = 7 lbs 10 oz
		assertEquals("3.36", Constants.WeightConvertor(51, 7, 4, 52)); // 7.4 lbs
		assertEquals(7.5, Constants.valueWeightConvertor(50, 7, 8, 50), 1e-9); // 7 lbs 8 oz
		// 20.375 times 2.54 is 51.7525, which is shown with two decimals as "51.75".
		assertEquals("51.75", Constants.valueHeightConvertor(61, 20, 3, 62)); // 20 3/8 in
		// 50 divided by 2.54 is about 19.685.
		assertEquals("19.685", Constants.valueHeightConvertor(62, 50, 0, 61));
		assertEquals("5.00", Constants.valueHeightConvertor(62, 152, 0, 60)); // 59.8 in = 5 ft 0 in
	}

	@Test
	public void nextReminderRunsOverMidnightAndKeepsToTheWindow() {
		String allDayFrom = Constants.getDefaultReminderTime(17, 0);
		String allDayTo = Constants.getDefaultReminderTime(17, 1);
		String eight = time(8, 0), ten = time(22, 0);

		assertEquals(at(2, 1, 30), Constants.getNextReminderTime("hours", "3", at(1, 22, 30), allDayFrom, allDayTo));
		assertEquals(at(1, 12, 0), Constants.getNextReminderTime("hours", "2", at(1, 10, 0), eight, ten));
		assertEquals(at(2, 8, 0), Constants.getNextReminderTime("hours", "2", at(1, 21, 0), eight, ten));
		assertEquals(at(1, 8, 0), Constants.getNextReminderTime("mins", "30", at(1, 2, 0), eight, ten));
		// a window from 10 PM to 8 AM runs over midnight
		assertEquals(at(2, 1, 0), Constants.getNextReminderTime("hours", "2", at(1, 23, 0), ten, eight));
		// 8:00 plus 3 hours is 11:00, outside the 22:00 to 8:00 window, so it moves to 22:00 the
		// same day.
		assertEquals(at(2, 22, 0), Constants.getNextReminderTime("hours", "3", at(2, 8, 0), ten, eight));
	}

	/**
	 * clear() zeroes seconds and milliseconds, so the result compares exactly with the computed
	 * reminder times.
	 */
	private static long at(int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2024, Calendar.MARCH, day, hour, minute);
		return cal.getTimeInMillis();
	}

	/**
	 * Produces the window strings in the same timeFormat that the reminder code reads.
	 */
	private static String time(int hour, int minute) {
		return Constants.timeFormat.format(at(1, hour, minute));
	}
}
