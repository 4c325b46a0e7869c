package com.cg.android.babynursingrel.widget;

/**
 * Told which row's image button was clicked in an expandable list.
 */
public interface OnImageButtonClickListener {
	void onImageButtonClick(int groupPosition, int childPosition);
}
