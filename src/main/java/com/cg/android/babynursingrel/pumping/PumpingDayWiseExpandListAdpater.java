/*
 * Groups pumping records by a formatted start-time key and pads each group with hourly placeholder
 * records. initializeAdapter fills the inherited pumpingGroup map and pumpingGroupList keys, then
 * calls addEmptyRecords. addEmptyRecords adds a placeholder for each unmatched hour from 0 to 23
 * and drops some placeholders that overlap recorded entries.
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

public class PumpingDayWiseExpandListAdpater extends PumpingExpandableListAdapter {
    
    public PumpingDayWiseExpandListAdpater(final Context context, final List<Pumping> pumpingMeasurementList) {
        super(context, pumpingMeasurementList);        
    }
    
    // fills each day with placeholder entries for hours without a record
    private void addEmptyRecords() {
        for (Map.Entry<String, List<Pumping>> pumpingGroupItem : pumpingGroup.entrySet()) {
            List<Pumping> pumpingList = pumpingGroupItem.getValue();
            // Placeholders take the date of the group's first record with minutes set to 0, and
            // hours are matched by comparing hmFormat strings; the removal step below treats id 0
            // as a placeholder.
            Date currentDate = (Date)pumpingList.get(0).getStartTime().clone();
            currentDate.setMinutes(0);
            Set<String> checkSet = new HashSet<String>(pumpingList.size());
            
            for (Pumping pumping : pumpingList) {
                checkSet.add(Constants.hmFormat.format(pumping.getStartTime()));
            }
            
            // Every hour from 0 to 23.
            for (int i=0; i<24; i++) {
                currentDate.setHours(i);
                if (!checkSet.contains(Constants.hmFormat.format(currentDate))) {
                    Pumping pumping = new Pumping();
                    pumping.setStartTime((Date)currentDate.clone());                    
                    pumping.setEndTime((Date)currentDate.clone());
                    pumpingList.add(pumping);
                }
            }
            Collections.sort(pumpingList, Collections.reverseOrder());
            // The loop walks a copy, so removals from pumpingList do not shift its indices, and
            // the first and last entries are never removed. A placeholder goes when the previous
            // entry ends after it starts and the next entry starts less than 30 minutes (1,800,000
            // ms) after that end. For example, previous ends 10:20, placeholder at 10:00, next
            // starts 10:40: the gap is 20 minutes, so it is removed.
            List<Pumping> pumpings = new ArrayList<Pumping>(pumpingList);
            for (int i=1; i<pumpings.size()-1; i++) {
                Pumping currentPumping = pumpings.get(i);
                Pumping previousPumping = pumpings.get(i-1);
                Pumping nextPumping = pumpings.get(i+1);
                if (currentPumping.getId() == 0 && previousPumping.getEndTime().getTime() > currentPumping.getStartTime().getTime() && nextPumping.getStartTime().getTime() - previousPumping.getEndTime().getTime() < 30 * 60 * 1000) {
                    pumpingList.remove(currentPumping);
                }
            }
        }
    }
        
    @Override
    protected void initializeAdapter(final List<Pumping> pumpingMeasurementList) {
        this.pumpingMeasurementList = pumpingMeasurementList;
        pumpingGroup = new LinkedHashMap<String, List<Pumping>>();

        for (Pumping pumping : pumpingMeasurementList) {
            String key = Constants.groupSplitter.format(pumping.getStartTime());
            if (!pumpingGroup.containsKey(key)) {
                List<Pumping> pumpings = new ArrayList<Pumping>();
                pumpings.add(pumping);
                pumpingGroup.put(key, pumpings);
            } else {
                pumpingGroup.get(key).add(pumping);
            }
            // Rebuilt on each pass, so after the loop it holds every key in the first-seen order
            // that the LinkedHashMap keeps.
            pumpingGroupList = new ArrayList<String>(pumpingGroup.keySet());    
        }
        
        addEmptyRecords();
    }
}
