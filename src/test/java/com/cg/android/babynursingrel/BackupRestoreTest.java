/*
 * Runs backup and restore end to end. The dashboard's exportDBfile writes BabyNursing.sbak to
 * external storage and hands a mail intent to a chooser. The test keeps the archive's bytes,
 * changes the data and closes the database as an app restart would. openAttachment then opens the
 * bytes through SplashScreen and answers the restore offer. The backup and the splash each work on
 * a thread of their own, so the test polls with waitForNextStart and waitForDialog. FreshStart
 * resets the static helper and the Constants fields before each test and closes the database after
 * it.
 */
package com.cg.android.babynursingrel;

import static com.cg.android.babynursingrel.ModuleTestSupport.closeDatabase;
import static com.cg.android.babynursingrel.ModuleTestSupport.daysAgo;
import static com.cg.android.babynursingrel.ModuleTestSupport.dismissDialogs;
import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static com.cg.android.babynursingrel.ModuleTestSupport.waitForDialog;
import static com.cg.android.babynursingrel.ModuleTestSupport.waitForNextStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.ZipUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** E-mail a backup from the dashboard, and restore it by opening the attachment. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	/**
	 * openAttachment registers the given bytes for this content URI with Robolectric's shadow
	 * content resolver, so the app reads them as the mailed file.
	 */
	private final Uri attachment = Uri.parse("content://mail/attachment/BabyNursing.sbak");

	@Rule
	public final FreshStart freshStart = new FreshStart();

	private SplashScreen openAttachment(byte[] content) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(attachment, new ByteArrayInputStream(content));
		// The latest dialog is remembered so that waitForDialog can tell the splash's new restore
		// offer apart from a dialog shown earlier.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(attachment, "application/octet-stream");
		// The intent names no component, so open builds SplashScreen without checking a class
		// name.
		SplashScreen splash = open(view, SplashScreen.class);
		AlertDialog offer = waitForDialog(before);
		assertNotNull("no restore offered", offer);
		// The offer is answered with its negative button; after that answer the first test finds
		// the old data back, and idle runs the work the answer posted.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		return splash;
	}

	@Test
	public void backupMailedFromTheDashboardRestoresTheBabies() throws Exception {
		storeBaby(RuntimeEnvironment.getApplication(), "Mia", daysAgo(40));
		// A weight preference of 2 is stored before the backup; the test later sets it to 0 and
		// expects 2 after the restore, which shows the preferences travel in the archive.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("weight", 2).commit();
		BabyDetailsList dashboard = open(BabyDetailsList.class);
		dismissDialogs();
		// The backup starts the chooser from its own thread; waitForNextStart polls up to 200
		// times, 50 ms apart (about 10 seconds), and returns null if nothing starts.
		dashboard.exportDBfile();
		Intent chooser = waitForNextStart(dashboard);
		assertNotNull(chooser);
		// The mail intent is the one wrapped in the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Baby Nursing Backup - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		File backup = new File(Environment.getExternalStorageDirectory(), "BabyNursing.sbak");
		assertEquals(Uri.fromFile(backup), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// The bytes are copied now, so the changes made below cannot alter what is restored.
		byte[] mailed = Files.readAllBytes(backup.toPath());

		// Later the data changes; opening the mailed backup brings the old state back.
		BabyInfo baby = Constants.getHelper(dashboard).getBabyInfoDao().queryForAll().get(0);
		// The name is changed after the backup, so the restored name "Mia" can only come from the
		// archive.
		baby.setBabyName("Changed");
		Constants.getHelper(dashboard).getBabyInfoDao().update(baby);
		PreferenceManager.getDefaultSharedPreferences(dashboard).edit().putInt("weight", 0).commit();
		// The attachment is opened from the mail app: the app starts anew.
		closeDatabase(dashboard);

		SplashScreen splash = openAttachment(mailed);
		Intent next = started(splash);
		// After a successful restore the splash goes on to the dashboard.
		assertEquals(BabyDetailsList.class.getName(), next.getComponent().getClassName());
		assertEquals("Mia", Constants.getHelper(splash).getBabyInfoDao().queryForAll().get(0).getBabyName());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(splash).getInt("weight", 0));
	}

	@Test
	public void restoreRightAfterADatabaseUpgrade() throws Exception {
		storeBaby(RuntimeEnvironment.getApplication(), "Mia", daysAgo(40));
		BabyDetailsList dashboard = open(BabyDetailsList.class);
		dismissDialogs();
		dashboard.exportDBfile();
		assertNotNull(waitForNextStart(dashboard));
		byte[] mailed = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "BabyNursing.sbak").toPath());
		BabyInfo baby = Constants.getHelper(dashboard).getBabyInfoDao().queryForAll().get(0);
		baby.setBabyName("Changed");
		Constants.getHelper(dashboard).getBabyInfoDao().update(baby);
		// What the helper's onUpgrade sets; the dashboard clears it when it next opens.
		PreferenceManager.getDefaultSharedPreferences(dashboard).edit().putBoolean("db_update", true).commit();
		closeDatabase(dashboard);

		SplashScreen splash = openAttachment(mailed);
		// "Mia" rather than "Changed" shows that the restore is not held off by the db_update flag
		// being set.
		assertEquals("Mia", Constants.getHelper(splash).getBabyInfoDao().queryForAll().get(0).getBabyName());
	}

	@Test
	public void aFileThatIsNoBackupLeavesTheDataAlone() throws Exception {
		storeBaby(RuntimeEnvironment.getApplication(), "Mia", daysAgo(40));
		// The bytes open like an attachment but do not form a backup, so the stored baby must stay
		// as it is.
		SplashScreen splash = openAttachment("not a backup".getBytes("UTF-8"));
		assertEquals("Mia", Constants.getHelper(splash).getBabyInfoDao().queryForAll().get(0).getBabyName());
		// The test expects the archive file to exist in external storage even though this restore
		// failed.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "BabyNursing.sbak").exists());
		// A failed restore still lets the splash go on to the dashboard.
		assertEquals(BabyDetailsList.class.getName(), started(splash).getComponent().getClassName());
	}

	@Test
	public void aBackupThatFailsHalfwayLeavesNoArchive() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		// Only a database copy is written to external storage before the archive is built.
		Files.write(new File(sd, "babynursing.db").toPath(), "rows".getBytes("UTF-8"));
		// The preferences copy is missing, so the archive stops after it was begun.
		ZipUtility.AddFilesWithAESEncryption();
		// No partial archive may remain after the failure, so a broken file is never offered for
		// restore.
		assertFalse(new File(sd, "BabyNursing.sbak").exists());
	}
}
