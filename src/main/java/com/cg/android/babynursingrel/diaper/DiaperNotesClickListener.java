package com.cg.android.babynursingrel.diaper;

import android.view.View;

import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.utils.Constants;

/**
 * A class to listen the view click event of diaper view holder.
 *
 */
class DiaperNotesClickListener implements View.OnClickListener{
	final DiaperExpandableListAdapter adapter;
	private final Diaper diaper;
	
	/**
	 * A constructor to set object of diaper expandable list adapter and Diaper object
	 * 
	 * @param adapter  the object of Diaper expandable list adapter
	 * @param diaper  the object of Diaper class
	 */
	DiaperNotesClickListener(final DiaperExpandableListAdapter adapter,
			final Diaper diaper) {
		this.adapter = adapter;
		this.diaper = diaper;
	}
	
	/**
	 *  Show up a dialog with the text of particular diaper note fields
	 *  
	 *  @param v  contains the selected view, we don't use this in this method
	 */
	@Override
	public void onClick(View v) {
		// Notes must not be null here. Empty notes open no dialog.
		if (diaper.getNotes().length() > 0) {
			// The dialog title comes from a string resource and the body is the full note text.
			Constants.showDialog(adapter.mCtx, adapter.mCtx
					.getResources().getString(2131230811), diaper
							.getNotes());
	}
}
}
