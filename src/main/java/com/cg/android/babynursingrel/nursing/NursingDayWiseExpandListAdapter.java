/*
 * Builds the per-day grouping for a nursing history list and pads each day with hourly placeholder
 * records so that every hour appears as a row. initializeAdapter runs from the base constructor
 * and again on refresh. It groups the records by a formatted start time, then addEmptyRecords
 * fills in the missing hours and reorders each group.
 */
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
 * Nursing expandable list adapter for day wise
 *
 */
public class NursingDayWiseExpandListAdapter extends NursingExpandListAdapter {

	public NursingDayWiseExpandListAdapter(Context context,
			List<Nursing> nursingMeasurementList) {
		super(context, nursingMeasurementList);
	}

	/**
	 * Method to add empty records to all the days in nursing history for groupings
	 */
	private void addEmptyRecords() {
		// For each day, a placeholder is added for every hour whose formatted time matches no
		// existing record. The group is then sorted with the reverse of Nursing's natural order,
		// and some placeholders lying between close records are dropped. The date comes from the
		// first record, so its seconds and milliseconds carry over to every placeholder.
		for (Map.Entry<String, List<Nursing>> nursingGroup : nursingGroup.entrySet()) {
			List<Nursing> nursingList = nursingGroup.getValue();
			Date date = (Date) nursingList.get(0).getStartTime().clone();
			date.setMinutes(0);

			Set<String> existingTimes = new HashSet<String>(nursingList.size());
			for (Nursing nursing : nursingList) {
				existingTimes
						.add(Constants.hmFormat.format(nursing.getStartTime()));
			}

			for (int hour = 0; hour < 24; hour++) {
				date.setHours(hour);

				if (!existingTimes.contains(Constants.hmFormat.format(date))) {
					Nursing nursing = new Nursing();
					nursing.setStartTime((Date) date.clone());
					nursing.setEndTime((Date) date.clone());
					nursingList.add(nursing);
				}
			}
			Collections.sort(nursingList, Collections.reverseOrder());

			// Create a copy to remove the items
			List<Nursing> nursingListCopy = new ArrayList<Nursing>(nursingList);

			// Take 2 to size - 1, remove the dummy records if there are feedings before and after
			for (int i = 1; i < (nursingListCopy.size() - 1); i++) {
				// The loop reads from the copy, so indices stay fixed while nursingList shrinks,
				// and the first and last entries are never examined.
				Nursing mInfoNursing = nursingListCopy.get(i);
				Nursing mInfoNursingBef = nursingListCopy.get(i - 1);
				Nursing mInfoNursingAft = nursingListCopy.get(i + 1);

				// Id 0 marks a placeholder. It is removed when its predecessor ends after it
				// starts and its successor starts less than 1,800,000 ms (30 minutes) after that
				// end.
				if (mInfoNursing.getId() == 0) {
					if (mInfoNursingBef.getEndTime()
							.getTime() > mInfoNursing.getStartTime().getTime()) {
						if ((mInfoNursingAft.getStartTime().getTime()
								- mInfoNursingBef.getEndTime().getTime()) < (1000l * 60l * 30l)) {
							nursingList.remove(mInfoNursing);
						}
					}
				}
			}
		}

	}

	@Override
	protected void initializeAdapter(List<Nursing> nursingMeasurementList) {
		this.nursingMeasurementList = nursingMeasurementList;
		nursingGroup = new LinkedHashMap<String, List<Nursing>>();

		// Group the data by start date.
		for (Nursing nursing : nursingMeasurementList) {
			// Records share a group when groupSplitter formats their start times alike, and the
			// LinkedHashMap keeps first-seen order, which fixes the group positions.
			String key = Constants.groupSplitter.format(nursing.getStartTime());
			if (!nursingGroup.containsKey(key)) {
				List<Nursing> nursingTemp = new ArrayList<Nursing>();
				nursingTemp.add(nursing);
				nursingGroup.put(key, nursingTemp);
			} else {
				nursingGroup.get(key).add(nursing);
			}
			nursingGroupList = new ArrayList<String>(nursingGroup.keySet());
		}
		// Add empty records to all the date
		addEmptyRecords();
		
	}
}
