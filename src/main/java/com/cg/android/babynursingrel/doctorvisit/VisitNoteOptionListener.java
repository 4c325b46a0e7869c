package com.cg.android.babynursingrel.doctorvisit;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Handles the "Take Photo", "Choose from Library", "Audio Note" list for the visit note attachments
 * of DoctorVisitAddnEdit, by position: 0 takes a photo into a new MediaStore entry whose URI is
 * kept in imageUri (request 113), 1 picks an image (request 115) and 2 records an audio note
 * (request 116); the picked and recorded URIs come back in the result intent.
 */
class VisitNoteOptionListener implements DialogInterface.OnClickListener {

	final DoctorVisitAddnEdit doctorVisitAddnEdit;
	private final Context context;
	private final String photoTitle;
	/** The photo's request code; the library's is two more and the audio note's three more. */
	private final int photoRequest;

	VisitNoteOptionListener(DoctorVisitAddnEdit doctorVisitAddnEdit, Context context) {
		this(doctorVisitAddnEdit, context, "Visit Note", 113);
	}

	VisitNoteOptionListener(DoctorVisitAddnEdit doctorVisitAddnEdit, Context context, String photoTitle, int photoRequest) {
		this.doctorVisitAddnEdit = doctorVisitAddnEdit;
		this.context = context;
		this.photoTitle = photoTitle;
		this.photoRequest = photoRequest;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, photoTitle);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			doctorVisitAddnEdit.imageUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, doctorVisitAddnEdit.imageUri);
			doctorVisitAddnEdit.startActivityForResult(cameraIntent, photoRequest);
			break;
		case 1:
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			doctorVisitAddnEdit.startActivityForResult(pickIntent, photoRequest + 2);
			break;
		case 2:
			Intent audioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
			doctorVisitAddnEdit.startActivityForResult(audioIntent, photoRequest + 3);
			break;
		default:
			break;
		}
	}
}
