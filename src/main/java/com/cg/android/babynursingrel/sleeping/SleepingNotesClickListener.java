/*
 * Notes button handler for one sleeping entry: when the notes text is non-empty it shows it in a
 * dialog using the adapter's context and a string resource title; empty notes do nothing.
 */
package com.cg.android.babynursingrel.sleeping;

import android.view.View;

import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.utils.Constants;

class SleepingNotesClickListener implements View.OnClickListener {
	final SleepingExpandListAdapter adapter;
	private final Sleeping sleeping;

	SleepingNotesClickListener(SleepingExpandListAdapter adapter, Sleeping sleeping) {
		this.adapter = adapter;
		this.sleeping = sleeping;
	}

	@Override
	public void onClick(View v) {
		if (sleeping.getNotes().length() > 0) {
			Constants.showDialog(adapter.mCtx, adapter.mCtx.getResources()
					.getString(2131230811), sleeping.getNotes());
		}
	}

}
