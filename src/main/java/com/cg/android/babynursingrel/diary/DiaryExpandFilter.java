package com.cg.android.babynursingrel.diary;

import android.widget.Filter;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filters the adapter's diary entries by a case-insensitive prefix of each entry's contents text.
 */
class DiaryExpandFilter extends Filter {
	final DiaryExpandListAdapter adapter;
	// The unfiltered list searched by every query, and the list last published from it. A list
	// in the adapter other than the published one is new data from the screen.
	private List<Object> fullList, shownList;

	DiaryExpandFilter(DiaryExpandListAdapter expandListAdapter) {
		adapter = expandListAdapter;
	}

	protected Filter.FilterResults performFiltering(CharSequence charsequence) {
		Constants.showLog(DiaryExpandListAdapter.TAG, "performFiltering");
		
		Filter.FilterResults filterresults = new Filter.FilterResults();
		if (adapter.mDiaryList != shownList)
			fullList = adapter.mDiaryList;
		// A null or empty query returns the full list unfiltered.
		if (charsequence == null || charsequence.length() == 0) {
			filterresults.values = fullList;
			filterresults.count = fullList.size();
		} else {
			ArrayList<Object> arraylist = new ArrayList<Object>();
			Iterator<?> iterator = fullList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				Object obj = iterator.next();
				// This is a prefix match. For example, "ba" matches "Bath 10 min" but not "Bottle,
				// bath".
				if (adapter.getContents(obj).toUpperCase()
						.startsWith(charsequence.toString().toUpperCase()))
					arraylist.add(obj);
			} while (true);
			filterresults.values = arraylist;
			filterresults.count = arraylist.size();
		}
		return filterresults;
	}

	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence charsequence,
			Filter.FilterResults filterresults) {
		Constants.showLog(DiaryExpandListAdapter.TAG, "publishResults");
		
		// Without result values, the view is only invalidated. Otherwise the adapter is rebuilt
		// from the results, and fullList stays for later queries.
		if (filterresults.values == null)
			adapter.notifyDataSetInvalidated();
		else {
			shownList = (List<Object>) filterresults.values;
			adapter.initializeAdapter(shownList);
			adapter.notifyDataSetChanged();
		}
	}
}
