/*
 * Orders maps by their title entries with a Collator for the default locale, so titles sort by
 * language rules rather than by raw character codes; the raw compare casts both arguments to Map.
 */
package com.cg.android.babynursingrel.utils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

class TitleComparator implements Comparator {
	
    private final Collator collator = Collator.getInstance();

    public int compareTitles(Map<String, Object> map1, Map<String, Object> map2) {
        // Collator's Object overload casts each title to String, so a title that is not a String
        // fails with ClassCastException.
        return this.collator.compare(map1.get("title"), map2.get("title"));
    }

    @Override
    public int compare(Object map1, Object map2) {
        return compareTitles((Map)map1, (Map)map2);
    }
}
