/*
 * Static helpers behind the bottle-feeding summaries and the bottle reminder. getMeasurementGroup
 * builds a day-keyed map whose entry set is the mapList shape the summary methods take. The volume
 * methods convert each record's start and end amounts into the unit saved under the "volume"
 * preference and sum the difference. recordsPer picks a per-day figure (1) or an overall figure
 * (2). setReminder reads the latest bottle for the selected baby from the database and schedules
 * the next reminder from the saved interval and time window.
 */
package com.cg.android.babynursingrel.bottle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Bottle;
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

public class BottleExportMethods {

    /**
     * Counts every bottle across all day groups and divides by the number of groups. For example,
     * groups holding 3 and 5 bottles give 8 / 2 = 4.0, formatted through Constants.singleDecimal.
     */
    public static String getAverageBottlesPerDay(Set<Map.Entry<String, List<Bottle>>> mapList)
    {
        double totalBottle = 0;
        for (Map.Entry<String, List<Bottle>> entrMap : mapList) {
            totalBottle +=  entrMap.getValue().size();
        }

        double averageBottle = totalBottle / mapList.size();

        // An empty set gives 0.0 / 0, which is NaN, so it is reported as 0.
        if(Double.isNaN(averageBottle))
            averageBottle=0;

        return "" + Constants.singleDecimal.format(averageBottle);
    }

    /**
     * Mean amount consumed per record, in the unit saved under "volume". recordsPer 1 and 2 both
     * divide the net total by the number of records, and any other value returns 0.
     */
    public static double getBottleAvgValue(Context context, List<Bottle> feedList,
                                         Set<Map.Entry<String, List<Bottle>>> mapList,
                                         int recordsPer)
    {
        double avgVolume = 0;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        double totalFeed = 0;
        double startConvQty = 0;
        double endConvQty = 0;

        for (Bottle bottle : feedList) {

            // Unit 0 reads a whole and a decimal value through OzValueFromPostion. Any other unit
            // reads one value through MlValueFromPostion.
            if (bottle.getStartedAtUnit() == 0) {
                String valueInOz = Constants.OzValueFromPostion(bottle.getStartedAtValue(), false);
                String valueInOzDec = Constants.OzValueFromPostion(bottle.getStartedAtValueDec(), true);

                // The record's unit and the preferred "volume" unit are both passed with the same
                // offset of 80, and the string LiquidConvertor returns is parsed back to a number.
                startConvQty = Float.parseFloat(Constants.LiquidConvertor(
                        bottle.getStartedAtUnit() + 80, valueInOz, valueInOzDec,
                        sharedPreferences.getInt("volume", 0)
                                + 80));

            } else {
                String mlVal = Constants.MlValueFromPostion(bottle.getStartedAtValue());
                startConvQty = Float.parseFloat(Constants.LiquidConvertor(
                        bottle.getStartedAtUnit() + 80,
                        null, mlVal,
                        sharedPreferences.getInt("volume", 0)
                                + 80));
            }

            if (bottle.getEndedAtUnit() == 0) {
                String valueInOz = Constants.OzValueFromPostion(bottle.getEndedAtValue(),
                        false);
                String valueInOzDec = Constants.OzValueFromPostion(bottle.getEndedAtValueDec(),
                        true);

                endConvQty = Float.parseFloat(Constants.LiquidConvertor(
                        bottle.getEndedAtUnit() + 80, valueInOz, valueInOzDec,
                        sharedPreferences.getInt("volume", 0)
                                + 80));

            } else {
                String mlVal = Constants.MlValueFromPostion(bottle.getEndedAtValue());
                endConvQty = Float
                        .parseFloat(Constants.LiquidConvertor(bottle.getEndedAtUnit()+80, null, mlVal,
                                sharedPreferences.getInt("volume", 0)+80));
            }

            // The consumed amount is the start reading minus the end reading, so starting at 6 and
            // ending at 2 adds 4.
            totalFeed += (startConvQty - endConvQty);
        }

        if(recordsPer==1)
        {
            avgVolume = totalFeed / feedList.size();
        }
        else if(recordsPer==2)
        {
            avgVolume = totalFeed / feedList.size();
        }

        // An empty feedList divides 0 by 0, and the resulting NaN is turned into 0.
        if(Double.isNaN(avgVolume))
            avgVolume=0;

        return avgVolume;
    }

