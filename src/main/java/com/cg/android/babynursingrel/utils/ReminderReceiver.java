/*
 * Turns a fired reminder alarm into a status-bar notification. It reads the id, title and message
 * extras, then looks up the module switch for that id with switchOf. It drops the alarm when that
 * switch is off; otherwise it builds a notification whose tap opens SplashScreen and posts it
 * under the same id.
 */
package com.cg.android.babynursingrel.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.SplashScreen;

/**
 * Receives the alarms set by Constants.setReminder and posts their notification; tapping it opens
 * the app. The notification id is the reminder's request code, so a reminder replaces its own
 * earlier notification. A module's reminder posts only while its switch is on; the timer alerts
 * (701-704) have no switch.
 */
public class ReminderReceiver extends BroadcastReceiver {

	static final String EXTRA_ID = "reminder_id";
	static final String EXTRA_TITLE = "reminder_title";
	static final String EXTRA_MESSAGE = "reminder_message";
	static final String EXTRA_TYPE = "reminder_type";
	static final String EXTRA_BABY_ID = "reminder_baby_id";

	private static final String CHANNEL_ID = "reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id extra reads as 0, which switchOf maps to no switch, so such an alarm is
		// always posted, under notification id 0.
		int id = intent.getIntExtra(EXTRA_ID, 0);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		String reminderSwitch = switchOf(id);
		// An unset switch preference reads as false, so a module's reminder stays silent until its
		// switch has been saved as on; ids with no switch skip this check entirely.
		if (reminderSwitch != null
				&& !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(reminderSwitch, false)) {
			return;
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = new Intent(context, SplashScreen.class);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using the reminder id as the request code keeps each reminder's tap intent separate.
		// FLAG_UPDATE_CURRENT refreshes an existing one, and an explicit mutability flag is
		// required from API 31.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating the same channel id again on each
		// alarm does not add a second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			// Without channels, DEFAULT_ALL asks for the default sound, vibration and lights.
			builder = new Notification.Builder(context).setDefaults(Notification.DEFAULT_ALL);
		}
		// BigTextStyle lets a long message expand past one line, and setAutoCancel removes the
		// notification once it is tapped.
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new Notification.BigTextStyle().bigText(message))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		manager.notify(id, builder.build());
		Constants.showLog("ReminderReceiver", "Notified " + id + ": " + message);
	}

	/** The preference that holds the switch of the module whose reminder has this request code. */
	private static String switchOf(int id) {
		// Only these eleven request codes have a switch; any other code, including 0 and the timer
		// alerts, returns null and is never suppressed.
		switch (id) {
		case 111: return "reminder_diary_state";
		case 222: return "reminder_measurement_state";
		case 333: return "reminder_nursing_state";
		case 444: return "pumping_nursing_state";
		case 555: return "reminder_bottle_state";
		case 666: return "reminder_diaper_state";
		case 777: return "reminder_sleeping_state";
		case 888: return "reminder_solids_state";
		case 999: return "reminder_bathtime_state";
		case 1111: return "reminder_vaccine_state";
		case 2222: return "reminder_doctorvisit_state";
		default: return null;
		}
	}
}
