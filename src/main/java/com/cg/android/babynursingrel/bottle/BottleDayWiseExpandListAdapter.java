/*
 * Groups bottle feedings by day and pads each day with hourly placeholder entries for display in
 * an expandable list. initializeAdapter buckets the records by the day key from
 * Constants.groupSplitter, then addEmptyRecords adds the placeholders and prunes some of them.
 * Grouping must finish before padding.
 */
package com.cg.android.babynursingrel.bottle;

import android.content.Context;

import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BottleDayWiseExpandListAdapter extends BottleExpandListAdapter {

    public BottleDayWiseExpandListAdapter(Context ctx, List<Bottle> list) {
        super(ctx, list);
    }

    // Fills each day with placeholder entries for hours that have no record,
    // then drops placeholders that fall inside a recorded feeding.
    private void addEmptyRecords() {
        for (Map.Entry<String, List<Bottle>> list : bottleGroup.entrySet()) {
            List<Bottle> bottleList = list.getValue();
            // Cloning keeps the record's own start time unchanged, since setMinutes and setHours
            // modify the Date in place; starting from the first record places every placeholder on
            // that group's day.
            Date tmp = (Date) bottleList.get(0).getStartTime().clone();
            tmp.setMinutes(0);
            // A placeholder for an hour is added only when no record's start time formats to the
            // same hmFormat string as that hour's Date.
            Set<String> existInDB = new HashSet<>(bottleList.size());
            for (Bottle lsd : bottleList) {
                existInDB.add(Constants.hmFormat.format(lsd.getStartTime()));
            }
            for (int i = 0; i < 24; ++i) {
                tmp.setHours(i);
                if (!existInDB.contains(Constants.hmFormat.format(tmp))) {
                    Bottle lsd = new Bottle();
                    lsd.setStartTime((Date) tmp.clone());
                    lsd.setEndTime((Date) tmp.clone());
                    bottleList.add(lsd);
                }
            }

            Collections.sort(bottleList, Collections.reverseOrder());
            // Iterating a copy means removals from bottleList do not shift the indices being read;
            // the first and last entries are never checked because they lack a neighbour.
            List<Bottle> clonedList = new ArrayList<>(bottleList);
            for (int i = 1; i < clonedList.size() - 1; i++) {
                Bottle cur = clonedList.get(i);
                Bottle prev = clonedList.get(i - 1);
                Bottle next = clonedList.get(i + 1);
                // 1800000 ms = 30 minutes
                if (cur.getId() == 0 && prev.getEndTime().getTime() > cur.getStartTime().getTime()
                        && next.getStartTime().getTime() - prev.getEndTime().getTime() < 1800000L) {
                    bottleList.remove(cur);
                }
            }
        }
    }

    @Override
    protected void initializeAdapter(List<Bottle> list) {
        super.bottleList = list;
        // LinkedHashMap keeps the day groups in the order their first record appears in the input
        // list.
        bottleGroup =  new LinkedHashMap<>();
        this.bottleList = list;

        for (Bottle s : list) {
            String groupHeader = Constants.groupSplitter.format(s.getStartTime());

            if (!bottleGroup.containsKey(groupHeader)) {
                List<Bottle> newGroup = new ArrayList<>();
                newGroup.add(s);
                bottleGroup.put(groupHeader, newGroup);
            } else {
                bottleGroup.get(groupHeader).add(s);
            }



            bottleGroupList = new ArrayList<String>(bottleGroup.keySet());
        }

        // Each group holds at least one record, so get(0) in addEmptyRecords has an element to
        // read.
        addEmptyRecords();
    }

}
