/*
 * Builds a backup archive on a background thread, then offers it for sending by email.
 * onPreExecute shows a blocking progress dialog, and doInBackground delegates to createBackup.
 * onPostExecute passes the result to sendBackupEmail, which closes the dialog and opens a send
 * chooser with the file attached only when the backup exists.
 */
package com.cg.android.babynursingrel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.ZipUtility;

import java.io.File;

class DashboardBackupMailTask extends AsyncTask<Object, Object, Boolean>
{
	final BabyDetailsList detailsList;
	ProgressDialog progressDialog;
	boolean backupCreated;

	DashboardBackupMailTask(BabyDetailsList detailsList)
	{
		this.detailsList = detailsList;

	}

	/**
	 * Deletes any earlier archive before writing a new one. It reports success only if the
	 * expected file exists on external storage afterwards.
	 */
	protected Boolean createBackup(Void... params) {

		ZipUtility.deleteZipFileExternalFolder();
		ZipUtility.AddFilesWithAESEncryption();

		File file = new File(Environment.getExternalStorageDirectory() + "/BabyNursing.sbak");
		
		if (file.exists()){
			backupCreated = true;
		}
		else{
			backupCreated = false;
		}

		return backupCreated;

	}


	protected void sendBackupEmail(Boolean result) {

		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		// This is the same path that createBackup checked, so the attachment is the file that was
		// just written.
		File file =  new File(Environment.getExternalStorageDirectory() + "/BabyNursing.sbak");

		if (result)
		{
			Constants.showLog(BabyDetailsList.TAG, "Mailing file");
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Baby Nursing Backup - Android");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"To restore data, open this attachment on your Android device.");
			emailIntent.setType("*/*");

			emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
			detailsList.startActivity(Intent.createChooser(emailIntent, "Send Email"));

		}

		super.onPostExecute(result);

	}

	@Override
	protected Boolean doInBackground(Object... arg0)
	{

		return createBackup();

	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		sendBackupEmail(result);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(detailsList);
		progressDialog.setMessage("Please Wait Loading");
		// The dialog cannot be cancelled, so it stays up until sendBackupEmail dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}



}
