/*
 * Launch activity that shows a splash layout, starts in-app billing setup for non-premium users
 * and runs SplashDelayThread to decide when to move on. It can also restore a backup: when opened
 * with a VIEW intent carrying a content URI, it copies the attachment to a fixed archive path on
 * external storage, extracts it, copies the extracted database over the app database, reloads
 * preference values from the extracted XML, re-arms each enabled reminder and then redirects.
 * redirectTOActivity chooses the setup screen or the main list by whether any baby record exists,
 * and finishes this activity.
 */
package com.cg.android.babynursingrel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import com.cg.android.babynursingrel.bathtime.BathTimeExportMethod;
import com.cg.android.babynursingrel.bottle.BottleExportMethods;
import com.cg.android.babynursingrel.diaper.DiaperExportMethods;
import com.cg.android.babynursingrel.diary.DiaryExpandListAdapter;
import com.cg.android.babynursingrel.doctorvisit.DoctorVisitExportMethod;
import com.cg.android.babynursingrel.iab.CgIabUtil;
import com.cg.android.babynursingrel.measurements.MeasurementReminder;
import com.cg.android.babynursingrel.nursing.NursingExportMethods;
import com.cg.android.babynursingrel.pumping.PumpingExportMethods;
import com.cg.android.babynursingrel.sleeping.SleepingExportMethods;
import com.cg.android.babynursingrel.solids.SolidsExportMethods;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SplashScreen extends Activity {
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;
	/**
	 * Cleared by the delay thread to end the splash wait; read on every 100 ms poll.
	 */
	boolean _active = true;
	/**
	 * Wait length in milliseconds, counted in 100 ms steps by the delay thread.
	 */
	int _splashTime = 1000;
	/**
	 * Set in onStop; lets the delay thread end the wait after 8 seconds.
	 */
	boolean isWSdone = false;
	public boolean isDBdone = false;
	/**
	 * Same spelling as the literal key the delay thread reads for its first-run seeding flag.
	 */
	private static final String KEY_ADD_FIRST_TIME = "add_frist_time";
	private static final String TAG = SplashScreen.class.getSimpleName();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		Constants.setGoogleAnalytics(this, "SplashScreen");
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The editor is created once here and reused by the delay thread, which commits it.
		editor = sharedPreferences.edit();
		// Billing setup is skipped once the premium flag is stored as true.
		if (!sharedPreferences.getBoolean("premium_key", false)) {
			CgIabUtil.cgInitIAB(this);
		}
		// Started last so the preferences and editor the thread uses already exist.
		new SplashDelayThread(this).start();
	}

	/**
	 * copy the database file to external storage
	 */
	private void exportDBfile() {
		// Copies the live database, then the preferences file, to the root of external storage;
		// nothing happens if storage is not writable or the database is absent, and any exception
		// is swallowed.
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				File currentDB = getDatabasePath("babyNursing.db");
				File backupDB = new File(sd, "babynursing.db");
				if (currentDB.exists()) {
					Constants.copyFile(currentDB, backupDB);
					Constants.showLog(TAG, "Exporting DB file");
					// The preferences copy runs only after a database copy has been made.
					exportXMLfile();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * take back up of SP files to export
	 */

	private void exportXMLfile() {
		try {

			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				// The default preferences file is read straight from the app's data directory
				// under shared_prefs, named after the package plus _preferences.
				File currentDB = new File(getApplicationInfo().dataDir, "shared_prefs/com.cg.android.babynursingrel_preferences.xml");
				File backupDB = new File(sd,
						"com.cg.android.babynursingrel_preferences.xml");
				if (currentDB.exists()) {
					Constants.copyFile(currentDB, backupDB);
					Constants.showLog(TAG, "Exporting SP value file");
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * extract the zip file at sdcard and re store
	 */

	final void extractZipFileReStoreInApplication() {
		// getMimeType both checks the launching intent and writes the attachment to the archive
		// path; only when it returns true is the archive extracted and imported.
		if (getMimeType()) {
			File appData = new File(Environment.getExternalStorageDirectory()
					+ "/BabyNursing.sbak");
			// A missing archive leaves this method without extracting, importing or redirecting.
			if (appData.exists()) {
				ZipUtility.ExtractSingleFile(appData
						.getAbsolutePath());
				importDatabase();
			}
		} else {
			redirectTOActivity();
		}
	}

	/**
	 * @param resolver
	 * @param uri
	 * @return get the file name with file extension from the uri
	 */
	public static String getContentName(ContentResolver resolver, Uri uri) {
		// Only the display name column is requested, so column index 0 is that name; the first
		// row's value gets a leading slash, e.g. backup.sbak becomes "/backup.sbak".
		Cursor cursor = resolver.query(uri, new String[] { "_display_name" }, null, null, null);
		try {
			cursor.moveToFirst();
			int nameIndex = cursor.getColumnIndex(cursor.getColumnNames()[0]);
			if (nameIndex >= 0) {
				return "/" + cursor.getString(nameIndex);
			} else {
				return null;
			}
		} finally {
			// The cursor is closed even when reading it throws.
			cursor.close();
		}
	}

	private String getFilePathFromContentUri(Uri contentUri) {
		String filePath;
		// Queries the media DATA column, which holds a file path for media-store URIs, and returns
		// the first row's value.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(contentUri, filePathColumn,
				null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		filePath = cursor.getString(columnIndex);
		cursor.close();
		return filePath;
	}

	/**
	 * read the uri from other application and store it in sdcard
	 */

	private boolean getMimeType() {
		// Returns true only when the launching intent is a VIEW with a type and a content scheme
		// and the attachment stream was fully copied to the archive path.
		boolean UriFromNotiCation = false;
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_VIEW.equals(action) && type != null) {
			Uri returnUri = intent.getData();
			String scheme = intent.getScheme();
			if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				try {
					ZipUtility.deleteDbFileExternalFolder();
					String filename = Environment.getExternalStorageDirectory() + "/BabyNursing.sbak";
					InputStream attachment = getContentResolver()
							.openInputStream(returnUri);
					if (attachment != null) {
						FileOutputStream tmp = null;
						try {
							tmp = new FileOutputStream(filename);
							// Copies in 1 KB chunks: a 2500-byte attachment is read as 1024, 1024
							// and 452 bytes, then read returns -1 and the loop stops.
							byte[] buffer = new byte[1024];
							int read;
							while ((read = attachment.read(buffer)) > 0) {
								tmp.write(buffer, 0, read);
							}
						} finally {
							// Both streams are closed even if a write fails; the output stays null
							// when opening it threw.
							if (tmp != null) {
								tmp.close();
							}
							attachment.close();
						}
						// Set only after the copy finished without an exception.
						UriFromNotiCation = true;
					} else {
						Log.e("onCreate", "cannot access mail attachment");
					}
				} catch (FileNotFoundException e) {
					// I/O failures return false, which makes the caller redirect without
					// restoring.
					UriFromNotiCation = false;
					e.printStackTrace();
				} catch (IOException e) {
					UriFromNotiCation = false;
					e.printStackTrace();
				}

			}
		}
		return UriFromNotiCation;
	}

	private void getMimetypeValue() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Second restore path: for a content URI it extracts using the slash-prefixed display name
		// and imports; for other schemes it only reads the URI path.
		if (Intent.ACTION_VIEW.equals(action) && type != null) {
			Uri returnUri = intent.getData();
			String filePath;
			if (returnUri != null) {
				if (ContentResolver.SCHEME_CONTENT.equals(intent.getScheme())) {
					filePath = getContentName(getContentResolver(), returnUri);
					ZipUtility.deleteDbFileExternalFolder();
					ZipUtility.ExtractSingleFile(filePath);
					importDatabase();
				} else {
					filePath = returnUri.getPath();

				}
			}
		}
	}

	/**
	 * restore data base from sdcard
	 */

	private void importDatabase() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			// Nothing is restored when external storage is not writable, and no redirect happens
			// from here in that case.
			if (sd.canWrite()) {
				boolean updated = sharedPreferences.getBoolean(
						"db_update", false);
				
				Constants.showLog(TAG, "updated" + updated);
				// When db_update is set and no extracted database is present, the current database
				// is exported first so the copy below has a source file at the same path.
				if (updated && !new File(sd, "/babynursing.db").exists()) {
					Constants.showLog(TAG,"exportDBfile");
					exportDBfile();

				}
				File currentDB = getDatabasePath("babyNursing.db");
				File backupDB = new File(sd, "/babynursing.db");

				// Overwrites the app database with the backup copy; note the names differ in case,
				// babynursing.db outside versus babyNursing.db inside.
				Constants.copyFile(backupDB, currentDB);
				Constants.showLog(TAG, "Importing DB file");
				// parseAndSetXML ends by redirecting, so the success path leaves through it.
				parseAndSetXML(SplashScreen.this);
			}
		} catch (Exception e) {
			// Any failure is logged and the splash screen still moves on.
			Constants.showLog(TAG,e.toString());
			redirectTOActivity();
		}
	}

	/**
	 * restore the preference values from the backup file and set the enabled
	 * reminders again
	 */

	private void parseAndSetXML(Context ctx) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File configFile = new File(sd,
					"/com.cg.android.babynursingrel_preferences.xml");

			FileInputStream fis = new FileInputStream(configFile);

			// The handler collects each typed preference entry from the XML as a SelectionHolder
			// for the loop below.
			PreferenceHandler myHandler = new PreferenceHandler();
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				try {
					// External entities are turned off where the parser supports it; an
					// unsupported feature is ignored and parsing proceeds.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// parser does not support these features
				}

				xr.setContentHandler(myHandler);
				xr.parse(new InputSource(fis));
			} finally {
				fis.close();
			}

			List<SelectionHolder> prefItems = myHandler
					.retrievePrefernceItems();
			SharedPreferences.Editor pe = PreferenceManager
					.getDefaultSharedPreferences(ctx).edit();
			for (SelectionHolder preferencesItem : prefItems) {
				// The entry type picks the matching typed put, with title as key and message as
				// the text value, e.g. a LONG item with message "1500" is stored as 1500L.
				switch (preferencesItem.entry) {
				case STRING:
					pe.putString(preferencesItem.title,
							preferencesItem.message);
					Constants.showLog(TAG, "Parsing String value Key "
							+ preferencesItem.title + " Value"
							+ preferencesItem.message);
					break;
				case LONG:
					pe.putLong(preferencesItem.title,
							Long.parseLong(preferencesItem.message));
					Constants.showLog(TAG, "Parsing Long value Key "
							+ preferencesItem.title + " Value"
							+ preferencesItem.message);
					break;
				case INT:
					pe.putInt(preferencesItem.title,
							Integer.parseInt(preferencesItem.message));
					Constants.showLog(TAG, "Parsing Int value Key "
							+ preferencesItem.title + " Value"
							+ preferencesItem.message);
					break;
				case BOOLEAN:
					pe.putBoolean(preferencesItem.title,
							Boolean.parseBoolean(preferencesItem.message));
					Constants.showLog(TAG, "Parsing Boolean value Key "
							+ preferencesItem.title + " Value"
							+ preferencesItem.message);
					break;
				}
			}
			pe.commit();
			// This cleanup call runs only after a successful commit.
			ZipUtility.deleteDbFileExternalFolder();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			// Flags are read after the commit through the same default preferences, so the
			// restored states decide which reminders are re-armed.
			Boolean state = sharedPreferences.getBoolean(
					"reminder_nursing_state", false);

			if (state) {
				NursingExportMethods.setReminder(SplashScreen.this);
			}

			state = sharedPreferences.getBoolean(
					"reminder_diary_state", false);
			if (state) {
				DiaryExpandListAdapter.setReminder(SplashScreen.this);
			}
			state = sharedPreferences.getBoolean(
					"reminder_diaper_state", false);
			if (state) {
				DiaperExportMethods.setReminder(SplashScreen.this);
			}
			state = sharedPreferences.getBoolean(
					"reminder_bottle_state", false);
			if (state) {
				BottleExportMethods.setReminder(SplashScreen.this);

			}
			state = sharedPreferences.getBoolean(
					"pumping_nursing_state", false);
			if (state) {
				PumpingExportMethods.setReminder(SplashScreen.this);
			}
			state = sharedPreferences.getBoolean(
					"reminder_sleeping_state", false);
			if (state) {
				SleepingExportMethods.setReminder(SplashScreen.this);
			}
			state = sharedPreferences.getBoolean(
					"reminder_solids_state", false);
			if (state) {
				SolidsExportMethods.setReminder(SplashScreen.this);
			}
			state = sharedPreferences.getBoolean(
					"reminder_measurement_state", false);
			if (state) {
				MeasurementReminder.setReminder(SplashScreen.this);
			}
			state = sharedPreferences.getBoolean(
					"reminder_bathtime_state", false);
			if (state) {
				BathTimeExportMethod.setReminder(SplashScreen.this);
			}
			state = sharedPreferences.getBoolean(
					"reminder_doctorvisit_state", false);
			if (state) {
				DoctorVisitExportMethod.setReminder(SplashScreen.this);
			}

		} catch (SQLException e) {
			Constants.showLog(TAG, "Reminder exception" + e.toString());
			e.printStackTrace();
		}
		// Reached whether parsing or reminder setup failed.
		redirectTOActivity();
	}

	/**
	 * redirect to Activity screen after completed splash delay time or restore
	 * completion time
	 */

	final void redirectTOActivity() {
		Intent i;
		try {
			// Zero baby records sends the user to MetricsSettings; any record sends them to
			// BabyDetailsList.
			if (Constants.getHelper(SplashScreen.this).getBabyInfoDao()
					.countOf() == 0) {
				i = new Intent(SplashScreen.this, MetricsSettings.class);
				startActivity(i);
			} else {
				i = new Intent(SplashScreen.this, BabyDetailsList.class);
				startActivity(i);
			}
		} catch (SQLException e) {

			// On a database error no screen starts, but the activity still finishes.
			e.printStackTrace();
		}
		Constants.trackEvent(SplashScreen.this, "SplashScreen");
		// Finishing removes the splash from the back stack so Back does not return to it.
		finish();
	}

	final void showRestoreDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View alertDialogView = inflater.inflate(R.layout.main_dialog_list, null);

		AlertDialog restoreDialog = new AlertDialog.Builder(context).create();
		restoreDialog.setView(alertDialogView);

		// Both buttons get their own instance of the same listener, which tells them apart by
		// button id: positive is Cancel, negative is Restore.
		restoreDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel",
				new SplashRestoreDialogListener(this));
		restoreDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Restore",
				new SplashRestoreDialogListener(this));
		// Not cancellable, so the dialog can only be left through one of its two buttons.
		restoreDialog.setCancelable(false);
		restoreDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Signals the delay thread that the activity has stopped, allowing it to end the wait
		// after 8 seconds.
		isWSdone = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_screen, menu);
		return true;
	}

}
