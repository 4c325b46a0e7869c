/*
 * Groups pumping records for a month-wise expandable list and pads each group with hourly
 * placeholder rows. initializeAdapter reverses the given list, buckets it by
 * Constants.groupSplitter into pumpingGroup and pumpingGroupList, then calls addEmptyRecords. That
 * method adds a blank Pumping for each hour with no matching record and then drops some blanks
 * that sit next to real sessions.
 */
package com.cg.android.babynursingrel.pumping;

import android.content.Context;

import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PumpingMonthWiseExpandableListAdapter extends
        PumpingExpandableListAdapter {

    public PumpingMonthWiseExpandableListAdapter(Context theContext, List<Pumping> thePumpingMeasurements) {
        super(theContext, thePumpingMeasurements);
    }

    /**
     * For each group, builds hourly times on the date of its first record and adds a placeholder
     * for each of hours 1 to 23 whose hmFormat text no record shares, so hour 0 is never filled;
     * groups are never empty here because each is created with one record.
     */
    private void addEmptyRecords() {
        for (Map.Entry<String, List<Pumping>> item : pumpingGroup.entrySet()) {
            List<Pumping> pump = item.getValue();
            Date d = (Date) pump.get(0).getStartTime().clone();
            d.setMinutes(0);

            Set<String> availPump = new HashSet<String>(pump.size());

            for (Pumping pm : pump) {
                availPump.add(Constants.hmFormat.format(pm.getStartTime()));
            }
            for (int t = 1; t < 24; t++) {
                d.setHours(t);
                if (!availPump.contains(Constants.hmFormat.format(d))) {
                    Pumping np = new Pumping();
                    np.setStartTime((Date) d.clone());
                    np.setEndTime((Date) d.clone());
                    pump.add(np);
                }
            }

            // Sorts the group in reverse of Pumping's natural order; the copy lets the loop below
            // remove from pump without shifting the indices it reads.
            Collections.sort(pump, Collections.reverseOrder());
            List<Pumping> sortedPump = new ArrayList<Pumping>(pump);

            for (int x = 1; x < sortedPump.size() - 1; x++) {
                Pumping curPump = sortedPump.get(x);
                Pumping prePump = sortedPump.get(x - 1);
                Pumping nextPump = sortedPump.get(x + 1);

                // A record with id 0 is treated as a placeholder and removed when the previous
                // entry ends after its start and the next entry starts less than 30 minutes
                // (1,800,000 ms) after that end, e.g. previous ending 10:20, placeholder at 10:00
                // and next at 10:40 gives 20 minutes, so it goes.
                if (curPump.getId() == 0
                        && prePump.getEndTime().getTime() > curPump
                                .getStartTime().getTime()
                        && nextPump.getStartTime().getTime()
                                - prePump.getEndTime().getTime() < (30 * 60 * 1000)) {
                    pump.remove(curPump);
                }
            }
        }
    }

    @Override
    protected void initializeAdapter(List<Pumping> thePumpingMeasurements) {
        this.pumpingMeasurementList = thePumpingMeasurements;
        pumpingGroup = new LinkedHashMap<String, List<Pumping>>();
        // Reverses the caller's list in place, and pumpingMeasurementList refers to that same
        // list, so both see the new order.
        Collections.reverse(thePumpingMeasurements);
        for (Pumping tm : thePumpingMeasurements) {
            final String key = Constants.groupSplitter.format(tm.getStartTime());
            if (!pumpingGroup.containsKey(key)) {
                final List<Pumping> pm = new ArrayList<Pumping>();
                pm.add(tm);
                pumpingGroup.put(key, pm);
            } else {
                pumpingGroup.get(key).add(tm);
            }

            // Rebuilt on each pass, so after the loop it lists every key in first-seen order; with
            // an empty input it is left unassigned here.
            pumpingGroupList = new ArrayList<String>(pumpingGroup.keySet());
        }
        addEmptyRecords();
    }
}
