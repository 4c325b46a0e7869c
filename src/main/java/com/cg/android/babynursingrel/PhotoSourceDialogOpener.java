/*
 * On a single tap of the photo view, saves each spinner's selected position under a preference key
 * and commits them. The positions cover gender, blood type, and the whole and decimal parts of
 * weight, height and head size. It then shows a dialog offering the library or the camera as the
 * photo source. A PhotoSourceChoiceListener handles the choice and a PhotoDialogCancelListener
 * handles Cancel, and both receive this opener.
 */
package com.cg.android.babynursingrel;

import android.app.AlertDialog;

import com.cg.android.babynursingrel.utils.Constants;

class PhotoSourceDialogOpener implements it.sephiroth.android.library.imagezoom.ImageViewTouch.OnImageViewTouchSingleTapListener {
	final BabyInfoAdd babyInfoAdd;

	PhotoSourceDialogOpener(BabyInfoAdd babyInfoAdd) {
		this.babyInfoAdd = babyInfoAdd;
	}

	@Override
	public void onSingleTapConfirmed() {

		babyInfoAdd.editor.putInt("babyGender",
				babyInfoAdd.genderValue.getSelectedItemPosition());
		babyInfoAdd.editor.putInt("babyBloodType",
				babyInfoAdd.bloodTypeValue.getSelectedItemPosition());
		babyInfoAdd.editor.putInt("babyWeightValue",
				babyInfoAdd.weightValue.getSelectedItemPosition());

		Constants.showLog("weightValue.getSelectedItemPosition()",
				"" + babyInfoAdd.weightValue.getSelectedItemPosition());

		babyInfoAdd.editor.putInt("babyWeightValueDecimal",
				babyInfoAdd.weightValueDecimal.getSelectedItemPosition());
		// The height keys hold the positions of the length spinners.
		babyInfoAdd.editor.putInt("babyHeightValue",
				babyInfoAdd.lengthValue.getSelectedItemPosition());
		babyInfoAdd.editor.putInt("babyHeightValueDecimal",
				babyInfoAdd.lengthValueDecimal.getSelectedItemPosition());
		babyInfoAdd.editor.putInt("babyHeadsizeValue",
				babyInfoAdd.headSizeValue.getSelectedItemPosition());

		Constants.showLog("headSizeValue.getSelectedItemPosition()",
				"" + babyInfoAdd.headSizeValue.getSelectedItemPosition());

		babyInfoAdd.editor.putInt("babyHeadsizeValueDecimal",
				babyInfoAdd.headSizeValueDecimal.getSelectedItemPosition());

		// commit writes synchronously before the dialog appears, so the saved positions are
		// already stored whichever option the user picks next.
		babyInfoAdd.editor.commit();

		String[] items = new String[] { "Choose from Library", "Take Photo" };

		AlertDialog.Builder builder = new AlertDialog.Builder(babyInfoAdd);
		builder.setItems(items, new PhotoSourceChoiceListener(this));
		builder.setNegativeButton("Cancel", new PhotoDialogCancelListener(this));
		builder.create().show();
	}
}
