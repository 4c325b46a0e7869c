/*
 * Static helpers that summarize pumping records for export and schedule the pumping reminder.
 * getMeasurementGroup buckets records by calendar day, and its entry set has the shape of the
 * theInsertGroupList parameter the averaging methods take, where the set's size serves as the day
 * count. getPumpsAvg and getPumpsTotal convert each record's left and right volumes through
 * Constants into the unit held in the "volume" preference and add them, while getPumpsVal works
 * only from counts. setReminder reads the newest record for the selected baby from the database
 * and schedules the next alert from the stored reminder preferences.
 */
package com.cg.android.babynursingrel.pumping;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Pumping;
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
import org.joda.time.Minutes;

public class PumpingExportMethods {
	/**
	 * Group by pumping measurements per day
	 * 
	 * @param thePumpingMeasures
	 *            The Pumping measurements to group per day
	 * @return A mapping of day to measurements recorded on that day.
	 */
	static public Map<String, List<Pumping>> getMeasurementGroup(
			List<Pumping> thePumpingMeasures) {
		// A local formatter is built on each call; the key holds only month abbreviation, day and
		// year, so records at 08:00 and 21:30 on the same date share one key.
		final SimpleDateFormat groupFormatter = new SimpleDateFormat(
				"MMM dd, yyyy");
		// LinkedHashMap keeps days in the order their first record appears in the input, so the
		// output follows the input order rather than sorting by date.
		final Map<String, List<Pumping>> groupMeasures = new LinkedHashMap<String, List<Pumping>>();

		for (Pumping tm : thePumpingMeasures) {
			final String key = groupFormatter.format(tm.getStartTime());
			if (!groupMeasures.containsKey(key)) {
				final List<Pumping> pm = new ArrayList<Pumping>();
				pm.add(tm);
				groupMeasures.put(key, pm);
			} else {
				groupMeasures.get(key).add(tm);
			}
		}

		return groupMeasures;
	}
	
