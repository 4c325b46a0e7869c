/*
 * Expandable-list adapter for nursing records that groups them by the Constants.groupSplitter text
 * of their start time and pads each group with hourly filler entries. initializeAdapter reverses
 * the given list in place, builds the insertion-ordered nursingGroup map and its key list
 * nursingGroupList, then calls addEmptyRecords. That method adds a zero-length record for each
 * hour of the group's first day whose hmFormat text matches no existing record, sorts each group
 * in reverse order, and then drops some fillers that fall inside real sessions.
 */
package com.cg.android.babynursingrel.nursing;

import android.content.Context;

import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NursingMonthWiseExpandableListAdapter extends NursingExpandListAdapter {

    public NursingMonthWiseExpandableListAdapter(Context context, List<Nursing> nursingMeasurementList) {
        super(context, nursingMeasurementList);
    }

    private void addEmptyRecords()
    {
        Iterator it = nursingGroup.entrySet().iterator();
        while (it.hasNext()) {
           Map.Entry<String, List<Nursing>> pair = (Map.Entry)it.next();
            List<Nursing> nursingList=pair.getValue();
            // Cloned so that setting minutes and hours changes neither the first record's start
            // time nor the saved fillers.
            Date todayDate = (Date) nursingList.get(0).getStartTime().clone();
            todayDate.setMinutes(0);
            Set<String> existingDates = new HashSet<String>(nursingList.size());
            for (Nursing nursing: nursingList) {
                existingDates.add(Constants.hmFormat.format(nursing.getStartTime()));
            }

            for (int i = 0; i < 24; i++) {
                todayDate.setHours(i);
                if (!existingDates.contains(Constants.hmFormat.format(todayDate))) {
                    Nursing nursing = new Nursing();
                    nursing.setStartTime((Date) todayDate.clone());
                    nursing.setEndTime((Date) todayDate.clone());
                    nursingList.add(nursing);
                }
            }

            Collections.sort(nursingList, Collections.reverseOrder());
            List<Nursing> extras = new ArrayList<>(nursingList);
            // Walks a copy so removals from nursingList don't shift indexes. A filler with id 0 is
            // dropped when the entry before it ends after it starts and the gap from that end to
            // the next entry's start is under 30 minutes (1,800,000 ms). The first and last
            // entries are never checked.
            for (int i = 1; i < extras.size() - 1; i++) {
                Nursing nursing = extras.get(i);
                Nursing nursingPrevious = extras.get(i - 1);
                Nursing nursingNext = extras.get(i + 1);
                if (nursing.getId() == 0) {
                    if (nursingPrevious.getEndTime().getTime() > nursing.getStartTime().getTime()) {
                        if(nursingNext.getStartTime().getTime()-nursingPrevious.getEndTime().getTime()<1800000){
                            nursingList.remove(nursing);
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void initializeAdapter(List<Nursing> nursingMeasurementList) {
        this.nursingMeasurementList = nursingMeasurementList;
        nursingGroup = new LinkedHashMap();
        // group measurements by their formatted start time
        Collections.reverse(nursingMeasurementList);
        for (Nursing nursing:nursingMeasurementList)
        {
            String date=Constants.groupSplitter.format(nursing.getStartTime());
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
            // Rebuilt on each pass, so after the loop it holds every group key in map order.
            nursingGroupList = new ArrayList(nursingGroup.keySet());
        }
        addEmptyRecords();
    }
}
