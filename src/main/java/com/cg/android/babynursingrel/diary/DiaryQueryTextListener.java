/*
 * Sends search-box text on the Diary screen to the filter of whichever list is visible: the
 * full-diary adapter when diaryDisplaylist is shown, and the measurement-only adapter otherwise.
 * Every keystroke refilters. Submitting also hides the soft keyboard and applies the same filter
 * once more. Both callbacks return true, so the SearchView does not run its own default handling.
 */
package com.cg.android.babynursingrel.diary;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.widget.SearchView;
import com.cg.android.babynursingrel.utils.Constants;

class DiaryQueryTextListener implements SearchView.OnQueryTextListener {
	final Diary diary;
	DiaryQueryTextListener(Diary diary)
	{
		this.diary=diary;
	}

	@Override
	public boolean onQueryTextChange(String newText) 
	{
		// The logged text is followed directly by its length, for example "abc3".
		Constants.showLog(Diary.TAG, "onQueryTextChange: " + newText + String.valueOf(newText.length()));
		
		if (diary.diaryDisplaylist.getVisibility() == View.VISIBLE)
			this.diary.mAdapterForAll.getFilter().filter(newText);
		else
			diary.mAdapterForOnly.getFilter().filter(newText);				
		
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		Constants.showLog(Diary.TAG, "onQueryTextSubmit: " + query);
		
		// Hiding the keyboard through the window's decor view token works wherever focus currently
		// sits in the activity.
		InputMethodManager imm = (InputMethodManager)(diary.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(diary.getWindow().getDecorView().getWindowToken(), 0);
		
		if (diary.diaryDisplaylist.getVisibility() == View.VISIBLE)
			diary.mAdapterForAll.getFilter().filter(query);
		else
			diary.mAdapterForOnly.getFilter().filter(query);
		
		return true;
	}

}
