/*
 * Backs up and restores the app's data through zip4j archives on external storage.
 * AddFilesWithAESEncryption packs the database file and the preferences XML from the storage root
 * into one encrypted archive, logs progress while the monitor reports a running state, and reports
 * a failed result. ExtractSingleFile unpacks every entry of a given archive back to the storage
 * root. The two delete methods remove the loose copies and the archive by the same fixed paths, so
 * all four methods share one set of file names.
 */
package com.cg.android.babynursingrel.utils;

import android.os.Environment;

import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipUtility {

	private static final String TAG = ZipUtility.class.getSimpleName();

	public static void AddFilesWithAESEncryption() {

		try {
			net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(Environment.getExternalStorageDirectory() + "/BabyNursing.sbak");// add back up name
			ArrayList<File> filesToAdd = new ArrayList<File>();
			// Both inputs are read from the storage root, so whatever copies sit there at call
			// time are what gets archived.
			filesToAdd.add(new File(Environment.getExternalStorageDirectory() + "/babynursing.db"));
			filesToAdd.add(new File(Environment.getExternalStorageDirectory() + "/com.cg.android.babynursingrel_preferences.xml"));
			ZipParameters zipParameters = new ZipParameters();
			zipParameters.setCompressionMethod(8);
			zipParameters.setCompressionLevel(5);
			// These encryption settings pair with ExtractSingleFile, which sets the same password
			// on any encrypted archive.
			zipParameters.setEncryptFiles(true);
			zipParameters.setEncryptionMethod(99);
			zipParameters.setAesKeyStrength(3);
			zipParameters.setPassword("<backup-password>");
			zipFile.addFiles(filesToAdd, zipParameters);
			net.lingala.zip4j.progress.ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
			Constants.showLog(TAG, "Percent Done: " + progressMonitor.getPercentDone());
			// 1 means the operation is still running
			while (progressMonitor.getState() == 1) {
				Constants.showLog(TAG, "Percent Done: " + progressMonitor.getPercentDone());
				Constants.showLog(TAG, "File: " + progressMonitor.getFileName());
				switch (progressMonitor.getCurrentOperation()) {
				case 0:
					Constants.showLog(TAG, "Add operation");
					break;
				case 1:
					Constants.showLog(TAG, "Extract operation");
					break;
				case 3:
					Constants.showLog(TAG, "Calcualting CRC");
					break;
				case 4:
					Constants.showLog(TAG, "Merge operation");
					break;
				case -1:
					Constants.showLog(TAG, "no operation being performed");
					break;
				case 2:
					Constants.showLog(TAG, "Remove operation");
					break;
				default:
					Constants.showLog(TAG, "invalid operation");
					break;
				}
			}
			Constants.showLog(TAG, "Result: " + progressMonitor.getResult());
			// 2 means the operation ended with an error
			if (progressMonitor.getResult() == 2) {
				if (progressMonitor.getException() != null) {
					progressMonitor.getException().printStackTrace();
				} else
					System.err.println("An error occurred without any exception");
			}

		} catch (net.lingala.zip4j.exception.ZipException e) {

			e.printStackTrace();
			// A partly written archive would pass for a backup with the callers, which check that
			// the file exists.
			deleteZipFileExternalFolder();
		}

	}

	/**
	 * Filename is the full archive path. Every entry goes to the storage root, so a restore writes
	 * the database and preferences files to the same paths the backup read them from.
	 */
	public static void ExtractSingleFile(String Filename) {
		Constants.showLog(TAG, Filename);
		try {
			net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(Filename);
			// The password is set only when the archive reports encryption, so plain archives
			// extract too.
			if (zipFile.isEncrypted()) {
				zipFile.setPassword("<backup-password>");
			}
			@SuppressWarnings("unchecked")
			List<net.lingala.zip4j.model.FileHeader> fileHeaderList = zipFile.getFileHeaders();

			// Entries are extracted one by one in header order; a ZipException on any entry ends
			// the loop, and earlier entries stay written.
			for (int i = 0; i < fileHeaderList.size(); i++) {

				zipFile.extractFile(fileHeaderList.get(i), Environment.getExternalStorageDirectory() + "/");
			}

		} catch (net.lingala.zip4j.exception.ZipException e) {
			e.printStackTrace();
		}
	}
	public static void deleteDbFileExternalFolder(){
		File filetoDelete = new File(Environment.getExternalStorageDirectory() + "/babynursing.db");
		File filetoDelete1 = new File(Environment.getExternalStorageDirectory() + "/com.cg.android.babynursingrel_preferences.xml");
		// If either file exists, both deletes are tried; File.delete on a missing file just
		// returns false, so the other file is still removed.
		if (filetoDelete.exists() || filetoDelete1.exists())
		{
			filetoDelete.delete();
			filetoDelete1.delete();
		}
	}
	public static void deleteZipFileExternalFolder(){
		File filetoDelete = new File(Environment.getExternalStorageDirectory() + "/BabyNursing.sbak");
		if (filetoDelete.exists()){
			filetoDelete.delete();
		}
	} 
}
