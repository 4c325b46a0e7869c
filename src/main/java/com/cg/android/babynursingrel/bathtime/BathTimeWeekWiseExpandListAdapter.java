/*
 * Groups bath records for an expandable list by the string Constants.groupSplitter makes from each
 * start time. It fills the group map and the ordered key list that the base adapter works with.
 */
package com.cg.android.babynursingrel.bathtime;

import android.content.Context;

import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class BathTimeWeekWiseExpandListAdapter extends BathTimeExpandListAdapter {

    public BathTimeWeekWiseExpandListAdapter(Context context, List<BathTime> bathtimeList) {
        super(context, bathtimeList);
    }

    @Override
    protected void initializeAdapter(List<BathTime> bathtimeList) {
        this.bathtimeList = bathtimeList;
        bathtimeGroup = new LinkedHashMap<>();
        // Reverses the caller's list in place, so the list object passed to the constructor
        // changes order too.
        Collections.reverse(bathtimeList);
        for (BathTime bathtime : bathtimeList)
        {
            String groupName = Constants.groupSplitter.format(bathtime.getStartTime());
            if (!bathtimeGroup.containsKey(groupName)) {
                List<BathTime> list = new ArrayList<>();
                list.add(bathtime);
                bathtimeGroup.put(groupName, list);
            } else {
                bathtimeGroup.get(groupName).add(bathtime);
            }

            // The key list is rebuilt after each record. Reversing the keys restores input order,
            // so input r1(X), r2(X), r3(Y) gives groups [X, Y], with X holding [r2, r1].
            bathtimeGroupList = new ArrayList<>(bathtimeGroup.keySet());
            Collections.reverse(bathtimeGroupList);
        }
    }
}
