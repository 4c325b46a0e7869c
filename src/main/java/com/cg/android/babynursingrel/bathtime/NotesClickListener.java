/*
 * Click handler for a bath record's notes button; it shows the record's notes in a dialog titled
 * with the notes string, using the adapter's context.
 */
package com.cg.android.babynursingrel.bathtime;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.utils.Constants;

class NotesClickListener implements View.OnClickListener {

    final BathTimeExpandListAdapter adapter;
    private final BathTime time;

	NotesClickListener(BathTimeExpandListAdapter bathTimeExpandListAdapter, BathTime bathtime) {
		this.adapter = bathTimeExpandListAdapter;
        this.time = bathtime;
    }

	@Override
	public void onClick(View view) {
		String notes =  time.getNotes();
		// Empty notes show no dialog; getNotes must not return null here.
		if(notes.length()>0)
        Constants.showDialog(adapter.mCtx, adapter.mCtx.getResources().getString(R.string.notes), notes);
	}
}
