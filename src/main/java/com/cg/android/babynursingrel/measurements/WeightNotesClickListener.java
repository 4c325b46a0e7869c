/*
 * Opens a dialog with a weight measurement's notes when its row's notes button is tapped.
 * WeightMeasurementAdapter builds a new listener each time it binds a row, so a recycled button
 * always points at the row's current entry.
 */
package com.cg.android.babynursingrel.measurements;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;

class WeightNotesClickListener implements View.OnClickListener {

	private final WeightMeasurement measurement;

	/**
	 * Used only for its context mCtx, which supplies both the dialog title string and the dialog
	 * host.
	 */
	final WeightMeasurementAdapter adapter;

	WeightNotesClickListener(WeightMeasurementAdapter adapter, WeightMeasurement weightMeasurement) {
		this.adapter = adapter;
		this.measurement = weightMeasurement;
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
