/*
 * Static helpers for solids data outside the list adapter. getFoodCount turns a record list and
 * its groups into a total or per-group count, and getMeasurementGroup buckets records by calendar
 * day. setReminder reads the selected baby's newest record, stores its time in preferences and
 * schedules the next food reminder from the user's reminder settings.
 */
package com.cg.android.babynursingrel.solids;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Solids;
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

public class SolidsExportMethods {
	public static double getFoodCount(List<Solids> solidsList, Set<Map.Entry<String, List<Solids>>> solidsGroup,
			int foodSummaryPref) {
		// foodSummaryPref 1 gives an average, so 10 records over 4 groups gives 2.5; any other
		// value keeps the total.
		double totalCount = (double) solidsList.size();
		if (foodSummaryPref == 1) {
			totalCount = totalCount / (double) solidsGroup.size();
		}
		// Zero records over zero groups yields NaN, which is reported as 0.
		if (Double.isNaN(totalCount))
			totalCount = 0;
		return totalCount;
	}

	public static Map<String, List<Solids>> getMeasurementGroup(List<Solids> solids) {
		Map<String, List<Solids>> measurementGroup = new LinkedHashMap<String, List<Solids>>();
		// Day-level key, so each calendar day becomes one group, kept in input order.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
		for (Solids solid : solids) {
			String date_group_key = sdf.format(solid.getRecordDate());

			if (measurementGroup.containsKey(date_group_key) == false) {
				List<Solids> list = new ArrayList<Solids>();
				list.add(solid);
				measurementGroup.put(date_group_key, list);
			} else {
				measurementGroup.get(date_group_key).add(solid);
			}
		}
		return measurementGroup;
	}

	public static void setReminder(Context ctx) throws SQLException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		BabyNursing app = (BabyNursing) ctx.getApplicationContext();
		int selectedBabyId = app.getSelectedBabyInfo().getId();
		QueryBuilder<Solids, Integer> qSolidsBuilder = Constants.getHelper(ctx).getSolidsDao().queryBuilder();
		qSolidsBuilder.where().eq("babyInfo_id", selectedBabyId);
		// Newest record first; when two records share a record date, the higher ID wins.
		qSolidsBuilder.orderBy("RECORD_DATE", false);
		qSolidsBuilder.orderBy("ID", false);
		Solids solids = qSolidsBuilder.queryForFirst();
		// When this baby has no records, nothing is stored or scheduled.
		if (solids != null) {
			long lastTime = solids.getRecordDate().getTime();
			// Writes only when the newest time has changed, which avoids an unneeded commit.
			if (lastTime != prefs.getLong("solids_LastEntry", 0)) {
				editor.putLong("solids_LastEntry", lastTime);
				editor.commit();
			}

			// Reads back the stored last entry, which now equals lastTime; unit, value and window
			// bounds fall back to defaults when unset.
			long reminderTime = Constants.getNextReminderTime(prefs.getString("solids_reminder_unit", "mins"),
					prefs.getString("solids_reminder_value", "10"), prefs.getLong("solids_LastEntry", 0),
					prefs.getString("solids_ReminderFrom", Constants.getDefaultReminderTime(35,
							0)), prefs.getString("solids_ReminderTo",
							Constants.getDefaultReminderTime(35, 1)));
			Constants.showLog("ReminderTime", Constants.dateFormatter.format(new Date(reminderTime)));

			Constants.setReminder(ctx,888,reminderTime,"BabyNursing",ctx.getResources().
						getString(R.string.reminder_food_message,app.getSelectedBabyInfo().getBabyName()),0,
						0,false);

		}
	}
}
