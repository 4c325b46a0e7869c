/*
 * Groups solids records by the key Constants.groupSplitter formats from each record date, keeping
 * groups in first-seen order.
 */
package com.cg.android.babynursingrel.solids;

import android.content.Context;

import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class SolidsWeekWiseExpandableListAdapter extends SolidsExpandListAdapter {

	public SolidsWeekWiseExpandableListAdapter(Context context,
			List<Solids> solidsMeasurementList) {
		super(context, solidsMeasurementList);
	}

	@Override
	protected void initializeAdapter(List<Solids> solidsMeasurementList) {

		this.solidsMeasurementList = solidsMeasurementList;
		this.solidsGroup = new LinkedHashMap<String, List<Solids>>();

		// Reverses the passed list in place, so the caller's list changes order too and the groups
		// follow the reversed order.
		Collections.reverse(solidsMeasurementList);

		for (Solids c : solidsMeasurementList) {

			String weekKey = Constants.groupSplitter.format(c.getRecordDate());

			if (!solidsGroup.containsKey(weekKey)) {

				List<Solids> weekList = new ArrayList<Solids>();
				weekList.add(c);
				solidsGroup.put(weekKey, weekList);

			} else {

				List<Solids> weekList = solidsGroup.get(weekKey);
				weekList.add(c);

			}
			// Rebuilt after every record; LinkedHashMap keeps insertion order, so group positions
			// match the order of first appearance.
			solidsGroupList = new ArrayList<String>(solidsGroup.keySet());
		}
	}

}
