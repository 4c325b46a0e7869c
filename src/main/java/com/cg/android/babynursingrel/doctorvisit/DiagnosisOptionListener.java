package com.cg.android.babynursingrel.doctorvisit;

import android.content.Context;

/**
 * The "Take Photo", "Choose from Library", "Audio Note" list for the diagnosis attachments of
 * DoctorVisitAddnEdit: as for visit notes, with requests 117, 119 and 120.
 */
class DiagnosisOptionListener extends VisitNoteOptionListener {

	DiagnosisOptionListener(DoctorVisitAddnEdit doctorVisitAddnEdit, Context context) {
		super(doctorVisitAddnEdit, context, "Diagnosis", 117);
	}
}
