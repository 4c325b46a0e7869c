/*
 * Builds the parent adapter's sections by grouping sleep entries under Constants.groupSplitter
 * applied to each start time. It fills sleepingList, sleepingGroup and sleepingGroupList. It
 * reverses the list first, so the first section and its first child come from the last element of
 * the input.
 */
package com.cg.android.babynursingrel.sleeping;

import android.content.Context;

import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class SleepingWeekWiseExpandListAdapter extends SleepingExpandListAdapter{

	public SleepingWeekWiseExpandListAdapter(Context context,
			List<Sleeping> sleepingList) {
        super(context, sleepingList);
	}
	
	@Override
	protected void initializeAdapter(List<Sleeping> sleepingList) {
        this.sleepingList = sleepingList;
        sleepingGroup = new LinkedHashMap<String, List<Sleeping>>();
        // Reverses the caller's list in place, and that same list becomes sleepingList, so the
        // order change is visible outside.
        Collections.reverse(sleepingList);
        String groupSeparator = null;
        for (Sleeping sleeping : sleepingList) {
            groupSeparator = Constants.groupSplitter.format(sleeping.getStartTime());
            if (!sleepingGroup.containsKey(groupSeparator)) {
                List<Sleeping> sleep = new ArrayList<Sleeping>();
                sleep.add(sleeping);
                sleepingGroup.put(groupSeparator, sleep);
            } else {
                sleepingGroup.get(groupSeparator).add(sleeping);
            }
            // Keys are copied in first-seen order. An empty input skips the loop, and this field
            // is left as it already was.
            sleepingGroupList = new ArrayList<String>(sleepingGroup.keySet());
        }
    }

}
