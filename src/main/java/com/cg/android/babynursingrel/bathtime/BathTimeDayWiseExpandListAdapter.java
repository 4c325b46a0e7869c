/*
 * Groups bath records by calendar day for the expandable list, keying each group by the day text
 * from Constants.groupSplitter. The base adapter calls initializeAdapter from its constructor and
 * from updateBathTimeDetailsList. Its group, child and summary methods then read the map and key
 * list built here.
 */
package com.cg.android.babynursingrel.bathtime;

import android.content.Context;

import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BathTimeDayWiseExpandListAdapter extends BathTimeExpandListAdapter
{
    public BathTimeDayWiseExpandListAdapter(Context context, List<BathTime> bathtimeenList)
    {
        super(context, bathtimeenList);
    }

    /**
     * Add empty records for each hour where it is no activity
     * 
     */
    private void addEmptyRecords()
    {
        for (Map.Entry<String, List<BathTime>> entry : bathtimeGroup.entrySet())
        {
            List<BathTime> bathtimesInDay = entry.getValue();

            Date hoursMinutes = (Date) bathtimesInDay.get(0).getStartTime().clone();
            hoursMinutes.setMinutes(0);

            Set<String> nonEmptyHours = new HashSet<String>(bathtimesInDay.size());

            for (BathTime time : bathtimesInDay)
            {
                nonEmptyHours.add(Constants.hmFormat.format(time.getStartTime()));
            }

            for (int i = 1; i < 24; i++)
            {
                hoursMinutes.setHours(i);

                if (!nonEmptyHours.contains(Constants.hmFormat.format(hoursMinutes)))
                {
                    BathTime empty = new BathTime();
                    empty.setStartTime((Date) hoursMinutes.clone());

                    bathtimesInDay.add(empty);
                }
            }

            // Sort
            Collections.sort(bathtimesInDay, Collections.reverseOrder());
        }
    }

    /**
     * Keeps the incoming list as the full record list and fills a LinkedHashMap, so days appear in
     * the order their first record is met and records within a day keep input order. For example,
     * records on day A, day A, day B give two groups, the first with two children.
     */
    @Override protected void initializeAdapter(List<BathTime> bathtimeDetail)
    {
        bathtimeList = bathtimeDetail;
        bathtimeGroup = new LinkedHashMap<String, List<BathTime>>();

        for (BathTime time : bathtimeList)
        {
            String day = Constants.groupSplitter.format(time.getStartTime());

            if (!bathtimeGroup.containsKey(day))
            {
                List<BathTime> bathtimes = new ArrayList<BathTime>();
                bathtimes.add(time);
                bathtimeGroup.put(day, bathtimes);
            }
            else
            {
                bathtimeGroup.get(day).add(time);
            }

            // Refreshed on each pass so that after the loop it lists every day key in map order,
            // which is the position order used by getGroup, getChildrenCount and getChild.
            bathtimeGroupList = new ArrayList<String>(bathtimeGroup.keySet());
        }
    }
}
