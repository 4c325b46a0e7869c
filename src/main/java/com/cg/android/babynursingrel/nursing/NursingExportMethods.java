/*
 * Static helpers that turn lists of Nursing records into the figures and text used by nursing
 * summaries and exports, plus two routines that act on the selected baby's stored data. Most
 * statistics get each session's length in whole minutes with Joda-Time Minutes.minutesBetween on
 * start and end, then sum it, average it per session or average it per day. The per-day figures
 * take the entry set of a date-keyed map such as the one getMeasurementGroup or
 * getNursingExportGroup builds, so the caller must pass the days that match the record list.
 * Several methods turn a NaN division result into 0. setRecordWhenTimerOverShoots saves a two-hour
 * record for a nursing stopwatch left running past two hours and resets it, and setReminder
 * schedules the next nursing reminder from the newest entry.
 */
package com.cg.android.babynursingrel.nursing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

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
import org.joda.time.PeriodType;

/**
 * Holds only static methods and no fields, so its methods share no state and may be called in any
 * order.
 */
public class NursingExportMethods {

    /**
     * Buckets records by the day of their start time, keyed by the MMM dd, yyyy text in the
     * default locale and time zone; the LinkedHashMap keeps days in the order they first appear in
     * the input, and each day's list keeps input order.
     */
    public static Map<String, List<Nursing>> getMeasurementGroup(List<Nursing> nursingMeasurementList)
    {
        SimpleDateFormat groupSplitter=new SimpleDateFormat("MMM dd, yyyy");

        Map<String,List<Nursing>> nursingGroup = new LinkedHashMap();
        for (Nursing nursing:nursingMeasurementList)
        {

            String date=groupSplitter.format(nursing.getStartTime());
            if(!nursingGroup.containsKey(date))
            {
                List<Nursing> nursingList=new ArrayList<>();
                nursingList.add(nursing);
                nursingGroup.put(date,nursingList);
            }
            else
            {
                nursingGroup.get(date).add(nursing);
            }
        }
        return  nursingGroup;
    }

    /**
     * Returns the average session length in minutes. Mode 1 averages per-day means: each day's
     * minutes are divided by that day's count of records with a nonzero id, and the sum of these
     * means is divided by the size of feedingCountsList. For example, days with sessions of 10 and
     * 20 minutes (mean 15) and of 30 minutes (mean 30), over 2 days, give 22.5. Mode 2 divides
     * total minutes by the record count, so 10, 20 and 30 give 20. Any other mode gives 0.
     */
    public static double getNursingAvg(List<Nursing> nursingMeasurementList,Set<Map.Entry<String, List<Nursing>>> feedingCountsList,int mode)
    {
        double keys=feedingCountsList.size();
        double values=nursingMeasurementList.size();
        double minutes=0;
        Map<String, List<Nursing>> dateRecords = new LinkedHashMap();
        // The two-digit-year key is used only inside this method to split the records by day.
        SimpleDateFormat groupSplitter=new SimpleDateFormat("MMM dd, yy");
        for (Nursing nursing:nursingMeasurementList)
        {
            String date=groupSplitter.format(nursing.getStartTime());
            if(!dateRecords.containsKey(date))
            {
                List<Nursing> dateRecord=new ArrayList<>();
                dateRecord.add(nursing);
                dateRecords.put(date,dateRecord);
            }
            else
            {
                dateRecords.get(date).add(nursing);
            }
        }
        // This total over every record is used only by mode 2.
        for (Nursing nursing:nursingMeasurementList)
            {
                DateTime startDate = new DateTime(nursing.getStartTime().getTime());
                DateTime endDate = new DateTime(nursing.getEndTime().getTime());
                Minutes minutesColumn = Minutes.minutesBetween(startDate, endDate);
                minutes=minutes+minutesColumn.getMinutes();
            }
        double getValue;
        switch(mode) {
            case 1:
                double sum = 0;
                double days;
                for (String date : dateRecords.keySet()) {
                    double dayMinutes = 0;
                    List<Nursing> dateRecord = dateRecords.get(date);
                    days = 0;
                    for (int i = 0; i < dateRecord.size(); i++) {
                        // Records with id 0 add neither minutes nor a count; id 0 is what the
                        // month-wise adapter checks to tell its generated hourly fillers apart.
                        if(dateRecord.get(i).getId()!=0)
                        {
                            days=days+1;
                            Interval interval = new Interval(Math.min(dateRecord.get(i).getStartTime().getTime(), dateRecord.get(i).getEndTime().getTime()), Math.max(dateRecord.get(i).getStartTime().getTime(), dateRecord.get(i).getEndTime().getTime()));
                            interval.toPeriod(PeriodType.yearMonthDayTime());
                            DateTime startDay = new DateTime(dateRecord.get(i).getStartTime().getTime());
                            DateTime endDay = new DateTime(dateRecord.get(i).getEndTime().getTime());
                            Minutes minutRecordCounts = Minutes.minutesBetween(startDay, endDay);
                            dayMinutes=dayMinutes+minutRecordCounts.getMinutes();

                        }
                    }
                    sum = (dayMinutes / days) + sum;
                }
                // keys comes from the caller's set, not from dateRecords, so the result is only a
                // per-day mean when both hold the same days.
                getValue = sum / keys;
                break;
            case 2:
                getValue = minutes / values;
                break;
            default:
                getValue = 0;
                break;
        }

        // An empty list in mode 2 divides 0 by 0, and the NaN is reported as 0.
        if(Double.isNaN(getValue)){
            getValue= 0;
        }
        // Formats with the shared Constants.singleDecimal format and parses the text back, so the
        // returned double carries that format's rounding.
        return Double.valueOf(Constants.singleDecimal.format(getValue));
    }

