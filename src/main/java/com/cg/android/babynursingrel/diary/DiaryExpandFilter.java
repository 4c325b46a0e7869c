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

	DiaryExpandFilter(DiaryExpandListAdapter expandListAdapter) {
		adapter = expandListAdapter;
	}

	protected Filter.FilterResults performFiltering(CharSequence charsequence) {
		Constants.showLog(DiaryExpandListAdapter.TAG, "performFiltering");
		
		Filter.FilterResults filterresults = new Filter.FilterResults();
		// A null or empty query returns the current list object itself, unfiltered.
		if (charsequence == null || charsequence.length() == 0) {
			filterresults.values = adapter.mDiaryList;
			filterresults.count = adapter.mDiaryList.size();
		} else {
			ArrayList<Object> arraylist = new ArrayList<Object>();
			Iterator<?> iterator = adapter.mDiaryList.iterator();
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
		
		// With no matches, the list stays as it was and the view is only invalidated. Otherwise
		// mDiaryList is replaced, so later queries search only the narrowed list.
		if (filterresults.count == 0)
			adapter.notifyDataSetInvalidated();
		else {
			adapter.mDiaryList = (List<Object>) filterresults.values;
			adapter.initializeAdapter(adapter.mDiaryList);
			adapter.notifyDataSetChanged();
		}
	}
}
