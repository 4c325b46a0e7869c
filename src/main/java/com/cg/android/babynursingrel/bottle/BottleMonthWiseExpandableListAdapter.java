package com.cg.android.babynursingrel.bottle;

import android.content.Context;

import com.cg.android.babynursingrel.database.Bottle;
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
 * Groups bottles by Constants.groupSplitter. Each hour that has no entry is filled with a
 * placeholder Bottle whose id is 0.
 */
public class BottleMonthWiseExpandableListAdapter extends BottleExpandListAdapter {

    public BottleMonthWiseExpandableListAdapter(Context context, List<Bottle> bottleList) {
        super(context, bottleList);
    }

    @Override
    protected void initializeAdapter(List<Bottle> bottleList){
        this.bottleList = bottleList;

        bottleGroup = new LinkedHashMap<>();

        // This reverses the caller's list in place, and bottleList refers to that same list.
        Collections.reverse(bottleList);

        List<Bottle> tempCat;
        String key;

        for (Bottle bottle : bottleList) {

            key = Constants.groupSplitter.format(bottle.getStartTime());

            if (!bottleGroup.containsKey(key)) {
                tempCat = new ArrayList<>();
                tempCat.add(bottle);
                bottleGroup.put(key, tempCat);
            } else {
                tempCat = bottleGroup.get(key);
                tempCat.add(bottle);
            }

            // The list is rebuilt on every pass, so the final pass holds every key. For an empty
            // list it is never assigned here.
            bottleGroupList = new ArrayList<>(bottleGroup.keySet());


        }

        addEmptyRecords();
    }


    /**
     * Placeholders go at hours 0 to 23. Neighbours are read from a
     * copy, so removing entries does not shift the indices. The first and last entries are never
     * removed. A placeholder is dropped when the entry before it ends after it starts and the gap
     * from that end to the next start is under 30 minutes (1800000 ms).
     */
    private void addEmptyRecords() {

        for (Map.Entry<String,List<Bottle>> mapEntry : bottleGroup.entrySet()) {
            final List<Bottle> valueList = mapEntry.getValue();
            Bottle bottle;

            // Cloning keeps setHours from altering the stored start time. The list is never empty,
            // because each group is created with one entry.
            Date d = (Date) valueList.get(0).getStartTime().clone();
            d.setMinutes(0);

            // Matching compares hmFormat strings, so a real entry with the same formatted time
            // suppresses the placeholder for that hour.
            Set<String> timesSet = new HashSet<String>(valueList.size());
            for (Bottle dBottle : valueList) {
                timesSet.add(Constants.hmFormat.format(dBottle.getStartTime()));
            }

            for(int pos=0; pos<24; pos++){

                d.setHours(pos);

                //If there is no record for this time
                if(!timesSet.contains(Constants.hmFormat.format(d))){
                    bottle = new Bottle();
                    bottle.setStartTime((Date) d.clone());
                    bottle.setEndTime((Date) d.clone());
                    valueList.add(bottle);
                }
            }

            Collections.sort(valueList,Collections.reverseOrder());

            //Clone this list
            List<Bottle> dupList = new ArrayList<>(valueList);

            for(int pos=1; pos < dupList.size() - 1; pos++){
                bottle = dupList.get(pos);
                Bottle previous = dupList.get(pos-1);
                Bottle next = dupList.get(pos+1);

                if(bottle.getId()==0){
                    if(previous.getEndTime().getTime() > bottle.getStartTime().getTime()){
                        if(((next.getStartTime().getTime() - previous.getEndTime().getTime()) < 1800000)){
                            valueList.remove(bottle);
                        }
                    }
                }
            }
        }
    }



}
