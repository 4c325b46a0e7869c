/*
 * Variant of SolidsExpandListAdapter that groups records by the key Constants.groupSplitter
 * formats from each record date. A LinkedHashMap keeps the groups in first-seen input order, and
 * solidsGroupList holds the keys for lookup by position.
 */
package com.cg.android.babynursingrel.solids;

import android.content.Context;

import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SolidsDayWiseExpandListAdapter extends SolidsExpandListAdapter {

	public SolidsDayWiseExpandListAdapter(Context context,
			List<Solids> solidsMeasurementList) {
		super(context, solidsMeasurementList);
	}

	@Override
	protected void initializeAdapter(List<Solids> solidsList) {
		this.solidsMeasurementList = solidsList;
		solidsGroup = new LinkedHashMap<String, List<Solids>>();
		for (Solids solids : solidsMeasurementList) {
			String str = Constants.groupSplitter.format(solids.getRecordDate());
			if (!solidsGroup.containsKey(str)) {
				List<Solids> list = new ArrayList<Solids>();
				list.add(solids);
				solidsGroup.put(str, list);
			} else {
				solidsGroup.get(str).add(solids);
			}
			// The key list is rebuilt after every record, so an empty input leaves solidsGroupList
			// untouched by this method.
			solidsGroupList = new ArrayList<String>(solidsGroup.keySet());
		}
	}

}
