/*
 * Computes bath-time statistics, returning strings for display and doubles for charts, and
 * schedules the next bath reminder. Durations come from two sources. Most methods measure whole
 * minutes between start and end with Joda-Time, while the getValuesFor methods read each entry's
 * stored duration hours and minutes. Per-day figures take the entry set of a date-keyed map, such
 * as one from getMeasurementGroup, and divide by its number of groups, turning a NaN result into
 * 0. setReminder reads the newest bath entry and the interval and range preferences that
 * BathTimeReminder writes.
 */
package com.cg.android.babynursingrel.bathtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class BathTimeExportMethod {

	/**
	 * Takes the mean of each group's mean duration in hours, so every day weighs the same however
	 * many baths it holds. Example: baths of 30 and 90 minutes on one day give 1.0 h, and one
	 * 120-minute bath on another gives 2.0 h, so the result is (1.0 + 2.0) / 2 = 1.5.
	 */
	public static String getBathTimeAverageHoursPerDay(
			Set<Map.Entry<String, List<BathTime>>> bathtimeGroupSet) {
		double avg_per = 0, average = 0, dlic;

		for (Map.Entry<String, List<BathTime>> elem : bathtimeGroupSet) {
			List<BathTime> bathtimeList = elem.getValue();

			double avg = 0;

			for (BathTime elem2 : bathtimeList) {
				double dl;
				DateTime dt1 = new DateTime(elem2.getStartTime().getTime());
				DateTime dt2 = new DateTime(elem2.getEndTime().getTime());
				// Calculate the Time
				Minutes m = Minutes.minutesBetween(dt1, dt2);
				// minutesBetween counts whole minutes only, so an 89-second bath adds 1/60 h. An
				// end before the start gives a negative value.
				dl = (double) m.getMinutes() / 60;
				avg = avg + dl;
			}
			// Per Group Avg
			avg_per = (avg / bathtimeList.size());
			average = average + avg_per;
		}

		// Calculation of Avg per day.
		dlic = average / bathtimeGroupSet.size();
		// An empty set divides 0 by 0. An empty group makes its own mean NaN, which carries into
		// the sum. Either way the result prints as 0.
		if (Double.isNaN(dlic)) {
			dlic = 0;
		}
		return String.valueOf(Constants.singleDecimal.format(dlic));
	}

	/**
	 * Plain average over all entries, in hours. An empty list gives 0.
	 */
	public static String getBathTimeAvgHours(List<BathTime> bathtimeList) {
		double avg = 0;

		for (BathTime elem : bathtimeList) {
			double dl;
			DateTime dt1 = new DateTime(elem.getStartTime().getTime());
			DateTime dt2 = new DateTime(elem.getEndTime().getTime());
			// Calculate the Time
			Minutes m = Minutes.minutesBetween(dt1, dt2);
			dl = (double) m.getMinutes() / 60;
			avg = avg + dl;
		}
		// Each entry weighs the same here, unlike getBathTimeAverageHoursPerDay. For 1 h and 1 h
		// on one day plus 4 h on another, this gives 6 / 3 = 2.0, while the per-day method gives
		// (1 + 4) / 2 = 2.5.
		return String.valueOf(Constants.singleDecimal.format((bathtimeList.isEmpty() ? 0 : avg / bathtimeList.size())))
				+ " hours";
	}

	/**
	 * Average number of baths per group: 3 entries on one day and 1 on another give 4 / 2 = 2.0.
	 */
	public static String getBathTimeAvgPerDay(
			Set<Map.Entry<String, List<BathTime>>> bathtimeGroupSet) {
		double avg = 0;

		for (Map.Entry<String, List<BathTime>> elem : bathtimeGroupSet) {
			List<BathTime> bathtimeList = elem.getValue();

			// Calculation of Avg per day.
			avg = avg + bathtimeList.size();
		}
		double dlic = avg / bathtimeGroupSet.size();

		if (Double.isNaN(dlic)) {
			dlic = 0;
		}
		return String.valueOf(Constants.singleDecimal.format(dlic));
	}

	/**
	 * Joda's Interval throws IllegalArgumentException when the end is before the start.
	 * PeriodType.time() has no days field, so 26 hours print as "26 hrs 0 mins", and seconds are
	 * dropped.
	 */
	public static String getBathTimeDuration(BathTime bathtime) {
		Period p = new Interval(bathtime.getStartTime().getTime(), bathtime.getEndTime().getTime())
				.toPeriod(PeriodType.time());
		return String.valueOf(p.getHours()) + " hrs " + String.valueOf(p.getMinutes()) + " mins";
	}

	public static String getBathTimeTotalHours(List<BathTime> bathtimeList) {
		double t_dur = 0;
		for (BathTime elem : bathtimeList) {
			double dl;
			DateTime dt1 = new DateTime(elem.getStartTime().getTime());
			DateTime dt2 = new DateTime(elem.getEndTime().getTime());
			Minutes m = Minutes.minutesBetween(dt1, dt2);
			dl = (double) m.getMinutes() / 60;
			t_dur = t_dur + dl;
		}
		return String.valueOf(String.valueOf(Constants.singleDecimal.format(t_dur))) + " hours";
	}

	/**
	 * Divides the total duration by the number of groups, not entries: 1 h and 2 h on one day plus
	 * 1 h on another give 4 / 2 = 2.0.
	 */
	public static String getBathTimeTotalHoursPerDay(
			Set<Map.Entry<String, List<BathTime>>> bathtimeGroupSet) {
		double total = 0, dlic;

		for (Map.Entry<String, List<BathTime>> elem : bathtimeGroupSet) {

			List<BathTime> bathtimeList = elem.getValue();

			for (BathTime elem2 : bathtimeList) {
				double dl;
				DateTime dt1 = new DateTime(elem2.getStartTime().getTime());
				DateTime dt2 = new DateTime(elem2.getEndTime().getTime());
				Minutes m = Minutes.minutesBetween(dt1, dt2);
				dl = (double) m.getMinutes() / 60;
				total = total + dl;
			}
		}

		// Calculation of Total per day.
		dlic = total / bathtimeGroupSet.size();

		if (Double.isNaN(dlic)) {
			dlic = 0;
		}
		return String.valueOf(Constants.singleDecimal.format(dlic));
	}

	// grouping by date
	public static Map<String, List<BathTime>> getMeasurementGroup(List<BathTime> bathtimeList) {
		// The key is the start time's day in the default locale and time zone, so baths on the
		// same calendar day share one list. LinkedHashMap keeps days and entries in input order.
		SimpleDateFormat nameFormat = new SimpleDateFormat("MMM dd, yyyy");

		Map<String, List<BathTime>> bathGroup = new LinkedHashMap<String, List<BathTime>>();

		for (BathTime elem : bathtimeList) {
			String date = nameFormat.format((elem.getStartTime()));

			if (bathGroup.containsKey(date) == false) {
				List<BathTime> bathPerGroup = new ArrayList<BathTime>();
				bathPerGroup.add(elem);
				bathGroup.put(date, bathPerGroup);
			} else {
				bathGroup.get(date).add(elem);
			}
		}
		return bathGroup;
	}

	/**
	 * Reads the stored duration fields, not the timestamps. chartValue 1 gives mean hours per
	 * entry, 2 gives total hours, and any other value gives 0. Example: 1 h 30 min and 0 h 30 min
	 * sum to 120 minutes, giving 1.0 or 2.0. An empty list with 1 is 0/0 and returns 0.
	 */
	public static double getValuesForAvg(List<BathTime> bathtimeList,
			Set<Map.Entry<String, List<BathTime>>> bathtimeGroupSet, int chartValue) {
		double size = bathtimeList.size();
		double group = bathtimeGroupSet.size();
		double dlic = 0;
		double val = 0;

		for (BathTime elem : bathtimeList) {
			int hours = elem.getDurationHours();
			double hrs = hours * 60;
			val = val + hrs;
			int minutes = elem.getDurationMinutes();
			val = val + minutes;
		}
		if (chartValue == 1) {
			dlic = (val / 60) / size;
		} else if (chartValue == 2) {
			dlic = val / 60;
		}

		if (Double.isNaN(dlic)) {
			dlic = 0;
		}
		return dlic;
	}

	/**
	 * chartValue 1 gives entries per group and 2 gives the entry count, so 6 entries in 3 groups
	 * give 2.0 or 6.0.
	 */
	public static double getValuesForBath(List<BathTime> bathtimeList,
			Set<Map.Entry<String, List<BathTime>>> bathtimeGroupSet, int chartValue) {
		double size = bathtimeList.size();
		double group = bathtimeGroupSet.size();
		double dlic = 0;

		if (chartValue == 1) {
			dlic = size / group;
		} else if (chartValue == 2) {
			dlic = size;
		}

		if (Double.isNaN(dlic)) {
			dlic = 0;
		}
		return dlic;
	}

	/**
	 * Uses the same minute sum as getValuesForAvg, but chartValue 1 divides by the group count:
	 * 120 minutes over 2 groups give 1.0.
	 */
	public static double getValuesForTotal(List<BathTime> bathtimeList,
			Set<Map.Entry<String, List<BathTime>>> bathtimeGroupSet, int chartValue) {
		double size = bathtimeList.size();
		double group = bathtimeGroupSet.size();
		double val = 0;
		double dlic = 0;

		for (BathTime elem : bathtimeList) {
			int hours = elem.getDurationHours();
			double hrs = hours * 60;
			val = val + hrs;
			int minutes = elem.getDurationMinutes();
			val = val + minutes;
		}
		if (chartValue == 1) {
			dlic = (val / 60) / group;
		} else if (chartValue == 2) {
			dlic = val / 60;
		}

		if (Double.isNaN(dlic)) {
			dlic = 0;
		}
		return dlic;
	}

	/**
	 * Does nothing after the query when the selected baby has no bath entry, and passes on any
	 * SQLException from it.
	 */
	public static void setReminder(Context context) throws SQLException {
		int position = ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo()
				.getId();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		BathTime bathTime = null;

		// Latest bath entry of the selected baby; store its start time if it changed.
		QueryBuilder<BathTime, Integer> query = Constants.getHelper(context)
				.getBathTimeDao().queryBuilder();
		query.where().eq("babyInfo_id", position);
		query.orderBy("START_TIME", false);
		// When several entries share a start time, the one with the highest ID is picked.
		query.orderBy("ID", false);
		bathTime = query.queryForFirst();
		if (bathTime != null) {
			// The commit runs before the read below, so getNextReminderTime receives the newest
			// start time.
			if (bathTime.getStartTime().getTime() != sharedPreferences.getLong(
					"bathtime_LastEntry", 0)) {
				editor.putLong("bathtime_LastEntry", bathTime.getStartTime().getTime());
				editor.commit();
			}

			// Next reminder time from the last entry, the configured interval and
			// the configured reminder range.
			long reminderTime = Constants.getNextReminderTime(
					sharedPreferences.getString("bathtime_reminder_unit", "mins"),
					sharedPreferences.getString("bathtime_reminder_value", "10"),
					sharedPreferences.getLong("bathtime_LastEntry", 0),
					sharedPreferences.getString("bathtime_ReminderFrom",
							Constants.getDefaultReminderTime(93, 0)),
					sharedPreferences.getString("bathtime_ReminderTo",
							Constants.getDefaultReminderTime(93, 1)));
			Constants.showLog("ReminderTime", Constants.dateFormatter.format(new Date(
					reminderTime)));
			// The message is a string resource formatted with the selected baby's name.
			Constants.setReminder(context, 999, reminderTime, "BathTime", context.getResources()
					.getString(2131231051,
							((BabyNursing) context.getApplicationContext())
									.getSelectedBabyInfo().getBabyName()), 0,
					0, false);
		}
	}
}
