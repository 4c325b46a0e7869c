package com.cg.android.babynursingrel.diary;

import android.widget.Filter;

import com.cg.android.babynursingrel.utils.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filters diary-only entries by a case-insensitive substring of their details. This differs from
 * the prefix match in DiaryExpandFilter.
 */
class DiaryOnlyFilter extends Filter {
	final DiaryOnlyAdapter adapter;
	// The unfiltered list searched by every query, and the list last published from it. A list
	// in the adapter other than the published one is new data from the screen.
	private List<com.cg.android.babynursingrel.database.Diary> fullList, shownList;

	DiaryOnlyFilter(DiaryOnlyAdapter diaryadapter) {
		adapter = diaryadapter;
	}

	protected Filter.FilterResults performFiltering(CharSequence charsequence) {
		Constants.showLog(DiaryOnlyAdapter.TAG, "performFiltering");
		
		Filter.FilterResults filterresults = new Filter.FilterResults();
		if (adapter.mDiaryOnlyList != shownList)
			fullList = adapter.mDiaryOnlyList;
		// A null or empty query returns the full list unfiltered.
		if (charsequence == null || charsequence.length() == 0) {
			filterresults.values = fullList;
			filterresults.count = fullList.size();
		} else {
			ArrayList<com.cg.android.babynursingrel.database.Diary> arraylist = new ArrayList<com.cg.android.babynursingrel.database.Diary>();
			Iterator<com.cg.android.babynursingrel.database.Diary> iterator = fullList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				com.cg.android.babynursingrel.database.Diary diary = iterator.next();
				// This is a substring match. For example, "mil" matches both "Milk" and "Formula
				// milk".
				if (diary.getDetails().toUpperCase()
						.contains(charsequence.toString().toUpperCase()))
					arraylist.add(diary);
			} while (true);
			filterresults.values = arraylist;
			filterresults.count = arraylist.size();
		}
		return filterresults;
	}

	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence charsequence,
			Filter.FilterResults filterresults) {
		Constants.showLog(DiaryOnlyAdapter.TAG, "publishResults");
		
		// Without result values, the view is only invalidated. Otherwise the adapter shows the
		// matches, none included, while fullList stays for later queries.
		if (filterresults.values == null)
			adapter.notifyDataSetInvalidated();
		else {
			shownList = (List<com.cg.android.babynursingrel.database.Diary>) filterresults.values;
			adapter.initializeAdapter(shownList);
			adapter.notifyDataSetChanged();
		}
	}
}
