package com.cg.android.babynursingrel.diaper;

import android.content.Context;

import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An extension of Diaper Expandable List Adapter. This Adapter is for showing groups
 * by day wise.
 *
 */
public class DiaperDayWiseExpandListAdapter extends DiaperExpandableListAdapter {

	public DiaperDayWiseExpandListAdapter(Context context, List<Diaper> list) {
		super(context, list);
	}

	/**
	 * Groups the records by their day key from Constants.groupSplitter, like the week and month
	 * adapters: the caller's list is reversed in place first, and an empty list leaves
	 * diaperGroupList as it was.
	 */
	@Override
	protected void initializeAdapter(List<Diaper> diaperDayWiseList) {
		diaperGroup = new LinkedHashMap<String, List<Diaper>>();
		Collections.reverse(diaperDayWiseList);
		for (Diaper diaper : diaperDayWiseList) {
			String groupName = Constants.groupSplitter.format(diaper.getRecordDate());
			if (!diaperGroup.containsKey(groupName)) {
				List<Diaper> diaperGroups = new ArrayList<Diaper>();
				diaperGroups.add(diaper);
				diaperGroup.put(groupName, diaperGroups);
			} else {
				diaperGroup.get(groupName).add(diaper);
			}
			diaperGroupList = new ArrayList<String>(diaperGroup.keySet());
		}
	}
}
