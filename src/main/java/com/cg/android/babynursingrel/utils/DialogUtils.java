package com.cg.android.babynursingrel.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

	/**
	 * Shows an error dialog with the given title and message and an OK button that only closes it.
	 */
	public static void showErroDialogWithHeader(Context context, int titleResId, int messageResId) {
		new AlertDialog.Builder(context)
				.setTitle(titleResId)
				.setMessage(messageResId)
				.setPositiveButton(android.R.string.ok, new NoOpDialogClickListener())
				.show();
	}
}