    /**
     * Gives the mean session length as text with a unit, e.g. sessions of 3 and 4 minutes give 3.5
     * formatted plus " minutes"; the singular is used whenever the mean is 1 or lower, including
     * 0.
     */
    public static String getNursingAvg(List<Nursing> nursingMeasurementList)
    {
        double minutes=0;
        String getQuantity="";
        for (Nursing nursing:nursingMeasurementList)
        {
            DateTime startDate = new DateTime(nursing.getStartTime().getTime());
            DateTime endDate = new DateTime(nursing.getEndTime().getTime());
            Minutes minutesColumn = Minutes.minutesBetween(startDate, endDate);
            minutes=minutes+minutesColumn.getMinutes();

        }
        if(minutes/nursingMeasurementList.size()>1)
        {
            getQuantity=getQuantity+Constants.singleDecimal.format(minutes/nursingMeasurementList.size())+" minutes";
        }
        else
        {
            getQuantity=getQuantity+Constants.singleDecimal.format(minutes/nursingMeasurementList.size())+" minute";
        }

        return getQuantity;
    }

    /**
     * Only an exact "L" gives the left-breast text; any other value falls to the right-breast
     * text. The breast value must not be null, since equals is called on it.
     */
    public static String getNursingBreastSide(Nursing nursing)
    {
        String nursingBreast="";
        if(nursing.getBreast().equals("L"))
        {
            nursingBreast="Nursed from left breast";
        }
        else
        {
            nursingBreast="Nursed from right breast";
        }
        return nursingBreast;
    }

    /**
     * Joda-Time truncates to whole minutes, so a 90-second session reads "1 minute" and a
     * 59-second one "0 minutes"; only exactly 1 takes the singular.
     */
    public static String getNursingDuration(Nursing nursing)
    {

        String nursingDuration="";

        DateTime startDay = new DateTime(nursing.getStartTime().getTime());
        DateTime endDay = new DateTime(nursing.getEndTime().getTime());
        Minutes minutRecordCounts = Minutes.minutesBetween(startDay, endDay);
        if(minutRecordCounts.getMinutes()==1)
        {
            nursingDuration=nursingDuration+minutRecordCounts.getMinutes()+" minute";
        }
        else
        {
            nursingDuration=nursingDuration+minutRecordCounts.getMinutes()+" minutes";
        }
        return nursingDuration;
    }

