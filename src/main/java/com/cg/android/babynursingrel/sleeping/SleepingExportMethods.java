/*
 * Computes sleep statistics for export and graphs, and schedules the next sleeping reminder.
 * getMeasurementGroup buckets entries by calendar day, and the per-day methods take that map's
 * entry set as their divisor. Span-based methods measure whole minutes between start and end with
 * Joda-Time, while the graph methods use the stored duration hours and minutes instead. Wherever
 * an empty input gives 0/0, the NaN result is replaced with 0.
 */
package com.cg.android.babynursingrel.sleeping;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Sleeping;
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

public class SleepingExportMethods {

	/**
	 * Buckets entries by start day formatted as "MMM dd, yyyy". The LinkedHashMap keeps days in
	 * the order they first appear in the input, so the map is only as sorted as the list passed
	 * in.
	 */
	public static Map<String, List<Sleeping>> getMeasurementGroup(
			final List<Sleeping> sleepingList) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
		Map<String, List<Sleeping>> sleepingMap = new LinkedHashMap<String, List<Sleeping>>();
		for (Sleeping sleeping : sleepingList) {
			String key = sdf.format(sleeping.getStartTime());
			if (!sleepingMap.containsKey(key)) {
				List<Sleeping> s = new ArrayList<Sleeping>();
				s.add(sleeping);
				sleepingMap.put(key, s);
			} else {
				sleepingMap.get(key).add(sleeping);
			}
		}
		return sleepingMap;
	}

	/**
	 * Averages each day's mean sleep length, then averages those means across days. For example,
	 * day A with 1 h and 3 h gives 2.0, day B with one 4 h sleep gives 4.0, and the result is 3.0.
	 * An empty set divides 0 by 0 and returns the NaN-guarded 0.
	 */
	public static String getSleepingAverageHoursPerDay(
			Set<Map.Entry<String, List<Sleeping>>> sleepingMap) {
		double avgHours = 0.0;
		for (Map.Entry<String, List<Sleeping>> entry : sleepingMap) {
			List<Sleeping> sleepingList = entry.getValue();
			double hours = 0.0;
			for (Sleeping sleeping : sleepingList) {
				Date sleepingStartTime = sleeping.getStartTime();
				DateTime startTime = new DateTime(sleepingStartTime.getTime());
				Date sleepingEndTime = sleeping.getEndTime();
				DateTime endTime = new DateTime(sleepingEndTime.getTime());
				Minutes durationMinutes = Minutes
						.minutesBetween(startTime, endTime);
				// Minutes.minutesBetween counts whole minutes, so leftover seconds are dropped
				// before converting to fractional hours.
				hours = hours + (durationMinutes.getMinutes() / 60.0);
			}
			avgHours += hours / sleepingList.size();
		}
		avgHours = avgHours / sleepingMap.size();
		return String
				.valueOf(Constants.singleDecimal.format(Double.isNaN(avgHours) ? 0
						: avgHours));
	}

	/**
	 * Mean length of one sleep across the whole list, with " hours" appended. An empty list gives
	 * NaN, which is shown as 0.
	 */
	public static String getSleepingAvgHours(List<Sleeping> sleepingList) {
		double avgHours = 0.0;
		String avgHoursResult = null;
		for (Sleeping sleeping : sleepingList) {
			Date sleepingStartTime = sleeping.getStartTime();
			DateTime startTime = new DateTime(sleepingStartTime.getTime());
			Date sleepingEndTime = sleeping.getEndTime();
			DateTime endTime = new DateTime(sleepingEndTime.getTime());
			Minutes durationMinutes = Minutes.minutesBetween(startTime, endTime);
			avgHours = avgHours + (durationMinutes.getMinutes() / 60.0);
		}
		avgHours = avgHours / sleepingList.size();
		avgHoursResult = new StringBuilder()
				.append(Constants.singleDecimal.format(Double.isNaN(avgHours) ? 0 : avgHours)).append(" hours")
				.toString();
		return avgHoursResult;
	}

	/**
	 * Mean number of entries per day: total entries divided by the number of day groups.
	 */
	public static String getSleepingAvgPerDay(
			Set<Map.Entry<String, List<Sleeping>>> sleepingMap) {
		double avgSleeps = 0.0;
		for (Map.Entry<String, List<Sleeping>> entry : sleepingMap) {
			avgSleeps += entry.getValue().size();
		}
		avgSleeps = avgSleeps / sleepingMap.size();
		return String.valueOf(Constants.singleDecimal
				.format(Double.isNaN(avgSleeps) ? 0 : avgSleeps));
	}

	public static String getSleepingDescription(Sleeping sleeping) {
		return sleeping.getDescription();
	}

	/**
	 * Formats one entry's span as "H hrs M mins". PeriodType.time() has no day field, so a 26.5 h
	 * span reads "26 hrs 30 mins". Joda's Interval rejects an end earlier than the start.
	 */
	public static String getSleepingDuration(Sleeping sleeping) {
		Date startTime = sleeping.getStartTime();
		Date endTime = sleeping.getEndTime();
		Interval interval = new Interval(startTime.getTime(),
				endTime.getTime());
		Period period = interval.toPeriod(PeriodType.time());
		String duration = new StringBuilder()
				.append(period.getHours()).append(" hrs ").append(String.valueOf(new StringBuilder().append(period.getMinutes()).append(" mins").toString())).toString();
		return String.valueOf(duration);
	}

	/**
	 * Plain sum of all spans in hours. It has no division, so an empty list simply yields 0.
	 */
	public static String getSleepingTotalHours(List<Sleeping> sleepingList) {
		double hours = 0.0;
		for (Sleeping t : sleepingList) {
			Date kickStartTime = t.getStartTime();
			DateTime startTime = new DateTime(kickStartTime.getTime());
			Date kickEndTime = t.getEndTime();
			DateTime endTime = new DateTime(kickEndTime.getTime());
			Minutes durationMinutes = Minutes.minutesBetween(startTime, endTime);
			hours += (durationMinutes.getMinutes() / 60.0);
		}
		return new StringBuilder().append(
				String.valueOf(Constants.singleDecimal.format(hours)))
				.append(" hours").toString();
	}

	/**
	 * Sums every span across all days, then divides by the number of days, giving the mean daily
	 * total rather than a per-sleep mean.
	 */
	public static String getSleepingTotalHoursPerDay(
			Set<Map.Entry<String, List<Sleeping>>> sleepingMap) {
		double avgHours = 0.0;
		for (Map.Entry<String, List<Sleeping>> entry : sleepingMap) {
			List<Sleeping> sleepingList = entry.getValue();
			for (Sleeping t : sleepingList) {
				Date kickStartTime = t.getStartTime();
				DateTime startTime = new DateTime(kickStartTime.getTime());
				Date kickEndTime = t.getEndTime();
				DateTime endTime = new DateTime(kickEndTime.getTime());
				Minutes durationMinutes = Minutes.minutesBetween(startTime,
						endTime);
				avgHours += (durationMinutes.getMinutes() / 60.0);
			}
		}
		avgHours = avgHours / sleepingMap.size();
		return String
				.valueOf(Constants.singleDecimal.format(Double.isNaN(avgHours) ? 0
						: avgHours));
	}

	/**
	 * Uses the stored duration fields, not start and end. Interval 1 gives mean hours per entry
	 * and interval 2 gives total hours; any other interval returns 0. For example, 1 h 30 m and 2
	 * h 30 m make 240 minutes, which gives 2.0 for interval 1 and 4.0 for interval 2.
	 */
	public static double getValuesForAvg(final List<Sleeping> sleepingList,
			Set<Map.Entry<String, List<Sleeping>>> sleepingMap, int interval) {
		double graphValue = 0.0;
		double listSize = sleepingList.size();
		double mapSize = sleepingMap.size();

		long totalTime = 0;
		for (Sleeping t : sleepingList) {
			totalTime += t.getDurationHours() * 60;
			totalTime += t.getDurationMinutes();
		}
		if (interval == 1) {
			graphValue = ((double) totalTime / 60.0) / listSize;
		} else if (interval == 2) {
			graphValue = ((double) totalTime / 60.0);
		}
		return Double.isNaN(graphValue) ? 0 : graphValue;
	}

	/**
	 * Interval 1 gives entries per day (list size over map size), and interval 2 gives the raw
	 * entry count.
	 */
	public static double getValuesForSleeps(List<Sleeping> sleepingList,
			Set<Map.Entry<String, List<Sleeping>>> sleepingMap, int interval) {
		double graphValue = 0.0;
		double listSize = sleepingList.size();
		double mapSize = sleepingMap.size();
		if (interval == 1) {
			graphValue = (double) listSize / mapSize;
		} else if (interval == 2) {
			graphValue = (double) listSize;
		}
		return Double.isNaN(graphValue) ? 0 : graphValue;
	}

	/**
	 * Same minute total as getValuesForAvg, but interval 1 divides by the number of days instead
	 * of the number of entries.
	 */
	public static double getValuesForTotal(List<Sleeping> sleepingList,
			Set<Map.Entry<String, List<Sleeping>>> sleepingMap, int interval) {
		double graphValue = 0.0;
		double listSize = sleepingList.size();
		double mapSize = sleepingMap.size();

		long totalTime = 0;
		for (Sleeping t : sleepingList) {
			totalTime += t.getDurationHours() * 60;
			totalTime += t.getDurationMinutes();
		}
		if (interval == 1) {
			graphValue = ((double) totalTime / 60.0) / mapSize;
		} else if (interval == 2) {
			graphValue = ((double) totalTime / 60.0);
		}
		return Double.isNaN(graphValue) ? 0 : graphValue;
	}


    /**
     * Schedules the next sleeping reminder from the newest entry of the currently selected baby.
     * With no entries, nothing is stored or scheduled, and query failures propagate as
     * SQLException.
     */
    public static void setReminder(final Context context) throws SQLException {
        final int id = ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo().getId();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        QueryBuilder<Sleeping, Integer> sleepingQuery = null;

        sleepingQuery = Constants.getHelper(context).getSleepingDao().queryBuilder();

        sleepingQuery.where().eq("babyInfo_id", id);
        // Newest start first; ID descending breaks ties between entries with the same start, so
        // queryForFirst returns the latest one added.
        sleepingQuery.orderBy("START_TIME", false);
        sleepingQuery.orderBy("ID", false);
        final Sleeping last = sleepingQuery.queryForFirst();

        if (last != null) {
            Date startTime = last.getStartTime();
            long setLastEntryTime = startTime.getTime();
            // The stored last-entry time is written only when it differs, and is committed before
            // being read back as the base for the next reminder.
            if (setLastEntryTime != sharedPreferences.getLong("sleeping_LastEntry", 0)) {
                editor.putLong("sleeping_LastEntry", setLastEntryTime);
                editor.commit();
            }

            // These preference keys and defaults must match the ones SleepingReminder writes and
            // displays. Otherwise the scheduled time and the shown settings diverge.
            long timeInMillis = Constants.getNextReminderTime(sharedPreferences.getString("sleeping_reminder_unit", "mins"),
                    sharedPreferences.getString("sleeping_reminder_value", "10"),
                    sharedPreferences.getLong("sleeping_LastEntry", 0/* default */),
                    sharedPreferences.getString("sleeping_ReminderFrom", Constants.getDefaultReminderTime(30/* default */, 0)),
                    sharedPreferences.getString("sleeping_ReminderTo", Constants.getDefaultReminderTime(30/* default */, 1)));
            Constants.showLog("ReminderTime", Constants.dateFormatter.format(new Date(timeInMillis)));
            Constants.setReminder(context, 777, timeInMillis, "Sleeping", context.getResources().getString(R.string.newEvent, ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo().getBabyName()), 0, 0, false);
        }
    }
}