    /**
     * Uses the same per-record conversion as getBottleAvgValue. recordsPer 1 divides the net total
     * by the number of day groups and recordsPer 2 returns it unchanged, so net amounts 4, 5 and 6
     * over two days give 7.5 or 15. Other recordsPer values return 0.
     */
    public static double getBottleTotalValue(Context context, List<Bottle> feedList,
                                             Set<Map.Entry<String, List<Bottle>>> mapList,
                                             int recordsPer) {
        double totalVolume = 0;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        double totalFeed = 0;
        double startConvQty = 0;
        double endConvQty = 0;

        for (Bottle bottle : feedList) {

            if (bottle.getStartedAtUnit() == 0) {
                String valueInOz = Constants.OzValueFromPostion(bottle.getStartedAtValue(), false);
                String valueInOzDec = Constants.OzValueFromPostion(bottle.getStartedAtValueDec(), true);

                startConvQty = Float.parseFloat(Constants.LiquidConvertor(
                        bottle.getStartedAtUnit() + 80, valueInOz, valueInOzDec,
                        sharedPreferences.getInt("volume", 0)
                                + 80));

            } else {
                String mlVal = Constants.MlValueFromPostion(bottle.getStartedAtValue());
                startConvQty = Float.parseFloat(Constants.LiquidConvertor(
                        bottle.getStartedAtUnit() + 80,
                        null, mlVal,
                        sharedPreferences.getInt("volume", 0)
                                + 80));
            }

            if (bottle.getEndedAtUnit() == 0) {
                String valueInOz = Constants.OzValueFromPostion(bottle.getEndedAtValue(),
                        false);
                String valueInOzDec = Constants.OzValueFromPostion(bottle.getEndedAtValueDec(),
                        true);

                endConvQty = Float.parseFloat(Constants.LiquidConvertor(
                        bottle.getEndedAtUnit() + 80, valueInOz, valueInOzDec,
                        sharedPreferences.getInt("volume", 0)
                                + 80));

            } else {
                String mlVal = Constants.MlValueFromPostion(bottle.getEndedAtValue());
                endConvQty = Float
                        .parseFloat(Constants.LiquidConvertor(bottle.getEndedAtUnit()+80, null, mlVal,
                                sharedPreferences.getInt("volume", 0)+80));
            }

            totalFeed += (startConvQty - endConvQty);
        }

        if(recordsPer==1)
        {
            totalVolume = totalFeed / mapList.size();
        }
        else if(recordsPer==2)
        {
            totalVolume = totalFeed;
        }

        // Only the 0 / 0 case yields NaN here, and it is reported as 0.
        if(Double.isNaN(totalVolume))
            totalVolume=0;

        return totalVolume;
    }

    /**
     * Number of records, either per day group (recordsPer 1) or in total (recordsPer 2). The cast
     * keeps the division fractional, so 7 records over 2 days give 3.5 instead of 3.
     */
    public static double getBottleFeedValue(List<Bottle> feedList,
                                         Set<Map.Entry<String, List<Bottle>>> mapList,
                                         int recordsPer)
    {

        double avgBottles = 0;

        if(recordsPer==1)
        {
            avgBottles = (double)feedList.size() / mapList.size();
        }
        else if(recordsPer==2)
        {
            avgBottles = feedList.size();
        }

        // With recordsPer 1 and both collections empty the result is NaN, which is reported as 0.
        if(Double.isNaN(avgBottles))
            avgBottles=0;

        return avgBottles;
    }

