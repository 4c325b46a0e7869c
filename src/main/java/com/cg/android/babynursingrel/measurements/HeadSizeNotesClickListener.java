/*
 * Opens a dialog with a head-size measurement's notes when its notes button is tapped. The dialog
 * is titled with the measurement-notes string. Each listener is bound to one measurement when it
 * is built, and the adapter is used only for its context mCtx, which supplies both the resources
 * and the dialog host.
 */
package com.cg.android.babynursingrel.measurements;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.utils.Constants;

class HeadSizeNotesClickListener implements View.OnClickListener {

	private final HeadSizeMeasurement measurement;

	final HeadSizeMeasurementAdapter adapter;

	HeadSizeNotesClickListener(HeadSizeMeasurementAdapter adapter, HeadSizeMeasurement measurement) {
		this.adapter = adapter;
		this.measurement = measurement;
	}

	@Override
	public void onClick(View view) {
		// Null or empty notes open no dialog.
		if (measurement.getNotes() != null && measurement.getNotes().length() > 0) {
			Constants.showDialog(adapter.mCtx, adapter.mCtx.getResources().getString(R.string.measurementNotes),
					measurement.getNotes());
		}

	}

}
