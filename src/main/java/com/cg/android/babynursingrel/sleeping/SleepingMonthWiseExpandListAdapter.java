/*
 * Groups sleep entries into expandable-list sections keyed by Constants.groupSplitter applied to
 * each start time, and fills the parent's sleepingList, sleepingGroup and sleepingGroupList
 * fields. The input list is reversed first, so sections and their children follow the reversed
 * order.
 */
package com.cg.android.babynursingrel.sleeping;

import android.content.Context;

import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class SleepingMonthWiseExpandListAdapter extends SleepingExpandListAdapter {

	public SleepingMonthWiseExpandListAdapter(Context context,
			List<Sleeping> sleepingList) {
		super(context, sleepingList);
	}

	@Override
	protected void initializeAdapter(List<Sleeping> sleepingList) {
		this.sleepingList = sleepingList;
		sleepingGroup = new LinkedHashMap<String, List<Sleeping>>();
		// Reverses the caller's list in place, and the same list is stored as sleepingList, so
		// callers see the reversed order too.
		Collections.reverse(sleepingList);
		String groupSeparator = null;
		for (Sleeping sleeping : sleepingList) {
			groupSeparator = Constants.groupSplitter.format(sleeping
					.getStartTime());
			if (!sleepingGroup.containsKey(groupSeparator)) {
				List<Sleeping> sleep = new ArrayList<Sleeping>();
				sleep.add(sleeping);
				sleepingGroup.put(groupSeparator, sleep);
			} else {
				sleepingGroup.get(groupSeparator).add(sleeping);
			}
			// Snapshot of section keys in first-seen order. With an empty list the loop never
			// runs, and this field is left with whatever value it already had.
			sleepingGroupList = new ArrayList<String>(sleepingGroup.keySet());
		}

	}

}