	/**
	 * Returns the mean number of records per group as text: groups of 3, 2 and 4 records give 9
	 * over 3 groups, which is 3, formatted with Constants.singleDecimal.
	 */
	public static String getPumpingAvgPerDay(
			Set<Map.Entry<String, List<Pumping>>> theInsertGroupList) {
		double totalPerDay = 0f;
		double avgPerDay = 0f;
		for (Map.Entry<String, List<Pumping>> pumpList : theInsertGroupList) {
			totalPerDay = totalPerDay
					+ (double) pumpList.getValue().size();
		}
		avgPerDay = (double) totalPerDay / theInsertGroupList.size();
		// An empty set makes the division 0/0, which is NaN in double arithmetic, so it is reset
		// to 0 here.
		if (Double.isNaN(avgPerDay)) {
			avgPerDay = 0f;
		}
		return String.valueOf(Constants.singleDecimal.format(avgPerDay));

	}
	public static String getPumpingDuration(Pumping pumpMeasure) {
		String time = "";
		// Joda counts whole minutes between start and end and drops any remainder, so 90 seconds
		// gives 1 and 59 seconds gives 0; an end before the start gives a negative count.
		Minutes minutes = Minutes.minutesBetween(new DateTime(
				pumpMeasure.getStartTime().getTime()), new DateTime(
				pumpMeasure.getEndTime().getTime()));
		// Only exactly 1 takes the singular, so 0 yields "0 minutes".
		if (minutes.getMinutes() == 1) {
			time = minutes.getMinutes() + " minute";
		} else {
			time = minutes.getMinutes() + " minutes";
		}
		return time;
	}
	/**
	 * Sums the converted left plus right volume of every record and divides by the record count
	 * for range 1 or 2; any other range returns 0.
	 */
	public static double getPumpsAvg(Context context,List<Pumping> thePumpingMeasurement, 
			Set<Map.Entry<String, List<Pumping>>> theInsertGroupList, int theDayRange) {
		double totalAmount = 0f;
		double avgPerDay = 0f;
		String leftBreastVolume = "";
		String rightBreastVolume = "";
		// This is the record count, so five sessions on one day divide the total by 5.
		double numberOfDays = thePumpingMeasurement.size();
		double totalDays =  theInsertGroupList.size();
		SharedPreferences myPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		for (Pumping pumpMeasure : thePumpingMeasurement) {
			Float cal;
			// Unit 0 takes the whole and decimal parts through OzValueFromPostion; any other unit
			// passes null as the whole part and only the MlValueFromPostion decimal text.
			if (pumpMeasure.getLeftBreastUnit() == 0) {
				leftBreastVolume = Constants.OzValueFromPostion(
						pumpMeasure.getLeftBreastValue(), false);
				String decimalPlaces = Constants
						.OzValueFromPostion(
								pumpMeasure.getLeftBreastValueDec(), true);
				// Both the record's unit and the "volume" preference (default 0) are offset by 80
				// before LiquidConvertor converts between them; its string result must parse as a
				// float or parseFloat throws NumberFormatException.
				cal = Float
						.parseFloat(Constants
								.LiquidConvertor(
										(80 + pumpMeasure.getLeftBreastUnit()),
										leftBreastVolume,
										decimalPlaces,
										(80 + myPref.getInt(
												"volume",
												0))));
			} else {
				String decimalPlaces = Constants
						.MlValueFromPostion(pumpMeasure
								.getLeftBreastValueDec());
				cal = Float
						.parseFloat(Constants
								.LiquidConvertor(
										(80 + pumpMeasure.getLeftBreastUnit()),
										null,
										decimalPlaces,
										(80 + myPref.getInt(
												"volume",
												0))));
			}
			Float cal1;
			// The right side follows the same two branches as the left.
			if (pumpMeasure.getRightBreastUnit() == 0) {
				rightBreastVolume = Constants.OzValueFromPostion(
						pumpMeasure.getRightBreastValue(), false);
				String decimalPlaces = Constants.OzValueFromPostion(
						pumpMeasure.getRightBreastValueDec(), true);
				cal1 = Float.parseFloat(Constants.LiquidConvertor(
						(80 + pumpMeasure.getRightBreastUnit()),
						rightBreastVolume, decimalPlaces,
						(80 + myPref.getInt("volume", 0))));
			} else {
				String decimalPlaces = Constants
						.MlValueFromPostion(pumpMeasure
								.getRightBreastValueDec());
				cal1 = Float
						.parseFloat(Constants
								.LiquidConvertor(
										(80 + pumpMeasure.getRightBreastUnit()),
										null,
										decimalPlaces,
										(80 + myPref.getInt(
												"volume",
												0))));
			}
			// Both Float values are unboxed and added to the double running total.
			totalAmount = totalAmount + cal + cal1;
		}
		// Ranges 1 and 2 give the same per-record mean.
		switch (theDayRange) {
		case 1:
			avgPerDay = (double) totalAmount / numberOfDays;
			break;
		case 2:
			avgPerDay = (double) totalAmount / numberOfDays;
			break;
		default:
			avgPerDay = 0f;
			break;

		}
		// An empty record list gives 0/0, which is reset to 0.
		if (Double.isNaN(avgPerDay)) {
			avgPerDay = 0f;
		}
		return avgPerDay;
	}
	
	/**
	 * Uses the same per-record conversion as getPumpsAvg, but range 1 divides the total by the
	 * number of day groups and range 2 returns the raw total; other ranges give 0.
	 */
	public static double getPumpsTotal(Context context,List<Pumping> thePumpingMeasurement, 
			Set<Map.Entry<String, List<Pumping>>> theInsertGroupList, int theDayRange) {
		double totalAmount = 0f;
		double avgPerDay = 0f;
		String leftBreastVolume = "";
		String rightBreastVolume = "";
		double numberOfDays = thePumpingMeasurement.size();
		double totalDays =  theInsertGroupList.size();
		SharedPreferences myPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		for (Pumping pumpMeasure : thePumpingMeasurement) {
			Float cal;
			if (pumpMeasure.getLeftBreastUnit() == 0) {
				leftBreastVolume = Constants.OzValueFromPostion(
						pumpMeasure.getLeftBreastValue(), false);
				String decimalPlaces = Constants
						.OzValueFromPostion(
								pumpMeasure.getLeftBreastValueDec(), true);
				cal = Float
						.parseFloat(Constants
								.LiquidConvertor(
										(80 + pumpMeasure.getLeftBreastUnit()),
										leftBreastVolume,
										decimalPlaces,
										(80 + myPref.getInt(
												"volume",
												0))));
			} else {
				String decimalPlaces = Constants
						.MlValueFromPostion(pumpMeasure
								.getLeftBreastValueDec());
				cal = Float
						.parseFloat(Constants
								.LiquidConvertor(
										(80 + pumpMeasure.getLeftBreastUnit()),
										null,
										decimalPlaces,
										(80 + myPref.getInt(
												"volume",
												0))));
			}
			Float cal1;
			if (pumpMeasure.getRightBreastUnit() == 0) {
				rightBreastVolume = Constants.OzValueFromPostion(
						pumpMeasure.getRightBreastValue(), false);
				String decimalPlaces = Constants.OzValueFromPostion(
						pumpMeasure.getRightBreastValueDec(), true);
				cal1 = Float.parseFloat(Constants.LiquidConvertor(
						(80 + pumpMeasure.getRightBreastUnit()),
						rightBreastVolume, decimalPlaces,
						(80 + myPref.getInt("volume", 0))));
			} else {
				String decimalPlaces = Constants
						.MlValueFromPostion(pumpMeasure
								.getRightBreastValueDec());
				cal1 = Float
						.parseFloat(Constants
								.LiquidConvertor(
										(80 + pumpMeasure.getRightBreastUnit()),
										null,
										decimalPlaces,
										(80 + myPref.getInt(
												"volume",
												0))));
			}
			totalAmount = totalAmount + cal + cal1;
		}
		switch (theDayRange) {
		case 1:
			// For example, 600 converted units over 4 day groups gives 150.
			avgPerDay = (double) totalAmount / totalDays;
			break;
		case 2:
			avgPerDay = (double) totalAmount;
			break;
		default:
			avgPerDay = 0f;
			break;

		}
		if (Double.isNaN(avgPerDay)) {
			avgPerDay = 0f;
		}
		return avgPerDay;
	}
	
