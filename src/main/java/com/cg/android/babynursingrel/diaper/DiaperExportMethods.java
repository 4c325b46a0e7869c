/*
 * Static helpers for diaper summaries and reminders. The count methods apply one set of type rules
 * to a list of records and return the figure as text. getMeasurementGroup groups records by
 * calendar day. setReminder finds the selected baby's latest record and schedules the next diaper
 * alarm from saved preferences.
 */
package com.cg.android.babynursingrel.diaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DiaperExportMethods {

	/**
	 * Uses the same rules as the adapter: type 3 adds to wet and BM, and type 0 subtracts one from
	 * the total. Types 1, 1, 0 give wet 2, BM 0 and total 3 - 1 = 2.
	 */
	private static double getDiaperValues(int typeOfDiaper, List<Diaper> list) {
		double finalvalue = 0.0;
		double displayCount = 0.0;
		double getWetVal = 0.0;
		double getBmVal = 0.0;
		double getBothVal = 0.0;
		for (Diaper tempDiaper : list) {
			int value = tempDiaper.getDiaperType();
			displayCount++;
			// type 0 entries are taken back out of the total
			if (value == 0) {
				getBothVal--;
			} else if (1 == value) {
				getWetVal++;
			} else if (2 == value) {
				getBmVal++;
			} else if (3 == value) {
				getWetVal++;
				getBmVal++;
			}
		}
		if (typeOfDiaper == 1) {
			finalvalue = getWetVal;
		} else if (typeOfDiaper == 2) {
			finalvalue = getBmVal;
		} else if (typeOfDiaper == 3) {
			finalvalue = displayCount + getBothVal;
		}
		return finalvalue;
	}

	public static String getWetDiapers(List<Diaper> list) {
		double wetDiaper = getDiaperValues(1, list);
		// The count is formatted through Constants.singleDecimal.
		return String.valueOf(Constants.singleDecimal.format(wetDiaper));
	}

	/**
	 * Each pass overwrites the value, so the result is the wet count of the last entry in the
	 * set's iteration order, unformatted (for example "3.0"); an empty set gives "0.0".
	 */
	public static String getWetDiapersPerDay(Set<Entry<String, List<Diaper>>> set) {
		double wetDiaper = 0.0;
		Iterator<?> it = set.iterator();
		while (it.hasNext()) {
			Entry<?, ?> pairs = (Entry<?, ?>) it.next();
			wetDiaper = getDiaperValues(1, (List<Diaper>) pairs.getValue());
		}
		return String.valueOf(wetDiaper);
	}

	public static String getBMDiapers(List<Diaper> list) {
		double bmDiaper = getDiaperValues(2, list);
		return String.valueOf(Constants.singleDecimal.format(bmDiaper));
	}

	/**
	 * Same last-entry rule as getWetDiapersPerDay, applied to BM counts.
	 */
	public static String getBMDiapersPerDay(Set<Entry<String, List<Diaper>>> set) {
		double bmDiaper = 0.0;
		Iterator<?> it = set.iterator();
		while (it.hasNext()) {
			Entry<?, ?> pairs = (Entry<?, ?>) it.next();
			bmDiaper = getDiaperValues(2, (List<Diaper>) pairs.getValue());
		}
		return String.valueOf(bmDiaper);
	}

	public static String getTotalDiapers(List<Diaper> list) {
		double totalDiaper = getDiaperValues(3, list);
		return String.valueOf(Constants.singleDecimal.format(totalDiaper));
	}

	/**
	 * Same last-entry rule, applied to the total.
	 */
	public static String getTotalDiapersPerDay(Set<Entry<String, List<Diaper>>> set) {
		double totalDiaper = 0.0;
		Iterator<?> it = set.iterator();
		while (it.hasNext()) {
			Entry<?, ?> pairs = (Entry<?, ?>) it.next();
			totalDiaper = getDiaperValues(3, (List<Diaper>) pairs.getValue());
		}
		return String.valueOf(totalDiaper);
	}

	/**
	 * The "MMM dd, yyyy" key holds month, day and year, so each group is one calendar day, kept in
	 * first-seen order; a new formatter is made on each call.
	 */
	public static Map<String, List<Diaper>> getMeasurementGroup(List<Diaper> list) {
		SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM dd, yyyy");
		Map<String, List<Diaper>> groupedMap = new LinkedHashMap<String, List<Diaper>>();
		for (Diaper record : list) {
			String key = groupDateFormatter.format(record.getRecordDate());
			if (!groupedMap.containsKey(key)) {
				List<Diaper> recordList = new ArrayList<Diaper>();
				recordList.add(record);
				groupedMap.put(key, recordList);
			} else {
				groupedMap.get(key).add(record);
			}
		}
		return groupedMap;
	}

	public static void setReminder(Context context) throws SQLException {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		int babyId = ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo().getId();
		// Picks the selected baby's latest record: newest RECORD_DATE first, with the higher ID
		// winning a tie.
		QueryBuilder<Diaper, Integer> queryBuilder = Constants.getHelper(context).getDiaperDao().queryBuilder();
		queryBuilder.where().eq("babyInfo_id", babyId);
		queryBuilder.orderBy("RECORD_DATE", false);
		queryBuilder.orderBy("ID", false);
		Diaper diaperObject = queryBuilder.queryForFirst();
		long lastDiaperEntryTime = 0, nextDiaperAlarmTime = 0;

		// Without any record, no alarm is scheduled.
		if (diaperObject != null) {
			lastDiaperEntryTime = diaperObject.getRecordDate().getTime();
			// The time is committed before it is read back below, so the next reminder is computed
			// from this record. The defaults "mins" and "10" apply when the settings screen never
			// saved a unit or value.
			if (lastDiaperEntryTime != sp.getLong("diaper_LastEntry", 0)) {
				editor.putLong("diaper_LastEntry", lastDiaperEntryTime);
				editor.commit();
			}

			nextDiaperAlarmTime = Constants.getNextReminderTime(sp.getString("diaper_reminder_unit", "mins"),
					sp.getString("diaper_reminder_value", "10"), sp.getLong("diaper_LastEntry", 0),
					sp.getString("diaper_ReminderFrom", Constants.getDefaultReminderTime(25, 0)),
					sp.getString("diaper_ReminderTo", Constants.getDefaultReminderTime(25, 1)));
			Constants.showLog("ReminderTime", Constants.dateFormatter.format(new Date(nextDiaperAlarmTime)));
			// Schedules the alarm with request id 666 and puts the baby's name in the message.
			Constants.setReminder(context, 666, nextDiaperAlarmTime, "BabyNursing", context.getResources().getString(R.string.diaperReminderMessage, ((BabyNursing) context.getApplicationContext())
					.getSelectedBabyInfo().getBabyName()), 0, 0, false);
		}

	}
}
