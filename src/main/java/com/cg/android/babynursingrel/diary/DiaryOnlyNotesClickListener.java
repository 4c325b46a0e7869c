/*
 * Handles a tap on a plain diary row's notes button. It reports the positions to the adapter's
 * optional callback, then shows the diary's notes in a dialog when they are non-empty.
 */
package com.cg.android.babynursingrel.diary;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;

class DiaryOnlyNotesClickListener implements View.OnClickListener {
	final DiaryOnlyAdapter adapter;
	private final int childPosition;

	/**
	 * Captured at construction, so the dialog shows this object's notes even if the adapter's list
	 * changes afterwards.
	 */
	private final com.cg.android.babynursingrel.database.Diary diary;

	private final int groupPosition;

	DiaryOnlyNotesClickListener(DiaryOnlyAdapter diaryadapter, int groupPosition, int childPosition,
			com.cg.android.babynursingrel.database.Diary diary) {
		adapter = diaryadapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.diary = diary;
	}

	public void onClick(View view) {
		if (adapter.mOnImageButtonClickListener != null)
			adapter.mOnImageButtonClickListener.onImageButtonClick(
					groupPosition, childPosition);

		if (diary.getNotes().length() > 0) {
			Constants.showDialog(adapter.mCtx, adapter.mCtx.getResources().getString(
					R.string.notes), diary.getNotes());
		}
	}
}
