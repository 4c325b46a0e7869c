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

public class BottleWeekWiseExpandableListAdapter extends BottleExpandListAdapter {

    public BottleWeekWiseExpandableListAdapter(Context ctx, List<Bottle> listMilkDB) {
        super(ctx, listMilkDB);

    }

    /**
     * Add empty record if there is no entry between 30mins and hrs The
     * configuration is applicable only for week wise display
     */
    private void addEmptyRecords() {
        /*
         * Iterate through map and add empty records if there is no data in the
         * hour
         */
        for (Map.Entry<String, List<com.cg.android.babynursingrel.database.Bottle>> group : bottleGroup.entrySet()) {
            List<Bottle> list = group.getValue();
            // Every group holds at least one record, because groups are created only when a record
            // is added to them.
            Bottle firstRec = list.get(0);
            // Cloned so that changing the hour and minutes below leaves the record's own start
            // time untouched.
            Date firstrecDate = (Date) firstRec.getStartTime().clone();
            firstrecDate.setMinutes(0);
            Set<String> intervals = new HashSet<String>(
                    list.size()); /*
             * All
             * existing
             * 24
             * hours
             * if data
             * exists
             */
            for (Bottle rec : list) {
                // Existing hours are matched by their hmFormat text, so a filler is added only
                // when no record formats to the same text.
                intervals.add(Constants.hmFormat.format(rec.getStartTime()));
            }

            /* based on first record add all 24 hours. If data not available */
            for (int i = 0; i < 24; i++) {
                firstrecDate.setHours(i);
                if (!intervals
                        .contains(Constants.hmFormat.format(firstrecDate))) {
                    Bottle rec = new Bottle();
                    rec.setStartTime((Date) firstrecDate.clone());
                    rec.setEndTime((Date) firstrecDate.clone());
                    list.add(rec);
                }
            }

            /*
             * Sort again list to avoid interval between less then 30mins -- END
             * time cannot be greater than START time of the next entry
             */
            Collections.sort(list, Collections.reverseOrder());

            // Walks a copy so that removing from list does not shift the previous and next
            // neighbours being read.
            List<Bottle> toBeDeleted = new ArrayList<>(list);

            // Starts at 1 and stops before the last entry so both neighbours exist; lists shorter
            // than three entries are never pruned.
            for (int i = 1; i < toBeDeleted.size() - 1; i++) {
                Bottle current = toBeDeleted.get(i);
                Bottle previous = toBeDeleted.get(i - 1);
                Bottle next = toBeDeleted.get(i + 1);
                // Only entries with id 0 can be dropped here; the first and last entries are never
                // examined.
                if (current.getId() == 0) {

                    /* check for time is between 30 mins then remove */
                    if (previous.getEndTime().getTime() > current
                            .getStartTime().getTime()
                            && next.getStartTime().getTime()
                            - previous.getEndTime().getTime() < 1800000L) {
                        // 1800000 ms is 30 minutes. If the previous entry ends at 10:20 and the
                        // next starts at 10:45, the gap is 25 minutes and this entry is removed.
                        list.remove(current);
                    }
                }
            }
        }
    }

    /**
     * Reverses the passed list in place, and bottleList refers to that same list, so the caller's
     * order changes too.
     */
    @Override
    protected void initializeAdapter(List<Bottle> list) {

        /* Initialize the list */
        bottleList = list;

        /* LinkedHashMap to place group items and children */
        bottleGroup = new LinkedHashMap<String, List<Bottle>>();

        /* Now you will have a normal grouping */
        Collections.reverse(list);
        for (Bottle milkDB : list) {
            String babyMilkGroup = Constants.groupSplitter.format(milkDB
                    .getStartTime());
            if (!bottleGroup.containsKey(babyMilkGroup)) {

                List<Bottle> milkChildren = new ArrayList<Bottle>();
                babyMilkGroup = Constants.groupSplitter.format(milkDB
                        .getStartTime());
                milkChildren.add(milkDB);
                bottleGroup.put(babyMilkGroup, milkChildren);
            } else {
                bottleGroup.get(babyMilkGroup).add(milkDB);
            }

            /* Create an ArrayList of groups */
            bottleGroupList = new ArrayList<String>(bottleGroup.keySet());
        }

        /* Fill with missing records to page of 24 hours */
        addEmptyRecords();
    }

}
