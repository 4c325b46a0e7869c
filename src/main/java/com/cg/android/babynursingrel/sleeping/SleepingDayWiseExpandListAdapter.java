package com.cg.android.babynursingrel.sleeping;

import android.content.Context;

import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group sleepings to Day wise
 */
public class SleepingDayWiseExpandListAdapter extends SleepingExpandListAdapter {

    public SleepingDayWiseExpandListAdapter(Context ctx, List<Sleeping> sleepings) {
        super(ctx, sleepings);
    }


    /**
     * The sleepings only list may not have an entry to fill every hour.  As a result, the details
     * across may not line up, so add in empty sleeping measurements.
     */
    private void addEmptyRecords() {

        for (Map.Entry<String, List<Sleeping>> entry : sleepingGroup.entrySet()) {
            // Every group built by initializeAdapter holds at least one record, which get(0)
            // needs.
            List<Sleeping> group = entry.getValue();
            // Start from the group's first entry with minutes reset to zero; the hour is
            // changed for every hour of the day below.
            Date cal = (Date) (group.get(0).getStartTime().clone());
            // Uses local time, and seconds are kept from the original start.
            cal.setMinutes(0);

            // Get the date information for existing entries.
            Set<String> hrExisting = new HashSet<>(group.size());
            for (Sleeping fp : group) {
                hrExisting.add(Constants.hmFormat.format(fp.getStartTime()));
            }

            // Go through each hour of the day between 1 am to 11 pm.
            for (int i = 1; i < 24; i++) {
                cal.setHours(i);
                String h = Constants.hmFormat.format(cal);

                // If an existing sleeping does not exist for the hour, add in a new empty
                // sleeping.
                if (!hrExisting.contains(h)) {
                    Sleeping fp = new Sleeping();
                    // Cloned because cal is changed on the next pass. Without the clone, every
                    // added record would share one Date ending at 23:00.
                    Date date = (Date) cal.clone();
                    fp.setStartTime(date);
                    group.add(fp);
                }
            }
            // Sorts in the reverse of Sleeping's natural order.
            Collections.sort(group, Collections.reverseOrder());
        }
    }

    /**
     * Setup the adapter, put sleepings into per day collections keyed by date.
     */
    @Override
    protected void initializeAdapter(List<Sleeping> sleepings) {
        sleepingList = sleepings;
        sleepingGroup = new LinkedHashMap<>();
        for (Sleeping s : sleepings) {
            // LinkedHashMap keeps first-seen order, so group order follows the input list.
            String key = Constants.groupSplitter.format(s.getStartTime());
            if (!sleepingGroup.containsKey(key)) {
                List<Sleeping> list = new ArrayList<>();
                list.add(s);
                sleepingGroup.put(key, list);
            } else {
                sleepingGroup.get(key).add(s);
            }
            // For an empty list this line never runs and sleepingGroupList keeps its earlier
            // value. getGroupCount reads sleepingGroup, so it still returns 0.
            sleepingGroupList = new ArrayList<>(sleepingGroup.keySet());
        }
    }
}
