/*
 * Same as the A listener: every group click returns false, leaving the ExpandableListView's
 * default expand and collapse handling to run.
 */
package com.cg.android.babynursingrel.diary;

import android.view.View;
import android.widget.ExpandableListView;

class DiaryGroupClickIgnorerB implements ExpandableListView.OnGroupClickListener{
	final Diary diary;
	DiaryGroupClickIgnorerB(Diary diary)
	{
		this.diary=diary;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
}