    /**
     * Same bucketing as getMeasurementGroup: one list per start-time day under the MMM dd, yyyy
     * pattern, days in first-seen order.
     */
    public static Map<String, List<Nursing>> getNursingExportGroup(List<Nursing> nursingMeasurementList)
    {
        SimpleDateFormat groupSplitter=new SimpleDateFormat("MMM dd, yyyy");
        Map<String,List<Nursing>> nursingGroup = new LinkedHashMap();
        for (Nursing nursing:nursingMeasurementList)
        {
            String date=groupSplitter.format(nursing.getStartTime());
            if(!nursingGroup.containsKey(date))
            {
                List<Nursing> nursingList=new ArrayList<>();
                nursingList.add(nursing);
                nursingGroup.put(date,nursingList);
            }
            else
            {
                nursingGroup.get(date).add(nursing);
            }
        }
        return  nursingGroup;
    }

    /**
     * Average count of records per day: the summed list sizes over the number of days, e.g. days
     * with 3 and 5 feeds give 4, returned as text through Constants.singleDecimal. An empty set
     * gives 0/0, reported as 0.
     */
    public static String getNursingFeedingAvgPerDay(Set<Map.Entry<String, List<Nursing>>> feedingCountsList)
    {
        double sum=0;
        for (Map.Entry<String,List<Nursing>> nursingGroup : feedingCountsList)
        {
            List<Nursing> dateRecord=nursingGroup.getValue();
            sum=sum+dateRecord.size();
        }
        double getValue=sum/feedingCountsList.size();

        if(Double.isNaN(getValue)){
            getValue= 0;
        }
        return String.valueOf(Constants.singleDecimal.format(getValue));
    }

    /**
     * Mode 1 gives records per day (record count over day count), mode 2 the raw record count, any
     * other mode 0. The value is not rounded. Only 0/0, no records over no days, is NaN and is
     * turned into 0.
     */
    public static double getNursingFeeds(List<Nursing> nursingMeasurementList,Set<Map.Entry<String, List<Nursing>>> feedingCountsList,int mode)
    {
        double keys=feedingCountsList.size();
        double values=nursingMeasurementList.size();
        double getValue;
        switch(mode) {
            case 1:
                getValue = values / keys;
                break;
            case 2:
                getValue = values;
                break;
            default:
                getValue = 0;
                break;
        }

        if(Double.isNaN(getValue)){
            getValue= 0;
        }
        return getValue;
    }

    /**
     * Mode 1 gives total minutes divided by the caller's day count, mode 2 the total minutes,
     * other modes 0, all unrounded. Sessions of 30 and 45 minutes over 3 days give 25 in mode 1
     * and 75 in mode 2.
     */
    public static double getNursingTotal(List<Nursing> nursingMeasurementList,Set<Map.Entry<String, List<Nursing>>> feedingCountsList,int mode)
    {
        double keys=feedingCountsList.size();
        double values=nursingMeasurementList.size();
        double minutes=0;
        for (Nursing nursing:nursingMeasurementList)
        {
            DateTime startDay = new DateTime(nursing.getStartTime().getTime());
            DateTime endDay = new DateTime(nursing.getEndTime().getTime());
            Minutes minutRecordCounts = Minutes.minutesBetween(startDay, endDay);
            minutes=minutes+minutRecordCounts.getMinutes();
        }

        double getValue;
        switch(mode) {
            case 1:
                getValue = minutes / keys;
                break;
            case 2:
                getValue = minutes;
                break;
            default:
                getValue = 0;
                break;
        }

        if(Double.isNaN(getValue)){
            getValue= 0;
        }
        return getValue;
    }

    /**
     * Total whole minutes across all records as text; 0 or 1 takes the singular unit, so an empty
     * list yields the formatted 0 plus " minute".
     */
    public static String getNursingTotal(List<Nursing> nursingMeasurementList)
    {
        String getQuantity="";
        int sum = 0;
        for (Nursing nursing:nursingMeasurementList)
        {

            DateTime startDay = new DateTime(nursing.getStartTime().getTime());
            DateTime endDay = new DateTime(nursing.getEndTime().getTime());
            Minutes minutRecordCounts = Minutes.minutesBetween(startDay, endDay);

            sum=sum+minutRecordCounts.getMinutes();

        }
        if(sum>1)
        {
            getQuantity=getQuantity+Constants.singleDecimal.format(sum)+" minutes";
        }
        else
        {
            getQuantity=getQuantity+Constants.singleDecimal.format(sum)+" minute";
        }
        return getQuantity;
    }

