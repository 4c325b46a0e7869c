/*
 * Static helpers for doctor visits. One groups visits under month-and-year labels, one computes a
 * time a chosen amount before a given time, and one stores the next visit's time and schedules its
 * reminder. setReminder reads the unit and value that DoctorVisitReminder saves to default shared
 * preferences. It is called after a delete in DoctorVisitDetails and when leaving
 * DoctorVisitReminder with the reminder enabled.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DoctorVisitExportMethod {

	/**
	 * Formats each visit date as "MMM, yyyy" in the default locale, so visits in the same month
	 * and year share one key. LinkedHashMap keeps keys in first-seen order, so groups follow the
	 * input order. Empty input gives an empty map.
	 */
	public static Map<String, List<DoctorVisit>> getDrVisitGroup(List<DoctorVisit> drVisitEntries) {

		Map<String, List<DoctorVisit>> sleepEntryMap = new LinkedHashMap<String, List<DoctorVisit>>();
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMM, yyyy");
		String key = "";

		for (DoctorVisit time : drVisitEntries) {

			key = monthFormat.format(time.getVisitDate());
			if (!sleepEntryMap.containsKey(key)) {

				List<DoctorVisit> timile = new ArrayList<DoctorVisit>();
				timile.add(time);

				sleepEntryMap.put(key, timile);
			} else {
				sleepEntryMap.get(key).add(time);
			}
		}
		return sleepEntryMap;
	}

	/**
	 * Despite its name, timediff is a timestamp in millis, and the result is that time minus value
	 * units. For example, "hours" with "2" gives timediff minus two hours. A unit matching none of
	 * the five strings returns timediff unchanged. A non-numeric spinnerValue makes parseInt throw
	 * NumberFormatException.
	 */
	public static long getNextReminderTimeForDoctorVisit(String selectedSpinnerValue,
			String spinnerValue, long timediff) {

		int value;

		value = Integer.parseInt(spinnerValue);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timediff);
		Calendar calAfterAdd = (Calendar) calendar.clone();

		if (selectedSpinnerValue.equals("mins")) {
			calAfterAdd.add(Calendar.MINUTE, -value);
		} else if (selectedSpinnerValue.equals("hours")) {
			calAfterAdd.add(Calendar.HOUR_OF_DAY, -value);
		} else if (selectedSpinnerValue.equals("days")) {
			calAfterAdd.add(Calendar.DAY_OF_YEAR, -value);
		} else if (selectedSpinnerValue.equals("weeks")) {
			calAfterAdd.add(Calendar.WEEK_OF_YEAR, -value);
		} else if (selectedSpinnerValue.equals("months")) {
			calAfterAdd.add(Calendar.MONTH, -value);
		}
		return calAfterAdd.getTimeInMillis();
	}

	public static void setReminder(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		int currentBabyInfoId = ((BabyNursing) context.getApplicationContext())
				.getSelectedBabyInfo().getId();

		// A null result means there is no visit to remind about.
		DoctorVisit doctorVisit = Constants.getAfterDoctorVisit(context);

		if (doctorVisit != null) {
			long diffBack = doctorVisit.getVisitDate().getTime();

			// Stores the visit time only when it differs from the saved one, skipping a needless
			// commit.
			if (diffBack != sharedPreferences.getLong("doctorvisit_LastEntry", 0)) {

				editor.putLong("doctorvisit_LastEntry", diffBack);
				editor.commit();
			}

			// With nothing saved, the defaults "mins" and "10" give a reminder ten minutes before
			// the visit.
			long nextRemindterTime = getNextReminderTimeForDoctorVisit(sharedPreferences.getString(
					"doctorvisit_reminder_unit", "mins"), sharedPreferences.getString(
					"doctorvisit_reminder_value", "10"), sharedPreferences.getLong(
					"doctorvisit_LastEntry", 0));

			Constants.showLog("ReminderTime", Constants.dateFormatter.format(new Date(
					nextRemindterTime)));

			// The message is the resource text formatted with the selected baby's name.
			Constants.setReminder(
					context,
					2222,
					nextRemindterTime,
					"BabyNursing",
					context.getResources().getString(
							R.string.doctor_visit_reminder_message,
							((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo()
									.getBabyName()), 0, 0, false);

		} else {
			// With no visit left, the stored last-entry time is reset to 0.
			editor.putLong("doctorvisit_LastEntry", 0);
			editor.commit();
		}
	}
}
