package com.cg.android.babynursingrel;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Handles the photo source list of PhotoSourceDialogOpener: 0 picks an image from the library
 * (request 37, the URI comes back in the result intent), 1 takes a photo with the camera into a
 * new MediaStore entry whose URI is kept in BabyInfoAdd.imageUri (request 38).
 */
class PhotoSourceChoiceListener implements DialogInterface.OnClickListener {

    final PhotoSourceDialogOpener opener;

    PhotoSourceChoiceListener(PhotoSourceDialogOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BabyInfoAdd babyInfoAdd = opener.babyInfoAdd;
        switch (which) {
        case 0:
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            babyInfoAdd.startActivityForResult(pickIntent, 37);
            break;
        case 1:
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "Baby Photo");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            babyInfoAdd.imageUri = babyInfoAdd.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, babyInfoAdd.imageUri);
            babyInfoAdd.startActivityForResult(cameraIntent, 38);
            break;
        default:
            break;
        }
    }
}
