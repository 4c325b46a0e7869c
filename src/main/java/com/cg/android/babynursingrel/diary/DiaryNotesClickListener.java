/*
 * Handles a tap on a row's notes button in the expandable diary list. onClick first forwards the
 * group and child positions to the adapter's optional image-button callback. It then looks up the
 * entry at those positions through the adapter and, if the entry is one of the thirteen record
 * types tested, opens a dialog with its notes. The positions are fixed when the listener is built,
 * so the entry is read fresh from the adapter at click time rather than held.
 */
package com.cg.android.babynursingrel.diary;

import android.view.View;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;

class DiaryNotesClickListener implements View.OnClickListener {
	/**
	 * Shared with the adapter: it supplies the external callback, the entry lookup and the context
	 * used to build the dialog.
	 */
	final DiaryExpandListAdapter adapter;
	/**
	 * Child index within the group; together with groupPosition it addresses the entry passed to
	 * getDiary and to the callback.
	 */
	private final int childPosition;

	private final int groupPosition;

	DiaryNotesClickListener(DiaryExpandListAdapter expandListAdapter,
			int groupPosition, int childPosition) {
		adapter = expandListAdapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	/**
	 * The callback runs before any dialog and whether or not the entry has notes, so a set
	 * callback sees every tap.
	 */
	public void onClick(View view) {
		if (adapter.mOnImageButtonClickListener != null)
			adapter.mOnImageButtonClickListener.onImageButtonClick(
					groupPosition, childPosition);

		// A null entry, or one of a type not tested below, fails every instanceof check, so the
		// tap shows nothing beyond the callback.
		Object obj = adapter.getDiary(groupPosition, childPosition);
		// Only the first matching branch runs. Each branch shows the notes only when they are
		// non-empty, so an entry with an empty notes string opens no dialog. The dialog title
		// comes from the notes string resource and the body is the notes text.
		if (obj instanceof WeightMeasurement) {
			if (((WeightMeasurement) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((WeightMeasurement) obj).getNotes());
			}
		} else if (obj instanceof HeightMeasurement) {
			if (((HeightMeasurement) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((HeightMeasurement) obj).getNotes());
			}
		} else if (obj instanceof HeadSizeMeasurement) {
			if (((HeadSizeMeasurement) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((HeadSizeMeasurement) obj).getNotes());
			}
		} else if (obj instanceof com.cg.android.babynursingrel.database.Diary) {
			if (((com.cg.android.babynursingrel.database.Diary) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((com.cg.android.babynursingrel.database.Diary) obj).getNotes());
			}
		} else if (obj instanceof Nursing) {
			if (((Nursing) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((Nursing) obj).getNotes());
			}
		} else if (obj instanceof Pumping) {
			if (((Pumping) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((Pumping) obj).getNotes());
			}
		} else if (obj instanceof Bottle) {
			if (((Bottle) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((Bottle) obj).getNotes());
			}
		} else if (obj instanceof Diaper) {
			if (((Diaper) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((Diaper) obj).getNotes());
			}
		} else if (obj instanceof Sleeping) {
			if (((Sleeping) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((Sleeping) obj).getNotes());
			}
		} else if (obj instanceof Solids) {
			if (((Solids) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((Solids) obj).getNotes());
			}
		} else if (obj instanceof BathTime) {
			if (((BathTime) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((BathTime) obj).getNotes());
			}
		} else if (obj instanceof Vaccination) {
			if (((Vaccination) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((Vaccination) obj).getNotes());
			}
		} else if (obj instanceof DoctorVisit) {
			if (((DoctorVisit) obj).getNotes().length() > 0) {
				Constants.showDialog(adapter.mCtx,
						adapter.mCtx.getResources().getString(R.string.notes),
						((DoctorVisit) obj).getNotes());
			}
		}
	}
}