    /**
     * Buckets records by the calendar day of their start time, using the pattern MMM dd, yyyy in
     * the default locale. The LinkedHashMap keeps days in the order their first record appears in
     * feedList, and each day's list keeps input order.
     */
    public static Map<String, List<Bottle>> getMeasurementGroup(List<Bottle> feedList) {

        SimpleDateFormat groupSplit = new SimpleDateFormat("MMM dd, yyyy");

        Map<String, List<Bottle>> fGroup = new LinkedHashMap<String, List<Bottle>>();

        List<Bottle> tempCat;
        String key;

        for (Bottle feed : feedList) {

            key = groupSplit.format(feed.getStartTime());

            if (!fGroup.containsKey(key)) {
                tempCat = new ArrayList<Bottle>();
                tempCat.add(feed);
                fGroup.put(key, tempCat);
            } else {
                tempCat = fGroup.get(key);
                tempCat.add(feed);
            }

        }

        return fGroup;
    }


    /**
     * Whole minutes from start to end as counted by Joda's Minutes.minutesBetween, which drops
     * partial minutes: 90 seconds gives "1 minute" and 0 seconds gives "0 minutes". Only exactly 1
     * uses the singular.
     */
    public static String getBottleDuration(Bottle feed){
        Minutes minutes = Minutes.minutesBetween(new DateTime(feed.getStartTime().getTime()),
                new DateTime(feed.getEndTime().getTime()));

        if(minutes.getMinutes() == 1)
            return minutes.getMinutes() + " minute";
        else
            return minutes.getMinutes() + " minutes";
    }

    public static void setReminder(Context context) throws SQLException {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The reminder is tied to whichever baby the application object currently has selected.
        int id = ((BabyNursing) context
                .getApplicationContext()).getSelectedBabyInfo().getId();

        QueryBuilder<Bottle, Integer> timelineQueryBuilder = Constants
                .getHelper(context).getBottleDao().queryBuilder();
        // Takes the newest record by start time, with the higher ID winning a tie. When the baby
        // has no records, nothing is scheduled.
        timelineQueryBuilder.where().eq("babyInfo_id", id);
        timelineQueryBuilder.orderBy("START_TIME", false);
        timelineQueryBuilder.orderBy("ID", false);
        Bottle feed = timelineQueryBuilder.queryForFirst();

        if (feed != null) {

            long lastFeedTime = feed.getStartTime().getTime();

            // The stored last-entry time is rewritten only when it differs. It is committed before
            // getNextReminderTime reads it back from the preferences just below.
            if (lastFeedTime != sharedPreferences.getLong(
                    "bottle_LastEntry", 0)) {
                editor.putLong( "bottle_LastEntry",
                        lastFeedTime);
                editor.commit();
            }

            // The interval unit and value are the spinner labels saved by the reminder screen,
            // defaulting to "mins" and "10". The from/to strings default to
            // Constants.getDefaultReminderTime values.
            long nextFeedMin = Constants.getNextReminderTime(
                    sharedPreferences.getString("bottle_reminder_unit",
                            "mins"), sharedPreferences.getString(
                            "bottle_reminder_value", "10"),
                    sharedPreferences.getLong("bottle_LastEntry", 0),
                    sharedPreferences.getString(
                            "bottle_ReminderFrom",
                            Constants.getDefaultReminderTime(19, 0)),
                    sharedPreferences.getString("bottle_ReminderTo",
                            Constants.getDefaultReminderTime(19, 1)));

            Constants.showLog("ReminderTime",
                    Constants.dateFormatter.format(new Date(nextFeedMin)));

            // Schedules the notification at the computed time under the fixed id 555, with a
            // message naming the selected baby.
            Constants
                    .setReminder(
                            context,
                            555,
                            nextFeedMin,
                            "BabyNursing",
                            context.getResources().getString(
                                    R.string.bottle_notify_msg,
                                    ((BabyNursing) context
                                            .getApplicationContext())
                                            .getSelectedBabyInfo().getBabyName()),
                            0, 0, false);
        }
    }

}
