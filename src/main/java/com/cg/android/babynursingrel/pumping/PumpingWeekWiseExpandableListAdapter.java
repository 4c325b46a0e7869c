/*
 * Groups pumping records for a week-wise expandable list and fills each group with hourly
 * placeholder rows. initializeAdapter reverses the incoming list, buckets it by
 * Constants.groupSplitter into pumpingGroup and pumpingGroupList, and then calls addEmptyRecords
 * to add and prune the blank entries.
 */
package com.cg.android.babynursingrel.pumping;

import android.content.Context;

import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PumpingWeekWiseExpandableListAdapter extends
		PumpingExpandableListAdapter {

	public PumpingWeekWiseExpandableListAdapter(Context theContext, List<Pumping> thePumpingMeasurements) {
		super(theContext, thePumpingMeasurements);
	}

	/**
	 * Placeholders are made for hours 1 to 23 on the first record's date when no record has the
	 * same hmFormat text; each has equal start and end times.
	 */
	private void addEmptyRecords() {
		for (Map.Entry<String, List<Pumping>> item : pumpingGroup.entrySet()) {
			List<Pumping> pump = item.getValue();
			Date d = (Date) pump.get(0).getStartTime().clone();
			d.setMinutes(0);

			Set<String> availPump = new HashSet<String>(pump.size());

			for (Pumping pm : pump) {
				availPump.add(Constants.hmFormat.format(pm.getStartTime()));
			}
			for (int t = 1; t < 24; t++) {
				d.setHours(t);
				if (!availPump.contains(Constants.hmFormat.format(d))) {
					Pumping np = new Pumping();
					np.setStartTime((Date) d.clone());
					np.setEndTime((Date) d.clone());
					pump.add(np);
				}
			}

			// The reversed sort is copied so that removing from pump leaves the indices read from
			// sortedPump unchanged.
			Collections.sort(pump, Collections.reverseOrder());
			List<Pumping> sortedPump = new ArrayList<Pumping>(pump);

			for (int x = 1; x < sortedPump.size() - 1; x++) {
				Pumping curPump = sortedPump.get(x);
				Pumping prePump = sortedPump.get(x - 1);
				Pumping nextPump = sortedPump.get(x + 1);

				// Only id-0 placeholders are dropped, and only when the previous entry ends after
				// the placeholder starts and the next entry begins under 30 minutes after that
				// end.
				if (curPump.getId() == 0
						&& prePump.getEndTime().getTime() > curPump
								.getStartTime().getTime()
						&& nextPump.getStartTime().getTime()
								- prePump.getEndTime().getTime() < (30 * 60 * 1000)) {
					pump.remove(curPump);
				}
			}
		}
	}
	@Override
	protected void initializeAdapter(List<Pumping> thePumpingMeasurements) {
		this.pumpingMeasurementList = thePumpingMeasurements;
		pumpingGroup = new LinkedHashMap<String, List<Pumping>>();
		// The caller's list is reversed in place and shared with pumpingMeasurementList.
		Collections.reverse(thePumpingMeasurements);
		for (Pumping tm : thePumpingMeasurements) {
			final String key = Constants.groupSplitter.format(tm.getStartTime());
			if (!pumpingGroup.containsKey(key)) {
				final List<Pumping> pm = new ArrayList<Pumping>();
				pm.add(tm);
				pumpingGroup.put(key, pm);
			} else {
				pumpingGroup.get(key).add(tm);
			}

			// Recreated on every pass; an empty input leaves it unassigned.
			pumpingGroupList = new ArrayList<String>(pumpingGroup.keySet());
		}
		addEmptyRecords();
	}

}
