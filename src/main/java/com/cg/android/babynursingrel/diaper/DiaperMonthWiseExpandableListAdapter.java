/*
 * Groups diaper records by the text Constants.groupSplitter makes of each record date, walking the
 * list in reversed order.
 */
package com.cg.android.babynursingrel.diaper;

import android.content.Context;

import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class DiaperMonthWiseExpandableListAdapter extends DiaperExpandableListAdapter {

	public DiaperMonthWiseExpandableListAdapter(Context context, List<Diaper> list) {
		super(context, list);
	}

	@Override
	protected void initializeAdapter(List<Diaper> diaperList) {
		diaperGroup = new LinkedHashMap<String, List<Diaper>>();
		// Reverses the caller's list in place, and that list is also the base class's diaperList.
		Collections.reverse(diaperList);
		for (Diaper diaper : diaperList) {
			String key = Constants.groupSplitter.format(diaper.getRecordDate());
			if (!diaperGroup.containsKey(key)) {
				List<Diaper> diaper2 = new ArrayList<Diaper>();
				diaper2.add(diaper);
				diaperGroup.put(key, diaper2);
			} else {
				diaperGroup.get(key).add(diaper);
			}
			// Rebuilt after every record; an empty list leaves diaperGroupList as it was.
			diaperGroupList = new ArrayList<String>(diaperGroup.keySet());
		}
	}

}
