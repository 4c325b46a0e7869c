/*
 * Builds an encrypted backup archive off the main thread and then offers it for sending through a
 * chooser. onPreExecute shows a non-cancellable progress dialog, doInBackground delegates to
 * createBackupFile, and onPostExecute delegates to onBackupFinished. That method dismisses the
 * dialog and launches the send intent only when the archive exists at the fixed external-storage
 * path, so a failed build closes the dialog silently.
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

class BackupMailTask extends AsyncTask<Void, Void, Boolean> {

    ProgressDialog progressDialog;
    /**
     * Result of the last createBackupFile run; the same value is returned to onPostExecute.
     */
    boolean backupCreated;
    final Settings settings;

    BackupMailTask(Settings setting) {
        settings = setting;
    }

    // creating a backup in a separate thread
    protected Boolean createBackupFile(Void... arg0) {

        ZipUtility.deleteZipFileExternalFolder();
        ZipUtility.AddFilesWithAESEncryption();

        File appData = new File(Environment.getExternalStorageDirectory()
                + "/BabyNursing.sbak");

        // Success is judged only by the archive's presence at the fixed path, not by its size or
        // contents.
        if (appData.exists()) {

            backupCreated = true;
        } else {
            backupCreated = false;
        }

        return backupCreated;
    }

    // cancel the progress bar and send intent with backup
    protected void onBackupFinished(Boolean backupCreated) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final String filePath = "/BabyNursing.sbak";
        File appData = new File(Environment.getExternalStorageDirectory() + filePath);
        if (backupCreated) {
            Constants.showLog(Settings.TAG, "Mailing file");

            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Baby Nursing Backup - Android");
            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    "To restore data, open this attachment on your Android device.");
            // A wildcard MIME type lets the chooser offer any app that accepts a stream, not only
            // mail clients.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(appData));
            // The chooser makes the system list matching apps each time rather than using a
            // remembered default.
            settings.startActivity(Intent.createChooser(intent,
                    "Send Email"));
        }
        super.onPostExecute(backupCreated);

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return createBackupFile(params);
    }

    @Override
    protected void onPostExecute(Boolean backupCreated) {
        onBackupFinished(backupCreated);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(settings);
        progressDialog.setMessage("Please Wait Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }

}
