package com.cg.android.babynursingrel.utils;

import android.os.Environment;

import b.a.a.e.m;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipUtility {

	private static final String TAG = ZipUtility.class.getSimpleName();

	public static void AddFilesWithAESEncryption() {

		try {
			b.a.a.a.c zipFile = new b.a.a.a.c(Environment.getExternalStorageDirectory() + "/BabyNursing.sbak");// add back up name
			ArrayList<File> filesToAdd = new ArrayList<File>();
			filesToAdd.add(new File(Environment.getExternalStorageDirectory() + "/babynursing.db"));
			filesToAdd.add(new File(Environment.getExternalStorageDirectory() + "/com.cg.android.babynursingrel_preferences.xml"));
			m zipParameters = new m();
			zipParameters.a(8);
			zipParameters.c(5);
			zipParameters.a(true);
			zipParameters.b(99);
			zipParameters.d(3);
			zipParameters.a("<backup-password>");
			zipFile.a(filesToAdd, zipParameters);
			b.a.a.f.a_2 progressMonitor = zipFile.c();
			Constants.showLog(TAG, "Percent Done: " + progressMonitor.b());
			// 1 means the operation is still running
			while (progressMonitor.a() == 1) {
				Constants.showLog(TAG, "Percent Done: " + progressMonitor.b());
				Constants.showLog(TAG, "File: " + progressMonitor.d());
				switch (progressMonitor.e()) {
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
			Constants.showLog(TAG, "Result: " + progressMonitor.c());
			// 2 means the operation ended with an error
			if (progressMonitor.c() == 2) {
				if (progressMonitor.f() != null) {
					progressMonitor.f().printStackTrace();
				} else
					System.err.println("An error occurred without any exception");
			}

		} catch (b.a.a.c.a_2 e) {

			e.printStackTrace();
		}

	}

	public static void ExtractSingleFile(String Filename) {
		Constants.showLog(TAG, Filename);
		try {
			b.a.a.a.c zipFile = new b.a.a.a.c(Filename);
			if (zipFile.b()) {
				zipFile.a("<backup-password>");
			}
			@SuppressWarnings("unchecked")
			List<b.a.a.e.f> fileHeaderList = zipFile.a();

			for (int i = 0; i < fileHeaderList.size(); i++) {

				zipFile.a(fileHeaderList.get(i), "/mnt/sdcard/");
			}

		} catch (b.a.a.c.a_2 e) {
			e.printStackTrace();
		}
	}
	public static void deleteDbFileExternalFolder(){
		File filetoDelete = new File(Environment.getExternalStorageDirectory() + "/babynursing.db");
		File filetoDelete1 = new File(Environment.getExternalStorageDirectory() + "/com.cg.android.babynursingrel_preferences.xml");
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