    /**
     * Average total nursing minutes per day: every session in every day is summed, then divided by
     * the number of days. Days of 60 and 30 minutes and of 30 minutes give 120 / 2 = 60.
     */
    public static String getNursingTotalPerDay(Set<Map.Entry<String, List<Nursing>>> feedingCountsList)
    {
        double sum=0;
        for (Map.Entry<String,List<Nursing>> nursingGroup : feedingCountsList)
        {

            List<Nursing> dateRecord=nursingGroup.getValue();
            for (Nursing nursing :dateRecord)
            {
                DateTime startDay = new DateTime(nursing.getStartTime().getTime());
                DateTime endDay = new DateTime(nursing.getEndTime().getTime());
                Minutes minutRecordCounts = Minutes.minutesBetween(startDay, endDay);
                sum=sum+minutRecordCounts.getMinutes();
            }
        }
        double getValue=sum/feedingCountsList.size();

        if(Double.isNaN(getValue)){
            getValue= 0;
        }

        return String.valueOf(Constants.singleDecimal.format(getValue));
    }

    /**
     * Average of per-day mean session lengths: each day's minutes are divided by that day's own
     * session count, then the means are averaged over the days. Days of (10, 20) and (30) give (15
     * + 30) / 2 = 22.5. Unlike mode 1 of getNursingAvg, every record counts whatever its id.
     */
    public static String getNusringAverageAmountPerDay(Set<Map.Entry<String, List<Nursing>>> feedingCountsList)
    {

        double sum=0;
        for (Map.Entry<String,List<Nursing>> nursingGroup : feedingCountsList)
        {
            List<Nursing> dateRecord=nursingGroup.getValue();
            double minutes=0;
            for (Nursing nursing :dateRecord)
            {
                DateTime startDay = new DateTime(nursing.getStartTime().getTime());
                DateTime endDay = new DateTime(nursing.getEndTime().getTime());
                Minutes minutRecordCounts = Minutes.minutesBetween(startDay, endDay);
                minutes=minutes+minutRecordCounts.getMinutes();
            }
            sum=(minutes/ dateRecord.size())+sum;

        }
        double getValue=sum/feedingCountsList.size();

        if(Double.isNaN(getValue)){
            getValue= 0;
        }

        return String.valueOf(Constants.singleDecimal.format(getValue));
    }