	/**
	 * Works on counts only: range 1 gives records per day group, so 12 records over 4 groups gives
	 * 3, and range 2 gives the record count itself; other ranges give 0, and 0 records over 0
	 * groups yields NaN, reset below.
	 */
	public static double getPumpsVal(List<Pumping> thePumpingMeasurement, 
			Set<Map.Entry<String, List<Pumping>>> theInsertGroupList, int theDayRange) {
		double avgPerDay = 0f;
		double numberOfDays = thePumpingMeasurement.size();
		double totalDays =  theInsertGroupList.size();
		switch (theDayRange) {
		case 1:
			avgPerDay = (double) numberOfDays / totalDays;
			break;
		case 2:
			avgPerDay = (double) numberOfDays;
			break;
		default:
			avgPerDay = 0f;
			break;

		}
		if (Double.isNaN(avgPerDay)) {
			avgPerDay = 0f;
		}
		return avgPerDay;
	}
	/**
	 * Finds the newest pumping record for the selected baby and, when one exists, schedules the
	 * next pumping reminder from it; with no records nothing is stored or scheduled.
	 */
	public static void setReminder(Context mContext) throws SQLException {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		// The application context must be a BabyNursing instance, or this cast throws
		// ClassCastException.
		int currentBabyId = ((BabyNursing) mContext.getApplicationContext()).getSelectedBabyInfo().getId();
			QueryBuilder<Pumping, Integer> pumpingQueryBuilder = Constants
					.getHelper(mContext).getPumpingDao().queryBuilder();
			pumpingQueryBuilder.where().eq("babyInfo_id", currentBabyId);
			// Ordering by START_TIME descending makes queryForFirst return the most recent
			// session.
			pumpingQueryBuilder.orderBy("START_TIME", false);
			Pumping pumpingMeasure = pumpingQueryBuilder.queryForFirst();
			if (pumpingMeasure != null) {
				// Check if the last entry time is stored
				long latestTime = pumpingMeasure.getStartTime().getTime();
				// The write happens only when the stored value differs; commit is synchronous, so
				// the read of pumping_LastEntry below sees the new time.
				if (latestTime != sp.getLong("pumping_LastEntry", 0)) {
					editor.putLong("pumping_LastEntry", latestTime);
					editor.commit();
				}

				// Unset preferences fall back to "mins", "10" and the default window from
				// Constants.getDefaultReminderTime.
				long ReminderTime = Constants.getNextReminderTime(
						sp.getString("pumping_reminder_unit", "mins"),
						sp.getString("pumping_reminder_value", "10"),
						sp.getLong("pumping_LastEntry", 0),
						sp.getString("pumping_ReminderFrom",
								Constants.getDefaultReminderTime(15, 0)),
						sp.getString("pumping_ReminderTo",
								Constants.getDefaultReminderTime(15, 1)));
				Constants.showLog("ReminderTime", Constants.dateFormatter
						.format(new Date(ReminderTime)));
				// The message string is filled in with the selected baby's name.
				Constants.setReminder(
						mContext,
						444,
						ReminderTime,
						"BabyNursing",
						mContext.getResources().getString(
								R.string.pumping_reminder_message,
								(((BabyNursing) mContext.getApplicationContext())
										.getSelectedBabyInfo().getBabyName())),
						0, 0, false);
			}
	}
}
