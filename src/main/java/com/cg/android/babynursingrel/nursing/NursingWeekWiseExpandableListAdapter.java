package com.cg.android.babynursingrel.nursing;

import android.content.Context;

import com.cg.android.babynursingrel.database.Nursing;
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
 * Groups records by Constants.groupSplitter and pads each group with empty hourly records.
 */
public class NursingWeekWiseExpandableListAdapter extends NursingExpandListAdapter {
    /**
     * Constructor for the Adapter.
     *<p/>
     * nursingList - list of {@link com.cg.android.babynursingrel.database.Nursing} objects for which adapter
     * must be initiated with.
     *
     * @param mCtx context of the adapter
     * @param nursingList nursing records to display
     */
    public NursingWeekWiseExpandableListAdapter(final Context mCtx, final List<Nursing> nursingList) {
        super(mCtx,nursingList);
    }

    /**
     * Used to generate an empty {@link com.cg.android.babynursingrel.database.Nursing} records whenever there is a
     * time-gap between pre-existing records.
     */
    private void addEmptyRecords() {
        for (Map.Entry<String, List<Nursing>> nurse : nursingGroup.entrySet()) {
            List<Nursing> nursingList = nurse.getValue();
            // The start time is cloned so that setMinutes and setHours below do not change the
            // real record. get(0) is always valid, because every group is created with one record.
            Date dummyTime = (Date) nursingList.get(0).getStartTime().clone();
            dummyTime.setMinutes(0);
            Set<String> existingNursing = new HashSet<String>(nursingList.size());
            for (Nursing nurs : nursingList) {
                // An hour slot counts as filled only when some record's start formats with
                // hmFormat to the same text as the slot.
                existingNursing.add(Constants.hmFormat.format(nurs.getStartTime()));
            }
            // At most 24 placeholders per group, all on the date of the group's first record, at
            // minute 0.
            for (int hour = 0; hour < 24; hour++) {
                dummyTime.setHours(hour);
                if (!existingNursing.contains(Constants.hmFormat.format(dummyTime))) {
                    Nursing emptyNursing = new Nursing();
                    emptyNursing.setStartTime((Date) dummyTime.clone());
                    emptyNursing.setEndTime((Date) dummyTime.clone());
                    nursingList.add(emptyNursing);
                }
            }
            Collections.sort(nursingList, Collections.reverseOrder());
            // The loop walks a copy so removals do not shift indices. The first and last entries
            // are never removed.
            List<Nursing> nListCopy = new ArrayList<Nursing>(nursingList);
            for (int i = 1; i < nListCopy.size() - 1; i++) {
                Nursing currentNursing = nListCopy.get(i);
                Nursing prevNursing = nListCopy.get(i - 1);
                Nursing nextNursing = nListCopy.get(i + 1);
                // A placeholder (id 0) is dropped when the previous entry ends after it starts and
                // the gap from that end to the next entry's start is under 1800000 ms (30
                // minutes).
                if (currentNursing.getId() == 0 &&
                        prevNursing.getEndTime().getTime() > currentNursing.getStartTime().getTime() && nextNursing.getStartTime().getTime() -
                        prevNursing.getEndTime().getTime() < 1800000L) {
                    nursingList.remove(currentNursing);
                }
            }
        }
    }

    /**
     * Initializes NursingExpandableListAdapter with list of nursings that need to be displayed in this adapter.
     *
     * @param nursingList List of nursing objects that need grouping and time split calculations
     */
    @Override
    protected void initializeAdapter(final List<Nursing> nursingList) {
        this.nursingMeasurementList = nursingList;
        nursingGroup = new LinkedHashMap<String, List<Nursing>>();
        // This reverses the caller's list in place. nursingMeasurementList is the same list, so it
        // sees the new order. Groups keep the order their keys are first seen.
        Collections.reverse(nursingList);
        for (Nursing nursing : nursingList) {
            String groupName = Constants.groupSplitter.format(nursing.getStartTime());
            if (!nursingGroup.containsKey(groupName)) {
                List<Nursing> nursingLi = new ArrayList<Nursing>();
                nursingLi.add(nursing);
                nursingGroup.put(groupName, nursingLi);
            } else {
                nursingGroup.get(groupName).add(nursing);
            }
            // Rebuilt on each pass; only the last pass matters. With an empty list it is not
            // assigned here.
            nursingGroupList = new ArrayList<String>(nursingGroup.keySet());
        }
        addEmptyRecords();
    }
}
