/*
 * Handles the search action view opening and closing on the Diary screen. Closing it refills
 * whichever list is showing with its unfiltered data, the full diary list when diaryDisplaylist is
 * visible and the measurement-only list otherwise. Both callbacks return true, which lets the
 * action view expand and collapse.
 */
package com.cg.android.babynursingrel.diary;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.utils.Constants;

class DiaryMenuActionListener implements MenuItem.OnActionExpandListener {
	final Diary diary;
	DiaryMenuActionListener(Diary diary)
	{
		this.diary=diary;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) 
	{
		Constants.showLog(Diary.TAG, "onMenuItemActionCollapse");
		
		if (diary.diaryDisplaylist.getVisibility() == View.VISIBLE)
			diary.mAdapterForAll.resetData(diary.diaryList);
		else
			diary.mAdapterForOnly.resetData(diary.onlyDiaryMeasurementList);	
		
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) 
	{
		Constants.showLog(Diary.TAG, "onMenuItemActionExpand");
		return true;
	}

}