    /**
     * Acts only when this baby's running flag is set and more than two hours have passed since the
     * start time stored under stopwatch_nursing_ plus the baby id. If the preFill preference is on
     * (default true) it stores a two-hour session from that start. The dialog and
     * Constants.resetStopWatch then run whether or not preFill is on.
     */
    public static void setRecordWhenTimerOverShoots(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        long currentSwipeTime = System.currentTimeMillis();
        BabyInfo babyInfo = ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo();
        String stopWatchPref = "stopwatch_nursing_" + babyInfo.getId();
        String runningPref = "timer_on_nursing_" + babyInfo.getId();

        // With no stored start the default is now, so the elapsed time is about zero and the check
        // below fails.
        long prevSwipeTime = settings.getLong(stopWatchPref, System.currentTimeMillis());

        Resources resources = context.getResources();
        // 7,200,000 ms; the same value is written out as a literal for the saved end times.
        final long limit = 2 * 60 * 60 * 1000; //2 hours
        if (settings.getBoolean(runningPref, false) && limit < currentSwipeTime - prevSwipeTime) {
            if (settings.getBoolean("preFill", true)) {
                final Nursing nursingDiapers;
                int babyId = ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo().getId();
                try {
                    // Looks for this baby's rows whose start and end both equal the epoch, newest
                    // id first; if one exists it is filled in with the two-hour span instead of a
                    // new row being added.
                    Dao<Nursing, Integer> nursingDao = Constants.getHelper(context).getNursingDao();
                    QueryBuilder<Nursing, Integer> queryBuilder = nursingDao.queryBuilder();
                    Where wre = queryBuilder.where();
                    wre.eq("START_TIME", new Date(0));
                    wre.and();
                    wre.eq("END_TIME", new Date(0));
                    wre.and();
                    wre.eq("babyInfo_id", babyId);
                    queryBuilder.orderBy("ID", false);
                    List<Nursing> nursingList = nursingDao.query(queryBuilder.prepare());
                    if (nursingList != null && nursingList.size() > 0) {
                        // Only the newest matching row is updated; its notes, breast and position
                        // stay the same.
                        nursingDiapers = nursingList.get(0);
                        nursingDiapers.setStartTime(new Date(prevSwipeTime));
                        nursingDiapers.setEndTime(new Date(prevSwipeTime + 7200000));
                        nursingDiapers.setNotes(nursingDiapers.getNotes());
                        nursingDiapers.setBreast(nursingDiapers.getBreast());
                        nursingDiapers.setPostion(nursingDiapers.getPostion());
                        nursingDao.update(nursingDiapers);
                    } else {
                        nursingDiapers = null;
                    }

                    // With no epoch row, a new record is created; its position is the size of the
                    // position list, and its breast comes from the per-baby left/right button
                    // preferences, left winning if both are set and an empty string if neither is.
                    if (nursingDiapers == null) {
                        List<NursingPositionDB> itemsList = Constants.getNursingPositionList(context);
                        Nursing nursing = new Nursing();
                        nursing.setBabyInfo(babyInfo);
                        nursing.setStartTime(new Date(prevSwipeTime));
                        nursing.setEndTime(new Date(prevSwipeTime + 7200000));
                        nursing.setNotes("");
                        nursing.setPostion(itemsList.size());
                        String nursingBreast = "";
                        if (settings.getBoolean(Constants.leftBreastButton + babyInfo.getId(), false)) {
                            nursingBreast = "L";
                        } else if (settings.getBoolean(Constants.rightBreastButton + babyInfo.getId(), false)) {
                            nursingBreast = "R";
                        }
                        nursing.setBreast(nursingBreast);
                        nursingDao.create(nursing);
                    }
                } catch (SQLException sq) {
                    sq.printStackTrace();
                }
            }
            Constants.showDialog(context, resources.getString(R.string.dialog_title), resources.getString(R.string.nursing_dialog_text, babyInfo.getBabyName()));
            Constants.resetStopWatch(context, stopWatchPref, runningPref);
        }
    }

    /**
     * Finds the baby's entry with the latest start time, ties going to the highest id, and
     * schedules the next reminder from it; without any entry no reminder is set. Database errors
     * reach the caller.
     */
    public static void setReminder(Context context) throws SQLException {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        BabyInfo babyInfo = ((BabyNursing) context.getApplicationContext()).getSelectedBabyInfo();
        Dao<Nursing, Integer> nursingDao = Constants.getHelper(context).getNursingDao();
        QueryBuilder<Nursing, Integer> queryBuilder = nursingDao.queryBuilder();
        queryBuilder.where().eq("babyInfo_id", babyInfo.getId());
        queryBuilder.orderBy("START_TIME", false);
        queryBuilder.orderBy("ID", false);
        Nursing nursing = queryBuilder.queryForFirst();
        if (nursing != null) {
            long entryTime = nursing.getStartTime().getTime();
            settings.getString("nursing_reminder_value", "10");

            // Stores the entry's start only when it changed, and commits before the reminder time
            // is computed so the getLong below reads the new value.
            if (entryTime != settings.getLong("nursing_LastEntry", 0)) {
                editor.putLong("nursing_LastEntry", entryTime);
                editor.commit();
            }

            // Constants.getNextReminderTime gets the unit (default mins), the value (default 10),
            // the last entry time and the from/to window strings.
            long nextReminderTime = Constants.getNextReminderTime(settings.getString("nursing_reminder_unit", "mins"),
                    settings.getString("nursing_reminder_value", "10"),
                    settings.getLong("nursing_LastEntry", 0),
                    settings.getString("nursing_ReminderFrom", Constants.getDefaultReminderTime(17, 0)),
                    settings.getString("nursing_ReminderTo", Constants.getDefaultReminderTime(17, 1)));
            Constants.showLog("ReminderTime", "" + Constants.dateFormatter.format(new Date(nextReminderTime)));

            Constants.setReminder(context, 333, nextReminderTime, "BabyNursing", context.getResources().getString(R.string.nursing_reminder_msg, babyInfo.getBabyName()), 0, 0, false);
        }
    }
}
