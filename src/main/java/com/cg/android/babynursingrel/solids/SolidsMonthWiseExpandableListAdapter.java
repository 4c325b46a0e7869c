/*
 * Month-wise variant of the solids adapter. It replaces the grouping: the given list is kept as
 * solidsMeasurementList, reversed in place and split into sections keyed by
 * Constants.groupSplitter, which getMealsValues then counts.
 */
package com.cg.android.babynursingrel.solids;

import android.content.Context;

import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class SolidsMonthWiseExpandableListAdapter extends SolidsExpandListAdapter {

	private static final String TAG = SolidsMonthWiseExpandableListAdapter.class.getSimpleName();
	/**
	 * Shadows the parent's field of the same name; resetData here updates only this one.
	 */
	private List<Solids> mSolidsList;

	public SolidsMonthWiseExpandableListAdapter(Context context, List<Solids> mSolidsList) {
		super(context, mSolidsList);
		this.mSolidsList = mSolidsList;
	}

	@Override
	protected void initializeAdapter(List<Solids> solids) {

		this.solidsMeasurementList = solids;
		solidsGroup = new LinkedHashMap<String, List<Solids>>();

		// Reverses the caller's list itself, so grouping the same list twice restores its original
		// order.
		Collections.reverse(solidsMeasurementList);
		for (Solids solid : solidsMeasurementList) {
			String date_group_key = Constants.groupSplitter.format(solid.getRecordDate());

			if (solidsGroup.containsKey(date_group_key) == false) {

				List<Solids> list = new ArrayList<Solids>();
				list.add(solid);
				solidsGroup.put(date_group_key, list);
			} else {

				solidsGroup.get(date_group_key).add(solid);
			}

			// Rebuilt for each record; after the loop it holds every key in map order.
			solidsGroupList = new ArrayList<String>(solidsGroup.keySet());
		}
	}

	@Override
	public void resetData(List<Solids> _mSolidsList) {
		this.mSolidsList = _mSolidsList;
		initializeAdapter(this.mSolidsList);
		notifyDataSetChanged();

	}

}
