/*
 * Extends BathTimeExpandListAdapter and rebuilds its groups, keyed by Constants.groupSplitter
 * applied to each start time, with the group keys in reversed order.
 */
package com.cg.android.babynursingrel.bathtime;

import android.content.Context;

import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class BathTimeMonthWiseExpandListAdapter extends BathTimeExpandListAdapter {

	public BathTimeMonthWiseExpandListAdapter(Context context, List<BathTime> bathtime) {
		super(context, bathtime);

	}

	@Override
	protected void initializeAdapter(final List<BathTime> bathtime) {

		this.bathtimeList = bathtime;
		bathtimeGroup = new LinkedHashMap<String, List<BathTime>>();

		// The field holds the caller's list, so this reverses it in place. Example: [a1, a2, b1],
		// with the a entries under key K1 and b1 under K2, becomes [b1, a2, a1]. That gives K2:
		// [b1] and K1: [a2, a1], and the group list [K1, K2].
		Collections.reverse(bathtimeList);

		for (BathTime elem : bathtimeList) {
			String str = Constants.groupSplitter.format(elem.getStartTime());

			// create Map<String, List<BathTime>>
			if (bathtimeGroup.containsKey(str) == false) {
				List<BathTime> bathtime_list = new ArrayList<BathTime>();
				bathtime_list.add(elem);
				bathtimeGroup.put(str, bathtime_list);
			} else {
				bathtimeGroup.get(str).add(elem);
			}

			bathtimeGroupList = new ArrayList<String>(bathtimeGroup.keySet());
			Collections.reverse(bathtimeGroupList);
		}
	}
}
