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
 * by week wise.
 *
 */
public class DiaperWeekWiseExpandableListAdapter extends DiaperExpandableListAdapter {

	
	public DiaperWeekWiseExpandableListAdapter(Context c, List<com.cg.android.babynursingrel.database.Diaper> list){
		super(c,list);
	}
	
	/**
	 * Initialize adapter and create groups from the items specified by diaperWeekWiseList
	 * getRecordDate method is used for creating the groups and grouping by week
	 * 
	 * @param diaperWeekWiseList  The diaper items to create the groups from
	 */
	@Override
	protected void initializeAdapter(List<Diaper> diaperWeekWiseList) {
		// LinkedHashMap keeps groups in the order their first item is met.
		diaperGroup = new LinkedHashMap<String, List<Diaper>>();
		// Reverses the caller's list in place, so the caller sees the new order as well.
		Collections.reverse(diaperWeekWiseList);
		
		for (Diaper diaperWeekWise : diaperWeekWiseList) {
		     String groupName = Constants.groupSplitter.format(diaperWeekWise.getRecordDate());
		     if (!diaperGroup.containsKey(groupName)) {
		    	 List<Diaper> diaperGroups = new ArrayList<Diaper>();
		    	 diaperGroups.add(diaperWeekWise);
		         diaperGroup.put(groupName, diaperGroups);
		        } else {
		            diaperGroup.get(groupName).add(diaperWeekWise);
		        }
		     // Rebuilt on each pass and holds the group names in insertion order. With an empty
		     // input it is never assigned here.
		     diaperGroupList = new ArrayList<String>(diaperGroup.keySet());
		}
	}
}
