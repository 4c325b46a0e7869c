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

	DiaryOnlyFilter(DiaryOnlyAdapter diaryadapter) {
		adapter = diaryadapter;
	}

	protected Filter.FilterResults performFiltering(CharSequence charsequence) {
		Constants.showLog(DiaryOnlyAdapter.TAG, "performFiltering");
		
		Filter.FilterResults filterresults = new Filter.FilterResults();
		// A null or empty query returns the current list object itself, unfiltered.
		if (charsequence == null || charsequence.length() == 0) {
			filterresults.values = adapter.mDiaryOnlyList;
			filterresults.count = adapter.mDiaryOnlyList.size();
		} else {
			ArrayList<com.cg.android.babynursingrel.database.Diary> arraylist = new ArrayList<com.cg.android.babynursingrel.database.Diary>();
			Iterator<com.cg.android.babynursingrel.database.Diary> iterator = adapter.mDiaryOnlyList.iterator();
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
		
		// With no matches, the list stays as it was and the view is only invalidated. Otherwise
		// mDiaryOnlyList is replaced, so later queries search only the narrowed list.
		if (filterresults.count == 0)
			adapter.notifyDataSetInvalidated();
		else {
			adapter.mDiaryOnlyList = (List<com.cg.android.babynursingrel.database.Diary>) filterresults.values;
			adapter.initializeAdapter(adapter.mDiaryOnlyList);
			adapter.notifyDataSetChanged();
		}
	}
}
